/*
 * Second Pictures saver subclass, also with a constant mode of zero.
 */
package app.media;

public final class PicturesSaveModeAlt extends PicturesMediaStore {

    public static final int mode = 0;
}
