/*
 * Loads a shareable poster for a brand article and lets the user share a snapshot of it.
 * onCreateView reads brandTag, articleId and postcardUrl from the arguments and wires the views;
 * the first onSupportVisible sends one request whose reply fills headImageUrl, userNick and
 * shareUrl. bindPostcard then puts the poster and QR image into paired views and sets the avatar
 * and the coloured name. Each share button captures drawLayout as a bitmap and hands it to WXShare
 * with a type code, and the fragment stays registered on the activity-scoped event bus while its
 * view exists.
 */
package com.app.gounanzhen.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.gounanzhen.R;
import com.app.gounanzhen.Utils.WXShare;
import com.app.gounanzhen.base.AppConfig;
import com.app.gounanzhen.event.TabSelectedEvent;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public class BrandDetail_Postcard_Fragment extends SupportFragment {
    private String brandTag;
    private String articleId;
    private String postcardUrl;
    private String shareUrl;
    private ImageView image;
    private ImageView image2;
    private ImageView qcodeView;
    private ImageView qcode2View;
    private ImageView avatarView;
    private TextView nameView;

    private String headImageUrl;
    private String userNick;

    private RelativeLayout drawLayout;
    private LinearLayout showLayout;

    /**
     * Set to false on the first onSupportVisible() call, so loadUserInfo runs at most once per fragment instance;
     * later calls bind the loaded values again, to a recreated view too.
     */
    private boolean needsLoad = true;

    /**
     * Shrinks showLayout to 90% around its centre over 2000 ms; setFillAfter keeps it at the
     * reduced size once the animation ends instead of snapping back.
     */
    private void startScaleAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setFillAfter(true);
        showLayout.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
    }

    /**
     * Only called once a response supplied shareUrl. postcardUrl comes from the arguments, and
     * headImageUrl is unset if the response lacked headImage; the avatar then stays empty.
     */
    private void bindPostcard() {
        // Both views in each pair get the same URI, so image/image2 and qcode/qcode2 always show
        // identical pictures.
        Uri pUri = Uri.parse(postcardUrl);
        image.setImageURI(pUri);
        image2.setImageURI(pUri);
        Uri qUri = Uri.parse(shareUrl);
        qcodeView.setImageURI(qUri);
        qcode2View.setImageURI(qUri);
        if (headImageUrl != null) {
            Uri aUri = Uri.parse(headImageUrl);
            avatarView.setImageURI(aUri);
        }
        SpannableString content = new SpannableString("来自好友"+ userNick +"的福利");
        // Colours only the nick: the prefix 来自好友 is 4 characters and the suffix 的福利 is 3, so a
        // 3-character nick gives a text 10 long and a span from 4 to 7.
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 4, content.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(content);
    }

    /**
     * Posts brandTag and articleId as form fields to activity/getActivityQr and, on a successful
     * reply, stores headImage, userNick and shareUrl before binding them. Retrofit is built
     * without a converter, so the reply arrives as a raw ResponseBody that is parsed here with
     * JSONObject; on Android the callback runs on the main thread, which lets it touch views and
     * show toasts directly.
     */
    private void loadUserInfo() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.app.example/api/")
                .build();
        ActivityQrService qrService = retrofit.create(ActivityQrService.class);

        Map<String, String> headers = new HashMap<>();
        headers.put("version", "2.6.6");
        headers.put("guid", "0123456789");
        headers.put("uid", AppConfig.userId);

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("symbol", brandTag);
        parameters.put("uuid", articleId);

        Call<ResponseBody> call = qrService.fetchActivityQr(headers, parameters);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A fragment that has left its activity shows nothing.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit leaves body() null for non-2xx replies, so any HTTP error status ends
                // in the generic error toast.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_LONG).show();
                } else {
                    BufferedSource source = response.body().source();
                    try {
                        // Pulls the whole body into the source's buffer; if reading fails, the
                        // trace is printed and whatever was buffered is still parsed.
                        source.request(Long.MAX_VALUE);
                    } catch (IOException e){
                        e.printStackTrace();
                    }

                    Buffer buffer = source.buffer();
                    Charset charset = Charset.forName("utf-8");
                    // A body without a content type is dropped with no toast.
                    if (response.body().contentType() != null) {
                        // Reading from a clone leaves the original buffer's bytes in place.
                        String bodyStr = buffer.clone().readString(charset);
                        try {
                            JSONObject jObj = new JSONObject(bodyStr);
                            // A reply without a success key, or with success true but no usable
                            // data, changes nothing and shows nothing.
                            if (jObj.has("success")) {
                                if (jObj.getBoolean("success")) {
                                    if (jObj.has("data")) {
                                        JSONObject data = jObj.getJSONObject("data");
                                        if (data != null && data.length() > 0) {
                                            if (data.has("headImage")) {
                                                headImageUrl = data.getString("headImage");
                                            }
                                            if (data.has("userNick")) {
                                                userNick = data.getString("userNick");
                                            }
                                            if (data.has("shareUrl")) {
                                                shareUrl = data.getString("shareUrl");
                                            }

                                            // Binding hinges on shareUrl: a reply carrying only
                                            // headImage or userNick updates those fields but shows
                                            // nothing, and onSupportVisible will not bind them
                                            // later either.
                                            if (shareUrl != null) {
                                                bindPostcard();

                                            }
                                        }
                                    }
                                } else {
                                    // A failure reply shows errorMsg when present; otherwise it
                                    // passes silently.
                                    if (jObj.has("errorMsg")) {
                                        Toast.makeText(getActivity(), jObj.getString("errorMsg"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged; needsLoad is already false, so the request is
                // not retried when the fragment becomes visible again.
                t.printStackTrace();
            }
        });
    }

    /**
     * Form-encoded POST resolved against the base URL set in loadUserInfo; headers and form fields
     * are taken from the two maps.
     */
    public interface ActivityQrService {
        /**
         * 获取海报二维码
         * @param headers 请求头
         * @param parameters 请求数据
         */
        @FormUrlEncoded
        @POST("activity/getActivityQr")
        Call<ResponseBody> fetchActivityQr(
                @HeaderMap Map<String, String> headers,
                @FieldMap Map<String, Object> parameters
        );
    }

    private void initViews(View v) {
        // This happens once per view creation; onDestroyView makes the matching unregister call.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        showLayout = v.findViewById(R.id.showlayout);
        drawLayout = v.findViewById(R.id.drawlayout);
        image = v.findViewById(R.id.image);
        image2 = v.findViewById(R.id.image2);
        qcodeView = v.findViewById(R.id.qcode);
        qcode2View = v.findViewById(R.id.qcode2);
        avatarView = v.findViewById(R.id.headimg);
        nameView = v.findViewById(R.id.name);
        Button share1Button = v.findViewById(R.id.share1_bt);
        share1Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The drawing cache is built on the click, read 100 ms later on the same thread
                // through the Handler, then destroyed so each tap captures a fresh snapshot of
                // drawLayout.
                drawLayout.setDrawingCacheEnabled(true);
                drawLayout.buildDrawingCache();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = drawLayout.getDrawingCache();
                        WXShare share = new WXShare(getActivity());
                        // Type 0 here versus 1 in share2Button below is the only difference
                        // between the two share buttons.
                        share.shareImage(0, bitmap);
                        drawLayout.destroyDrawingCache();
                    }
                }, 100);
            }
        });
        Button share2Button = v.findViewById(R.id.share2_bt);
        share2Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawLayout.setDrawingCacheEnabled(true);
                drawLayout.buildDrawingCache();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = drawLayout.getDrawingCache();
                        WXShare share = new WXShare(getActivity());
                        share.shareImage(1, bitmap);
                        drawLayout.destroyDrawingCache();
                    }
                }, 100);
            }
        });

        startScaleAnimation();
    }

    /**
     * The arguments start empty; callers must put brandTag, articleId and postcardUrl into
     * getArguments() before the view is created, or those fields stay null.
     */
    public static BrandDetail_Postcard_Fragment newInstance() {
        Bundle args = new Bundle();
        BrandDetail_Postcard_Fragment fragment = new BrandDetail_Postcard_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        if (needsLoad) {
            needsLoad = false;

            loadUserInfo();
        } else if (shareUrl != null) {
            bindPostcard();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read again on every view creation, before initViews, so bindPostcard uses
        // postcardUrl from the current arguments.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("brandTag")) {
                this.brandTag = args.getString("brandTag");
            }
            if (args.containsKey("articleId")) {
                this.articleId = args.getString("articleId");
            }
            if (args.containsKey("postcardUrl")) {
                this.postcardUrl = args.getString("postcardUrl");
            }
        }
        View view = inflater.inflate(R.layout.fragment_branddetail_postcard, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initViews so a destroyed view is not left on the
        // activity-scoped bus.
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {

    }
}
