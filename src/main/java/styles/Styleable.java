/*
 * Aliases two R.styleable arrays. The indexes in the comments must follow the attribute order of
 * the generated arrays.
 */
package styles;

import com.telnerex.magicwidgets.R;

/** The styleable attribute sets of the collage editor's views (res/values/attrs_media.xml). */
public final class Styleable {
    private Styleable() {
    }

    /** 0 layout, 1 materialMode, 2 style. */
    public static final int[] DownloadProgressButton = R.styleable.DownloadProgressButton;
    /** 0 layout. */
    public static final int[] MaterialItemWidget = R.styleable.MaterialItemWidget;
}
