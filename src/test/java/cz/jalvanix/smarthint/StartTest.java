/*
 * Tests the welcome start-up. It checks that the language data and the manual are copied to
 * external storage, that the main screen opens only after the camera permission and a 2 s pause,
 * and that a refused permission or a failed copy ends in an error dialog that closes the app. The
 * last test checks that a stored code version equal to the current one keeps the manual already on
 * disk, while a lower one unpacks it again.
 */
package cz.jalvanix.smarthint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppRunner.Process process = new AppRunner.Process();

    @Test
    public void startPreparesTheDataAndOpensTheMainScreen() {
        WelcomeActivity welcome = AppRunner.loadData();
        // The shown version text has to stay in step with the stored code value 10000006 used
        // further down.
        assertEquals("Version 1.0.0.6", ((TextView) welcome.findViewById(R.id.welcome_tv_version)).getText().toString());
        File root = welcome.getExternalFilesDir(null);
        assertTrue(new File(root, "tessdata/eng.traineddata").isFile());
        assertTrue(new File(root, "manual/Content/Appendix/Alarms/Low Oil Pressure.htm").isFile());
        // The three units in the data must all be loaded before the main screen opens.
        assertEquals(3, AlarmSearchSession.getInstance().alarmIndex.loadUnits().size());
        assertNull("not before the camera is allowed", AppRunner.nextStarted(welcome));

        AppRunner.answerPermission(welcome, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertNull("ready is shown for 2 s", AppRunner.nextStarted(welcome));
        // At 1990 ms nothing has started yet. The 10 ms more here complete the 2 s, so the main
        // screen opens now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent main = AppRunner.nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with CLEAR_TASK, so back from it cannot return to the welcome
        // screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void refusedCameraEndsInTheErrorDialog() {
        WelcomeActivity welcome = AppRunner.loadData();
        AppRunner.answerPermission(welcome, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(welcome.getString(R.string.no_camera_permission), shadowOf(dialog).getMessage().toString());
        // While the dialog is showing, the app stays open. It only finishes after the OK button
        // and the time that follows.
        assertFalse(welcome.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(welcome.isFinishing());
        assertNull(AppRunner.nextStarted(welcome));
    }

    @Test
    public void dataThatCannotBeCopiedEndsInTheErrorDialog() throws IOException {
        // a file stands where the tessdata folder belongs, and a start that is no upgrade keeps it
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "tessdata").createNewFile());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("setting_code_version", 10000006).commit();
        // The error arrives after the activity has been built, so the test polls for the dialog
        // instead of reading it at once.
        WelcomeActivity welcome = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        AppRunner.waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(welcome.getString(R.string.app_init_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void upgradeUnpacksTheManualAgain() throws IOException {
        File alarms = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "manual/Content/Appendix/Alarms");
        // The old manual is planted before start-up, so the test can tell whether start-up
        // replaced it.
        assertTrue(alarms.mkdirs());
        assertTrue(new File(alarms, "Old Alarm.htm").createNewFile());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("setting_code_version", 10000006).commit();

        AppRunner.loadData();
        // Alarm names come from the file names without ".htm". Only "Old Alarm" is there, so no
        // copy took place.
        assertEquals("the same version keeps the manual", java.util.List.of("Old Alarm"),
                AlarmSearchSession.getInstance().alarmIndex.failureCodes.keys);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("setting_code_version", 10000005).commit();
        // The session is cleared so that its index is built again from the newly unpacked files.
        AlarmSearchSession.clearInstance();
        AppRunner.loadData();
        assertFalse(new File(alarms, "Old Alarm.htm").exists());
        assertTrue(AlarmSearchSession.getInstance().alarmIndex.failureCodes.keys.contains("Low Oil Pressure"));
    }
}
