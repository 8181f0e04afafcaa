package androidx.activity;

import android.app.Activity;

import app.preset.PresetsFragment;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity;

/**
 * One of the app's small runnables, chosen by kind; target must be the type that kind casts it to.
 */
public final class i_2 implements Runnable {

    public final Object target;
    public final int kind;

    public i_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // The application's start of the reporting SDK: the device id is read (and kept)
                // off the main thread.
                app.ads2.HookUtils.getAndroidId(((android.content.Context) target).getContentResolver());
                break;
            }
            case 26:
            case 27: {
                // The toolbar's about-us item of MainActivity (26) and AllTemplatesActivity (27).
                Activity activity = (Activity) target;
                MWWebViewActivity.openWebPage(activity, activity.getString(R.string.mw_about_us_url),
                        activity.getString(R.string.mw_about_us), true, true);
                break;
            }
            case 28: {
                // Runs after the selected presets were deleted: the selection is emptied and the
                // toolbar's count is updated.
                PresetsFragment.PresetAdapter adapter = ((PresetsFragment) target).adapter;
                if (adapter != null) {
                    adapter.selectedPresets.clear();
                    if (adapter.modeListener != null) {
                        adapter.modeListener.onItemChanged(adapter.selectedPresets.size(), adapter.getItemCount(), false);
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
