package cz.jalvanix.smarthint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

/**
 * Starts the app in Robolectric as Android would: from the launcher activity, on a device with a
 * back camera, granting the camera permission when the app asks. Prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Camera.CameraInfo backCamera = new Camera.CameraInfo();
        backCamera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        backCamera.orientation = 90;
        ShadowCamera.addCameraInfo(0, backCamera);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.setComponent(launch.resolveActivity(app.getPackageManager()));
        Activity welcome = start(launch);
        System.out.println("Screen: " + welcome.getClass().getSimpleName() + ", "
                + text(welcome, R.id.welcome_tv_version) + ", " + text(welcome, R.id.welcome_tv_init));

        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            System.out.println("Permission granted: " + String.join(", ", request.requestedPermissions));
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }

        Intent next = null;
        long deadline = System.currentTimeMillis() + 60_000;
        while (next == null && !welcome.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                next = null; // the system's permission dialog, answered above
            }
        }
        System.out.println("Screen: " + welcome.getClass().getSimpleName() + ", "
                + text(welcome, R.id.welcome_tv_init));
        if (next == null) {
            System.out.println("The app did not reach the main screen");
            return;
        }

        Activity main = start(next);
        ListView hints = main.findViewById(R.id.main_lv_alarmlist);
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", title " + main.getTitle()
                + ", " + hints.getCount() + " hints, alarm box "
                + (main.findViewById(R.id.main_ll_enter_alarm_box).isShown() ? "shown" : "hidden")
                + ", " + text(main, R.id.main_tv_threshold));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
