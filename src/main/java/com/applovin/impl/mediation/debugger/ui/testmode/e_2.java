/*
 * Dispatches a click to one of thirteen screen actions chosen by kind, with a single captured
 * target cast to the type that kind expects. Some branches request a permission or open an
 * activity, some close a dialog or screen, and kind 14 checks the schedule editor's input before
 * queuing the save on the task executor. Kind 12 builds an input dialog prefilled with the current
 * name and sends the confirmed text through RenameFriendAction. Unknown kinds throw on click.
 */
package com.applovin.impl.mediation.debugger.ui.testmode;

import android.text.TextUtils;
import android.widget.Toast;
import app.ads2.ActionRunnable;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.edit.drink.AddSelectDialog;
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog;
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog;
import executor.TaskExecutor;
import com.telnerex.magicwidgets.main.MainActivity;
import com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity;
import android.view.View;

import app.ui.click.ConfirmDialog;

import com.telnerex.magicwidgets.base.ui.MWWebViewActivity;

/**
 * One of the app's small click listeners, chosen by kind; target must be the type that kind casts
 * it to.
 */
public final class e_2 implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public e_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3: {
                // The local picker's "allow" button: asks for the photo permission again; the
                // answer loads the photos (or opens the system picker) through the page's handler.
                app.quabeno.QuabeNoFragment fragment = (app.quabeno.QuabeNoFragment) target;
                // Only the media-image permission is requested here, unlike the import screen (d_2
                // kind 28), which also asks for storage.
                app.util3.PermissionRequester.request(fragment.requireActivity(),
                        new app.quabeno.PermissionResultHandler(fragment), true, true,
                        app.util3.StoragePermissions.getMediaImagePermission());
                break;
            }
            case 7: {
                // The debug screen's "open the subscription page" row.
                android.app.Activity activity = (android.app.Activity) target;
                // Unlike c_2 kind 5, no success flag is added, so the page opens in its normal
                // state.
                activity.startActivity(new android.content.Intent(activity, com.obrora.pay_gp.ui.SubscribeActivity.class)
                        .putExtra("source", "debug"));
                break;
            }
            case 8:
                // The close button of a content screen's VIP banner (constellation detail): the
                // screen closes.
                ((android.app.Activity) target).finish();
                break;
            case 12: {
                // The pen beside the own name on the friends page: a dialog to edit the name, which
                // RenameFriendAction sends when it changed.
                com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity activity =
                    (com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity) target;
                dialogs.ClickDialog dialog = new dialogs.ClickDialog(activity);
                dialog.setTitle(activity.getString(R.string.mw_edit_username));
                // The current name is copied in only when both views exist; otherwise the input
                // starts empty.
                if (dialog.getInputView() != null && activity.getUsernameView() != null) {
                    dialog.getInputView().setText(activity.getUsernameView().getText());
                }
                dialog.setConfirmCallback(new friends.RenameFriendAction(activity));
                dialog.show();
                break;
            }
            case 4:
                // The cancel button of ConfirmDialog.
                ((ConfirmDialog) target).dismiss();
                break;
            case 6: {
                // The retry placeholder of MWWebViewActivity, shown after a failed load.
                MWWebViewActivity activity = (MWWebViewActivity) target;
                // The clicked placeholder is hidden before the reload, so a failure can show it
                // again.
                view.setVisibility(View.GONE);
                activity.webView.reload();
                break;
            }
            case 22:
                // The coins entry of the main screen opens the magic coins page.
                DaldaLixDetailActivity.Companion.start((MainActivity) target, "home");
                break;
            case 10:
                // The close button of the drink quick-add sheet.
                ((AddSelectDialog) target).dismiss();
                break;
            case 14: {
                // The save button of the schedule editor: an empty event is refused; otherwise the
                // schedule is written off the main thread (ActionRunnable 19).
                ScheduleEditDialog dialog = (ScheduleEditDialog) target;
                // A missing input view counts as empty, so the save is refused exactly as for a
                // blank entry.
                String event = dialog.getEventInput() == null ? "" : dialog.getEventInput().getText().toString().trim();
                // Whitespace alone is refused too, since the text is trimmed first: "  " gives ""
                // and shows the hint toast.
                if (TextUtils.isEmpty(event)) {
                    Toast.makeText(dialog.requireContext(), R.string.mw_schedule_hint, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The trimmed text is handed to the background job, and the dialog stays open
                // until that job acts on it.
                TaskExecutor.execute(new ActionRunnable(19, dialog, event));
                break;
            }
            case 16:
                // The cancel button of the task editor.
                ((TaskConfigDialog) target).dismissWithAnimation();
                break;
            case 19:
                // The left photo of the lovers' avatar tool opens the picker for that side.
                app.widget.picker.LoverAvatarPickView.onAvatarClicked((app.widget.picker.LoverAvatarPickView) target, view);
                break;
            case 9:
                // The go-VIP button of the release widgets' guide (SubGuideActivity) opens the
                // subscription page.
                app.pay.PayHelper.startPay((android.app.Activity) target, app.bundle.Strings.toBundle("source", "sub_guide"));
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
