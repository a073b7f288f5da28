package b;

import okhttp3.ResponseBody;
import okhttp3.ab;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Stand-in (stubs/): Retrofit's Call under its shortened name, handing on to the real Retrofit call. */
public class b_2<T> {
    private final Call<ResponseBody> call;

    b_2(Call<ResponseBody> call) {
        this.call = call;
    }

    /** Enqueues the request; the body reaches the callback as an okhttp3.ab. */
    @SuppressWarnings("unchecked")
    public void a(final d<T> callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                callback.a(b_2.this, new l<>(body == null ? null : (T) new ab(body)));
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                callback.a(b_2.this, t);
            }
        });
    }
}
