/*
 * Robolectric tests of the main screen. They cover the torch and manual-entry menu items, the
 * settings panel opened by a long press with its threshold, the menu after the camera fails to
 * reopen, and leaving with two presses of back. Each test starts MainActivity through AppRunner.
 * Several destroy it and start a fresh one, to prove that a choice was stored and not just held by
 * the old instance. The overlay checks read its private picture by reflection and use a second
 * thread to race a new frame against a draw.
 */
package cz.jalvanix.smarthint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cz.jalvanix.smarthint.ui.GraphicOverlay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * JUnit requires a rule field to be public; each test gets a new instance of this rule.
     */
    @Rule
    public final AppRunner.Process process = new AppRunner.Process();

    @Test
    public void menuSwitchesTorchAndManualEntry() {
        ActivityController<MainActivity> controller = AppRunner.startMain();
        MainActivity main = controller.get();
        Camera.Parameters parameters = AppRunner.camera(main).getParameters();
        // The supported flash modes are changed after the activity has started. The assertions
        // therefore rely on the activity reading them when the item is chosen, not once at
        // startup.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);

        assertTrue(AppRunner.menuItem(main, R.id.action_flashlight).isVisible());
        AppRunner.selectMenuItem(main, R.id.action_flashlight);
        // The first choice switches the torch on, and the second one on the next line switches it
        // back off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());
        AppRunner.selectMenuItem(main, R.id.action_flashlight);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());

        // With OFF as the only supported mode, the same item must leave the mode alone and show
        // the "not supported" toast instead.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
        AppRunner.selectMenuItem(main, R.id.action_flashlight);
        assertEquals(main.getString(R.string.flashlight_not_supported), ShadowToast.getTextOfLatestToast());

        View box = main.findViewById(R.id.main_ll_enter_alarm_box);
        assertEquals(View.VISIBLE, box.getVisibility());
        AppRunner.selectMenuItem(main, R.id.action_enable_manual_entry);
        assertEquals(View.GONE, box.getVisibility());

        // The activity is destroyed and a new one is started, so the hidden box and the unchecked
        // item can only come from stored state.
        controller.pause().stop().destroy();
        main = AppRunner.startMain().get();
        assertEquals(View.GONE, main.findViewById(R.id.main_ll_enter_alarm_box).getVisibility());
        assertFalse(AppRunner.menuItem(main, R.id.action_enable_manual_entry).isChecked());
        AppRunner.selectMenuItem(main, R.id.action_enable_manual_entry);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll_enter_alarm_box).getVisibility());
    }

    @Test
    public void settingsPanelSetsTheThresholdOfThePicture() throws InterruptedException {
        ActivityController<MainActivity> controller = AppRunner.startMain();
        MainActivity main = controller.get();
        View panel = main.findViewById(R.id.main_ll_setting_panel);
        // A long press on the camera preview is what opens the settings panel.
        main.cameraPreview.performLongClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // grey text (140) is black below the default depth 180 and white above 100
        assertTrue(blackPixels(pictureOf(main, 140)) > 0);
        ((SeekBar) main.findViewById(R.id.main_sb_threshold)).setProgress(100);
        // The label follows the seek bar as "Threshold " plus the progress value.
        assertEquals("Threshold 100", ((TextView) main.findViewById(R.id.main_tv_threshold)).getText().toString());
        // At threshold 100, grey 140 lies above it, so every pixel of the new picture is white and
        // none counts as black.
        assertEquals(0, blackPixels(pictureOf(main, 140)));

        // the overlay keeps its picture after the recognition recycles the frame
        AppRunner.waitFor("the recognition", () -> ReflectionHelpers.getField(controller.get(), "ocrTask") == null);
        assertFalse(overlay(main).isRecycled());
        // a frame that comes while the overlay draws its picture waits for the draw
        GraphicOverlay view = main.findViewById(R.id.main_graphic_overlay);
        // An array lets the lambda write the flag. It starts at true, so if drawBitmap were never
        // called the assertion below would fail.
        boolean[] recycledWhileDrawn = {true};
        // This thread delivers a new background frame while the draw is still running.
        Thread frame = new Thread(() -> view.setBackgroundImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // A Canvas subclass intercepts drawBitmap, so the race happens in the middle of the
        // overlay's own draw.
        view.draw(new Canvas(Bitmap.createBitmap(AppRunner.FRAME_HEIGHT, AppRunner.FRAME_WIDTH, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                // The frame thread starts inside the draw. If setBackgroundImage waits for the
                // draw, the join gives up after 500 ms and the bitmap is still intact. If it
                // doesn't wait, it may recycle the bitmap during that time.
                frame.start();
                try {
                    frame.join(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // This is checked after the wait, so a recycle done by the frame thread is visible
                // here.
                recycledWhileDrawn[0] = bitmap.isRecycled();
            }
        });
        // Once the draw has returned, the frame thread can finish setting its image, and this join
        // waits for that.
        frame.join();
        assertFalse(recycledWhileDrawn[0]);

        main.findViewById(R.id.main_btn_close_setting).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Closing the panel also drops the overlay picture, which becomes null.
        assertNull(overlay(main));

        // Starting a fresh activity checks that threshold 100 was stored and that both the seek
        // bar and the label are restored from it.
        controller.pause().stop().destroy();
        main = AppRunner.startMain().get();
        assertEquals(100, ((SeekBar) main.findViewById(R.id.main_sb_threshold)).getProgress());
        assertEquals("Threshold 100", ((TextView) main.findViewById(R.id.main_tv_threshold)).getText().toString());
    }

    @Test
    public void menuWorksWhenTheCameraCannotStartAgain() {
        ActivityController<MainActivity> controller = AppRunner.startMain();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 is now reported as front-facing before the pause and resume. In that state the
        // test name says the camera cannot start again.
        ShadowCamera.addCameraInfo(0, front);
        controller.pause().resume();
        MainActivity main = controller.get();
        // A true result means the restart item was still handled with no working camera.
        assertTrue(AppRunner.selectMenuItem(main, R.id.action_restart_ocr));
        AppRunner.selectMenuItem(main, R.id.action_flashlight);
        assertEquals(main.getString(R.string.flashlight_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = AppRunner.startMain().get();
        // The first back only shows the "press again" toast and keeps the activity open. The
        // second one finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The picture the overlay shows for one frame of grey text. */
    private static Bitmap pictureOf(MainActivity main, int gray) {
        // The current picture is kept so that the wait below can tell a new frame from the old
        // one.
        Bitmap before = overlay(main);
        AppRunner.showText(main, gray, "Low Oil Pressure");
        // the frame thread clears the old picture before it sets the new one
        Bitmap[] picture = new Bitmap[1];
        // The assignment inside the condition saves the picture it checks. The identity test with
        // != rejects the bitmap that was there before the text was shown.
        AppRunner.waitFor("the frame on the overlay", () -> (picture[0] = overlay(main)) != null && picture[0] != before);
        return picture[0];
    }

    /**
     * Counts only pixels exactly equal to Color.BLACK, which is opaque black. Any other shade, or
     * transparent black, is not counted.
     */
    private static int blackPixels(Bitmap picture) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        int black = 0;
        for (int pixel : pixels) {
            if (pixel == Color.BLACK) {
                black++;
            }
        }
        return black;
    }

    private static Bitmap overlay(MainActivity main) {
        // Reads the overlay's backgroundBitmap field by reflection. It is null while the overlay
        // holds no picture.
        return ReflectionHelpers.getField(main.findViewById(R.id.main_graphic_overlay), "backgroundBitmap");
    }
}
