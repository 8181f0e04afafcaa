/*
 * Cancels the bottom sheet dialog on a tap outside it. This happens only while dialog.m is set,
 * the dialog is showing and the windowCloseOnTouchOutside theme attribute allows it.
 */
package ui.bottomsheet;

import android.content.res.TypedArray;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetOutsideClickListener implements View.OnClickListener {
  public final BottomSheetDialog dialog;

  public BottomSheetOutsideClickListener(BottomSheetDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    if (dialog.m && dialog.isShowing()) {
      // The attribute is read once, defaulting to true, and cached in dialog.n. dialog.o marks it
      // read, so later taps skip the lookup.
      if (!dialog.o) {
        TypedArray a =
                dialog
                        .getContext()
                        .obtainStyledAttributes(new int[] {android.R.attr.windowCloseOnTouchOutside});
        dialog.n = a.getBoolean(0, true);
        a.recycle();
        dialog.o = true;
      }
      if (dialog.n) {
        dialog.cancel();
      }
    }
  }
}
