/*
 * An immutable width and height pair. Two sizes are equal when both dimensions match, and a size
 * prints as width and height joined by "x", for example "1280x1024".
 */
package cz.jalvanix.fileutil;

/**
 * Holder of 2D size parameters.
 *
 */
public final class Size {
  public final int width;
  public final int height;

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override public final boolean equals(Object o) {
    boolean result = false;

    if (o != null) {
      if (this == o) {
        result = true;
      } else if (o instanceof Size) {
        Size s = (Size) o;
        if (width == s.width && height == s.height) {
          result = true;
        }
      }
    }

    return result;
  }

  @Override public final String toString() { return width + "x" + height; }
}
