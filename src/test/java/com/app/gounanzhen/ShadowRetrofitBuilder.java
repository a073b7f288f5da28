/*
 * Robolectric shadow of Retrofit.Builder.baseUrl that reads the system property on every call. A
 * property set later therefore affects only builders configured after it is set.
 */
package com.app.gounanzhen;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import retrofit2.Retrofit;

/**
 * Points the app's requests at this machine: with the system property gounanzhen.server (for
 * example http://127.0.0.1:8080) every base URL takes that scheme, host and port, keeping its path.
 * Callbacks run on the main looper, as Retrofit runs them on a device.
 */
@Implements(Retrofit.Builder.class)
public class ShadowRetrofitBuilder {
    /**
     * The real builder this shadow stands for; calls on it run Retrofit's own code.
     */
    @RealObject
    private Retrofit.Builder builder;

    @Implementation
    protected Retrofit.Builder baseUrl(String baseUrl) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, from either the
        // app or the property.
        HttpUrl url = HttpUrl.get(baseUrl);
        String server = System.getProperty("gounanzhen.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl local = HttpUrl.get(server);
            url = url.newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build();
        }
        Handler main = new Handler(Looper.getMainLooper());
        // Posting to the main looper lets tests deliver callbacks by idling it; the HttpUrl
        // overload of baseUrl is not the shadowed String method, so this does not call itself.
        return builder.callbackExecutor(main::post).baseUrl(url);
    }
}
