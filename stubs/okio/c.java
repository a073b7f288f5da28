package okio;

import java.nio.charset.Charset;

/** Stand-in (stubs/): Okio's Buffer under its shortened name, wrapping the real one. */
public class c {
    private final Buffer buffer;

    c(Buffer buffer) {
        this.buffer = buffer;
    }

    /** A copy of the buffer. */
    public c r() {
        return new c(buffer.clone());
    }

    /** Reads the whole buffer as text in the given charset. */
    public String a(Charset charset) {
        return buffer.readString(charset);
    }
}
