/*
 * A date-widget view whose content is the no-schedule layout.
 */
package com.telnerex.magicwidgets.edit.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.telnerex.magicwidgets.R;

import app.schedule.listeners.DateWidgetLayout;

public class ScheduleNoneView extends DateWidgetLayout {


    public ScheduleNoneView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final View inflateContentView() {
        // With this view as root, inflate attaches the layout's children here and returns this
        // view itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.mw_widget_no_schedule, this);
    }

}
