/*
 * Carries one recognition outcome: the text, the bitmap it was read from and the milliseconds the
 * recognition took.
 */
package cz.jalvanix.smarthint.ocr;

import android.graphics.Bitmap;

public final class OcrResult {
    public Bitmap image;
    public long elapsedMillis;
    public String text;

    public OcrResult(String text, Bitmap image, long elapsedMillis) {
        this.text = text;
        this.image = image;
        this.elapsedMillis = elapsedMillis;
    }
}
