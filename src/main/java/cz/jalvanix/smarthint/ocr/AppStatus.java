/*
 * Keeps one lazily created instance that holds the shared OCR engine; the instance is built under
 * the class lock on the first getInstance. isInitialized and isReady both only test the engine
 * field for null.
 */
package cz.jalvanix.smarthint.ocr;

import com.googlecode.tesseract.android.TessBaseAPI;

/**
 * Holds the one OCR engine of the application between the screens.
 */
public final class AppStatus {
    private static AppStatus instance;

    /**
     * The engine; null until OcrInitTask creates it, and again after a failed start or a release.
     */
    public TessBaseAPI tesseract;

    private AppStatus() {
    }

    public static synchronized AppStatus getInstance() {
        // Created once; every later call returns the same object.
        if (instance == null) {
            instance = new AppStatus();
        }
        return instance;
    }

    public boolean isInitialized() {
        return tesseract != null;
    }

    /**
     * True while an engine is held, so that there is one to release.
     */
    public boolean isReady() {
        return isInitialized();
    }

    /**
     * Drops the engine without touching it, as after a failed start.
     */
    public void reset() {
        // Only the field is cleared; the engine object itself is left untouched.
        tesseract = null;
    }

    /**
     * Clears the engine's image and drops the engine.
     */
    public void release() {
        tesseract.clear();
        reset();
    }
}
