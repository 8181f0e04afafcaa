/*
 * Plain holder for one background choice: its name, a selection flag, an extra string and three
 * image URIs, all defaulting to the same bundled asset.
 */
package app.model;

public final class BackgroundStyle {

	public String name = "NO_NAME";

	public boolean selected;

	public String backgroundImage = "file:///android_asset/bg/default.png";

	public String backgroundPreview = "file:///android_asset/bg/default.png";

	public String backgroundThumb = "file:///android_asset/bg/default.png";

	public String extra;
}
