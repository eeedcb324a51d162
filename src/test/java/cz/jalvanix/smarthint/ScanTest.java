/*
 * Tests the live scan of the main screen. Text frames are fed through AppRunner.showText until the
 * session's suggestion list reaches the wanted count. The looper clock is then advanced to check
 * when the scan ends, how the result list looks and what it opens, and how the "no result" dialog
 * behaves. The list held in the session is the same object that the restart clears, so a returned
 * list can be checked after later actions.
 */
package cz.jalvanix.smarthint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cz.jalvanix.smarthint.parse.Suggestion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Rule
    public final AppRunner.Process process = new AppRunner.Process();

    @Test
    public void scanListsTheHintsAndEnds3sAfterTheLast() {
        MainActivity main = AppRunner.startMain().get();
        // Two lines are fed, one with a code and one with a name, and the scan must produce
        // exactly two hints.
        List<Suggestion> found = scan(main, 2, "S: 000100, F: 01", "Low Oil Pressure");
        position(found, "Engine Oil Pressure (100/1/0/0)");
        position(found, "Low Oil Pressure");

        // At 2900 ms the scan is still running, and 100 ms later it has ended. That places the end
        // 3 s after the last hint was found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_pb_scanning).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, main.findViewById(R.id.main_pb_scanning).getVisibility());
        // Once the scan has ended the menu offers the restart, and the flashlight item is hidden.
        assertTrue(AppRunner.menuItem(main, R.id.action_restart_ocr).isVisible());
        assertFalse(AppRunner.menuItem(main, R.id.action_flashlight).isVisible());

        AppRunner.selectMenuItem(main, R.id.action_restart_ocr);
        // The restart empties the same list object that scan returned, as well as the list view.
        assertEquals(0, found.size());
        assertEquals(0, ((ListView) main.findViewById(R.id.main_lv_alarmlist)).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_pb_scanning).getVisibility());
    }

    @Test
    public void resultListOpensTheValidHints() {
        MainActivity main = AppRunner.startMain().get();
        List<Suggestion> found = scan(main, 3, "S: 000100, F: 01", "Low Oil Pressure", "999/1/2/3");
        ListView list = main.findViewById(R.id.main_lv_alarmlist);
        int reference = position(found, "Engine Oil Pressure (100/1/0/0)");
        int text = position(found, "Low Oil Pressure");
        int unknown = position(found, "Unknown ECU alarm (999/1/2/3)");
        // Code hints use the ECU icon and name hints the controller icon. Only the hint with no
        // matching ECU is greyed out with a color filter.
        assertIcon(list, reference, R.drawable.ic_ecu_alarm, false);
        assertIcon(list, text, R.drawable.ic_controller_alarm, false);
        assertIcon(list, unknown, R.drawable.ic_ecu_alarm, true);

        list.performItemClick(null, reference, reference);
        assertEquals(EcuAlarmActivity.class.getName(), AppRunner.nextStarted(main).getComponent().getClassName());
        list.performItemClick(null, text, text);
        assertEquals(StandardAlarmActivity.class.getName(), AppRunner.nextStarted(main).getComponent().getClassName());
        list.performItemClick(null, unknown, unknown);
        // Clicking the invalid hint must start no activity.
        assertNull("an invalid hint opens nothing", AppRunner.nextStarted(main));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, main.findViewById(R.id.main_pb_scanning).getVisibility());
        // The long-click listener is called directly with a null view, and the clear shows it
        // doesn't need the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("a long press starts a fresh scan", 0, list.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_pb_scanning).getVisibility());
    }

    @Test
    public void scanWithoutHintEndsInNoResultDialog() {
        MainActivity main = AppRunner.startMain().get();
        // For 1.5 s, text that matches nothing is fed on every poll, so frames really are read and
        // still produce no hint.
        long until = System.currentTimeMillis() + 1500;
        AppRunner.waitFor("frames read", () -> {
            AppRunner.showText(main, 0, "Generator running");
            return System.currentTimeMillis() > until;
        });
        assertEquals(0, AlarmSearchSession.getInstance().alarmDataSource.suggestions.size());

        AlertDialog dialog = noResultAfter10s(main);
        // The negative button leads to manual entry, which moves the focus into the alarm box.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("manual enter focuses the alarm box", main.alarmInput.hasFocus());

        // The focus is cleared again, since the focused box pauses the scan and a dialog is needed
        // in the next step.
        main.alarmInput.clearFocus();
        dialog = noResultAfter10s(main);
        // The neutral button restarts the scan, and the negative one has already been covered
        // above.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_pb_scanning).getVisibility());

        dialog = noResultAfter10s(main);
        // The positive button opens the settings panel. Another 10 s with the panel open must not
        // bring up the dialog again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll_setting_panel).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The latest dialog here is the one already answered, so it is not showing.
        assertFalse("no end while the panel is open", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static AlertDialog noResultAfter10s(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        // The first time this may be null. Later it is the dialog answered before, which has been
        // dismissed.
        AlertDialog early = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(early == null || !early.isShowing());
        // The dialog must appear at exactly 10 s: not at 9900 ms, but at 10000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.no_result_title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static List<Suggestion> scan(MainActivity main, int hints, String... lines) {
        // This is the live list from the session, and it fills while the frames are read.
        List<Suggestion> found = AlarmSearchSession.getInstance().alarmDataSource.suggestions;
        // Each poll shows the lines again. The wait only ends on exact equality, so a scan that
        // finds more hints than expected keeps waiting.
        AppRunner.waitFor(hints + " hints", () -> {
            AppRunner.showText(main, 0, lines);
            return found.size() == hints;
        });
        return found;
    }

    private static int position(List<Suggestion> found, String text) {
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).getText().equals(text)) {
                return i;
            }
        }
        // When the text is missing, the error message lists every hint found, which helps when
        // reading a failure.
        throw new AssertionError(text + " not in " + found);
    }

    private static void assertIcon(ListView list, int position, int icon, boolean greyed) {
        // Passing a null convertView makes the adapter build a fresh row for that position.
        View row = list.getAdapter().getView(position, null, list);
        ImageView image = row.findViewById(R.id.alarm_row_img_alarm_icon);
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        // A color filter on the icon is what marks a greyed-out hint.
        assertEquals(greyed, image.getColorFilter() != null);
    }
}
