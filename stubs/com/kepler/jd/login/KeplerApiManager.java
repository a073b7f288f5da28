package com.kepler.jd.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

/**
 * Stand-in (stubs/) for the JD Kepler SDK, whose JD app is a host and is not rebuilt: a JD page
 * opens with ACTION_VIEW, in the JD app or a browser.
 */
public class KeplerApiManager {
    private static final KeplerApiManager WEB_VIEW_SERVICE = new KeplerApiManager();

    public static String getKeplerVersion() {
        return "stand-in 1.0";
    }

    public static KeplerApiManager getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    public KelperTask openJDUrlPage(String url, KeplerAttachParameter parameter, Context context,
                                    OpenAppAction action, int timeout) {
        action.onStatus(1);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        action.onStatus(0);
        return new KelperTask();
    }
}
