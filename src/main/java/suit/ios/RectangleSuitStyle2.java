/*
 * Binds the second rectangle suit style to its layout by returning four fixed resource IDs: the
 * style view, its background view, and the widget and background containers.
 */
package suit.ios;

import com.telnerex.magicwidgets.R;

public final class RectangleSuitStyle2 extends MelneTixBase {
    @Override
    public int getStyleViewId() {
        return R.id.suit_style_rectangle_2;
    }

    @Override
    public int getBgViewId() {
        return R.id.suit_rect_2_bg;
    }

    @Override
    public int getWidgetContainerId() {
        return R.id.suit_style_rect_2_widget_container;
    }

    @Override
    public int getBgContainerId() {
        return R.id.suit_style_rect_2_bg_container;
    }
}
