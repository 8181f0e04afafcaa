/*
 * Overrides three HistoryListFragment hooks to return the "deaths" type code together with its
 * matching background and icon drawable resources.
 */
package app.history2;

import com.telnerex.magicwidgets.R;

public final class HistoryDeathsCategory extends HistoryListFragment {

    @Override
    public final String getTypeCode() {
        return "deaths";
    }

    @Override
    public final int getBackgroundRes() {
        return R.drawable.mw_bg_history_word_deaths;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.mw_icon_history_today_deaths;
    }
}
