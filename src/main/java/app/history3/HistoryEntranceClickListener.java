/*
 * On click, opens TodayInHistoryActivity from the clicked view's context when one exists. It then
 * sends the click_history_entrance event whether or not the activity was started.
 */
package app.history3;

import app.bundle.Strings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telnerex.magicwidgets.edit.todayinhistory.TodayInHistoryActivity;

public final class HistoryEntranceClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int defaultTabIndex = TodayInHistoryActivity.defaultTabIndex;
        Context context = view.getContext();
        if (context != null) {
            context.startActivity(new Intent(context, TodayInHistoryActivity.class));
        }
        Strings.sendBundleEvent("click_history_entrance", "history_entrance");
    }
}
