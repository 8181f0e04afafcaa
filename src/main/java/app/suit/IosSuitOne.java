/*
 * Sets up one suit layout by tagging it with style SUIT_IOS_1, fixing an element order of bar,
 * time and two rectangles, and registering style objects for both rectangles. getDefaultShapes
 * walks those same four keys in the same order and gathers the shapes that are present.
 */
package app.suit;

import com.telnerex.magicwidgets.module.suit.NorsaBexShape;

import java.util.ArrayList;
import java.util.List;

import java.util.Arrays;

import app.model2.WidgetStyle;

import app.widget.suit3.MelneTixProvider2;

import suit.ios.RectangleSuitStyle;
import suit.ios.RectangleSuitStyle2;
import suit.ios.SuitElement;
import suit.ios.SuitElement2;

public final class IosSuitOne extends MelneTixProvider2 {

    public IosSuitOne() {
        super();
        sizeType = WidgetStyle.SUIT_IOS_1;
        // Appends to the inherited order list, so any entries already in it stay ahead of these
        // four.
        getShapeOrder()
                .addAll(
                        Arrays.asList(new SuitElement2[]{
                                SuitElement2.BAR,
                                SuitElement2.TIME,
                                SuitElement2.RECTANGLE_1,
                                SuitElement2.RECTANGLE_2
                        })
                );

        // Only the rectangle entries are registered here; bar and time contribute shapes only if
        // the inherited map already holds entries under those keys.
        getShapeMap().put(SuitElement2.RECTANGLE_1, new RectangleSuitStyle());
        getShapeMap().put(SuitElement2.RECTANGLE_2, new RectangleSuitStyle2());
    }

    @Override
    public final List<NorsaBexShape> getDefaultShapes() {
        List<NorsaBexShape> shapes = new ArrayList<>();
        // Values read from the map are cast to SuitElement, so anything stored under these keys
        // must be one or the cast throws ClassCastException.
        SuitElement bar = (SuitElement) getShapeMap().get(SuitElement2.BAR);
        if (bar != null && bar.shape != null) {
            shapes.add(bar.shape);
        }

        SuitElement timeText = (SuitElement) getShapeMap().get(SuitElement2.TIME);
        if (timeText != null && timeText.shape != null) {
            shapes.add(timeText.shape);
        }

        SuitElement rect1 = (SuitElement) getShapeMap().get(SuitElement2.RECTANGLE_1);
        if (rect1 != null && rect1.shape != null) {
            shapes.add(rect1.shape);
        }

        SuitElement rect2 = (SuitElement) getShapeMap().get(SuitElement2.RECTANGLE_2);
        if (rect2 != null && rect2.shape != null) {
            shapes.add(rect2.shape);
        }
        // Missing entries and entries with a null shape are skipped, so the list holds between
        // zero and four shapes, in bar, time, rectangle-one, rectangle-two order.
        return shapes;
    }
}
