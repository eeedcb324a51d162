/*
 * Hosts a SurfaceView for the camera preview and scales it to fill the view while keeping the
 * preview's aspect ratio. The camera is started only when a start was requested and the surface
 * exists. Callers set cameraSource and cameraStarted and then call startCamera, or wait for
 * surfaceCreated to call it. onLayout crops the overflowing side evenly and records in previewRect
 * the part of the preview, in preview pixels, that stays visible.
 */
package cz.jalvanix.smarthint.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cz.jalvanix.fileutil.Size;
import cz.jalvanix.smarthint.camera.CameraSource;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {
    /**
     * Must be set before cameraStarted is raised, because startCamera uses it without a null
     * check.
     */
    public CameraSource cameraSource;
    /**
     * Request flag: true means a start is wanted. It is cleared only after start returns, so if
     * start throws it stays set and the next surfaceCreated tries again.
     */
    public boolean cameraStarted;
    private boolean surfaceReady;
    private Rect previewRect;
    private Context context;
    private SurfaceView surfaceView;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        cameraStarted = false;
        surfaceReady = false;
        previewRect = new Rect();
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());

        addView(surfaceView);
    }

    /**
     * Stops the camera but keeps cameraSource, so it can be started again later.
     */
    public final void release() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Starts only when the flag is set and the surface exists. The flag is cleared afterwards, so
     * a second call does not start the camera again. The layout is redone for the preview size
     * that the started camera reports.
     */
    public final void startCamera() throws IOException {
        if (cameraStarted && surfaceReady) {
            cameraSource.start(surfaceView.getHolder());
            cameraStarted = false;
            requestLayout();
        }
    }

    public Rect getVisibleCameraPreviewRect() {
        return previewRect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 320 by 240 is used until a camera reports its preview size.
        int width = 320;
        int height = 240;
        if (cameraSource != null) {
            Size size = cameraSource.previewSize;
            if (size != null) {
                width = size.width;
                height = size.height;
            }
        }
        // Any orientation but portrait is laid out as landscape.
        boolean isPortraitMode = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // In portrait the preview is rotated, so its sides swap
        if (isPortraitMode) {
            int swap = width;
            width = height;
            height = swap;
        }
        int usableWidth = right - left;
        int usableHeight = bottom - top;
        // Scale factors from preview pixels to view pixels along each axis.
        float widthRatio = ((float) usableWidth) / width;
        float heightRatio = ((float) usableHeight) / height;
        int containerWidth;
        int containerHeight;
        int containerTopMargin;
        int containerLeftMargin;
        // The larger ratio wins so the preview covers the whole view. For example, a 1280 by 720
        // preview in portrait becomes 720 by 1280; in a 1080 by 1800 view the ratios are 1.5 and
        // 1.40625, so the container is 1080 by 1920 with a top margin of 60.
        if (widthRatio > heightRatio) {
            containerWidth = usableWidth;
            containerHeight = (int) (height * widthRatio);
            containerTopMargin = (containerHeight - usableHeight) / 2;
            containerLeftMargin = 0;
        } else {
            containerHeight = usableHeight;
            containerWidth = (int) (width * heightRatio);
            containerLeftMargin = (containerWidth - usableWidth) / 2;
            containerTopMargin = 0;
        }
        // Dividing by the applied scale turns the view-pixel margins into preview pixels; the
        // other margin is 0. In the example visibleTop is 60 / 1.5 = 40, giving previewRect (0,
        // 40, 720, 1240).
        int visibleLeft = (int) (containerLeftMargin / heightRatio);
        int visibleTop = (int) (containerTopMargin / widthRatio);
        // These are preview coordinates after the portrait swap.
        previewRect.set(visibleLeft, visibleTop, width - visibleLeft, height -
                visibleTop);

        for (int i = 0; i < getChildCount(); i++) {
            // Negative offsets place the overflow outside the view's bounds on both sides, so the
            // centered part is what shows; the example lays out at (0, -60, 1080, 1860).
            getChildAt(i).layout(containerLeftMargin * -1, containerTopMargin * -1,
                    containerWidth - containerLeftMargin, containerHeight - containerTopMargin);
        }
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {
        private SurfaceCallback() {
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            // Set before startCamera so its surface check can pass.
            surfaceReady = true;
            try {
                startCamera();
            } catch (SecurityException | IOException e) {
                // the preview stays blank
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            // A later startCamera does nothing until a new surface is created.
            surfaceReady = false;
        }
    }
}
