/*
 * Returns null for null input or for text the parser rejects, so callers must check the result.
 */
package app.error;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import app.picture.PictureResult;

/** Draws SVG text into a Picture with androidsvg; null when the text is no valid SVG. */
public final class SvgParser {
    private SvgParser() {
    }

    public static PictureResult parse(String svgText) {
        if (svgText == null) {
            return null;
        }
        // A single element (as the stickers take one out of their asset) gets an <svg> root.
        String text = svgText.trim();
        // Text already starting with <svg is left alone after trimming. Otherwise a lone <path
        // .../> becomes <svg xmlns=...><path .../></svg>.
        if (!text.startsWith("<svg")) {
            text = "<svg xmlns=\"http://www.w3.org/2000/svg\">" + text + "</svg>";
        }
        try {
            return new PictureResult(SVG.getFromString(text).renderToPicture());
        } catch (SVGParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
