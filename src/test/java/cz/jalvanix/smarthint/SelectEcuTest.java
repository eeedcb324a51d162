/*
 * Loads the app data and then checks that the ECU picker lists its three units sorted by name.
 * Choosing one must return that unit's number as a RESULT_OK extra and close the picker.
 */
package cz.jalvanix.smarthint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectEcuTest {

    @Rule
    public final AppRunner.Process process = new AppRunner.Process();

    @Test
    public void selectEcuListsTheUnitsByNameAndReturnsTheChosenOne() {
        AppRunner.loadData();
        SelectEcuActivity select = Robolectric.buildActivity(SelectEcuActivity.class).setup().get();
        assertEquals(select.getString(R.string.select_ecu), select.getTitle().toString());
        ListView units = select.findViewById(R.id.select_ecu_lv_eculist);
        // Rows are sorted alphabetically by name, not in the order the units were loaded.
        assertEquals("Engine ECU #1", units.getItemAtPosition(0).toString());
        assertEquals("Standard J1939 ECU", units.getItemAtPosition(1).toString());
        assertEquals("Transmission ECU #1", units.getItemAtPosition(2).toString());

        // Row 1 is "Standard J1939 ECU". The test expects its number, 255, in the result.
        units.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The default of -1 makes a missing extra fail the test instead of passing as 0.
        assertEquals(255, shadowOf(select).getResultIntent().getIntExtra("extra_selected_ecu", -1));
        assertTrue(select.isFinishing());
    }
}
