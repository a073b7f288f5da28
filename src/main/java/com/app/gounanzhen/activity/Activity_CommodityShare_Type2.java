/*
 * Builds a shareable product poster from intent extras: a title with a platform badge, the
 * struck-through original price, the coupon, the estimated earnings, a computed final price, the
 * product image, the user's avatar and a line naming the referring friend. When a title extra is
 * present, onCreate builds a landing-page address from an AppConfig template and passes it to
 * requestQrCode. That method posts the address to the short-link endpoint and draws the returned
 * link as a QR code into qrCodeView when the reply arrives. The two share buttons snapshot
 * drawLayout through its drawing cache and hand the bitmap to WXShare.
 */
package com.app.gounanzhen.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.gounanzhen.R;
import com.app.gounanzhen.Utils.ActivityUtils;
import com.app.gounanzhen.Utils.WXShare;
import com.app.gounanzhen.base.AppConfig;
import com.app.gounanzhen.dialog.LoadingDialog;
import com.gyf.barlibrary.ImmersionBar;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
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

/**
 * Reads these extras, all as strings: pict_url, userType, title, num_iid, zk_final_price,
 * coupon_info and tkcommfee. Any extra that is missing leaves its view at the layout default.
 */
public class Activity_CommodityShare_Type2 extends Activity {

    /**
     * 获取分享短链接的接口
     */
    public interface ShortUrlApi{
        /**
         * Sends the fields as a form-encoded POST body and the header map as per-call headers. The
         * raw ResponseBody is returned, so callers parse the JSON themselves;
         * Activity_CommodityShare_Type3 reuses this interface.
         */
        @FormUrlEncoded
        @POST("fanli/shortUrl")
        Call<ResponseBody> postShortUrl(@HeaderMap Map<String, String> headers, @FieldMap Map<String, Object> fields);
    }

    private ImmersionBar immersionBar;
    private ImageButton backButton;
    private Button share1Button;
    private Button share2Button;
    /**
     * The poster area; whatever is drawn inside this layout, the QR code included, becomes the
     * shared image.
     */
    private FrameLayout drawLayout;

    private TextView titleView;

    private TextView nowPriceView;
    private TextView lastPriceView;

    private TextView nowPriceInfoView;

    private LinearLayout ticketLayout;
    private TextView ticketView;
    private TextView shareGainView;

    private ImageView productImage;
    /**
     * Filled only later, by the requestQrCode callback; it stays at its layout default if the
     * request fails or returns no link.
     */
    private ImageView qrCodeView;

    /**
     * The value "2" selects the JD badge, label and URL template; anything else, null included,
     * selects the Tmall/Taobao ones.
     */
    private String userType;

    private ImageView headImage;
    private TextView nameView;

    /**
     * Only dismissed in this class: both request callbacks close it when it is non-null.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onDestroy() {
        // The ImmersionBar set up in onCreate is released here.
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * Turns postToPage into a short link and renders it as an 800x800 black-on-white QR bitmap.
     * qrCodeView must already be looked up before this runs, because the callback writes into it.
     */
    private void requestQrCode(String postToPage){
        // A new Retrofit is built on each call, with no converter, so the reply stays a raw
        // ResponseBody.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.shop.example/weixin/").build();
        ShortUrlApi shortUrlApi = retrofit.create(ShortUrlApi.class);

        // The header map carries the client version, guid and the current AppConfig.userId, plus
        // the form Content-Type with UTF-8.
        Map<String, String> map = new HashMap<>();
        map.put("version", "2.6.6");
        map.put("guid", "0123456789");
        map.put("uid", AppConfig.userId);
        map.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

        Map<String, Object> params = new HashMap<>();

        params.put("url", postToPage);

        // enqueue returns at once. Retrofit on Android runs these callbacks on the main thread,
        // which is why they may touch views directly.
        shortUrlApi.postShortUrl(map, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(loadingDialog != null)loadingDialog.dismiss();

                // Retrofit gives a null body for non-2xx replies, so any HTTP error status ends
                // here with the generic error toast.
                if(response.body() == null){
                    Toast.makeText(Activity_CommodityShare_Type2.this, R.string.error_msg, Toast.LENGTH_LONG).show();
                    return;
                }
                BufferedSource source = response.body().source();
                try {
                    // Asks okio to buffer the whole body. If reading fails, the stack trace is
                    // printed and parsing goes on with whatever bytes were buffered.
                    source.request(Long.MAX_VALUE);
                }catch (IOException ie){
                    ie.printStackTrace();
                }
                Buffer buffer = source.buffer();
                Charset UTF8 = Charset.forName("utf-8");
                // A reply without a Content-Type header is skipped entirely, so no QR code and no
                // toast appear.
                if (response.body().contentType() != null) {
                    // Reading from a clone leaves the original buffer unconsumed.
                    String results = buffer.clone().readString(UTF8);
                    try {
                        JSONObject jsonObject = new JSONObject(results);

                        if(jsonObject.has("success")){
                            // Only success == true with a non-empty data string produces a QR
                            // code. An empty data string, or a failed bitmap, leaves the view as
                            // it was.
                            if(jsonObject.getBoolean("success")){
                                if(jsonObject.has("data")){
                                    String url = jsonObject.getString("data");
                                    if(url != null && !url.isEmpty()) {
                                        Bitmap bitmap = ActivityUtils.createQRCodeBitmap(url, 800, 800, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
                                        if(bitmap != null)qrCodeView.setImageBitmap(bitmap);
                                    }
                                }
                            }else if(jsonObject.has("errorMsg")){
                                // When success is false, the server's errorMsg is shown as a long
                                // toast. Any JSON exception in this block is caught and ignored,
                                // so a malformed reply shows nothing.
                                String msg = jsonObject.getString("errorMsg");
                                Toast.makeText(Activity_CommodityShare_Type2.this, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog and prints the trace; the user sees no
                // message.
                if(loadingDialog != null)loadingDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodityshare_type2);

        immersionBar = ImmersionBar.with(this);
        // Makes the status bar transparent with dark icons. The statusBarView spacer below then
        // reserves AppConfig.statusBarHeight so the content does not slide under it.
        immersionBar.transparentStatusBar().statusBarDarkFont(true).init();

        LinearLayout statusBarView = (LinearLayout) findViewById(R.id.statusBarView);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppConfig.statusBarHeight));

        drawLayout = (FrameLayout)findViewById(R.id.drawlayout);

        backButton = (ImageButton)findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share1Button = (Button)findViewById(R.id.share1_bt);
        share1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is built on click, but the bitmap is read 100 ms later on the same
                // thread's Handler, after the pending layout and draw work has run.
                drawLayout.setDrawingCacheEnabled(true);
                drawLayout.buildDrawingCache();

                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        drawLayout.setDrawingCacheEnabled(true);
                        Bitmap image = drawLayout.getDrawingCache();
                        // The first button passes target 0 to WXShare.shareImage. The cache is
                        // destroyed right after, so every click captures the poster as it looks at
                        // that moment.
                        new WXShare(Activity_CommodityShare_Type2.this).shareImage(0, image);
                        drawLayout.destroyDrawingCache();
                    }
                }, 100);
            }
        });
        share2Button = (Button)findViewById(R.id.share2_bt);
        share2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawLayout.setDrawingCacheEnabled(true);
                drawLayout.buildDrawingCache();

                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        drawLayout.setDrawingCacheEnabled(true);
                        Bitmap image = drawLayout.getDrawingCache();
                        // The same capture as the first button, but with target 1.
                        new WXShare(Activity_CommodityShare_Type2.this).shareImage(1, image);
                        drawLayout.destroyDrawingCache();
                    }
                }, 100);
            }
        });

        titleView = (TextView)findViewById(R.id.title);
        nowPriceInfoView = (TextView)findViewById(R.id.nowPriceInfo);
        nowPriceView = (TextView)findViewById(R.id.nowPrice);
        lastPriceView = (TextView)findViewById(R.id.lastPrice);
        ticketLayout = (LinearLayout)findViewById(R.id.ticketView);
        ticketView = (TextView)findViewById(R.id.ticket);
        shareGainView = (TextView)findViewById(R.id.shareGain);

        TextView shareGainTips = (TextView)findViewById(R.id.shareGainTips);

        // Appends a space and the yuan sign to the server-provided attentionTips text. A getString
        // failure is ignored and keeps the layout text.
        if(AppConfig.shareTips != null && AppConfig.shareTips.has("attentionTips")){
            try {
                shareGainTips.setText(AppConfig.shareTips.getString("attentionTips") + " \u00A5");
            }catch (Exception e){
            }
        }

        productImage = (ImageView)findViewById(R.id.image);
        qrCodeView = (ImageView)findViewById(R.id.qcode);

        // getExtras() may return null, which is why every read below checks bundle first.
        Bundle bundle = getIntent().getExtras();

        if(bundle != null && bundle.containsKey("pict_url")){
            String pict_url = bundle.getString("pict_url");
            productImage.setImageURI(Uri.parse(pict_url));
        }

        // userType has to be read before the title block, because that block branches on it.
        if(bundle != null && bundle.containsKey("userType")){
            userType = bundle.getString("userType");
        }

        if(bundle != null && bundle.containsKey("title")){
            String title = bundle.getString("title");

            try {
                String postToPage = null;

                if (userType != null && userType.equalsIgnoreCase("2")) {
                    //京东
                    Drawable drawable = getResources().getDrawable(R.mipmap.jingdongxiaobiao);
                    // Sizes the badge to 31x30 px, starting at y = -2 so that it sits slightly
                    // higher against the text baseline.
                    drawable.setBounds(0, -2, 31, 28);
                    ImageSpan imageSpan = new ImageSpan(drawable);

                    SpannableString spannableString = new SpannableString("京东 " + title);
                    // The span covers indices 0 to 2, so the icon replaces the two badge
                    // characters and the following space stays as a gap before the title.
                    spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(spannableString);

                    nowPriceInfoView.setText("京东原价:");

                    if (AppConfig.ticketPageUrls != null && AppConfig.ticketPageUrls.has("postToTicketPageJD")) {
                        // Appends num_iid to the postToTicketPageJD template, then wx_id and
                        // noreward=yes. The template must end ready for a value, since num_iid is
                        // concatenated directly.
                        postToPage = AppConfig.ticketPageUrls.getString("postToTicketPageJD") + bundle.getString("num_iid") + "&wx_id=" + AppConfig.wxId + "&noreward=yes";
                    }

                } else {
                    //天猫
                    Drawable drawable = getResources().getDrawable(R.mipmap.tianmaobiao);
                    drawable.setBounds(0, -2, 31, 28);
                    ImageSpan imageSpan = new ImageSpan(drawable);

                    SpannableString spannableString = new SpannableString("天猫 " + title);
                    spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(spannableString);

                    nowPriceInfoView.setText("淘宝天猫原价:");

                    if (AppConfig.ticketPageUrls != null && AppConfig.ticketPageUrls.has("postToTicketPageTB")) {
                        postToPage = AppConfig.ticketPageUrls.getString("postToTicketPageTB") + bundle.getString("num_iid") + "&wx_id=" + AppConfig.wxId + "&noreward=yes";

                    }
                }
                // The request is skipped when no template is configured. Any exception in this
                // block, such as a getString failure, also skips it silently.
                if (postToPage != null) requestQrCode(postToPage);
            }catch (Exception ee){
            }
        }

        // The final price is the original price minus the coupon amount minus the estimated
        // earnings; a missing original price starts the sum at 0.0.
        Double nowPrice = 0.0;
        if(bundle != null && bundle.containsKey("zk_final_price")){//原价
            String zk_final_price = bundle.getString("zk_final_price");
            nowPrice = Double.valueOf(zk_final_price);
            nowPriceView.setText("\u00A5" + zk_final_price);
            // setFlags replaces all paint flags, so anti-aliasing is set again together with the
            // strike-through.
            nowPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//添加一条删除线
        }

        if(bundle != null && bundle.containsKey("coupon_info")){//优惠券卷信息
            String coupon_info = bundle.getString("coupon_info");
            if(coupon_info != null && !coupon_info.equalsIgnoreCase("")){

                ticketLayout.setVisibility(View.VISIBLE);

                ticketView.setText(coupon_info);
                // The number before the first yuan character is taken as the coupon amount. For
                // example, "10元无条件券" gives "10", which becomes 10.0. Text that does not start with
                // a number makes Double.valueOf throw.
                String number = coupon_info.split("元")[0];
                Double couponAmount = Double.valueOf(number);
                nowPrice = nowPrice - couponAmount;

            }else{
                // An empty coupon string hides the coupon row but keeps its space in the layout.
                ticketLayout.setVisibility(View.INVISIBLE);
            }
        }

        if(bundle != null && bundle.containsKey("tkcommfee")){//预估收益
            String tkcommfee = bundle.getString("tkcommfee");

            shareGainView.setText(tkcommfee);

            // tkcommfee must be a decimal string; it is shown as is and also subtracted from the
            // running price.
            Double gain = Double.valueOf(tkcommfee);
            nowPrice = nowPrice - gain;
        }

        // The pattern keeps two to three decimals. For example, 59.9 − 10 − 3.5 prints as "46.40",
        // while 1.005 prints as "1.005".
        DecimalFormat df = new DecimalFormat("0.00#");
        lastPriceView.setText(df.format(nowPrice));

        headImage = (ImageView)findViewById(R.id.headimg);
        // The avatar is loaded from AppConfig.headImageUrl only when it is non-empty; otherwise
        // the layout image stays.
        if(AppConfig.headImageUrl != null && !AppConfig.headImageUrl.isEmpty()){
            headImage.setImageURI(Uri.parse(AppConfig.headImageUrl));
        }
        nameView = (TextView)findViewById(R.id.name);
        if(AppConfig.friendName != null && !AppConfig.friendName.isEmpty()){

            String tip = "来自好友" + AppConfig.friendName + "的福利";

            SpannableString friendnameSpan = new SpannableString(tip);
            // "来自好友" has 4 characters and "的福利" has 3, so the range 4 to length−3 colours exactly
            // the friend's name red. For example, the name "小明" gives a string of length 9 and a
            // span from 4 to 6.
            friendnameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 4, friendnameSpan.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            nameView.setText(friendnameSpan);
        }

    }
}
