package com.app.gounanzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.gounanzhen.activity.Activity_Login;
import com.app.gounanzhen.activity.Activity_TestJD;
import com.app.gounanzhen.base.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The JD test page: the postcard config, the JD pages and the login check. */
@RunWith(RobolectricTestRunner.class)
public class TestJDTest {

    @Test
    public void loadsThePostcardConfigIntoAppConfig() throws Exception {
        String server = Shop.start();
        AppConfig.postcardUrls = null;
        Robolectric.buildActivity(Activity_TestJD.class).setup();
        Shop.waitFor(() -> AppConfig.postcardUrls != null);
        Shop.stop();

        assertEquals("A1001", AppConfig.articleId);
        assertEquals("postcard", AppConfig.activitySymbol);
        assertEquals("好友福利明信片", AppConfig.activityName);
        assertEquals(server + "/images/postcard.png", AppConfig.postcardUrl);
        assertEquals("0.72,0.80", AppConfig.qcodePos);
        assertEquals("{\"shareTitle\":\"送你一张福利明信片\"}", AppConfig.extendParam);
        assertEquals("好友福利", AppConfig.extendParamJson.getString("postcardTitle"));
        assertEquals(10, AppConfig.articleParamJson.getInt("pageSize"));
        assertEquals(5, AppConfig.activityRuleJson.getInt("maxShares"));
        assertEquals(2, AppConfig.postcardUrls.length);
    }

    @Test
    public void buttonsOpenJdPagesAndCheckTheStoredLogin() {
        Activity_TestJD page = Robolectric.buildActivity(Activity_TestJD.class).setup().get();
        page.findViewById(R.id.button).performClick();
        assertEquals("https://m.jd.com/?isopen=1&ad_od=1&allowJDApp=1", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.button2).performClick();
        assertEquals("https://u.jd.com/dQaFoA", shadowOf(page).getNextStartedActivity().getDataString());

        page.findViewById(R.id.button3).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
        assertTrue(page.isFinishing());

        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit()
                .putString("userId", "U1002").putString("unionId", "UN1002")
                .putString("headIcon", "http://127.0.0.1/images/avatar.png").putString("nickName", "小红").commit();
        page = Robolectric.buildActivity(Activity_TestJD.class).setup().get();
        page.findViewById(R.id.button3).performClick();
        assertFalse(page.isFinishing());
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("U1002", AppConfig.userId);
        assertEquals("http://127.0.0.1/images/avatar.png", AppConfig.headImageUrl);
        assertEquals("小红", AppConfig.friendName);
        assertEquals("stand-in 1.0", ShadowToast.getTextOfLatestToast());
    }
}
