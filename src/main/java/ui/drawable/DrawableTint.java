package ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableTint {
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        // True only on API levels below 23.
        boolean z = Build.VERSION.SDK_INT < 23;
        // A null drawable gives null, whatever tint or mode is passed.
        if (drawable == null) {
            return null;
        }
        if (colorStateList != null) {
            // The mutated drawable no longer shares its state with other drawables, so the tint and
            // mode set next affect only this one.
            Drawable mutate = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(mutate, colorStateList);
            if (mode != null) {
                DrawableCompat.setTintMode(mutate, mode);
            }
            return mutate;
        } else if (!z) {
            return drawable;
        } else {
            drawable.mutate();
            return drawable;
        }
    }

    public static void setTintColor(Drawable drawable, int i) {
        boolean z = i != 0;
        // API 21 uses a color filter with SRC_IN, and other levels go through DrawableCompat. On both
        // paths a color of 0 clears the tint.
        if (Build.VERSION.SDK_INT == 21) {
            if (z) {
                drawable.setColorFilter(i, PorterDuff.Mode.SRC_IN);
            } else {
                drawable.setColorFilter(null);
            }
        } else if (z) {
            DrawableCompat.setTint(drawable, i);
        } else {
            DrawableCompat.setTintList(drawable, null);
        }
    }
}
