/*
 * Robolectric tests of the two product poster activities, fed a product through Intent extras and
 * the local shop server. Before each activity is built, the test starts the server and sets the
 * signed-in user, avatar, friend name and earnings tips in AppConfig; the server is stopped
 * afterwards. The checks cover the platform icon and prefix in the title, the price arithmetic,
 * coupon visibility, the tip text, and the QR code. qrTarget decodes that code and follows one
 * redirect, so its target can be compared with the page bases in AppConfig.
 */
package com.app.gounanzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.gounanzhen.activity.Activity_CommodityShare_Type2;
import com.app.gounanzhen.activity.Activity_CommodityShare_Type3;
import com.app.gounanzhen.base.AppConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

/** The product posters: ticket variant (Type2) and page variant (Type3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterTest {
    /**
     * Base address of the running server, also used for the product and avatar image URLs.
     */
    private String server;

    @Before
    public void signIn() throws Exception {
        // Shop.start also sets the property that routes the app's requests to this server.
        server = Shop.start();
        AppConfig.userId = "U1001";
        AppConfig.headImageUrl = server + "/images/avatar.png";
        AppConfig.friendName = "小明";
        // As the tests show, Type2 shows attentionTips and Type3 shows postTips.
        AppConfig.shareTips = new JSONObject(Map.of("attentionTips", "领券下单预估收益", "postTips", "好友下单后预估收益"));
    }

    @After
    public void stopServer() {
        Shop.stop();
    }

    /**
     * userType chooses the platform: "2" gives the jingdongxiaobiao icon and the JD keys, "1"
     * gives the tianmaobiao icon and the TB keys. Price 59.9 and fee 3.5 feed the price checks
     * below.
     */
    private Intent product(Class<? extends Activity> page, String userType, String coupon) {
        return new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("title", "纯棉T恤").putExtra("num_iid", "123").putExtra("userType", userType)
                .putExtra("pict_url", server + "/images/product.png").putExtra("zk_final_price", "59.9")
                .putExtra("coupon_info", coupon).putExtra("tkcommfee", "3.5");
    }

    /** Decodes the QR code on the page and answers where its short link leads. */
    private static String qrTarget(Activity page) throws Exception {
        ImageView qcode = page.findViewById(R.id.qcode);
        // The QR image is set in the background, so the test waits for it before reading pixels.
        Shop.waitFor(() -> qcode.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qcode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Read as a pure barcode: the finder-pattern search misses some codes with a one-module margin.
        String shortLink = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        HttpURLConnection connection = (HttpURLConnection) new URL(shortLink).openConnection();
        // Redirects are not followed, so the Location of the first hop is read instead of the
        // final page.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private static int iconOf(TextView title) {
        Spanned text = (Spanned) title.getText();
        // The platform icon is an ImageSpan over the first two characters, and exactly one is
        // expected there.
        ImageSpan[] icons = text.getSpans(0, 2, ImageSpan.class);
        assertEquals(1, icons.length);
        return shadowOf(icons[0].getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ticketPosterShowsTheJdProductAndSharesItsCard() throws Exception {
        Activity page = Robolectric.buildActivity(Activity_CommodityShare_Type2.class,
                product(Activity_CommodityShare_Type2.class, "2", "10元券")).setup().get();
        TextView title = page.findViewById(R.id.title);
        assertEquals(R.mipmap.jingdongxiaobiao, iconOf(title));
        assertEquals("京东 纯棉T恤", title.getText().toString());
        TextView nowPrice = page.findViewById(R.id.nowPrice);
        assertEquals("¥59.9", nowPrice.getText().toString());
        assertTrue((nowPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // 59.9 minus the 10 of the coupon minus the 3.5 fee gives 46.40, shown with two decimals.
        assertEquals("46.40", ((TextView) page.findViewById(R.id.lastPrice)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ticketView).getVisibility());
        assertEquals("领券下单预估收益 ¥", ((TextView) page.findViewById(R.id.shareGainTips)).getText().toString());
        assertEquals("来自好友小明的福利", ((TextView) page.findViewById(R.id.name)).getText().toString());

        // JD ticket base plus item id 123, then an empty wx_id because no WeChat id is set, and
        // noreward=yes for the ticket variant.
        assertEquals(AppConfig.ticketPageUrls.getString("postToTicketPageJD") + "123&wx_id=&noreward=yes", qrTarget(page));
        ImageView image = page.findViewById(R.id.image);
        ImageView avatar = page.findViewById(R.id.headimg);
        Shop.waitFor(() -> image.getDrawable() != null && avatar.getDrawable() != null);

        page.findViewById(R.id.share1_bt).performClick();
        // Lets the share that runs shortly after the click reach the Intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        page.findViewById(R.id.back_bt).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pagePosterShowsTheTmallProductWithoutCouponOrNoreward() throws Exception {
        Activity page = Robolectric.buildActivity(Activity_CommodityShare_Type3.class,
                product(Activity_CommodityShare_Type3.class, "1", "")).setup().get();
        assertEquals(R.mipmap.tianmaobiao, iconOf(page.findViewById(R.id.title)));
        // With no coupon only the fee comes off: 59.9 - 3.5 = 56.40.
        assertEquals("56.40", ((TextView) page.findViewById(R.id.lastPrice)).getText().toString());
        // INVISIBLE rather than GONE, so the ticket view keeps its space in the layout.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ticketView).getVisibility());
        assertEquals("好友下单后预估收益 ¥", ((TextView) page.findViewById(R.id.shareGainTips)).getText().toString());
        // The page variant links to the TB page base and adds no noreward.
        assertEquals(AppConfig.pageUrls.getString("postToPageTB") + "123&wx_id=", qrTarget(page));
    }

    @Test
    public void refusedShortLinkShowsTheServersMessage() throws Exception {
        JSONObject pageUrls = AppConfig.pageUrls;
        // With userType "2" the JD key is used, and the ftp base makes the server refuse the short
        // link, whose message must appear as a toast.
        AppConfig.pageUrls = new JSONObject(Map.of("postToPageJD", "ftp://www.shop.example/item?num_iid="));
        try {
            Robolectric.buildActivity(Activity_CommodityShare_Type3.class,
                    product(Activity_CommodityShare_Type3.class, "2", "")).setup();
            Shop.waitFor(() -> "链接无效".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The static is restored even on failure so later tests see the real bases.
            AppConfig.pageUrls = pageUrls;
        }
    }
}
