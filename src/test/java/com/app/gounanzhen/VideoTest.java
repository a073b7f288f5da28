package com.app.gounanzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.app.gounanzhen.activity.Activity_Video;
import com.app.gounanzhen.base.AppConfig;
import com.app.gounanzhen.base.WebBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The article page. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final String ARTICLE = "https://www.shop.example/article.html?uuid=A1001";

    private static Activity_Video open(String articleUuid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Video.class)
                .putExtra("articleDetail", ARTICLE).putExtra("articleUuid", articleUuid);
        return Robolectric.buildActivity(Activity_Video.class, intent).setup().get();
    }

    private static int iconOf(Activity_Video page, int button) {
        return shadowOf(((Button) page.findViewById(button)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void loadsTheArticleCallsThePageAndShowsTheUsersStatus() throws Exception {
        Shop.start();
        AppConfig.userId = "U1002";
        Activity_Video page = open("A1001");
        WebView webView = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(ARTICLE + "&platform=android", shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("_dsbridge") instanceof WebBridge);
        shadow.getWebViewClient().onPageFinished(webView, ARTICLE);
        assertEquals("addValue(1,\"hello\")", shadow.getLastEvaluatedJavascript());

        Shop.waitFor(() -> iconOf(page, R.id.collect_bt) == R.mipmap.menu_collect_highlight);
        assertEquals(R.mipmap.menu_like_normal, iconOf(page, R.id.like_bt));
        Shop.stop();

        page.findViewById(R.id.back_bt).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownArticleToastsTheServersMessage() throws Exception {
        Shop.start();
        AppConfig.userId = "U1002";
        open("A404");
        Shop.waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        Shop.stop();
    }

    @Test
    public void stoppedServerReachesTheFailureCallback() throws Exception {
        Shop.start();
        Shop.stop();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Activity_Video page = open("A1001");
            Shop.waitFor(() -> log.toString().contains("java.net.ConnectException"));
            assertEquals(R.mipmap.menu_like_normal, iconOf(page, R.id.like_bt));
        } finally {
            System.setErr(err);
        }
    }
}
