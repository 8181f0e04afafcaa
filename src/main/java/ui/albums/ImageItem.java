/*
 * Immutable record of one image in the collage picker; the grid adapter reads its id and path.
 */
package ui.albums;

/**
 * One image of the collage picker: its media store id, its uri (or file path) and the index of
 * its album (AlbumItem.id).
 */
public final class ImageItem {
    public final int id;
    public final String path;
    public final int albumId;

    public ImageItem(int id, String path, int albumId) {
        this.id = id;
        this.path = path;
        this.albumId = albumId;
    }
}
