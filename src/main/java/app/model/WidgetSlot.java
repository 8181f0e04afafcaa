/*
 * Links a widget id to a preset id, a widget type and size, a guide-shown flag and a tag holder.
 */
package app.model;

import app.model2.WidgetType;
import widget3.WidgetSize;

public final class WidgetSlot {
	public long widgetId;
	public long presetId;
	public WidgetType widgetType;
	public WidgetSize widgetSize;
	public boolean showedGuide = false;
	public TagHolder tags = new TagHolder();
}
