/*
 * Opens the first back-facing camera, picks the supported preview size and frame-rate range
 * nearest the requested values, turns the preview to match the display, and registers a
 * FrameProcessor as the preview callback. Each frame the camera delivers replaces the processor's
 * pending frame, and a thread started by start takes the newest one and passes it, with
 * previewSize and rotation, to the FrameAnalyzer. The frameProcessor field must be set before
 * start. The requested size, fps, focus mode and flash mode must be set before the camera opens,
 * because openCamera reads them only then. cameraLock guards the camera across start, stop and
 * setFlashMode.
 */
package cz.jalvanix.smarthint.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import cz.jalvanix.fileutil.Size;

import java.io.IOException;
import java.util.List;

/**
 * Runs the back camera's preview on a surface and hands each preview frame to the frame
 * processor, which analyzes it on a thread of its own.
 */
public final class CameraSource {
    /**
     * Requested values are targets: openCamera takes the nearest size and fps range the camera
     * supports.
     */
    public int requestedPreviewWidth = 1024;
    public int requestedPreviewHeight = 768;
    public float requestedFps = 30.0f;
    /**
     * Applied only if the camera lists it among its focus modes; otherwise the camera's default
     * stays.
     */
    public String focusMode;
    public FrameProcessor frameProcessor;

    /**
     * The preview size the camera was given; null until it starts.
     */
    public Size previewSize;

    private final Context context;
    /**
     * Serializes opening, closing and parameter changes, which may come from different threads.
     */
    private final Object cameraLock = new Object();
    private Camera camera;
    private Thread processingThread;
    /**
     * Remembered so that a mode set before the camera opens, or before a stop and a new start, is
     * applied again by openCamera.
     */
    private String flashMode;

    /**
     * Clockwise rotation in degrees that turns a frame upright as the screen shows it.
     */
    private int rotation;

    private CameraSource(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera, starts its preview on the surface and starts processing frames. Does
     * nothing when already started.
     */
    public void start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            // Without this check a repeated start would open the camera again and start a second
            // processing thread.
            if (camera != null) {
                return;
            }
            camera = openCamera();
            camera.setPreviewDisplay(holder);
            camera.startPreview();

            // The processor is made active before its thread starts; otherwise run would see
            // active false and return at once.
            frameProcessor.setActive(true);
            processingThread = new Thread(frameProcessor, "FrameProcessor");
            processingThread.start();
        }
    }

    /**
     * Stops the preview and the frame processing and releases the camera; start opens it again.
     */
    public void stop() {
        synchronized (cameraLock) {
            // Setting inactive wakes the processing thread and makes it return after any analysis
            // in progress, so the join below ends.
            frameProcessor.setActive(false);
            if (processingThread != null) {
                try {
                    processingThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller still sees the interruption; the
                    // camera is still released below.
                    Thread.currentThread().interrupt();
                }
                processingThread = null;
            }

            if (camera != null) {
                camera.stopPreview();
                // Detaches the frame processor so no callback reaches it after the release.
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Stops the camera for good.
     */
    public void release() {
        stop();
    }

    /**
     * Sets the flash mode, e.g. the torch. Returns false when the camera refuses the mode. Before
     * the camera opens, the mode is kept and applied when it does.
     */
    public boolean setFlashMode(String mode) {
        synchronized (cameraLock) {
            // With no camera there is nothing to check against, so the mode is stored and
            // openCamera applies it only if supported; true here does not promise that the mode
            // will take.
            if (camera == null) {
                flashMode = mode;
                return true;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> supported = parameters.getSupportedFlashModes();
            // A null list means the camera reports no flash modes at all.
            if (supported == null || !supported.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            flashMode = mode;
            return true;
        }
    }

    private Camera openCamera() throws IOException {
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first back-facing camera; after the break, info still holds that camera's
        // data, and its orientation is used for the rotation below.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            throw new IOException("No back camera");
        }

        Camera opened = Camera.open(cameraId);
        Camera.Parameters parameters = opened.getParameters();

        Camera.Size size = nearestPreviewSize(parameters.getSupportedPreviewSizes());
        // Stored for the processing thread, which passes its width and height to the analyzer with
        // each frame.
        previewSize = new Size(size.width, size.height);
        parameters.setPreviewSize(size.width, size.height);
        int[] fpsRange = nearestFpsRange(parameters.getSupportedPreviewFpsRange());
        // A null list of ranges leaves the camera's default frame rate.
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        // NV21 puts the full-resolution luminance plane first, and FrameAnalyzer reads that plane
        // directly.
        parameters.setPreviewFormat(ImageFormat.NV21);

        // Example: sensor orientation 90 with display rotation 0 gives 90, and orientation 0 with
        // the display at 270 gives (0 - 270 + 360) % 360 = 90. Adding 360 keeps the value
        // non-negative before the modulo.
        rotation = (info.orientation - displayRotation() + 360) % 360;
        opened.setDisplayOrientation(rotation);
        parameters.setRotation(rotation);

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashMode != null && flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        opened.setParameters(parameters);
        // Frames go to the processor from now on; start launches its thread after this returns.
        opened.setPreviewCallback(frameProcessor);
        return opened;
    }

    /**
     * Maps the display's rotation constant to degrees; ROTATION_0 falls to the default of 0.
     */
    private int displayRotation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Picks the size with the smallest sum of width and height differences. Example for 1024x768:
     * 1280x720 scores 256 + 48 = 304 and beats 640x480 at 384 + 288 = 672. On a tie the size
     * listed first wins, because only a strictly smaller difference replaces it.
     */
    private Camera.Size nearestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size nearest = null;
        int nearestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - requestedPreviewWidth) + Math.abs(size.height - requestedPreviewHeight);
            if (diff < nearestDiff) {
                nearest = size;
                nearestDiff = diff;
            }
        }
        return nearest;
    }

    /**
     * Ranges are in frames per second times 1000.
     */
    private int[] nearestFpsRange(List<int[]> ranges) {
        // A null list yields null, and openCamera then leaves the rate alone.
        if (ranges == null) {
            return null;
        }
        // Example: 30 fps becomes 30000, so the range [30000, 30000] scores 0 and beats [15000,
        // 30000] at 15000. On a tie the range listed first is kept.
        int requested = (int) (requestedFps * 1000.0f);
        int[] nearest = null;
        int nearestDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(requested - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(requested - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < nearestDiff) {
                nearest = range;
                nearestDiff = diff;
            }
        }
        return nearest;
    }

    /**
     * Makes a camera source for the frame analyzer; the caller sets the requested values and the
     * frame processor on cameraSource.
     */
    public static final class CameraSourceBuilder {
        /**
         * The builder leaves cameraSource.frameProcessor null; the caller must set it before
         * start.
         */
        public final CameraSource cameraSource;
        public final FrameAnalyzer processor;

        public CameraSourceBuilder(Context context, FrameAnalyzer processor) {
            this.cameraSource = new CameraSource(context);
            this.processor = processor;
        }
    }

    /**
     * Takes the camera's preview frames and hands the newest one to the frame analyzer on the
     * processing thread. Frames that arrive while one is analyzed replace each other.
     */
    public final class FrameProcessor implements Runnable, Camera.PreviewCallback {
        /**
         * The analyzer that receives each frame on the processing thread.
         */
        private final FrameAnalyzer processor;
        private final Object frameLock = new Object();
        /**
         * When false, the run loop ends. pendingFrame holds at most one frame, the newest, and is
         * null once taken.
         */
        private boolean active;
        private byte[] pendingFrame;

        public FrameProcessor(FrameAnalyzer processor) {
            this.processor = processor;
        }

        void setActive(boolean active) {
            synchronized (frameLock) {
                this.active = active;
                // Clearing the pending frame on every change keeps a frame from a previous run
                // from being analyzed after a restart.
                pendingFrame = null;
                // Wakes run if it is waiting, so it sees the new state.
                frameLock.notifyAll();
            }
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            synchronized (frameLock) {
                // Overwrites any frame not yet taken, so a slow analyzer skips frames instead of
                // queueing them.
                pendingFrame = data;
                frameLock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] frame;
                synchronized (frameLock) {
                    // The loop guards against spurious wakeups; it waits until a frame arrives or
                    // processing stops.
                    while (active && pendingFrame == null) {
                        try {
                            frameLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread just as a stop would.
                            return;
                        }
                    }
                    if (!active) {
                        return;
                    }
                    frame = pendingFrame;
                    // Taking the frame clears the slot, so the same frame is never analyzed twice.
                    pendingFrame = null;
                }
                // Runs outside frameLock so the camera's callback can keep replacing the pending
                // frame during a long analysis.
                processor.analyze(frame, previewSize.width, previewSize.height, rotation);
            }
        }
    }
}
