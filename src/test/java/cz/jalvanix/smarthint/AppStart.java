/*
 * Launches the app as the system would, resolving the launch intent to its activity, and follows
 * it to the main screen, printing what each screen shows. The welcome screen's status line is
 * watched from before the screen starts, so every status message is printed. The camera permission
 * is then granted and the main screen awaited, with its preview surface faked by AppRunner. Beyond
 * the waits and the permission request it asserts nothing, so it reports how the app starts rather
 * than checking it.
 */
package cz.jalvanix.smarthint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Starts the app in Robolectric as Android would: from the launcher activity, on a device with a
 * back camera, granting the camera permission when the app asks. Prints each screen it reaches and
 * what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Sets the resolved component explicitly, because screenFor reads the class name from it.
        launch.setComponent(launch.resolveActivity(app.getPackageManager()));
        AppRunner.device();
        // Only create runs here, so the status watcher can be attached before start and resume
        // produce messages.
        ActivityController<? extends Activity> controller = screenFor(launch).create();
        Activity welcome = controller.get();
        TextView status = welcome.findViewById(R.id.welcome_tv_init);
        System.out.println("Screen: " + welcome.getClass().getSimpleName() + ", "
                + text(welcome, R.id.welcome_tv_version) + ", " + status.getText());
        status.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                System.out.println("  " + s);
            }
        });
        controller.start().postCreate(null).resume().visible();

        // The welcome screen must have asked for the permission by now, or answerPermission fails
        // the test.
        AppRunner.answerPermission(welcome, true);
        System.out.println("Camera permission granted");

        Intent[] next = new Intent[1];
        AppRunner.waitFor("the main screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The wait also ends if the welcome screen finishes without starting anything, which
            // the check below reports as the app stopping.
            return (next[0] = AppRunner.nextStarted(welcome)) != null || welcome.isFinishing();
        });
        if (next[0] == null) {
            // The latest alert dialog, if there is one, supplies the message printed for the stop.
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("The app stopped: " + (error == null ? "no main screen" : shadowOf(error).getMessage()));
            return;
        }

        Activity main = screenFor(next[0]).setup().get();
        // The cast holds only when the launch led to MainActivity.
        AppRunner.createSurface((MainActivity) main);
        shadowOf(Looper.getMainLooper()).idle();
        ListView hints = main.findViewById(R.id.main_lv_alarmlist);
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", title " + main.getTitle()
                + ", camera " + (shadowOf(AppRunner.camera((MainActivity) main)).isPreviewing() ? "previewing" : "off")
                + ", " + hints.getCount() + " hints, alarm box "
                + (main.findViewById(R.id.main_ll_enter_alarm_box).isShown() ? "shown" : "hidden")
                + ", " + text(main, R.id.main_tv_threshold));
    }

    /** The screen that the intent names, as Android resolves it. */
    private static ActivityController<? extends Activity> screenFor(Intent intent) throws ClassNotFoundException {
        // Builds a controller for whatever class the intent names, so the run follows the app's
        // own navigation rather than a fixed class.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
