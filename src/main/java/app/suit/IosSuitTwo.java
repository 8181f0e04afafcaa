/*
 * Sets up a suit layout with style SUIT_IOS_2 mixing one rectangle and two squares after the bar
 * and time, and registers a style object for each of those three. getDefaultShapes gathers shapes
 * by the same five keys in the same order, skipping any that are missing.
 */
package app.suit;

import com.telnerex.magicwidgets.module.suit.NorsaBexShape;

import java.util.ArrayList;
import java.util.List;

import java.util.Arrays;

import app.model2.WidgetStyle;

import app.widget.suit3.MelneTixProvider2;

import suit.ios.RectangleSuitStyle;
import suit.ios.Square1SuitStyle;
import suit.ios.Square2SuitStyle;
import suit.ios.SuitElement;
import suit.ios.SuitElement2;

public final class IosSuitTwo extends MelneTixProvider2 {

    public IosSuitTwo() {
        super();
        sizeType = WidgetStyle.SUIT_IOS_2;
        // The order list is appended to, not replaced, so earlier entries in it stay first.
        getShapeOrder()
                .addAll(Arrays.asList(new SuitElement2[]{
                        SuitElement2.BAR,
                        SuitElement2.TIME,
                        SuitElement2.RECTANGLE_1,
                        SuitElement2.SQUARE_1,
                        SuitElement2.SQUARE_2
                        })
                );

        // Reuses the rectangle style and the first two square styles; bar and time get no entry
        // here and depend on what the inherited map already holds.
        getShapeMap().put(SuitElement2.RECTANGLE_1, new RectangleSuitStyle());
        getShapeMap().put(SuitElement2.SQUARE_1, new Square1SuitStyle());
        getShapeMap().put(SuitElement2.SQUARE_2, new Square2SuitStyle());
    }

    @Override
    public final List<NorsaBexShape> getDefaultShapes() {
        List<NorsaBexShape> shapes = new ArrayList<>();
        // The stored value is cast to SuitElement; a value of another type under this key throws
        // ClassCastException.
        SuitElement bar = (SuitElement) getShapeMap().get(SuitElement2.BAR);
        if (bar != null && bar.shape != null) {
            shapes.add(bar.shape);
        }

        SuitElement timeText = (SuitElement) getShapeMap().get(SuitElement2.TIME);
        if (timeText != null && timeText.shape != null) {
            shapes.add(timeText.shape);
        }

        // The rectangle is collected before the squares to follow the order registered in the
        // constructor.
        SuitElement rect1 = (SuitElement) getShapeMap().get(SuitElement2.RECTANGLE_1);
        if (rect1 != null && rect1.shape != null) {
            shapes.add(rect1.shape);
        }

        SuitElement square1 = (SuitElement) getShapeMap().get(SuitElement2.SQUARE_1);
        if (square1 != null && square1.shape != null) {
            shapes.add(square1.shape);
        }

        SuitElement square2 = (SuitElement) getShapeMap().get(SuitElement2.SQUARE_2);
        if (square2 != null && square2.shape != null) {
            shapes.add(square2.shape);
        }
        // Holds at most five shapes; for example, if only the rectangle and the second square have
        // shapes, the list is those two in that order.
        return shapes;
    }
}
