/*
 * Robolectric tests that drive Activity_Container through user actions and check the results
 * through shadows. They cover the back-twice exit toast, that recreation keeps a single homepage,
 * that a link share reaches WeChat's friend screen, and the poster flow against the local shop
 * server. The poster tests use Shop to start the server and route the app's requests to it. They
 * use Shop.waitFor to pump the main looper while background requests finish.
 */
package com.app.gounanzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.gounanzhen.activity.Activity_Container;
import com.app.gounanzhen.activity.Activity_TestJD;
import com.app.gounanzhen.base.AppConfig;
import com.app.gounanzhen.dialog.PostShareDialog;
import com.app.gounanzhen.dialog.ShareDialog;
import com.app.gounanzhen.fragment.BrandDetail_Postcard_Fragment;
import com.app.gounanzhen.fragment.ContainerFragment_Homepage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/** The container: leaving, the two share dialogs and the postcard poster. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContainerTest {

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        Activity_Container container = Robolectric.buildActivity(Activity_Container.class).setup().get();
        // The first back press only shows the toast; the second follows at once, well inside the
        // window, and finishes the activity.
        container.onBackPressed();
        assertEquals("再按一次退出本应用", ShadowToast.getTextOfLatestToast());
        assertFalse(container.isFinishing());
        container.onBackPressed();
        assertTrue(container.isFinishing());
    }

    @Test
    public void recreatingStacksNoSecondHomepage() {
        ActivityController<Activity_Container> controller = Robolectric.buildActivity(Activity_Container.class).setup();
        controller.recreate();
        // Idling runs the fragment transactions posted during recreation before the fragments are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        long homepages = controller.get().getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContainerFragment_Homepage).count();
        // A restored homepage plus a newly added one would give 2 here.
        assertEquals(1, homepages);
    }

    @Test
    public void shareSendsTheConfiguredActivityToWeChat() {
        // The homepage reads these at click time, so the sent text must be built from them.
        AppConfig.activityName = "好友福利明信片";
        AppConfig.postcardUrl = "http://127.0.0.1/images/postcard.png";
        Activity_Container container = Robolectric.buildActivity(Activity_Container.class).setup().get();

        container.findViewById(R.id.share_bt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        // Cancel closes the dialog and must start nothing.
        dialog.findViewById(R.id.cancel_bt).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(container).getNextStartedActivity());

        container.findViewById(R.id.share_bt).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // This button sends to the friend screen, and the dialog closes before the Intent goes
        // out.
        dialog.findViewById(R.id.wexin_bt).performClick();
        assertFalse(dialog.isShowing());
        Intent sent = shadowOf(container).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        // Title, a space, then the link, as WXShare.shareContent joins them.
        assertEquals("好友福利明信片 http://127.0.0.1/images/postcard.png", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void posterOfTheLoadedPostcardIsSharedAndBackReturnsHome() throws Exception {
        Shop.start();
        Context context = RuntimeEnvironment.getApplication();
        // With a stored user, Activity_TestJD can skip Activity_Login. button3 starts the request
        // whose answer fills AppConfig, and the wait ends once the server's article id arrives.
        context.getSharedPreferences("UserInfo", 0).edit()
                .putString("userId", "U1001").putString("unionId", "UN1001").commit();
        Activity_TestJD testJD = Robolectric.buildActivity(Activity_TestJD.class).setup().get();
        testJD.findViewById(R.id.button3).performClick();
        Shop.waitFor(() -> "A1001".equals(AppConfig.articleId));

        Activity_Container container = Robolectric.buildActivity(Activity_Container.class).setup().get();
        container.findViewById(R.id.post_bt).performClick();
        // The cast fails the test if the latest dialog is not the poster dialog.
        PostShareDialog dialog = (PostShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.post_bt).performClick();
        assertFalse(dialog.isShowing());
        // Idling lets the transaction that shows the poster fragment complete.
        shadowOf(Looper.getMainLooper()).idle();
        BrandDetail_Postcard_Fragment poster = container.findFragment(BrandDetail_Postcard_Fragment.class);
        assertNotNull(poster);
        // The homepage is hidden, not removed, so back can show it again.
        assertTrue(container.findFragment(ContainerFragment_Homepage.class).isHidden());

        TextView name = poster.getView().findViewById(R.id.name);
        ImageView image = poster.getView().findViewById(R.id.image);
        ImageView qcode = poster.getView().findViewById(R.id.qcode);
        ImageView avatar = poster.getView().findViewById(R.id.headimg);
        // The three images load in the background, so the test waits until all of them have
        // drawables.
        Shop.waitFor(() -> image.getDrawable() != null && qcode.getDrawable() != null && avatar.getDrawable() != null);
        assertEquals("来自好友小明的福利", name.getText().toString());
        assertNotNull(poster.getView().findViewById(R.id.showlayout).getAnimation());

        poster.getView().findViewById(R.id.share2_bt).performClick();
        // Moves the main looper's clock 100 ms ahead, so work posted with a delay after the click
        // runs before the Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent sent = shadowOf(container).getNextStartedActivity();
        // share2_bt goes to moments, type 1 in WXShare.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
        // Reading goes through ShareImageProvider.openFile, and a non-null decode proves that a
        // real PNG was written.
        try (InputStream png = container.getContentResolver().openInputStream((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertNotNull(BitmapFactory.decodeStream(png));
        }

        // Back pops the poster fragment instead of leaving, so the homepage shows again and the
        // container keeps running.
        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.findFragment(BrandDetail_Postcard_Fragment.class));
        assertFalse(container.findFragment(ContainerFragment_Homepage.class).isHidden());
        assertFalse(container.isFinishing());
        Shop.stop();
    }

    @Test
    public void posterBindsWithoutAvatarRebindsARecreatedViewAndIgnoresAnAnswerAfterLeaving() throws Exception {
        String server = Shop.start();
        // AppConfig is filled directly instead of through Activity_TestJD, and the poster must
        // still bind its name for U1003 without an avatar.
        AppConfig.userId = "U1003";
        AppConfig.activitySymbol = "postcard";
        AppConfig.articleId = "A1001";
        AppConfig.postcardUrl = server + "/images/postcard.png";
        Activity_Container container = Robolectric.buildActivity(Activity_Container.class).setup().get();
        // Opens the poster directly, skipping PostShareDialog.
        container.onPost();
        shadowOf(Looper.getMainLooper()).idle();
        BrandDetail_Postcard_Fragment poster = container.findFragment(BrandDetail_Postcard_Fragment.class);
        TextView name = poster.getView().findViewById(R.id.name);
        Shop.waitFor(() -> "来自好友小刚的福利".equals(name.getText().toString()));

        // Detaching and attaching destroys the fragment's view and builds a new one; the new qcode
        // view must get its drawable too, so the fragment has to bind its data again.
        container.getFragmentManager().beginTransaction().detach(poster).commitNow();
        container.getFragmentManager().beginTransaction().attach(poster).commitNow();
        ImageView qcode = poster.getView().findViewById(R.id.qcode);
        Shop.waitFor(() -> qcode.getDrawable() != null);
        container.onBackPressed();

        // A server with no handlers, so a request sent to it does not get the shop's answer.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.start();
        // ShadowRetrofitBuilder reads this property when a base URL is set, so only requests
        // configured from now on go to the new server.
        System.setProperty("gounanzhen.server", "http://127.0.0.1:" + failing.getAddress().getPort());
        container.onPost();
        container.getFragmentManager().executePendingTransactions();
        // Leaves the poster before the failing answer can arrive.
        container.onBackPressed();
        container.getFragmentManager().executePendingTransactions();
        // Pumps the main looper for about a second, so the late callback runs after the poster is
        // gone.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No toast means the failed answer was dropped instead of being shown for a screen the
        // user already left.
        assertNull(ShadowToast.getLatestToast());
        failing.stop(0);
        Shop.stop();
    }
}
