/*
 * Binds the rectangle suit style to its layout by returning four fixed resource IDs: the style
 * view, its background view, and the widget and background containers.
 */
package suit.ios;

import com.telnerex.magicwidgets.R;

public final class RectangleSuitStyle extends MelneTixBase {
    @Override
    public int getStyleViewId() {
        return R.id.suit_style_rectangle;
    }

    @Override
    public int getBgViewId() {
        return R.id.suit_rect_bg;
    }

    @Override
    public int getWidgetContainerId() {
        return R.id.suit_style_rect_widget_container;
    }

    @Override
    public int getBgContainerId() {
        return R.id.suit_style_rect_bg_container;
    }
}
