/*
 * Article detail screen that loads an article page in a DWebView wired to a WebBridge, with like
 * and collect buttons whose icons show the current user's saved state. onCreate reads the page URL
 * and article uuid from the intent extras before calling initViews, because initWebView loads the
 * URL at that moment. onStart then requests the user's like and favorite flags once through
 * ArticleService and swaps the button icons when the reply arrives.
 */
package com.app.gounanzhen.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.gounanzhen.R;
import com.app.gounanzhen.base.AppConfig;
import com.app.gounanzhen.base.WebBridge;
import com.gyf.barlibrary.ImmersionBar;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class Activity_Video extends Activity {
    private ImmersionBar immersionBar;
    private DWebView webView;
    private String articleDetailUrl;

    private ImageButton backButton;
    private Button shareButton;
    private Button likeButton;
    private Button collectButton;

    /**
     * Sent as the articleUuid form field; null when the intent lacks that extra.
     */
    private String articleUuid;

    /**
     * Guards loadArticleStatus so it runs on the first onStart only, not each time the screen
     * returns to the foreground.
     */
    private boolean shouldLoad=true;

    private void initViews() {
        immersionBar = ImmersionBar.with(this);
        // With a transparent status bar, content draws under it; the statusBarView spacer below
        // pushes the content down.
        immersionBar.transparentStatusBar().statusBarDarkFont(true).init();

        initWebView();


        LinearLayout statusBarView=(LinearLayout)findViewById(R.id.statusBarView);
        // Height comes from AppConfig.statusBarHeight, which must already be set; a value of 0
        // gives no spacer.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,AppConfig.statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);

        likeButton=(Button)findViewById(R.id.like_bt);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        collectButton=(Button)findViewById(R.id.collect_bt);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        shareButton=(Button)findViewById(R.id.share_bt);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        backButton=(ImageButton) findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Runs from initViews, so articleDetailUrl must already have been read from the extras; if it
     * is null or empty, the view stays blank.
     */
    private void initWebView() {
        WebBridge bridge = new WebBridge();

        webView = (DWebView) findViewById(R.id.webView);
        // Exposes the WebBridge object to page JavaScript through dsbridge.
        webView.setJavascriptInterface(bridge);
        // Passing true also removes cached files on disk, so every open refetches the page
        // resources.
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // On each finished page load, the page's addValue handler is called with 1 and
                // "hello"; its return value is ignored.
                webView.callHandler("addValue", new Object[]{1, "hello"}, new OnReturnValue() {
                    @Override
                    public void onValue(String retValue) {
                    }
                });
            }
        });
        if (articleDetailUrl!=null&&!articleDetailUrl.isEmpty())
            webView.loadUrl(articleDetailUrl);
    }

    /**
     * Posts the article uuid with version, guid, uid and content type as headers, then sets the
     * like and collect icons from isAppr and isFav in the reply.
     */
    private void loadArticleStatus() {
        String retrofitBaseURL="http://www.shop.example/baozitou/";

        ArticleService articleService = new Retrofit.Builder()
                .baseUrl(retrofitBaseURL)
                .build()
                .create(ArticleService.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("version","2.6.6");
        params.put("guid","0123456789");
        // Uses whatever AppConfig.userId holds at this moment, for example as restored by
        // checkLogin.
        params.put("uid",AppConfig.userId);
        params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        Map<String, Object> input=new HashMap<String, Object>();
        input.put("articleUuid",articleUuid);

        Call<ResponseBody> call =articleService.getArticleStatus(params,input);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    Toast.makeText(Activity_Video.this, R.string.error_msg, Toast.LENGTH_LONG).show();
                    return;
                }
                BufferedSource source = response.body().source();
                try {
                    // request returns false at end of stream rather than throwing, so this pulls
                    // the whole body into the buffer before it is read.
                    source.request(Long.MAX_VALUE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Buffer buffer = source.buffer();

                Charset charset = Charset.forName("utf-8");
                if (response.body().contentType() != null) {
                    String string = buffer.clone().readString(charset);
                    try {
                        JSONObject result = new JSONObject(string);
                        if (result.has("success"))
                        {
                            boolean isSuccess=result.getBoolean("success");
                            if (isSuccess) {
                                if (result.has("data")) {
                                    JSONObject resultObject = result.getJSONObject("data");

                                    if (resultObject.length() > 0) {
                                        if (resultObject.has("isAppr")) {
                                            String isAppr = resultObject.getString("isAppr");
                                            Drawable drawable;
                                            // Only the string "1" highlights the icon; any other
                                            // value, such as "0" or "true", shows the normal icon,
                                            // and a missing key leaves the icon as laid out.
                                            if ((isAppr != null) && isAppr.equalsIgnoreCase("1")) {
                                                drawable = getResources().getDrawable(R.mipmap.menu_like_highlight);
                                            }
                                            else
                                            {
                                                drawable = getResources().getDrawable(R.mipmap.menu_like_normal);
                                            }
                                            // The icon is set as the top compound drawable, above
                                            // the button text.
                                            likeButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                                        }
                                        if (resultObject.has("isFav")) {
                                            String isFav = resultObject.getString("isFav");
                                            Drawable drawable;
                                            if ((isFav != null) && isFav.equalsIgnoreCase("1")) {
                                                drawable = getResources().getDrawable(R.mipmap.menu_collect_highlight);
                                            }
                                            else
                                            {
                                                drawable = getResources().getDrawable(R.mipmap.menu_collect_normal);
                                            }
                                            collectButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                                        }

                                    }
                                }
                            }
                            else
                            {
                                // When success is false, the server's errorMsg is toasted if the
                                // key exists.
                                if (result.has("errorMsg"))
                                {
                                    String errorMsg=result.getString("errorMsg");
                                    Toast.makeText(Activity_Video.this,errorMsg,Toast.LENGTH_LONG).show();
                                }

                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);

        // getExtras returns null when the intent has no extras, so this screen needs a launching
        // intent that carries at least one.
        Bundle b = this.getIntent().getExtras();
        if (b.containsKey("articleDetail")) {
            articleDetailUrl = b.getString("articleDetail");
            // Appended with "&", so the passed URL must already hold a query; for example,
            // "…/detail?id=5" becomes "…/detail?id=5&platform=android".
            articleDetailUrl+="&platform=android";
        }
        if (b.containsKey("articleUuid")) {
            articleUuid = b.getString("articleUuid");
        }

        // Must follow the extras reading above, since initWebView loads articleDetailUrl
        // immediately.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the ImmersionBar set up in initViews.
        if (immersionBar != null)
            immersionBar.destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before the request, so stopping and restarting the activity never
        // repeats it; a new instance starts with true and loads again.
        if (shouldLoad){
            shouldLoad=false;
            loadArticleStatus();
        }
    }

    /**
     * Form-encoded POST to article/getAtricleStatusByUser under the Retrofit base URL; the first
     * map becomes request headers and the second becomes form fields.
     */
    public interface ArticleService {
        @FormUrlEncoded
        @POST("article/getAtricleStatusByUser")
        Call<ResponseBody> getArticleStatus(@HeaderMap Map<String, String> header , @FieldMap Map<String, Object> fields);

    }

}
