/*
 * Turns stored widget records into concrete widget objects for the Release styles. Both builders
 * choose a class from the style (Switch, Balloon, Bubble or Glass) and fall back to DefaultWidget
 * when the style is null or any other value. buildRenderer then copies the style and timestamp
 * from a WidgetData and sets the switch flag. buildRendererFromData copies the template and
 * widgetId from a WidgetState, which may itself be null. getWidgetStyle picks one of the four
 * styles at random, and getWidgetType always reports Release.
 */
package app.widget2;

import app.model.WidgetData;
import app.model.WidgetState;

import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.module.release.SwitchPair;

import java.util.Random;

import app.model2.BaseWidget;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

public final class WidgetFactory extends WidgetRenderer {

    public final Random random = new Random();

    /**
     * Pool for getWidgetStyle. Each entry has its own case in both builders, so a random pick
     * always yields a specific widget class rather than the default.
     */
    public final WidgetStyle[] widgetTypes = new WidgetStyle[] {
            WidgetStyle.Release_Switch,
            WidgetStyle.Release_Balloon,
            WidgetStyle.Release_Bubble,
            WidgetStyle.Release_Glass,
    };

    @Override
    public final BaseWidget buildRenderer(WidgetData data) {
        WidgetStyle widgetType = data.widgetType;

        BaseWidget widget;
        // A record with no style gets a DefaultWidget, and sizeType is still set to null below.
        if (widgetType == null) {
            widget = new DefaultWidget();
        } else {
            switch (widgetType) {
                case Release_Switch:
                    widget = new SwitchWidgetProvider();
                    break;
                case Release_Balloon:
                    widget = new BalloonReleaseWidget();
                    break;
                case Release_Bubble:
                    widget = new BubbleReleaseWidget();
                    break;
                case Release_Glass:
                    widget = new GlassWidgetProvider();
                    break;
                default:
                    // Any other WidgetStyle constant also falls back to DefaultWidget.
                    widget = new DefaultWidget();
            }
        }

        // sizeType is set from the record even for the fallback widget, so it always mirrors
        // data.widgetType.
        widget.sizeType = data.widgetType;
        widget.timestamp = data.timestamp;

        // sizeType was just copied from data.widgetType, so this branch runs exactly when the
        // Release_Switch case built a SwitchWidgetProvider, which keeps the cast below valid.
        if (widget.sizeType == WidgetStyle.Release_Switch) {
            WidgetExtra extra = data.extra;
            // The switch is shown by default and hidden only when the extra holds a SwitchPair
            // whose isSwitch returns false. For example, a null extra or a null pair leaves it
            // true.
            boolean showSwitch = true;
            if (extra != null) {
                SwitchPair switchPair = extra.getSwitchPair();
                if (switchPair != null) {
                    showSwitch = switchPair.isSwitch();
                }
            }
            ((SwitchWidgetProvider) widget).showSwitch = showSwitch;
        }

        return widget;
    }

    @Override
    public final WidgetStyle getWidgetStyle() {
        // nextInt(4) yields 0 to 3, so each style is equally likely. For example, 2 picks
        // Release_Bubble.
        return widgetTypes[random.nextInt(widgetTypes.length)];
    }

    @Override
    public final BaseWidget buildRendererFromData(WidgetState data) {
        // A null state is accepted and produces a DefaultWidget, leaving sizeType and timestamp
        // untouched.
        WidgetStyle template = data != null ? data.template : null;

        BaseWidget widget;
        if (template == null) {
            widget = new DefaultWidget();
        } else {
            switch (template) {
                case Release_Switch:
                    widget = new SwitchWidgetProvider();
                    break;
                case Release_Balloon:
                    widget = new BalloonReleaseWidget();
                    break;
                case Release_Bubble:
                    widget = new BubbleReleaseWidget();
                    break;
                case Release_Glass:
                    widget = new GlassWidgetProvider();
                    break;
                default:
                    widget = new DefaultWidget();
            }
        }

        // Unlike buildRenderer, this method sets no switch flag, so a SwitchWidgetProvider built
        // here keeps whatever showSwitch it was created with.
        if (data != null) {
            widget.sizeType = data.template;
            // The state's widgetId is what goes into timestamp here.
            widget.timestamp = data.widgetId;
        }

        return widget;
    }

    @Override
    public final WidgetType getWidgetType() {
        // Matches DefaultWidget.createPresenter, which also returns Release.
        return WidgetType.Release;
    }
}
