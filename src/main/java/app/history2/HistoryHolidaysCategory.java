/*
 * Overrides three HistoryListFragment hooks to return the "holidays" type code together with its
 * matching background and icon drawable resources, nothing more.
 */
package app.history2;

import com.telnerex.magicwidgets.R;

public final class HistoryHolidaysCategory extends HistoryListFragment {

    @Override
    public final String getTypeCode() {
        return "holidays";
    }

    @Override
    public final int getBackgroundRes() {
        return R.drawable.mw_bg_history_word_holidays;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.mw_icon_history_today_holidays;
    }
}
