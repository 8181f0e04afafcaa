/*
 * Dispatches a click to one of fifteen screen actions chosen by kind, with a single captured
 * target cast to the type that kind expects. Most branches dismiss or finish the target, or open
 * another picker on it. Kind 3 builds a folder popup, stores it on the fragment and shows a cover
 * that the popup's dismiss listener later hides. Kind 27 builds a new image WidgetData and opens
 * the editor on it. Unknown kinds throw on click.
 */
package com.applovin.impl.mediation.debugger.ui.testmode;

import android.view.View;

import app.click.ConsumeRecordDialog;
import app.preset.PresetsFragment;
import app.ui.click.HomeAdDialog;

/**
 * One of the app's small click listeners, chosen by kind; target must be the type that kind casts
 * it to.
 */
public final class d_2 implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public d_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3: {
                // The local picker's folder filter: its folders drop down from the filter bar over
                // a cover; a tap shows that folder's photos (CategoryItemClickListener) and closing
                // the list hides the cover (PopupDismissListener).
                app.quabeno.QuabeNoFragment fragment = (app.quabeno.QuabeNoFragment) target;
                // A new popup is built on every tap, so it always lists the fragment's current
                // directories.
                androidx.appcompat.widget.ListPopupWindow popup =
                        new androidx.appcompat.widget.ListPopupWindow(fragment.requireContext());
                // The adapter is an inner class of the fragment and reads fragment.directories as
                // it stands at click time.
                popup.setAdapter(fragment.new DirectoryAdapter(fragment.directories));
                popup.setAnchorView(fragment.filterLayout);
                // Modal, so the popup takes focus and a touch outside it closes it, which fires
                // the dismiss listener that hides the cover.
                popup.setModal(true);
                popup.setOnItemClickListener(new app.quabeno.CategoryItemClickListener(fragment));
                popup.setOnDismissListener(new app.quabeno.PopupDismissListener(fragment));
                // The popup is kept on the fragment so that code outside this listener can reach
                // it while it is open.
                fragment.toolbar = popup;
                // The cover is made visible before the popup shows; only the dismiss listener
                // hides it again.
                fragment.coverView.setVisibility(View.VISIBLE);
                popup.show();
                break;
            }
            case 8: {
                // The debug screen's toast test: a toast of the app's own text in the current
                // language, headed by that language's name.
                android.content.Context context = (android.content.Context) target;
                // The first configured locale is used; getDisplayName(locale) gives its name in
                // that language itself, so a French locale gives "français (France): " followed by
                // the localized text.
                java.util.Locale locale = context.getResources().getConfiguration().getLocales().get(0);
                android.widget.Toast.makeText(context, locale.getDisplayName(locale) + ": "
                        + context.getString(com.telnerex.magicwidgets.R.string.mw_network_error_try),
                        android.widget.Toast.LENGTH_SHORT).show();
                break;
            }
            case 9:
                // The subscribe button of a content screen's VIP banner (constellation detail):
                // runs the screen's pay flow.
                ((Runnable) target).run();
                break;
            case 4:
                // The close button of the home screen's ad dialog.
                ((HomeAdDialog) target).dismiss();
                break;
            case 7:
                // The confirm button of the magic-coins consume record dialog.
                ((ConsumeRecordDialog) target).dismiss();
                break;
            case 29: {
                // The close button of the presets tab's add-widget dialog.
                PresetsFragment.PresetAdapter adapter = (PresetsFragment.PresetAdapter) target;
                // The dialog may be null, and it is then left alone.
                if (adapter.importDialog != null) {
                    adapter.importDialog.dismiss();
                }
                break;
            }
            case 18:
                // The close button of the app picker.
                ((app.shortcut.AppSelectDialog) target).dismiss();
                break;
            case 27: {
                // The home page's "make your own" entry: the editor opens on a new picture widget
                // in its first style.
                android.content.Context context = ((app.home.HomeFragment) target).requireContext();
                app.model.WidgetData data = new app.model.WidgetData();
                data.contentType = app.model2.WidgetType.Image;
                java.util.List<com.telnerex.magicwidgets.edit.ui.WidgetStyles.StyleItem> styles =
                        com.telnerex.magicwidgets.edit.ui.WidgetStyles.getStyles(app.model2.WidgetType.Image);
                // If the image type has no styles, the default image style is used, so the editor
                // always receives a style.
                data.widgetType = styles.size() > 0 ? styles.get(0).style : app.model2.WidgetStyle.Image_Default;
                // The data is unsaved and new; nothing is written until the editor does so.
                com.telnerex.magicwidgets.edit.WidgetEditActivity.startEditor(context, data, null);
                break;
            }
            case 28: {
                // The import screen's permission button: asks for the storage permissions; the
                // answer reloads the list.
                com.telnerex.magicwidgets.main.presets.ImportWidgetActivity activity =
                        (com.telnerex.magicwidgets.main.presets.ImportWidgetActivity) target;
                // Both the media-image and the storage permissions are requested together;
                // ImportCallbacks receives the answer for the activity.
                app.util3.PermissionRequester.request(activity, new app.preset.ImportCallbacks(activity), true, true,
                        app.util3.StoragePermissions.getMediaImagePermission(), app.util3.StoragePermissions.getStoragePermission());
                break;
            }
            case 10: {
                // (life) The "others" slot of the drink quick-add sheet: the category sheet opens and
                // its pick is recorded through this sheet, which then closes.
                com.telnerex.magicwidgets.edit.drink.AddSelectDialog sheet =
                        (com.telnerex.magicwidgets.edit.drink.AddSelectDialog) target;
                com.telnerex.magicwidgets.edit.drink.CategorySelectDialog categories =
                        new com.telnerex.magicwidgets.edit.drink.CategorySelectDialog(sheet.getContext());
                categories.setSaveListener(new com.telnerex.magicwidgets.edit.drink.CategoryDialogListener(sheet));
                categories.show();
                break;
            }
            case 12:
                // (life) The close button of the drink reminder's notification-permission dialog.
                ((app.ui.click.BaseDialog) target).dismiss();
                break;
            case 13:
                // (life) The month selector of the mood calendar.
                ((com.telnerex.magicwidgets.edit.mood.MoodCalendarActivity) target).showMonthPicker();
                break;
            case 15:
                // (life) The back button of the muyu knock screen.
                ((com.telnerex.magicwidgets.edit.muyu.KnockMuyuActivity) target).finish();
                break;
            case 19: {
                // (life) The repeat row of the task editor: the cycle picker opens at the task's
                // cycle.
                com.telnerex.magicwidgets.edit.task.TaskConfigDialog dialog =
                        (com.telnerex.magicwidgets.edit.task.TaskConfigDialog) target;
                // The picker opens at the task's current cycle, and CycleSelectListener writes the
                // choice back to the editor.
                new app.ui.click.CycleSelectDialog(dialog.requireContext(), dialog.getCycle(),
                        new app.task.ui.CycleSelectListener(dialog)).show();
                break;
            }
            case 21:
                // The close button of the widget editor's colour sheet (ColorPickerDialog).
                ((app.widget.picker.ColorPickerDialog) target).dismiss();
                break;
            case 23:
                // The close button of the watch-a-video pay dialog (DialogViewModel).
                ((app.widget.picker.DialogViewModel) target).dismiss();
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
