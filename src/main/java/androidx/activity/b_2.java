/*
 * Runs one of five small UI actions picked by kind: opening the account-deletion web page,
 * starting the help screen, laying out a toolbar again, opening the coins page, or selecting the
 * default tab. An unknown kind throws only when run, not when built.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity;
import com.telnerex.magicwidgets.help.HelpActivity;

/**
 * One of the app's small runnables, chosen by kind; target must be the type that kind casts it to.
 */
public final class b_2 implements Runnable {

    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Each case casts target on its own, so a target of the wrong type throws
        // ClassCastException only when its case runs.
        switch (kind) {
            case 25: {
                // MainActivity's delete-account item (builds outside Google Play) opens the
                // account deletion page.
                Activity activity = (Activity) target;
                MWWebViewActivity.openWebPage(activity, activity.getString(R.string.mw_delete_account_url),
                        activity.getString(R.string.mw_delete_account), true, true);
                break;
            }
            case 27: {
                // The help icon of AllTemplatesActivity's toolbar.
                Activity activity = (Activity) target;
                // The help screen starts on top of the current activity, in the same task.
                activity.startActivity(new Intent(activity, HelpActivity.class));
                break;
            }
            case 20:
                // The toolbar, after its coins entry was shown or hidden: laid out again.
                ((com.telnerex.magicwidgets.base.ui.MWToolbar) target).requestLayout();
                break;
            case 22: {
                // The coins entry of the widget editor's toolbar opens the coins page.
                base.activity.BaseActivity activity = (base.activity.BaseActivity) target;
                com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity.Companion.start(activity, "widget_edit");
                break;
            }
            case 28: {
                // The home page's category tabs, once rebuilt from the server's list
                // (MultiCaseObserver 1): the first one (Recommend) is selected.
                com.google.android.material.tabs.TabLayout.Tab tab =
                        ((com.google.android.material.tabs.TabLayout) target).getTabAt(app.home.HomeFragment.DEFAULT_INDEX);
                // getTabAt gives null when the index is past the tab count, as when there are no
                // tabs, so nothing is selected then.
                if (tab != null) {
                    tab.select();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
