package b;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Stand-in (stubs/): Retrofit under the shortened name the code was built against. a(Class) makes
 * each method of an interface a form POST of its @b.a.d fields with its @b.a.j headers to the base
 * URL + its @b.a.o path, done by the real Retrofit. The system property gounanzhen.server
 * (for example http://127.0.0.1:8080) sends every request to that scheme, host and port instead,
 * keeping the path.
 */
public class m {
    private final Retrofit retrofit;

    m(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    interface FormPost {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, Object> fields);
    }

    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> service) {
        final FormPost form = retrofit.create(FormPost.class);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Map<String, String> headers = null;
            Map<String, Object> fields = null;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof b.a.j) {
                        headers = (Map<String, String>) args[i];
                    } else if (annotation instanceof b.a.d) {
                        fields = (Map<String, Object>) args[i];
                    }
                }
            }
            return new b_2<>(form.post(method.getAnnotation(b.a.o.class).a(), headers, fields));
        });
    }

    /** Retrofit.Builder: a(String) sets the base URL, a() builds. */
    public static class a_2 {
        private String baseUrl;

        public a_2 a(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public m a() {
            HttpUrl url = HttpUrl.get(baseUrl);
            String server = System.getProperty("gounanzhen.server");
            if (server != null && !server.isEmpty()) {
                HttpUrl local = HttpUrl.get(server);
                url = url.newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build();
            }
            Handler main = new Handler(Looper.getMainLooper());
            return new m(new Retrofit.Builder().baseUrl(url).callbackExecutor(main::post).build());
        }
    }
}
