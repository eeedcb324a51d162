/*
 * Tests the manual alarm box on the main screen: which names it offers, where a typed name or code
 * leads, and what empty or unknown input does. They also open the standard alarm page from the
 * resulting intent and check the manual file its WebView loads and how back walks the page
 * history.
 */
package cz.jalvanix.smarthint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManualEntryTest {

    @Rule
    public final AppRunner.Process process = new AppRunner.Process();

    @Test
    public void typedAlarmOpensItsHint() {
        MainActivity main = AppRunner.startMain().get();
        // The names offered come from the adapter of the entry box, so they reflect the loaded
        // alarm data.
        ListAdapter offered = main.alarmInput.getAdapter();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < offered.getCount(); i++) {
            names.add(offered.getItem(i));
        }
        assertTrue(names.containsAll(List.of("Low Oil Pressure", "Overspeed", "Emergency Stop")));
        main.findViewById(R.id.main_btn_alarm_box_ok).performClick();
        // nextStarted gives null when no activity was started, so an empty box makes OK do
        // nothing.
        assertNull("OK before any typing does nothing", AppRunner.nextStarted(main));

        // The lowercase text still finds "Low Oil Pressure", so the lookup does not depend on
        // case.
        assertEquals(StandardAlarmActivity.class.getName(), AppRunner.enterAlarm(main, "low oil pressure").getComponent().getClassName());
        assertEquals("focus pauses the scan", View.GONE, main.findViewById(R.id.main_pb_scanning).getVisibility());
        // Text in the four-number code form leads to the ECU alarm page instead of the standard
        // one.
        assertEquals(EcuAlarmActivity.class.getName(), AppRunner.enterAlarm(main, "100/1/0/0").getComponent().getClassName());

        // Empty input is ignored without any toast. Unknown text starts nothing but shows the "no
        // result" toast.
        assertNull(AppRunner.enterAlarm(main, ""));
        assertNull(ShadowToast.getLatestToast());
        assertNull(AppRunner.enterAlarm(main, "no such alarm"));
        assertEquals(main.getString(R.string.no_result_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualPageShowsItsFileAndBackWalksItsHistory() {
        MainActivity main = AppRunner.startMain().get();
        Intent page = AppRunner.enterAlarm(main, "low oil pressure");
        // The intent built by the main screen is given to the page, so the page receives exactly
        // the extras the main screen put in it.
        StandardAlarmActivity alarm = Robolectric.buildActivity(StandardAlarmActivity.class, page).setup().get();
        assertEquals("low oil pressure", alarm.getTitle().toString());
        WebView web = alarm.findViewById(R.id.standard_alarm_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///") && url.endsWith("/manual/Content/Appendix/Alarms/Low Oil Pressure.htm"));
        // Removing "file:" leaves a path starting with "///", which File reduces to one leading
        // slash; the file must exist in external storage.
        assertTrue(new File(url.substring("file:".length())).isFile());

        // Two history entries make canGoBack true. After one goBack only the first entry remains,
        // so the second back finishes the activity.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory("file:///other.htm");
        alarm.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(alarm.isFinishing());
        alarm.onBackPressed();
        assertTrue(alarm.isFinishing());
    }
}
