/*
 * Confirms the image selection: it checks the selected count against the host's limit mode, shows
 * the limit hint as a toast if the check fails, and otherwise starts the collage editor.
 */
package ui.albums;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;
import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ImagePickerActivity activity;

    public ConfirmClickListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ImagePickerActivity.SelectionLimit limitState = this.activity.selectionLimit;
        int selectedCount = SelectedImages.getInstance().getSelectedCount();
        boolean ok = true;
        // Mode 1 needs exactly onlyLimit images and then falls into the mode 2 check of at least
        // one. Any other mode passes. For example, mode 1 with onlyLimit 4 and 3 selected shows
        // the toast and starts nothing.
        switch (limitState.mode) {
            case 1: {
                if (selectedCount != limitState.onlyLimit) {
                    Toast.makeText(this.activity, limitState.buildHint(), Toast.LENGTH_SHORT).show();
                    ok = false;
                    break;
                }
                // Exact count matched; also check the minimum below
            }
            case 2: {
                if (selectedCount < 1) {
                    Toast.makeText(this.activity, limitState.buildHint(), Toast.LENGTH_SHORT).show();
                    ok = false;
                }
            }
        }
        if (ok) {
            final Intent intent = new Intent(this.activity, CollageEditorActivity.class);
            if (this.activity.materialModel != null) {
                intent.putExtra("material_model", this.activity.materialModel);
            }
            // Request code 4 identifies this launch in the host's result handling. The material
            // model is passed only when the host has one.
            this.activity.startActivityForResult(intent, 4);
        }
    }
}
