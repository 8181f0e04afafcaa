/*
 * A date-widget view that shows schedule style one, inflated into itself, and reports card_bg as
 * its card-background id.
 */
package com.telnerex.magicwidgets.edit.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.telnerex.magicwidgets.R;

import app.schedule.listeners.DateWidgetLayout;

public class ScheduleStyleFirstView extends DateWidgetLayout {

    public ScheduleStyleFirstView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final View inflateContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.mw_widget_schedule_style_1, this);
    }

    @Override
    public int getCardBgViewId() {
        return R.id.card_bg;
    }
}
