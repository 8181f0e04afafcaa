package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Intent;

import app.base.BuildConfig;
import app.home.HomeCategoryFragment;

import com.telnerex.magicwidgets.help.ImportWidgetHelpActivity;
import com.telnerex.magicwidgets.noticeus.GpNoticeUsActivity;
import com.telnerex.magicwidgets.noticeus.NoticeUsActivity;

/**
 * One of the app's small runnables, chosen by kind; target must be the type that kind casts it to.
 */
public final class m1_2 implements Runnable {

    public final Object target;
    public final int kind;

    public m1_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 26:
            case 27: {
                // The toolbar's notice-us item of MainActivity (26) and AllTemplatesActivity (27).
                Activity activity = (Activity) target;
                Class<?> page = BuildConfig.isGP ? GpNoticeUsActivity.class : NoticeUsActivity.class;
                activity.startActivity(new Intent(activity, page));
                break;
            }
            case 28: {
                // Posted once the home category list is shown: requests its first page.
                ((HomeCategoryFragment) target).loadMore();
                break;
            }
            case 29: {
                // The help item of the import screen's toolbar.
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(activity, ImportWidgetHelpActivity.class));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
