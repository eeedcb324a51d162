/*
 * Runs one text recognition pass with a given Tesseract engine on a background thread and hands
 * the outcome to a listener on the main thread. The listener gets one call per task, either the
 * result from onPostExecute or null from onCancelled, and the reference is then dropped.
 */
package cz.jalvanix.smarthint.ocr;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.googlecode.tesseract.android.TessBaseAPI;

public final class OcrRecognitionTask extends AsyncTask {
    private OcrListener listener;
    private TessBaseAPI tesseract;

    public OcrRecognitionTask(TessBaseAPI tess, OcrListener ocrListener) {
        tesseract = tess;
        listener = ocrListener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Bitmap[] images = (Bitmap[]) params;
        OcrResult result = null;
        // Work is done only with an engine, exactly one bitmap and no cancellation; in any other
        // case the listener receives null.
        if (tesseract != null && images.length == 1 && !isCancelled()) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            long startMillis = System.currentTimeMillis();
            tesseract.setImage(images[0]);
            String text = tesseract.getUTF8Text();
            // Clears the image and recognition results from the engine so it can take the next
            // bitmap.
            tesseract.clear();
            // The elapsed time covers setImage, getUTF8Text and clear.
            result = new OcrResult(text, images[0], System.currentTimeMillis() - startMillis);
        }
        return result;
    }

    @Override
    protected final void onCancelled(Object object) {
        listener.onOcrResult(null);
        // Dropping the reference keeps the finished task from holding the listener.
        listener = null;
    }

    @Override
    protected final void onPostExecute(Object object) {
        OcrResult result = (OcrResult) object;
        listener.onOcrResult(result);
        listener = null;
    }

    public interface OcrListener {
        void onOcrResult(OcrResult result);
    }
}
