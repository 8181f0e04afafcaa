/*
 * A text view that shows its animated background as a border when tapped or focused, and removes
 * it when focus is cleared. The AnimationDrawable taken from the initial background is kept in
 * borderAnimation, so hideBorder can detach it and showBorder can reattach it, with borderShown
 * tracking which state holds. While ClickGuard reports blocked, both listeners do nothing.
 * Otherwise they notify clickListener before showing the border.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import magic.extra.lib.util.log.DebugLog;
import magic.widgets.app.ui.view.click.ClickGuard;

public class CalneMexText extends TextView {

    /**
     * Called just before the border is shown. When null, only the border changes.
     */
    public OnCalneMexTextClickListener clickListener;

    public boolean borderShown = false;
    // The first focus change after creation is skipped
    public boolean allowBorder = true;
    public AnimationDrawable borderAnimation;

    public CalneMexText(Context context) {
        this(context, null);
    }

    public CalneMexText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalneMexText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The background set from attrs or style must be an AnimationDrawable or null, or this
        // cast throws.
        borderAnimation = (AnimationDrawable) getBackground();
        initListeners();
        setFocusable(false);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        // Any focus clear drops the border, including one made by the framework.
        hideBorder();
    }

    public final void initListeners() {
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                DebugLog.e("test", "onFocusChange");
                if (ClickGuard.isBlocked()) {
                    return;
                }
                if (allowBorder) {
                    allowBorder = false;
                    return;
                }
                // Only gaining focus while no border shows leads to the callback. Losing focus
                // does nothing here, because hiding happens in clearFocus.
                if (hasFocus) {
                    if (!isBorderShown()) {
                        if (clickListener != null) {
                            clickListener.onBorderClick((CalneMexText) v);
                        }
                        showBorder();
                    }
                }
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.e("test", "onClick");
                if (ClickGuard.isBlocked()) {
                    return;
                }
                // A tap also clears the skip flag, so the next focus change is handled rather than
                // swallowed.
                allowBorder = false;
                if (clickListener != null) {
                    clickListener.onBorderClick((CalneMexText) v);
                }
                showBorder();
            }
        });
    }

    public void hideBorder() {
        setBackgroundDrawable(null);
        borderShown = false;
    }

    public boolean isBorderShown() {
        return borderShown;
    }

    public void showBorder() {
        if (borderAnimation == null) {
            return;
        }

        // The animation is attached only when no background is present. Otherwise it is just
        // rewound to frame 0.
        if (getBackground() == null) {
            borderAnimation.selectDrawable(0);
            setBackgroundDrawable(borderAnimation);
        } else {
            borderAnimation.selectDrawable(0);
        }

        borderShown = true;
    }

    public void setOnCalneMexTextClickListener(OnCalneMexTextClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only the next showBorder uses the replacement. A background already attached stays as it is.
     */
    public void setmBackgroundDrawable(AnimationDrawable mBackgroundDrawable) {
        this.borderAnimation = mBackgroundDrawable;
    }

    public interface OnCalneMexTextClickListener {
        void onBorderClick(CalneMexText edt);
    }
}
