/*
 * Responds to a main-screen tab selection by ending preset editing when the activity is in preset
 * selection, switching the activity to the selected position, and logging a page event for three
 * tag names.
 */
package app.main;


import com.google.android.material.tabs.TabLayout;
import com.telnerex.magicwidgets.main.MainActivity;

public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final MainActivity activity;

    public TabSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Both the flag and the fragment must be present. ToolbarListener sets the flag when
        // preset mode changes.
        if (activity.inPresetSelection && activity.presetFragment != null) {
            activity.presetFragment.stopEditing();
        }
        int position = tab.getPosition();
        // The tab switch happens before any tag check, so untagged tabs still switch.
        activity.selectTab(position);
        // When the tag is null, nothing is logged. Otherwise only three exact, case-sensitive
        // strings log a page event.
        if (tab.getTag() == null) return;
        Object tag = tab.getTag();
        // The tag's toString is what gets matched, so the tag need not be a String, only print as
        // one of the three names.
        String data = tag.toString();
        switch (data) {
            case "iwallart": {
                Analytics.logEvent("wallpaper_promote_page", "wallpaper_promote_page");
                break;
            }
            case "vchum": {
                Analytics.logEvent("pet_promote_page", "pet_promote_page");
                break;
            }
            case "ICON": {
                Analytics.logEvent("my_icon_page", "my_icon_page");
                break;
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
