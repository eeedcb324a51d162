/*
 * Creates the Tesseract engine on a background thread and stores it in the shared AppStatus, using
 * the session's data path and English language data. If init reports failure or throws, AppStatus
 * is reset. The listener is then called on the main thread.
 */
package cz.jalvanix.smarthint.ocr;

import android.os.AsyncTask;

import com.googlecode.tesseract.android.TessBaseAPI;

import cz.jalvanix.smarthint.AlarmSearchSession;

public final class OcrInitTask extends AsyncTask {
    private OcrInitListener listener;

    public OcrInitTask(OcrInitListener listener) {
        this.listener = listener;
    }

    private static Boolean initEngine() {
        AppStatus status = AppStatus.getInstance();
        String dataPath = AlarmSearchSession.getInstance().dataPath;
        try {
            status.tesseract = new TessBaseAPI();

            // init returns false when the language data cannot be loaded from dataPath.
            if (!status.tesseract.init(dataPath, "eng")) {
                status.reset();
            }
        } catch (Exception e) {
            status.reset();
        }

        // The result is true in every case; whether the engine is usable is left to the state of
        // AppStatus.
        return true;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return initEngine();
    }

    @Override
    protected final void onPostExecute(Object object) {
        Boolean result = (Boolean) object;
        super.onPostExecute(result);
        // onPostExecute runs on the main thread, so the listener may update views.
        listener.onInitialized(result);
    }

    public interface OcrInitListener {
        void onInitialized(Boolean result);
    }
}
