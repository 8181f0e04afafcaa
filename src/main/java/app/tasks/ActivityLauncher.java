/*
 * Converts widget table columns to and from their stored forms, and wraps a few small platform
 * calls. parseExtra and serializeExtra are inverses through Gson, and null stands for an absent
 * extra in both directions. Colour ids go through the shared PaletteRegistry, and actions are
 * stored by constant name. Every member is static, so the constructors hold no state.
 */
package app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telnerex.magicwidgets.db.converttype.WidgetExtra;

import app.model.WidgetAction;
import gradient.GradientSpec;
import gradient.PaletteRegistry;

/**
 * The Room type converters of the widget tables (content_extra JSON, font_color / color ids,
 * coins_type text) and a few small helpers: start an activity for a result, read a cursor column,
 * load an image file into a view. The DAOs hold instances; every member is static.
 */
public final class ActivityLauncher {

    public ActivityLauncher() {
    }

    public ActivityLauncher(int unused) {
    }

    /** content_extra -> WidgetExtra; null or empty text is no extra. */
    public static WidgetExtra parseExtra(String json) {
        // TextUtils.isEmpty treats null and empty text alike, so both read back as no extra.
        // Malformed JSON makes Gson throw.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A new Gson is made on every call; nothing is cached between conversions.
        return new Gson().fromJson(json, WidgetExtra.class);
    }

    /** WidgetExtra -> content_extra; no extra is NULL. */
    public static String serializeExtra(WidgetExtra extra) {
        if (extra == null) {
            return null;
        }
        return new Gson().toJson(extra);
    }

    public static String serialize(WidgetExtra extra) {
        return serializeExtra(extra);
    }

    /** A stored colour id (GradientSpec.type) -> the palette entry; unknown ids give WHITE. */
    public static GradientSpec styleFromValue(int type) {
        return PaletteRegistry.getInstance().getById(type);
    }

    /** coins_type text: the constant's name, which WidgetAction.valueOf reads back. */
    public static String actionToString(WidgetAction action) {
        // A null action is stored as DEFAULT's name, so reading it back gives DEFAULT rather than
        // null.
        return action == null ? WidgetAction.DEFAULT.name() : action.name();
    }

    /** The value of a column by its stored type, or fallback when the column is absent or NULL. */
    public static Object getCursorValue(Cursor cursor, String column, Object fallback) {
        // getColumnIndex returns -1 for a missing column instead of throwing, and the next check
        // turns that into fallback.
        int index = cursor.getColumnIndex(column);
        if (index < 0) {
            return fallback;
        }
        // Integers come back boxed as Long and floats as Double, whatever width the column
        // declares. FIELD_TYPE_NULL falls to the default branch.
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(index);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(index);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(index);
            default:
                return fallback;
        }
    }

    /** Loads an image path or uri into the view. */
    public static void loadImage(String path, ImageView view) {
        // Glide.with(view) ties the load to the view's lifecycle, and decoding happens off the
        // main thread.
        Glide.with(view).load(path).into(view);
    }

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Another name for startForResult.
     */
    public static void launchForResult(Activity activity, Intent intent, int requestCode) {
        startForResult(activity, intent, requestCode);
    }
}
