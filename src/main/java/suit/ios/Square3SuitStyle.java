/*
 * Binds the third square suit style to its layout by returning four fixed resource IDs: the style
 * view, its background view, and the widget and background containers.
 */
package suit.ios;

import com.telnerex.magicwidgets.R;

public final class Square3SuitStyle extends MelneTixBase {
    @Override
    public int getStyleViewId() {
        return R.id.suit_style_square_3;
    }

    @Override
    public int getBgViewId() {
        return R.id.suit_square_3_bg;
    }

    @Override
    public int getWidgetContainerId() {
        return R.id.suit_style_square_3_widget_container;
    }

    @Override
    public int getBgContainerId() {
        return R.id.suit_style_square_3_bg_container;
    }
}
