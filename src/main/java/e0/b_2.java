/*
 * H picks the Cursor getter from the runtime class of the fallback, so the caller chooses the
 * result type by what it passes.
 */
package e0;

import android.database.Cursor;

/**
 * The app's cursor helper: H reads a column by name as the type of its fallback (Long, Integer,
 * String, Double, Float), and gives the fallback when the column is absent or NULL.
 */
public final class b_2 {
    private b_2() {
    }

    public static Object H(Cursor cursor, String column, Object fallback) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return fallback;
        }
        if (fallback instanceof Long) {
            return cursor.getLong(index);
        }
        if (fallback instanceof Integer) {
            return cursor.getInt(index);
        }
        if (fallback instanceof Double) {
            return cursor.getDouble(index);
        }
        if (fallback instanceof Float) {
            return cursor.getFloat(index);
        }
        // Any other fallback reads the column as a String, including null and String fallbacks; a
        // fallback of 0L instead reads it with getLong.
        return cursor.getString(index);
    }
}
