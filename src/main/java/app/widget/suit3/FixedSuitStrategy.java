/*
 * Renderer strategy for the fixed suit type: whatever it is given, fresh WidgetData or a saved
 * WidgetState, it builds a new MelneTixProvider. Its style is drawn at random from a one-entry
 * list.
 */
package app.widget.suit3;

import app.model.WidgetData;
import app.model.WidgetState;

import java.util.Random;

import app.model2.BaseWidget;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

public final class FixedSuitStrategy extends WidgetRenderer {
    public final Random random = new Random();
    public final WidgetStyle[] suits = new WidgetStyle[]{
            WidgetStyle.SUIT_FIXED_1
    };

    @Override
    public final BaseWidget buildRendererFromData(WidgetState widgetState) {
        if (widgetState != null) return new MelneTixProvider();
        return new MelneTixProvider();
    }

    @Override
    public final WidgetType getWidgetType() {
        return WidgetType.Suit_FIXED;
    }

    @Override
    public final BaseWidget buildRenderer(WidgetData data) {
        return new MelneTixProvider();
    }

    @Override
    public final WidgetStyle getWidgetStyle() {
        // Since suits has one entry, nextInt(1) is always 0, so this always returns SUIT_FIXED_1.
        return suits[random.nextInt(suits.length)];
    }
}
