package b;

/** Stand-in (stubs/): Retrofit's Callback under its shortened name. Both run on the main looper. */
public interface d<T> {
    void a(b_2<T> call, l<T> response);

    void a(b_2<T> call, Throwable t);
}
