/*
 * Listens to itself: the constructor fixes the range at 0..100 and registers the bar as its own
 * change listener, and onProgressChanged forwards only moves the user made. setSeekValue goes
 * through setProgress, which reports fromUser false, so code can sync the bar without the listener
 * hearing an echo.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar of the classic collage's gap editor (0..100): each move by the user goes to its
 * OnRangeChangeListener with the new value; setSeekValue moves it without telling the listener.
 */
public class TwoWaysRangeSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnRangeChangeListener {
        void onRangeChanged(TwoWaysRangeSeekBar seekBar, int progress);
    }

    public OnRangeChangeListener rangeListener;

    public TwoWaysRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        // Another setOnSeekBarChangeListener call would replace this one and stop the forwarding.
        setOnSeekBarChangeListener(this);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeChangeListener listener) {
        rangeListener = listener;
    }

    public void setSeekValue(int value) {
        setProgress(value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && rangeListener != null) {
            rangeListener.onRangeChanged(this, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
