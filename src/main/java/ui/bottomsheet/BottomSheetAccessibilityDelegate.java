/*
 * When dialog.m is true, the host view reports dismiss as an accessibility action and is marked
 * dismissable, and performing that action cancels the dialog. Otherwise the host is not
 * dismissable and actions go to the superclass.
 */
package ui.bottomsheet;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import n0.a_2;
import o0.g;

public final class BottomSheetAccessibilityDelegate extends a_2 {
  public final BottomSheetDialog dialog;

  public BottomSheetAccessibilityDelegate(BottomSheetDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void d(View host, g infoCompat) {
    // infoCompat.a is handed to the platform method, so it is the AccessibilityNodeInfo that is
    // then edited.
    this.a.onInitializeAccessibilityNodeInfo(host, infoCompat.a);
    if (dialog.m) {
      infoCompat.a(AccessibilityNodeInfo.ACTION_DISMISS);
      infoCompat.a.setDismissable(true);
    } else {
      infoCompat.a.setDismissable(false);
    }
  }

  @Override
  public boolean g(View host, int action, Bundle args) {
    if (action == AccessibilityNodeInfo.ACTION_DISMISS && dialog.m) {
      dialog.cancel();
      return true;
    }

    // Any other action, or dismiss while dialog.m is false, is handled by super.g.
    return super.g(host, action, args);
  }
}
