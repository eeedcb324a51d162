/*
 * Opens the ECU alarm screen by typing alarm codes into the main screen's alarm box. It checks the
 * parameter list the presenter builds as alternating labels and values, the tooltip that a label's
 * click shows and then hides after five seconds, and the N/A placeholder for an unknown failure
 * mode.
 */
package cz.jalvanix.smarthint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.jalvanix.smarthint.ui.ToolTipTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EcuAlarmTest {

    @Rule
    public final AppRunner.Process process = new AppRunner.Process();

    @Test
    public void ecuAlarmShowsItsCodesAndTooltips() {
        MainActivity main = AppRunner.startMain().get();
        EcuAlarmActivity alarm = open(main, "100/1/0/0");
        assertEquals("Engine Oil Pressure", alarm.getTitle().toString());
        // The typed text yields SPN 100, FMI 1 and page 0; the list pairs each label with its
        // value and ends with the name and the failure mode's description.
        assertEquals(List.of("SPN", "100", "FMI", "1", "Page", "0", "Engine Oil Pressure",
                "Data valid but below normal operational range - most severe level"), texts(alarm.presenter.llParameters));

        View spnLabel = alarm.presenter.llParameters.getChildAt(0);
        assertTrue(spnLabel instanceof ToolTipTextView);
        spnLabel.performClick();
        assertEquals(View.VISIBLE, alarm.tooltip.getVisibility());
        assertEquals(List.of("SPN", alarm.getString(R.string.spn_tip)), texts(alarm.tooltip));
        // At 4900 ms the tooltip is still shown and 100 ms more hides it, so it stays up for five
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, alarm.tooltip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, alarm.tooltip.getVisibility());

        // Index 7 is the description slot, and FMI 25 gets N/A there.
        assertEquals("N/A", texts(open(main, "100/25/0/0").presenter.llParameters).get(7));
    }

    private static EcuAlarmActivity open(MainActivity main, String typed) {
        return Robolectric.buildActivity(EcuAlarmActivity.class, AppRunner.enterAlarm(main, typed)).setup().get();
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
