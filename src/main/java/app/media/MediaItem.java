/*
 * Holds one media file's fields as public fields that loaders and pickers set directly; only
 * isVideo computes anything.
 */
package app.media;

import android.net.Uri;

import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

/**
 * One picked or listed media file: what the media store query sources (app.media2) read from a
 * row, and what the pickers hand back to their callers (a path or uri, and for the photo-frame and
 * avatar crop screens the frame and the user's edit of it).
 */
public class MediaItem {
    public long id;
    public String path;
    public Uri uri;
    public String name;
    public String displayName;
    public String title;
    public long size;
    public String mimeType;
    public long dateAdded;
    public int width;
    public int height;
    public long duration;
    /** 1 for an image read by MediaStoreQuery. */
    public int type;
    /** The bundle_type of the query that read it: 0 video, 1 image, 2 both, 3 file, 4 GIF. */
    public int mediaType;
    /** Name of the folder holding the file. */
    public String folderName;
    public String bucketName;
    public String directoryName;
    public long sortKey;
    public long position;
    /** Online images: whether the image is for VIP users, whether it is picked, its download state. */
    public boolean isVip;
    /**
     * MediaGridAdapter sets and clears this flag as taps add items to or remove them from its
     * selection list.
     */
    public boolean selected;
    public int state;
    /** Set by the crop screens: the frame chosen and the user's edit for the small and medium sizes. */
    public PhotoFramePackage photoFrame;
    public PhotoFramePackage.Configuration smallFrameConfig;
    public PhotoFramePackage.Configuration mediumFrameConfig;

    /**
     * Decided by the MIME type alone: "video/mp4" counts as a video, "image/gif" does not, and a
     * null type counts as not a video. type and mediaType are not consulted.
     */
    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
