/*
 * On click, calls the debug activity's showRenameDialog with an empty initial value and a prompt
 * for a + or - exchange amount, passing a new DebugCoinsInputListener.
 */
package app.debug;

import android.view.View;

import com.telnerex.magicwidgets.debug.DebugActivity;
import com.telnerex.magicwidgets.debug.DebugCoinsInputListener;

public final class DebugExchangeClickListener implements View.OnClickListener {
    public final DebugActivity activity;

    public DebugExchangeClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showRenameDialog("", "输入添加+/减少-的兑换比数量", new DebugCoinsInputListener(activity));
    }
}
