/*
 * Decides which files and directories a recursive file listing visits by comparing each file's
 * extension, case-insensitively, with a configured one. The only constructor leaves the extension
 * null, so every file and directory is accepted.
 */
package cz.jalvanix.fileutil;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter with file extension.
 * Directories always pass; a null extension accepts every file.
 *
 */
final class ExtensionFilter implements FileFilter {
  private final String extension;

  private ExtensionFilter() {
    this.extension = null;
  }

  public static FileFilter create() {
    return new ExtensionFilter();
  }

  /**
   * Directories pass before any name check so that a listing can descend into them. For a file
   * named "a.B", the text after the last dot is "B", which matches an extension "b"; a name
   * without a dot yields "" as its extension.
   */
  @Override public final boolean accept(File pathname) {
    final String ext = extension;
    if (ext == null || pathname.isDirectory())
      return true;

    String name = pathname.getName();
    String fileExtension;
    if (name == null) {
      fileExtension = null;
    } else {
      int dot = name.lastIndexOf('.');
      fileExtension = dot == -1 ? "" : name.substring(dot + 1);
    }
    return fileExtension.equalsIgnoreCase(ext);
  }
}
