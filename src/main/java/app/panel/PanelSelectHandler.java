/*
 * Reacts to a panel picked in a PanelGridDialog grid. A panel of type 9 opens an EmojiInputDialog
 * whose dismissal is handled by a PanelDismissListener holding the select listener, grid dialog
 * and panel; any other type posts a task built from the same three objects to TaskExecutor.
 */
package app.panel;

import executor.TaskExecutor;

import com.applovin.impl.adview.t_2;
import com.applovin.impl.bu;
import com.telnerex.magicwidgets.module.panel.PanelInfo;

public final class PanelSelectHandler implements PanelGridDialog.PanelGridAdapter.PanelAdapterListener {
    public final PanelGridDialog dialog;
    public final PanelGridDialog.PanelGridSelectListener listener;

    public PanelSelectHandler(PanelGridDialog panelGridDialog, PanelGridDialog.PanelGridSelectListener panelGridSelectListener) {
        this.dialog = panelGridDialog;
        this.listener = panelGridSelectListener;
    }

    @Override
    public final void onPanelPicked(PanelInfo panelInfo) {
        if (panelInfo.getType() == 9) {
            EmojiInputDialog inputDialog = new EmojiInputDialog(this.dialog.getContext());
            inputDialog.setListener(new t_2(panelInfo, 15));
            inputDialog.setOnDismissListener(new PanelDismissListener(this.listener, this.dialog, panelInfo));
            inputDialog.show();
            return;
        }
        // The task runs 200 milliseconds later rather than at once.
        TaskExecutor.postDelayed(new bu(this.listener, panelInfo, this.dialog, 7), 200L);
    }
}
