/*
 * A one-child layout that cycles through a list of data items by rebinding that single child every
 * flipInterval milliseconds. setItems stores a binder and list, and addView keeps only the newest
 * child; both restart the cycle, as do attaching to a window, setAutoStart and setFlipInterval.
 * restartFlipping resets the index, cancels any pending run, then posts flipRunnable only when
 * autoStart is true. Each run binds the current item and reposts itself while the list holds more
 * than one item. Detaching stops the cycle and fires the detach listener once.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;

import java.util.List;

public class MWViewFlipper extends ConstraintLayout {
    public int flipInterval = 3000;
    public boolean autoStart = false;
    public int currentIndex = 0;

    public MWViewFlipper.ItemBinder binder;
    public List items;
    public MWViewFlipper.OnDetachedListener detachListener;
    /**
     * Example with three items: runs bind index 0, 1 and 2, currentIndex then reaches 3 and wraps
     * to 0 on the next run. With one item it binds once and never reposts, so the child stays
     * static.
     */
    public Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (items == null || items.isEmpty()) {
                return;
            }

            if (getChildCount() == 0) {//nothing to flip
                return;
            }

            // start over from the first item after the last one
            if (currentIndex >= items.size()) {
                currentIndex = 0;
            }

            Object currentData = items.get(currentIndex);
            if (binder != null) {
                // Only the first child is bound; the flipper never swaps views, it rewrites the
                // one it has.
                binder.bindView(getChildAt(0), currentData);
            }

            if (items.size() > 1) {//only flip with more than one item
                currentIndex++;
                postDelayed(flipRunnable, flipInterval);
            }
        }
    };

    public MWViewFlipper(Context context) {
        this(context, null);
    }

    public MWViewFlipper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MWViewFlipper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // If the attribute is absent, the defaults of 3000 ms and false apply.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MWViewFlipper, defStyleAttr, 0);
        // index 1: flip interval, index 0: auto start
        flipInterval = ta.getInt(1, 3000);
        autoStart = ta.getBoolean(0, false);

        ta.recycle();
    }

    public final void restartFlipping() {
        currentIndex = 0;

        // Cancelling first keeps repeated restarts from stacking several self-reposting loops.
        removeCallbacks(flipRunnable);

        if (autoStart) {
            post(flipRunnable);
        }
    }

    /**
     * The binder and list are stored untyped, so the binder must accept the child's actual view
     * type or bindView fails at run time.
     */
    public <DisplayView extends View, Data> void setItems(MWViewFlipper.ItemBinder<DisplayView, Data> binder, List<Data> itemList) {
        this.binder = binder;
        this.items = itemList;

        restartFlipping();
    }

    public void stopFlipping() {
        removeCallbacks(flipRunnable);
    }

    @Override
    public void addView(View child) {
        //only one child is allowed
        removeAllViews();
        super.addView(child);

        restartFlipping();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        restartFlipping();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopFlipping();

        if (detachListener != null) {
            detachListener.onDetachedFromWindow();
        }

        // Cleared so the listener fires at most once and is not kept after detach.
        detachListener = null;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        restartFlipping();
    }

    public void setFlipInterval(int flipInterval) {
        this.flipInterval = flipInterval;

        restartFlipping();
    }

    public void setOnDetachedFromWindowCallback(MWViewFlipper.OnDetachedListener listener) {
        this.detachListener = listener;
    }

    public interface ItemBinder<DisplayView extends View, Data> {

        void bindView(DisplayView view, Data data);
    }

    public interface OnDetachedListener {
        void onDetachedFromWindow();
    }
}
