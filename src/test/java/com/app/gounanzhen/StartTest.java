/*
 * Robolectric tests of the launch path: the consent dialog, what each of its buttons and links
 * does, and the homepage the container opens with. start runs the whole path against the shop
 * server, prints the visible texts and saves a screenshot to target/start.png for a person to look
 * at. printTexts walks the view tree depth-first, and save draws a view into a bitmap of its
 * current size.
 */
package com.app.gounanzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.gounanzhen.activity.Activity_Container;
import com.app.gounanzhen.activity.Activity_Splash;
import com.app.gounanzhen.base.AppConfig;
import com.app.gounanzhen.fragment.ContainerFragment_Homepage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher and its consent dialog; README's start runs start(). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void start() throws Exception {
        System.out.println("shop server: " + Shop.start());
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // The splash shows the consent dialog during setup, so it is the latest dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        printTexts(consent.getWindow().getDecorView());

        consent.findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Container.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The container is built from the same Intent the splash sent.
        Activity_Container container = Robolectric.buildActivity(Activity_Container.class, next).setup().get();
        assertNotNull(container.findFragment(ContainerFragment_Homepage.class));
        View screen = container.getWindow().getDecorView();
        printTexts(screen);
        // The target folder must already exist, or FileOutputStream throws.
        save(screen, new File("target/start.png"));
        Shop.stop();
    }

    @Test
    public void decliningConsentLeavesWithoutOpeningTheApp() {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentLinksAreColouredAndOpenTheirPages() {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Each of the four coloured ranges must be one of the two bracketed titles.
        assertEquals(4, colours.length);
        for (ForegroundColorSpan colour : colours) {
            String range = text.subSequence(text.getSpanStart(colour), text.getSpanEnd(colour)).toString();
            assertTrue(range, range.equals("《服务协议》") || range.equals("《隐私政策》"));
        }
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(4, links.length);
        for (ClickableSpan link : links) {
            String range = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(content);
            String page = shadowOf(splash).getNextStartedActivity().getDataString();
            // The links cover the titles without their brackets: a link over 服务协议 must open the
            // service agreement, and any other link the privacy policy.
            assertEquals(range, range.equals("服务协议") ? AppConfig.serviceAgreementUrl : AppConfig.privacyPolicyUrl, page);
        }
    }

    private static void printTexts(View view) {
        // Only shown TextViews are printed, buttons included since they extend TextView, and
        // hidden branches are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // The view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
