/*
 * Display settings for a widget; ratio, row and column counts and spacing start at -2 until
 * assigned, and both dates start at construction time.
 */
package app.model;

import java.util.Date;

public final class WidgetMeta {
	public int flags;
	public String label = "";
	public String note = "";
	public double ratio = -2;
	public int rowCount = -2;
	public int columnCount = -2;
	public int spacing = -2;
	public Date startDate = new Date();
	public Date endDate = new Date();
}
