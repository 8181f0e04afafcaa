/*
 * Binds the fourth square suit style to its layout by returning four fixed resource IDs: the style
 * view, its background view, and the widget and background containers.
 */
package suit.ios;

import com.telnerex.magicwidgets.R;

public final class Square4SuitStyle extends MelneTixBase {
    @Override
    public int getStyleViewId() {
        return R.id.suit_style_square_4;
    }

    @Override
    public int getBgViewId() {
        return R.id.suit_square_4_bg;
    }

    @Override
    public int getWidgetContainerId() {
        return R.id.suit_style_square_4_widget_container;
    }

    @Override
    public int getBgContainerId() {
        return R.id.suit_style_square_4_bg_container;
    }
}
