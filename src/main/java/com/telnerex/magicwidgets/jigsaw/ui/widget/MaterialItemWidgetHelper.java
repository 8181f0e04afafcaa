/*
 * Empty final class; MaterialItemWidget's constructor creates an instance of it.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

public final class MaterialItemWidgetHelper {
}
