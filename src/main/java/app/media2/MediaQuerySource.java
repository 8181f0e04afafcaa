/*
 * Common contract: configure a CursorLoader from a Bundle, return it, and turn its cursor rows
 * into MediaItem lists.
 */
package app.media2;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;

import app.media.MediaItem;

public interface MediaQuerySource {
    ArrayList<MediaItem> parseItems(Cursor cursor);
    androidx.loader.content.CursorLoader getLoader();
    void applyArguments(Bundle bundle);
}
