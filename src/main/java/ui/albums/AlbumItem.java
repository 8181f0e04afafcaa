package ui.albums;

/**
 * Album entry: id, name, path, cover image and photo count
 */
public final class AlbumItem {
    public final int id;
    public final String name;
    public final String path;
    public final String coverUrl;
    /**
     * Starts at 1, not 0, so a fresh item shows "(1)" until the count is set.
     */
    public int photoCount = 1;

    public AlbumItem(int id, String name, String path, String coverUrl) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.coverUrl = coverUrl;
    }
}
