package b;

/** Stand-in (stubs/): Retrofit's Response under its shortened name; a() is the body, null when the request failed. */
public class l<T> {
    private final T body;

    l(T body) {
        this.body = body;
    }

    public T a() {
        return body;
    }
}
