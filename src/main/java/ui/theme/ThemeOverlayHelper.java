package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.telnerex.magicwidgets.R;

public final class ThemeOverlayHelper {

    public static final int[] THEME_ATTRS =
            new int[] {
                    android.R.attr.theme, R.attr.theme
            };
    public static final int[] OVERLAY_ATTRS =
            new int[] {
                    R.attr.materialThemeOverlay
            };

    /**
     * Returns a wrapped context when the attributes name a materialThemeOverlay that the context
     * does not already carry. Otherwise the same context is returned.
     */
    public static Context createOverlayContext(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Check if there's an overlay theme set.
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs,
                        OVERLAY_ATTRS,
                        defStyleAttr,
                        defStyleRes);
        // A resource id of 0 means no overlay was set.
        int themeOverlayResourceId = a.getResourceId(/* index */ 0, /* default value */ 0);
        // The array is recycled before a second one is obtained.
        a.recycle();
        // Check if this overlay has already been applied to the context.
        boolean themeOverlayApplied =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayResourceId;
        if (themeOverlayResourceId != 0 && !themeOverlayApplied) {
            // Theme overlay present and not yet applied. Return the constructed overlay context.
            ContextThemeWrapper wrappedContext =
                    new ContextThemeWrapper(context, themeOverlayResourceId);
            // A theme of 0 means nothing is applied on top of the overlay.
            int theme = 0;
            // Check if the view inflating the context defines itself an explicit theme.
            TypedArray themeAttributes =
                    context.obtainStyledAttributes(
                            attrs,
                            THEME_ATTRS);
            // android:theme wins over the app's own theme attribute. Both are read from the view's
            // attributes with no default style.
            int themeAttributeResourceId =
                    themeAttributes.getResourceId(/* index */ 0, /* default value */ 0);
            int fallbackThemeAttributeResourceId =
                    themeAttributes.getResourceId(/* index */ 1, /* default value */ 0);
            themeAttributes.recycle();
            if (themeAttributeResourceId != 0) {
                theme = themeAttributeResourceId;
            } else if (fallbackThemeAttributeResourceId != 0) {
                theme = fallbackThemeAttributeResourceId;
            }
            if (theme != 0) {
                // The view's explicit theme is applied after the overlay and with force, so its
                // values override the overlay's.
                wrappedContext.getTheme().applyStyle(theme, /* force */ true);
            }
            return wrappedContext;
        } else {
            // No theme overlay, or it is already applied. Return the base Context.
            return context;
        }
    }

}
