/*
 * Test screen with three buttons: two open fixed web pages through the KeplerApiManager web view
 * service, and the third runs the login check and then toasts the Kepler SDK version. While wiring
 * the buttons, it also fires an asynchronous postcard request. That request's callback copies
 * matching activity entries into static AppConfig fields. checkLogin and the postcard callback
 * both write shared AppConfig state, and checkLogin may finish this activity and start
 * Activity_Login when the stored user id or union id is blank.
 */
package com.app.gounanzhen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.app.gounanzhen.R;
import com.app.gounanzhen.Utils.ActivityUtils;
import com.app.gounanzhen.base.AppConfig;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Activity_TestJD extends FragmentActivity
{
    Handler handler=new Handler();
    KeplerAttachParameter attachParameter = new KeplerAttachParameter();


    /**
     * Task handle returned by the last openJdUrl call; the status callback sets it to null
     * whenever a status other than 1 arrives.
     */
    private KelperTask jdTask;

    /**
     * Must run after setContentView, since every findViewById here looks up views in the
     * activity_testjd layout; the postcard request is started at the end, once per call.
     */
    private void setupButtons()
    {
        Button button=(Button)findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openJdUrl("https://m.jd.com/?isopen=1&ad_od=1&allowJDApp=1");
            }
        });

        button=(Button)findViewById(R.id.button2);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openJdUrl("https://u.jd.com/dQaFoA");

            }
        });

        button=(Button)findViewById(R.id.button3);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // checkLogin may start Activity_Login and finish this activity, but the version
                // toast below runs in either case.
                checkLogin();

                String version=KeplerApiManager.getKeplerVersion();
                Toast.makeText(Activity_TestJD.this,""+version,Toast.LENGTH_LONG).show();
            }
        });



        loadPostcardConfig();
    }



    /**
     * Restores the saved user fields from the "UserInfo" preferences into AppConfig, and stays on
     * this screen only when both userId and unionId are non-empty. Missing keys read as "", so
     * with no saved data the user always goes to Activity_Login.
     */
    private void checkLogin() {
        SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
        Intent intent = new Intent();
        if ( settings !=null) {
            AppConfig.userId = settings.getString("userId", "");
            AppConfig.adzoneId = settings.getString("adzoneId", "");
            AppConfig.siteId = settings.getString("siteId", "");
            AppConfig.unionId = settings.getString("unionId", "");
            AppConfig.openId = settings.getString("openId", "");
            AppConfig.headImageUrl = settings.getString("headIcon", "");
            AppConfig.friendName = settings.getString("nickName", "");

            // Only userId and unionId decide the outcome; the other five fields are copied but not
            // checked.
            if  ((AppConfig.userId == null) || AppConfig.userId.isEmpty() || (AppConfig.unionId == null) || AppConfig.unionId.isEmpty())
                intent.setClass(this, Activity_Login.class);
            else {
                // Returning here skips startActivity, so the intent, which has no target in this
                // branch, is never used.
                AppConfig.isLoggedIn = true;
                return;
            }
        }
        else
            intent.setClass(this, Activity_Login.class);
        // Reached only when the login class was set; finishing removes this screen, so pressing
        // back from the login page does not return here.
        startActivity(intent);
        finish();
    }
    /**
     * Posts a paging request (page 1, size 99, isAvailable "0") and, on success, fills AppConfig
     * from two kinds of entries in the returned data.data array. The call is enqueued, so
     * AppConfig is updated later, after this method has returned, in the callback.
     */
    private void loadPostcardConfig() {
        String retrofitBaseURL="http://www.shop.example/baozitou/";

        // The Retrofit builder adds no converter, so the response stays a raw ResponseBody that is
        // parsed by hand below.
        Activity_Splash.PostcardApi postcardService = new Retrofit.Builder()
                .baseUrl(retrofitBaseURL)
                .build()
                .create(Activity_Splash.PostcardApi.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("version","2.6.6");
        params.put("guid","0123456789");
        params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        Map<String, Object> input=new HashMap<String, Object>();
        input.put("page","1");
        input.put("size","99");
        input.put("isAvailable","0");

        Call<ResponseBody> call =postcardService.getPostcards(params,input);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-2xx responses, so any HTTP error status shows
                // the generic error toast.
                if (response.body() == null) {
                    Toast.makeText(Activity_TestJD.this, R.string.error_msg, Toast.LENGTH_LONG).show();
                    return;
                }
                BufferedSource source = response.body().source();
                try {
                    // request returns false at end of stream rather than throwing, so asking for
                    // Long.MAX_VALUE bytes pulls the whole body into the buffer; a read
                    // IOException is only printed, and parsing goes on with whatever was buffered.
                    source.request(Long.MAX_VALUE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Buffer buffer = source.buffer();

                Charset charset = Charset.forName("utf-8");
                // A body without a Content-Type header is skipped entirely, even if it holds valid
                // JSON.
                if (response.body().contentType() != null) {
                    // Reading a clone leaves the original buffer's bytes unread.
                    String string = buffer.clone().readString(charset);
                    try {
                        JSONObject result = new JSONObject(string);
                        // Expected shape is {"success":true,"data":{"data":[...]}}; any other
                        // shape falls through silently, and type mismatches throw a JSONException
                        // that is caught at the end.
                        if (result.has("success"))
                        {
                            boolean isSuccess=result.getBoolean("success");
                            if (isSuccess)
                            {
                                if (result.has("data"))
                                {
                                    JSONObject resultObject=result.getJSONObject("data");

                                    if (resultObject.length()>0)
                                    {
                                        if (resultObject.has("data"))
                                        {
                                            JSONArray jsonArray=resultObject.getJSONArray("data");
                                            // An empty array skips both passes below.
                                            if ((jsonArray!=null)&&(jsonArray.length()>0)){
                                                // First pass: the first entry whose activityRemark
                                                // equals "sharePostcard", ignoring case, supplies
                                                // the share-postcard fields; only keys that are
                                                // present overwrite AppConfig, so absent ones keep
                                                // their earlier values.
                                                for (int i=0;i<jsonArray.length();i++)
                                                {
                                                    JSONObject oneObject=jsonArray.getJSONObject(i);
                                                    if (oneObject!=null) {
                                                        if ((oneObject).has("activityRemark"))
                                                        {
                                                            String activityRemark=oneObject.getString("activityRemark");
                                                            if ((activityRemark!=null)&&activityRemark.equalsIgnoreCase("sharePostcard")) {
                                                                if (oneObject.has("articleId"))
                                                                    AppConfig.articleId = oneObject.getString("articleId");

                                                                if (oneObject.has("postcardUrl"))
                                                                    AppConfig.postcardUrl = oneObject.getString("postcardUrl");
                                                                if (oneObject.has("qcodePos"))
                                                                    AppConfig.qcodePos = oneObject.getString("qcodePos");

                                                                if (oneObject.has("activityName"))
                                                                    AppConfig.activityName = oneObject.getString("activityName");
                                                                if (oneObject.has("activitySymbol"))
                                                                    AppConfig.activitySymbol = oneObject.getString("activitySymbol");
                                                                if (oneObject.has("extendParam"))
                                                                    AppConfig.extendParam = oneObject.getString("extendParam");
                                                                // Stops at the first match, so later "sharePostcard"
                                                                // entries are ignored.
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Second pass, independent of the first: finds the
                                                // first entry with a missing or empty activityRemark
                                                // and an activitySymbol of "params" in any case. No
                                                // entry can match both passes, because the first
                                                // pass needs a non-empty remark.
                                                for (int i=0;i<jsonArray.length();i++)
                                                {
                                                    JSONObject oneObject=jsonArray.getJSONObject(i);
                                                    if (oneObject!=null) {
                                                        String activityRemark="";
                                                        String activitySymbol="";
                                                        if ((oneObject).has("activityRemark"))
                                                        {
                                                            activityRemark=oneObject.getString("activityRemark");
                                                        }

                                                        if ((oneObject).has("activitySymbol"))
                                                        {
                                                            activitySymbol=oneObject.getString("activitySymbol");
                                                        }
                                                        // The empty defaults mean an entry lacking
                                                        // activityRemark counts as empty here; for example,
                                                        // {"activitySymbol":"PARAMS"} matches.
                                                        if (activityRemark.equalsIgnoreCase("")&&activitySymbol.equalsIgnoreCase("params")) {
                                                            if (oneObject.has("extendParam")) {
                                                                String extendParam = oneObject.getString("extendParam");
                                                                // These three strings hold JSON text; parsing
                                                                // invalid text throws, which aborts the rest of this
                                                                // pass but keeps the AppConfig fields already set.
                                                                if (extendParam != null)
                                                                    AppConfig.extendParamJson = new JSONObject(extendParam);
                                                            }
                                                            if (oneObject.has("articleParam")) {
                                                                String articleParam = oneObject.getString("articleParam");
                                                                if (articleParam != null)
                                                                    AppConfig.articleParamJson = new JSONObject(articleParam);
                                                            }
                                                            if (oneObject.has("activityRule")) {
                                                                String activityRule = oneObject.getString("activityRule");
                                                                if (activityRule != null)
                                                                    AppConfig.activityRuleJson = new JSONObject(activityRule);
                                                            }
                                                            if (oneObject.has("postcardUrl"))
                                                            {
                                                                String postcardUrls = oneObject.getString("postcardUrl");
                                                                // Splits a comma-separated list into an array; for
                                                                // example, "a.png,b.png" gives {"a.png","b.png"},
                                                                // and any spaces after commas stay in the items.
                                                                if (postcardUrls != null)
                                                                    AppConfig.postcardUrls = postcardUrls.split(",");
                                                            }
                                                            break;
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // When success is false, the server message is toasted if present;
                                // otherwise nothing is shown.
                                if (result.has("errorMsg"))
                                {
                                    Toast.makeText(Activity_TestJD.this, result.getString("errorMsg"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                    } catch (Exception ex) {
                        // Parse errors are only printed, so a malformed reply can leave AppConfig
                        // partly updated with no message to the user.
                        ex.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Network failures are only printed; AppConfig keeps whatever values it held
                // before.
                throwable.printStackTrace();
            }
        });


    }
    /**
     * Opens the given URL through the KeplerApiManager web view service with a fresh attach
     * parameter and keeps the returned task in jdTask. Any exception thrown while starting is
     * printed and swallowed, leaving jdTask unchanged.
     */
    public void openJdUrl(String url)
    {
        try {
            jdTask = KeplerApiManager.getWebViewService().openJDUrlPage(
                    url, new KeplerAttachParameter(), Activity_TestJD.this, new OpenAppAction() {
                        @Override
                        public void onStatus(final int status) {
                            // Status callbacks are moved to the UI thread, so jdTask is written
                            // only from that thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (status != 1) {
                                        jdTask = null;
                                    }
                                }
                            });
                        }
                    }, 15);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setup(this);
        // The layout must be set before setupButtons looks up its buttons.
        setContentView(R.layout.activity_testjd);
        setupButtons();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
