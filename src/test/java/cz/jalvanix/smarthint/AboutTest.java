/*
 * Checks the about and legal notice screens reached from the main screen's menu. Opened as an
 * about page, the welcome screen shows the version and an underlined link and never forwards to
 * another screen; the legal notice screen shows its text and closes on home-up. Each test starts
 * the app through AppRunner, and the Process rule resets shared state before a test and tears down
 * the main screens after it.
 */
package cz.jalvanix.smarthint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final AppRunner.Process process = new AppRunner.Process();

    @Test
    public void aboutShowsTheVersionAndAnUnderlinedLink() {
        MainActivity main = AppRunner.startMain().get();
        AppRunner.selectMenuItem(main, R.id.action_about);
        Intent about = AppRunner.nextStarted(main);
        // The menu action reuses WelcomeActivity, and this extra tells it to act as the about
        // page.
        assertTrue(about.getBooleanExtra("extra_welcome_as_about", false));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, about).setup().get();

        assertEquals("Version 1.0.0.6", ((TextView) welcome.findViewById(R.id.welcome_tv_version)).getText().toString());
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_tv_init).getVisibility());
        TextView link = welcome.findViewById(R.id.welcome_tv_legal_notice);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // Advances the clock three seconds, so that a delayed start, had the screen scheduled one,
        // would have happened by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("no start from the about screen", AppRunner.nextStarted(welcome));

        // The link's click must open the legal notice screen.
        link.performClick();
        assertEquals(LegalNoticeActivity.class.getName(), AppRunner.nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void legalNoticeShowsItsTextAndHomeUpClosesIt() {
        MainActivity main = AppRunner.startMain().get();
        AppRunner.selectMenuItem(main, R.id.action_legal_notice);
        LegalNoticeActivity legal = Robolectric.buildActivity(LegalNoticeActivity.class, AppRunner.nextStarted(main)).setup().get();
        assertEquals(legal.getString(R.string.legal_notice), legal.getTitle().toString());
        String text = ((TextView) legal.findViewById(R.id.legalnotice_tv_text)).getText().toString();
        assertTrue(text.contains("Tesseract"));

        // Home-up from the toolbar must finish the activity.
        shadowOf(legal).clickMenuItem(android.R.id.home);
        assertTrue(legal.isFinishing());
    }
}
