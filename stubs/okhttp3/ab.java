package okhttp3;

/** Stand-in (stubs/): OkHttp's ResponseBody under its shortened name, wrapping the real one. */
public class ab {
    private final ResponseBody body;

    public ab(ResponseBody body) {
        this.body = body;
    }

    /** The body's source. */
    public okio.e c() {
        return new okio.e(body.source());
    }

    /** The body's content type. */
    public MediaType a() {
        return body.contentType();
    }
}
