/*
 * Drives the app in Robolectric from the host's side. device sets up a back camera turned 90
 * degrees; launch and startMain start WelcomeActivity and follow it to MainActivity; createSurface
 * fakes the preview surface; showText feeds drawn NV21 frames into the camera's preview callback.
 * waitFor alternates real sleeps with main-looper idling so background work can finish. Main
 * screens started here are recorded in mainScreens, and the Process rule destroys them after each
 * test; device must run before a launch so that the camera exists.
 */
package cz.jalvanix.smarthint;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toolbar;

import cz.jalvanix.smarthint.ocr.AppStatus;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests: starts the app from its launcher activity on a device with a
 * back camera, answers the permission request, creates the preview surface and delivers frames.
 */
final class AppRunner {
    /** Preview size that the camera of Robolectric offers nearest to the requested 1280x1024. */
    static final int FRAME_WIDTH = 640;
    static final int FRAME_HEIGHT = 480;

    private AppRunner() {
    }

    /**
     * Filled by startMain and emptied by Process.after; it is static, so tests that start main
     * screens need the Process rule.
     */
    private static final List<ActivityController<MainActivity>> mainScreens = new ArrayList<>();

    /**
     * Runs each test in a process of its own: it starts with the app's singletons new, and ends
     * with the main screens left and their last recognition done.
     */
    static final class Process extends ExternalResource {
        @Override
        protected void before() {
            // Resets the session and the OCR holder, which are static and would otherwise carry
            // state over from an earlier test.
            AlarmSearchSession.clearInstance();
            AppStatus.getInstance().reset();
        }

        @Override
        protected void after() {
            for (ActivityController<MainActivity> controller : mainScreens) {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
                // Waits until each screen's ocrTask field is null again, so a recognition still
                // running in the background cannot reach into the next test.
                waitFor("the last recognition", () -> ReflectionHelpers.getField(controller.get(), "ocrTask") == null);
            }
            mainScreens.clear();
        }
    }

    /** A phone in touch mode with a back camera. */
    static void device() {
        Camera.CameraInfo backCamera = new Camera.CameraInfo();
        backCamera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // With the display at rotation 0, CameraSource turns frames by 90 degrees, and frame draws
        // its pictures for that turn.
        backCamera.orientation = 90;
        ShadowCamera.addCameraInfo(0, backCamera);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    static ActivityController<WelcomeActivity> launch(Intent intent) {
        device();
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
    }

    /** Answers the app's permission request as the user would. */
    static void answerPermission(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the app asks for the camera", request);
        // On denial nothing is granted, so later permission checks in the app also see the
        // permission as denied.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // One result is sent, matching a request for a single permission.
        int[] results = new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper, and the clock with it, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The 60-second deadline is in wall-clock time, because the work being waited for may run
        // on real background threads.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                // Sleeping gives background threads time to post their results before the looper
                // runs them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the given one started, skipping the system's permission dialog. */
    static Intent nextStarted(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Launches the app and waits until it has prepared its data and the OCR engine. */
    static WelcomeActivity loadData() {
        WelcomeActivity welcome = launch(new Intent(Intent.ACTION_MAIN)).get();
        TextView status = welcome.findViewById(R.id.welcome_tv_init);
        // Ready means that the status line shows the app_ready_to_use text.
        waitFor("ready", () -> welcome.getString(R.string.app_ready_to_use).equals(status.getText().toString()));
        return welcome;
    }

    /** Types the text into the alarm box and presses OK; returns the screen it opens, if any. */
    static Intent enterAlarm(MainActivity main, String text) {
        main.alarmInput.requestFocus();
        main.alarmInput.setText(text);
        main.findViewById(R.id.main_btn_alarm_box_ok).performClick();
        return nextStarted(main);
    }

    /** Starts the app and returns its main screen, with the camera previewing. */
    static ActivityController<MainActivity> startMain() {
        WelcomeActivity welcome = launch(new Intent(Intent.ACTION_MAIN)).get();
        // Answers only if the welcome screen asked; with no request there is nothing to answer.
        if (shadowOf(welcome).getLastRequestedPermission() != null) {
            answerPermission(welcome, true);
        }
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] main = new Intent[1];
        waitFor("the main screen", () -> {
            // Advancing the clock lets a delayed start of the main screen fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (main[0] = nextStarted(welcome)) != null;
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        mainScreens.add(controller);
        // Robolectric creates no surface on its own, so createSurface fires the callbacks the
        // preview waits for.
        createSurface(controller.get());
        return controller;
    }

    static void createSurface(MainActivity activity) {
        // The preview's first child is taken to be its SurfaceView.
        SurfaceView surface = (SurfaceView) activity.cameraPreview.getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            // Calls each registered callback by hand, as Android would when the surface appears.
            callback.surfaceCreated(holder);
        }
        // Runs the work those callbacks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Camera camera(MainActivity activity) {
        // Reads CameraSource's private camera field, which is null while the source is stopped.
        return ReflectionHelpers.getField(activity.cameraPreview.cameraSource, "camera");
    }

    /** Delivers a preview frame that shows the lines of text, upright on the portrait screen. */
    static void showText(MainActivity activity, int gray, String... lines) {
        // The frame goes through the camera's registered preview callback, the FrameProcessor, so
        // it is analyzed on the processing thread like a real frame.
        shadowOf(camera(activity)).invokePreviewCallback(frame(gray, lines));
    }

    /**
     * An NV21 frame from the back camera, whose sensor is turned by 90 degrees: the text is drawn
     * in the grey level on white, upright in a portrait picture that the sensor sees turned.
     */
    static byte[] frame(int gray, String... lines) {
        // The upright picture is portrait, 480 wide and 640 tall: the sensor's 640x480 with its
        // sides swapped.
        BufferedImage upright = new BufferedImage(FRAME_HEIGHT, FRAME_WIDTH, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = upright.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, FRAME_HEIGHT, FRAME_WIDTH);
        g.setColor(new java.awt.Color(gray, gray, gray));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < lines.length; i++) {
            // Lines start 40 pixels from the left, with baselines from 280 downward in steps of
            // 50: 280, 330, 380.
            g.drawString(lines[i], 40, FRAME_WIDTH / 2 - 40 + 50 * i);
        }
        g.dispose();

        // 640 * 480 * 3 / 2 = 460800 bytes: the luminance plane followed by the interleaved chroma
        // at quarter resolution.
        byte[] nv21 = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        // A chroma value of 128 means no colour; every luminance byte is overwritten below.
        java.util.Arrays.fill(nv21, (byte) 128);
        // Example: sensor pixel (0, 0) takes upright pixel (479, 0), the picture's top-right
        // corner, which FrameAnalyzer's 90-degree mapping returns to source (0, 0).
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                // the sensor's pixel (x, y) shows the upright pixel (H - 1 - y, x)
                nv21[y * FRAME_WIDTH + x] = (byte) upright.getRaster().getSample(FRAME_HEIGHT - 1 - y, x, 0);
            }
        }
        return nv21;
    }

    /** Selects the menu item of the screen's toolbar as the user would. */
    static boolean selectMenuItem(Activity activity, int id) {
        // Runs pending main-thread work first, so the toolbar's menu is in place before it is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns true when the menu handled the item.
        return toolbar(activity).getMenu().performIdentifierAction(id, 0);
    }

    static MenuItem menuItem(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return toolbar(activity).getMenu().findItem(id);
    }

    private static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.main_toolbar);
    }
}
