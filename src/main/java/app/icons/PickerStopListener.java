/*
 * Turns off the picker's loading state when the theme page reports that it has stopped; the start
 * callback does nothing.
 */
package app.icons;

public final class PickerStopListener implements IconThemeFragment.PageStateListener {
    private final IconCategoryFragment picker;

    public PickerStopListener(IconCategoryFragment iconCategoryFragment) {
        this.picker = iconCategoryFragment;
    }

    @Override
    public final void onStop() {
        picker.setLoading(false);
    }

    @Override
    public final void onStart() {
    }
}
