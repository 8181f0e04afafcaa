/*
 * Handles the operator code confirmed in the debug input dialog: a non-empty value is saved under
 * k_no in DebugPrefsStore and shown as the summary of the manual-input row, while empty input only
 * shows a toast.
 */
package com.telnerex.magicwidgets.debug;

import android.text.TextUtils;
import android.widget.Toast;

import com.telnerex.magicwidgets.R;

import app.debug.DebugItem;
import app.debug.DebugPrefsStore;

public final class OpInputListener implements DebugActivity.InputCallback {
    public final DebugActivity activity;

    public OpInputListener(DebugActivity activity){
        this.activity = activity;
    }

    @Override
    public void onInputConfirmed(final String op)
    {
        DebugActivity activity = this.activity;
        if(op != null && !TextUtils.isEmpty(op))
        {
            DebugPrefsStore.getInstance(activity.getApplicationContext()).putString("k_no", op);

            int position = DebugActivity.NO_POSITION;
            // itemsById must already hold this row from onCreate; the adapter is refreshed at the
            // row's index in items.
            DebugItem updatedItem = activity.itemsById.get(R.id.setting_item_debug_input_op_manually);
            updatedItem.hint = op;
            position = activity.items.indexOf(updatedItem);
            activity.adapter.notifyItemChanged(position);
        }
        else
        {
            Toast.makeText(activity, "must input op!", Toast.LENGTH_SHORT).show();
        }
    }
}
