package app.model;

import app.model2.WidgetType;
import widget3.WidgetSize;

public final class WidgetSlot {
	public long startTime;
	public long endTime;
	public WidgetType widgetType;
	public WidgetSize pageInfo;
	public boolean enabled = false;
	/**
	 * Starts non-null, holding an empty tag list.
	 */
	public TagHolder tags = new TagHolder();

	/** The widget's size under the name the reset task (WidgetResetTask) reads it by. */
	public WidgetSize getWidgetSize() {
		return pageInfo;
	}
}
