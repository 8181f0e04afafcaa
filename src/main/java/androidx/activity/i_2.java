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
                app.ads2.HookUtils.getAndroidId(((android.content.Context) target).getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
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
            case 25: {
                // The collage template list (CollageTemplateSelectActivity), read off the main
                // thread: the downloaded and built-in templates of each jigsaw kind and those the
                // collage download task fetched, kept when they take the picked photo count, then
                // shown on the main thread.
                final com.telnerex.magicwidgets.jigsaw.CollageTemplateSelectActivity activity =
                        (com.telnerex.magicwidgets.jigsaw.CollageTemplateSelectActivity) target;
                final java.util.ArrayList<app.jigsaw.ProductInfo> data = new java.util.ArrayList<>();
                for (app.collage2.CollageType type : app.collage2.CollageType.values()) {
                    if (type.isJigsaw()) {
                        data.addAll(app.jigsaw.MaterialLoader.loadItems(type, activity));
                        data.addAll(com.telnerex.magicwidgets.task.CollageDownloadTask.loadTemplates(type, activity));
                    }
                }
                final java.util.ArrayList<app.jigsaw.ProductInfo> result = new java.util.ArrayList<>();
                activity.filterTemplates(result, data);
                activity.runOnUiThread(() -> {
                    activity.adapter.items.clear();
                    activity.adapter.items.addAll(result);
                    activity.adapter.notifyDataSetChanged();
                });
                break;
            }
            case 23:
                // The lovers' avatar tool (LoverAvatarPickView) was destroyed: it keeps no file or
                // loader of its own to release off the main thread in this version.
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
