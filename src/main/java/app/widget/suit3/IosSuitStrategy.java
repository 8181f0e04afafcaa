/*
 * Maps an iOS suit style to a new renderer: SUIT_IOS_1, 2 and 3 each get their own IosSuit class,
 * and a missing or any other style yields null. The same mapping is applied to fresh WidgetData,
 * through its widgetType, and to a saved WidgetState, through its template. getWidgetStyle draws
 * at random from the suits array.
 */
package app.widget.suit3;

import app.model.WidgetData;
import app.model.WidgetState;
import app.suit.IosSuitOne;
import app.suit.IosSuitThree;
import app.suit.IosSuitTwo;

import java.util.Random;

import app.model2.BaseWidget;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

public final class IosSuitStrategy extends WidgetRenderer {
    public final Random random = new Random();
    public final WidgetStyle[] suits = new WidgetStyle[]{
            WidgetStyle.SUIT_IOS_1
    };

    @Override
    public final BaseWidget buildRenderer(WidgetData data) {
        WidgetStyle t = data.widgetType;
        if (t == null) {
            // A null style leaves nothing to build, so callers must handle a null renderer.
            return null;
        }
        switch (t) {
            case SUIT_IOS_1 -> {
                return new IosSuitOne();
            }
            // SUIT_IOS_2 has its own renderer, as in the suit lists and the editor (WidgetFactory).
            case SUIT_IOS_2 -> {
                return new IosSuitTwo();
            }
            case SUIT_IOS_3 -> {
                return new IosSuitThree();
            }
            // Any style outside the three iOS cases also returns null, the same as a missing
            // style.
            default -> {
                return null;
            }
        }
    }

    @Override
    public final BaseWidget buildRendererFromData(WidgetState widgetState) {
        if (widgetState != null) {
            WidgetStyle t = widgetState.template;
            if (t == null) {
                return null;
            }
            switch (t) {
                case SUIT_IOS_1 -> {
                    return new IosSuitOne();
                }
                case SUIT_IOS_2 -> {
                    return new IosSuitTwo();
                }
                case SUIT_IOS_3 -> {
                    return new IosSuitThree();
                }
                default -> {
                    return null;
                }
            }
        }

        // A null state returns null, the same result as a missing template above.
        return null;
    }

    @Override
    public final WidgetType getWidgetType() {
        return WidgetType.Suit_IOS;
    }

    @Override
    public final WidgetStyle getWidgetStyle() {
        // suits holds only SUIT_IOS_1, so this always returns it and never SUIT_IOS_2 or
        // SUIT_IOS_3.
        return suits[random.nextInt(suits.length)];
    }
}
