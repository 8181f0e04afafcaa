/*
 * Schedule style three inflates its layout and caches the card view on init. On each resize it
 * flips the card's constraint ratio so a 115:104 card fits inside the new size.
 */
package com.telnerex.magicwidgets.edit.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;

import app.schedule.listeners.DateWidgetLayout;

public class ScheduleStyleThirdView extends DateWidgetLayout {

    public View cardView;

    public ScheduleStyleThirdView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final View inflateContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.mw_widget_schedule_style_3, this);
    }

    @Override
    public int getCardBgViewId() {
        return R.id.card_bg;
    }

    @Override
    public final void onViewInit() {
        // Until this runs cardView is null, and onSizeChanged skips the ratio update.
        cardView = findViewById(R.id.card_view);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (cardView == null) return;
        ViewGroup.LayoutParams lParams = cardView.getLayoutParams();
        if (lParams != null && lParams instanceof ConstraintLayout.LayoutParams) {
            // Keep the card at 115:104, fixed by whichever side is the limiting one
            float f = h * 115 / 104f;
            // f is the card width needed at full height. For w=200, h=200, f≈221 > 200, so height
            // follows width (≈181). For w=300, h=200, width follows height (≈221).
            if (f > w) {
                ((ConstraintLayout.LayoutParams) lParams).dimensionRatio = "h,115:104";
            } else {
                ((ConstraintLayout.LayoutParams) lParams).dimensionRatio = "w,115:104";
            }
        }
    }
}
