/*
 * Here recognition runs the tesseract command of the host machine in a separate process on a
 * temporary PPM file, unlike tess-two, which calls the native Tesseract library inside the app
 * process. If the command is missing or exits with a non-zero status, the result here is null.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for tess-two's TessBaseAPI: it hands the recognition on to the
 * tesseract command of the machine (Debian's tesseract-ocr), run on the same tessdata folder.
 */
public class TessBaseAPI {
    private String tessdataPath;
    private String language;
    private int width;
    private int height;
    private int[] pixels;

    /** Loads the language: true when dataPath/tessdata/lang.traineddata is there. */
    public boolean init(String dataPath, String lang) {
        File tessdata = new File(dataPath, "tessdata");
        if (!new File(tessdata, lang + ".traineddata").isFile()) {
            return false;
        }
        tessdataPath = tessdata.getPath();
        language = lang;
        return true;
    }

    /** Takes the pixels of the image to recognize. */
    public void setImage(Bitmap image) {
        width = image.getWidth();
        height = image.getHeight();
        pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** The text recognized in the image, or null when there is no image or tesseract fails. */
    public String getUTF8Text() {
        if (pixels == null || tessdataPath == null) {
            return null;
        }
        File image = null;
        try {
            image = File.createTempFile("ocr", ".ppm");
            writePpm(image);
            Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout",
                    "--tessdata-dir", tessdataPath, "-l", language)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().close();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return process.waitFor() == 0 ? text : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            if (image != null) {
                image.delete();
            }
        }
    }

    /** Clears the image. */
    public void clear() {
        pixels = null;
        width = 0;
        height = 0;
    }

    private void writePpm(File file) throws IOException {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            out.write(("P6\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
            for (int color : pixels) {
                out.write((color >> 16) & 0xFF);
                out.write((color >> 8) & 0xFF);
                out.write(color & 0xFF);
            }
        }
    }
}
