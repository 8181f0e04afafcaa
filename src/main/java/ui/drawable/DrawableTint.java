package ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class DrawableTint {
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        // True only on API levels below 23.
        boolean z = Build.VERSION.SDK_INT < 23;
        // A null drawable gives null, whatever tint or mode is passed.
        if (drawable == null) {
            return null;
        }
        if (colorStateList != null) {
            // The mutated drawable no longer shares its state with other drawables, so the mode
            // set next affects only this one.
            Drawable mutate = g0.a_2.g(drawable).mutate();
            if (mode != null) {
                g0.a_2.b_2.i(mutate, mode);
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
        // API 21 uses a color filter with SRC_IN, and other levels go through g0.a_2.b_2. On both
        // paths a color of 0 clears the tint.
        if (Build.VERSION.SDK_INT == 21) {
            if (z) {
                drawable.setColorFilter(i, PorterDuff.Mode.SRC_IN);
            } else {
                drawable.setColorFilter(null);
            }
        } else if (z) {
            g0.a_2.b_2.g(drawable, i);
        } else {
            g0.a_2.b_2.h(drawable, null);
        }
    }
}
