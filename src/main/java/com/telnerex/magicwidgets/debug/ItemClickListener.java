/*
 * Makes a tap anywhere on a switch row behave as a tap on its switch, then also runs the item's
 * own clickListener when one is set; the switch is clicked first.
 */
package com.telnerex.magicwidgets.debug;

import android.view.View;

import app.debug.DebugItem;

public final class ItemClickListener implements View.OnClickListener {
    public final DebugActivity.ItemViewHolder holder;
    public final DebugItem item;

    public ItemClickListener(DebugActivity.ItemViewHolder holder, DebugItem item){
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        holder.switchButton.performClick();

        final View.OnClickListener listener = item.clickListener;
        if(listener != null) listener.onClick(v);
    }
}
