package okio;

import java.io.IOException;

/** Stand-in (stubs/): Okio's BufferedSource under its shortened name, wrapping the real one. */
public class e {
    private final BufferedSource source;

    public e(BufferedSource source) {
        this.source = source;
    }

    /** Reads until the buffer holds byteCount bytes or the source is exhausted. */
    public boolean b(long byteCount) throws IOException {
        return source.request(byteCount);
    }

    /** The source's buffer. */
    public c c() {
        return new c(source.buffer());
    }
}
