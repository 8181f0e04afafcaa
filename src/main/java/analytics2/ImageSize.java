/*
 * A mutable pair of pixel dimensions; either field may be changed after construction.
 */
package analytics2;

/**
 * Width and height of an image in pixels.
 */
public final class ImageSize {
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
