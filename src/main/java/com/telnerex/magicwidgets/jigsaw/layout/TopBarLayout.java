/*
 * Builds its children in code, all in one FrameLayout: the back text aligned to the start, the
 * title centred over the whole width and the right view aligned to the end, so a long title can
 * run under either side. The back click reads backClickListener at the moment of the click. The
 * listener may therefore be set or swapped after construction, and the click does nothing while it
 * is null.
 */
package com.telnerex.magicwidgets.jigsaw.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnerex.magicwidgets.R;

/**
 * The collage screens' top bar: a back button on the left (reported to the OnBackClickListener),
 * the title in the middle and an optional view in the right slot (the editor's save button).
 */
public class TopBarLayout extends FrameLayout {

    public interface OnBackClickListener {
        void onBackClick();
    }

    public final TextView backView;
    public final TextView titleView;
    /**
     * Null until setRightView puts a view in.
     */
    public View rightView;
    public OnBackClickListener backClickListener;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backView = new TextView(context);
        backView.setText(R.string.mw_media_back);
        backView.setTextColor(Color.BLACK);
        backView.setGravity(Gravity.CENTER);
        // 16 dp in pixels on each side; at density 2.0 that is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        backView.setPadding(padding, 0, padding, 0);
        backView.setOnClickListener(v -> {
            if (backClickListener != null) {
                backClickListener.onBackClick();
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        backClickListener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Puts view in the right slot, in place of the one there before. */
    public void setRightView(View view) {
        // Removing the old view first keeps one view in the slot; passing null just empties it.
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }
}
