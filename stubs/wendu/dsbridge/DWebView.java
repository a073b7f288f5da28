package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * Stand-in (stubs/) for DSBridge's web view: setJavascriptInterface(Object) exposes the object to
 * the page as _dsbridge, callHandler(method, args, handler) calls the page's function with those
 * arguments and hands its answer to the handler.
 */
public class DWebView extends WebView {

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setJavascriptInterface(Object object) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(object, "_dsbridge");
    }

    public void callHandler(String method, Object[] args, final OnReturnValue handler) {
        String arguments = new JSONArray(Arrays.asList(args)).toString();
        String script = method + "(" + arguments.substring(1, arguments.length() - 1) + ")";
        evaluateJavascript(script, handler::onValue);
    }
}
