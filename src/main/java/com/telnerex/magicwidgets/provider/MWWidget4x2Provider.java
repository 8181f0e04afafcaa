/*
 * Reports SIZE_4X2 from getWidgetInfo, which is all that sets this provider apart from the shared
 * base provider.
 */
package com.telnerex.magicwidgets.provider;

import widget3.WidgetSize;

/**
 * The home-screen widget of size 4x2: WidgetHelper pins and resets widgets of this size through
 * this provider (res/xml/mw_widget_4x2_info.xml).
 */
public class MWWidget4x2Provider extends MWWidgetBaseProvider {

    @Override
    public WidgetSize getWidgetInfo() {
        return WidgetSize.SIZE_4X2;
    }
}
