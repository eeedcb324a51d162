package cz.jalvanix.fileutil;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class with methods to perform some common file operations.
 *
 */
public final class FileUtils
{
  /**
   * List all files in the directory and its sub-directories.
   * @param directory parent directory where to scan
   * @return list of discovered files
   */
  public static List<File> listFiles(File directory) {
    return listFilesRecursive(directory, ExtensionFilter.create());
  }

  /**
   * Depth-first walk. Directories are descended into, not returned, so the result holds only files
   * the filter accepts. The filter must accept directories or nested files are never reached.
   */
  private static List<File> listFilesRecursive(File directory, FileFilter filter) {
    List<File> result = new ArrayList<>();

    for(File file : directory.listFiles(filter)) {
      if(file.isDirectory())
        result.addAll(listFilesRecursive(file, filter));
      else
        result.add(file);
    }

    return result;
  }

  /**
   * Copy an asset file to local file system.
   * @param assetManager application asset manager
   * @param assetName name of the asset
   * @param targetFile target file in the local file system
   * @throws IOException if an error occurs
   */
  public static void copyAsset(AssetManager assetManager, String assetName, File targetFile) throws IOException {
    // Any existing target is removed first, so the copy always starts a new file.
    if(targetFile.exists()) {
      targetFile.delete();
    }

    try (InputStream in = assetManager.open(assetName);
         OutputStream out = new FileOutputStream(targetFile)) {
      byte[] buffer = new byte[1024];

      int read;
      // Copies in 1 KB chunks until read returns -1 at the end of the stream.
      while((read = in.read(buffer)) > 0) {
        out.write(buffer, 0, read);
      }
    }
  }

  /**
   * Delete the directory (with sub-directories) or delete the file.
   * @param fileOrDirectory file or directory
   */
  public static void deleteRecursively(File fileOrDirectory) {
    // Null or missing paths are ignored. Children are deleted first because File.delete() fails on
    // a non-empty directory.
    if (fileOrDirectory != null && fileOrDirectory.exists()) {
      if (fileOrDirectory.isDirectory())
        for (File child : fileOrDirectory.listFiles())
          deleteRecursively(child);

      fileOrDirectory.delete();
    }
  }
}
