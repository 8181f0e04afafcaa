package ui.bottomsheet;

import android.view.View;

import java.util.List;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimationUtils;

public final class BottomSheetInsetsListener extends WindowInsetsAnimationCompat.Callback {
    public final View sheetView;

    public int baseOffset;
    public int inset;

    public final int[] location = new int[2];

    public BottomSheetInsetsListener(View sheetView) {
        super(DISPATCH_MODE_STOP);
        this.sheetView = sheetView;

    }

    @Override
    public void onPrepare(WindowInsetsAnimationCompat animation) {
        // The sheet's place on screen before the keyboard moves it.
        sheetView.getLocationOnScreen(location);
        baseOffset = location[1];
    }

    @Override
    public WindowInsetsAnimationCompat.BoundsCompat onStart(
            WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
        // The layout already has the end place: the sheet is shifted back to where it was and
        // follows the keyboard from there.
        sheetView.getLocationOnScreen(location);
        inset = baseOffset - location[1];
        sheetView.setTranslationY(inset);
        return bounds;
    }

    @Override
    public WindowInsetsCompat onProgress(
            WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        // Only the first running animation with the IME bit moves the sheet. Any later ones are
        // skipped by the break.
        for (WindowInsetsAnimationCompat animation : runningAnimations) {
            // 8 is the IME inset type bit
            if ((animation.getTypeMask() & 8) != 0) {
                float translationY =
                        AnimationUtils.lerp(
                                inset, 0, animation.getInterpolatedFraction());
                sheetView.setTranslationY(translationY);
                break;
            }
        }
        // The insets pass through unchanged. Only the sheet's translation is adjusted.
        return insets;
    }
}
