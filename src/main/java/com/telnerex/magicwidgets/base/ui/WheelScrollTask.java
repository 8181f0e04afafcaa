package com.telnerex.magicwidgets.base.ui;

/**
 * Notifies the wheel's item-selected listener of its current item.
 */
public final class WheelScrollTask implements Runnable {

    public final WheelView wheel;

    public WheelScrollTask(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Reports the wheel's current index. onItemSelectedListener must be set before this runs.
     */
    @Override
    public final void run() {
        WheelView view = this.wheel;
        view.onItemSelectedListener.onItemSelected(view.getCurrentItem());
    }
}
