/*
 * Binds the first square suit style to its layout by returning four fixed resource IDs: the style
 * view, its background view, and the widget and background containers.
 */
package suit.ios;

import com.telnerex.magicwidgets.R;

public final class Square1SuitStyle extends MelneTixBase {
    @Override
    public int getStyleViewId() {
        return R.id.suit_style_square_1;
    }

    @Override
    public int getBgViewId() {
        return R.id.suit_square_1_bg;
    }

    @Override
    public int getWidgetContainerId() {
        return R.id.suit_style_square_1_widget_container;
    }

    @Override
    public int getBgContainerId() {
        return R.id.suit_style_square_1_bg_container;
    }
}
