package app.main;

import androidx.activity.f_2;

import com.google.android.material.tabs.TabLayout;
import com.telnerex.magicwidgets.main.MainActivity;

public final class TabSelectListener implements TabLayout.d_2 {
    public final MainActivity activity;

    public TabSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(TabLayout.g tab) {
        // Editing in the preset fragment is stopped before the tab changes.
        if (activity.inPresetSelection && activity.presetFragment != null) {
            activity.presetFragment.stopEditing();
        }
        int position = tab.e;
        activity.selectTab(position);
        // When tab.a is null, nothing is logged. Otherwise only three exact, case-sensitive
        // strings log a page event.
        if (tab.a == null) return;
        Object tag = tab.a;
        String data = tag.toString();
        switch (data) {
            case "iwallart": {
                f_2.i("wallpaper_promote_page", "wallpaper_promote_page");
                break;
            }
            case "vchum": {
                f_2.i("pet_promote_page", "pet_promote_page");
                break;
            }
            case "ICON": {
                f_2.i("my_icon_page", "my_icon_page");
                break;
            }
        }
    }

    @Override
    public final void b(TabLayout.g tab) {
    }

    @Override
    public final void c(TabLayout.g tab) {
    }
}
