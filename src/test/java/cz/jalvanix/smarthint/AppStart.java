package cz.jalvanix.smarthint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        launch.setComponent(launch.resolveActivity(app.getPackageManager()));
        Activity welcome = AppRunner.launch(launch).get();
        System.out.println("Screen: " + welcome.getClass().getSimpleName() + ", "
                + text(welcome, R.id.welcome_tv_version) + ", " + text(welcome, R.id.welcome_tv_init));

        AppRunner.answerPermission(welcome, true);
        System.out.println("Camera permission granted");

        Intent[] next = new Intent[1];
        AppRunner.waitFor("the main screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = AppRunner.nextStarted(welcome)) != null || welcome.isFinishing();
        });
        System.out.println("Screen: " + welcome.getClass().getSimpleName() + ", " + text(welcome, R.id.welcome_tv_init));
        if (next[0] == null) {
            System.out.println("The app did not reach the main screen");
            return;
        }

        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(type, next[0]).setup().get();
        AppRunner.createSurface((MainActivity) main);
        shadowOf(Looper.getMainLooper()).idle();
        ListView hints = main.findViewById(R.id.main_lv_alarmlist);
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", title " + main.getTitle()
                + ", camera " + (shadowOf(AppRunner.camera((MainActivity) main)).isPreviewing() ? "previewing" : "off")
                + ", " + hints.getCount() + " hints, alarm box "
                + (main.findViewById(R.id.main_ll_enter_alarm_box).isShown() ? "shown" : "hidden")
                + ", " + text(main, R.id.main_tv_threshold));
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
