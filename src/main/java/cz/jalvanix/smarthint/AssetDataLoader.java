/*
 * Prepares the app's data on a background thread. doInBackground takes a root path and an upgrade
 * flag, copies the tessdata assets and extracts manual.zip under that root, then indexes the alarm
 * files of the manual. onPostExecute passes the resulting DataLoadResult to the DataCallback on
 * the UI thread, or null when copying or extraction threw an IOException. On an upgrade both
 * target directories are deleted first, because otherwise existing files and an existing manual
 * directory are left as they are.
 */
package cz.jalvanix.smarthint;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import cz.jalvanix.fileutil.FileUtils;
import cz.jalvanix.smarthint.data.AlarmEntry;
import cz.jalvanix.smarthint.data.FailureCodeIndex;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copy assets to the native OS file system and prepare all the data in background.
 */
public final class AssetDataLoader extends AsyncTask {
    private DataCallback callback;
    private AssetManager assets;

    interface DataCallback {
        /**
         * Receives null when preparation failed, otherwise the root path, manual path and alarm
         * index.
         */
        void onDataReady(DataLoadResult result);
    }

    AssetDataLoader(AssetManager assets, DataCallback callback) {
        this.assets = assets;
        this.callback = callback;
    }

    private DataLoadResult prepareData(Object... params) {
        // params: root path, boolean isUpgrade
        final String rootPath = (String) params[0];
        // The caller must pass a String and a Boolean in this order; other types throw
        // ClassCastException, and a null flag throws NullPointerException on unboxing.
        final boolean upgrade = (Boolean) params[1];
        final File tessdataDir = new File(rootPath, "tessdata");
        final File manualDir = new File(rootPath, "manual");

        try {
            if (upgrade) {
                // The wipe is needed because copyAssetDirectory skips files that exist, and the
                // manual is extracted only into a missing directory.
                FileUtils.deleteRecursively(tessdataDir);
                FileUtils.deleteRecursively(manualDir);
            }

            ensureDirectory(tessdataDir);
            copyAssetDirectory("tessdata", tessdataDir.getPath());

            // The manual is extracted only when its directory is absent, that is on first start,
            // after an upgrade or after a failed start.
            if (!manualDir.exists()) {
                ensureDirectory(manualDir);
                extractZip("manual.zip", manualDir.getPath());
            } else if (BuildConfig.DEBUG) {
                Log.d(ComApApplication.TAG, "Skipping the copy, not upgrade");
            }
        } catch (IOException e) {
            if (BuildConfig.DEBUG) {
                Log.d(ComApApplication.TAG, "Failed to copy and extract!");
            }
            // A partly extracted manual is removed, so that the next start extracts it again.
            FileUtils.deleteRecursively(manualDir);
            return null;
        }

        // Runs even when extraction was skipped, indexing the manual left by an earlier start.
        final FailureCodeIndex failureCodes = loadAlarms(manualDir);

        return new DataLoadResult(rootPath, manualDir.getPath(), failureCodes);
    }

    /**
     * For each file in Content/Appendix/Alarms, cuts the name at its last dot, so E001.htm gives
     * E001 and a name without a dot stays whole. It then builds an AlarmEntry from that key, its
     * normalized form and the absolute path, puts it into entries and adds its name to keys.
     */
    private static FailureCodeIndex loadAlarms(File manualDir) {
        final FailureCodeIndex failureCodes = new FailureCodeIndex();
        final File alarmsDir = new File(manualDir, "Content/Appendix/Alarms");

        for (File alarmFile : FileUtils.listFiles(alarmsDir)) {
            // file name without its extension
            String key = alarmFile.getName();
            if (key != null) {
                int dotIndex = key.lastIndexOf('.');
                if (dotIndex != -1) {
                    key = key.substring(0, dotIndex);
                }
            }
            final String path = alarmFile.getAbsolutePath();

            final AlarmEntry alarm = new AlarmEntry(key, FailureCodeIndex.normalize(key), path);
            failureCodes.entries.put(alarm.key, alarm);
            failureCodes.keys.add(alarm.name);
        }

        return failureCodes;
    }

    private void extractZip(final String zipName, String rootPath) throws IOException {
        final ZipInputStream zipInput = new ZipInputStream(assets.open(zipName));
        ZipEntry zipEntry = zipInput.getNextEntry();
        while (zipEntry != null) {
            // Entry names are resolved against rootPath as given, and directory entries only
            // create folders.
            File file = new File(rootPath, zipEntry.getName());
            if (zipEntry.isDirectory()) {
                ensureDirectory(file);
            } else {
                FileOutputStream out = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(out, 8192);
                byte[] buffer = new byte[8192];

                int readBytes;
                // Copies the current entry in 8192-byte chunks; read returns -1 at the end of that
                // entry, not at the end of the archive.
                while ((readBytes = zipInput.read(buffer, 0, 8192)) != -1) {
                    bos.write(buffer, 0, readBytes);
                }
                bos.close();
            }
            // closeEntry skips any unread remainder before getNextEntry moves on; null from
            // getNextEntry ends the loop.
            zipInput.closeEntry();
            zipEntry = zipInput.getNextEntry();
        }
        zipInput.close();
    }

    /**
     * Does nothing when the path exists. Otherwise mkdirs also creates missing parents, and a
     * failure becomes an IOException that makes prepareData return null.
     */
    private static void ensureDirectory(File destDir) throws IOException {
        if (!destDir.exists()) {
            if (destDir.mkdirs()) {
                if (BuildConfig.DEBUG) {
                    Log.d(ComApApplication.TAG, "Created directory: " + destDir);
                }
            } else {
                throw new IOException("Cannot create directory: " + destDir.getPath());
            }
        }
    }

    // Helper to copy the files of an asset directory 'dir' that are not present yet.
    private void copyAssetDirectory(String dir, String copyToDir) throws IOException {
        // Existing targets are kept even if the asset changed, so only the upgrade wipe refreshes
        // them.
        for (String fileName : assets.list(dir)) {
            File copyToFile = new File(copyToDir, fileName);
            if (!copyToFile.exists()) {
                String assetName = dir + File.separator + fileName;
                FileUtils.copyAsset(assets, assetName, copyToFile);
                if (BuildConfig.DEBUG) {
                    Log.d(ComApApplication.TAG, "Copied " + fileName + " from Assets to " + copyToFile.getAbsolutePath());
                }
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return prepareData(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread; a null result stays null after the cast.
        callback.onDataReady((DataLoadResult) result);
    }
}
