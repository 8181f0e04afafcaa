/*
 * Runs one of two deferred actions for a WidgetUseSetActivity, chosen by the action number. Action
 * 0 logs a settings-button analytics event, but only if a saved slot already exists for the
 * activity's appWidgetId. Any other action finishes the activity.
 */
package widget3;

import android.os.Bundle;

import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.provider.WidgetUseSetActivity;

import analytics.EventLogger;
import app.base.WidgetApplication;
import bundle.Bundles;

public final class UseSetRunnable implements Runnable {

    public final int action;

    public final WidgetUseSetActivity activity;

    public UseSetRunnable(WidgetUseSetActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                int pageState = WidgetUseSetActivity.pageState;
                // 该widget已绑定时上报设置点击
                if (DBDataManager.getDatabase(activity).getUseSettingDao().findSlotById(activity.appWidgetId) != null) {
                    Bundle bundle = Bundles.of("btn", "launcher_widget_set");
                    WidgetApplication application = WidgetApplication.instance;
                    EventLogger.logEvent(bundle);
                }
                break;
            }
            // Every action other than 0 lands here, not only 1, so any unknown value closes the
            // activity.
            default: {
                int pageState = WidgetUseSetActivity.pageState;
                activity.finish();
                break;
            }
        }
    }
}
