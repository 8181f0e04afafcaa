/*
 * Plain holder for one text layer: its text, title, visibility and edit flags, creation time, font
 * name and layer package.
 */
package app.model;

import com.telnerex.magicwidgets.module.images.TextLayerPackage;

public final class WidgetTextLayer {
	public String text;
	public String title;
	public boolean visible;
	public boolean edited;
	public long createdTime;
	public String fontName;
	public TextLayerPackage textLayer;
}
