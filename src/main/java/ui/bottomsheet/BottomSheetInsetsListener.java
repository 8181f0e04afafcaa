package ui.bottomsheet;

import android.view.View;

import java.util.List;

import n0.q0_2;
import n0.r0_2;

public final class BottomSheetInsetsListener extends q0_2.b_2 {
    public final View sheetView;

    public int baseOffset;
    public int inset;

    public final int[] location = new int[2];

    public BottomSheetInsetsListener(View sheetView) {
        this.sheetView = sheetView;

    }

    @Override
    public r0_2 a(
            r0_2 insets, List<q0_2> runningAnimations) {
        // Only the first running animation with the IME bit moves the sheet. Any later ones are
        // skipped by the break.
        for (q0_2 animation : runningAnimations) {
            // 8 is the IME inset type bit
            if ((animation.a.c() & 8) != 0) {
                float translationY =
                        r5.a_2.b(
                                animation.a.b(), inset, 0);
                sheetView.setTranslationY(translationY);
                break;
            }
        }
        // The insets pass through unchanged. Only the sheet's translation is adjusted.
        return insets;
    }
}
