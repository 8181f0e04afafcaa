/*
 * Runs one of two navigations from the main activity, chosen by action. Action 0 opens
 * subscription management through PayHelper, and any other value starts HelpActivity and then logs
 * a "home_page"/"btn_help" bundle through HomeEventLogger.
 */
package app.main;

import android.content.Intent;
import android.os.Bundle;

import com.telnerex.magicwidgets.help.HelpActivity;
import com.telnerex.magicwidgets.main.MainActivity;
import app.pay.PayHelper;

public final class NavigationRunnable implements Runnable {

    public final int action;

    public final MainActivity activity;

    public NavigationRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int current = action;

        switch (current) {
            case 0: {
                PayHelper.openSubscriptionManage(activity);
                break;
            }
            default: {
                activity.startActivity(new Intent(activity, HelpActivity.class));
                Bundle bundle = new Bundle();
                bundle.putString("home_page", "btn_help");
                HomeEventLogger.log(bundle);
                break;
            }
        }
    }
}
