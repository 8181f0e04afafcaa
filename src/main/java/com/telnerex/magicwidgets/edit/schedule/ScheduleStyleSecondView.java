/*
 * Schedule style two is built from three date-widget views. The outer view inflates the style-two
 * layout. HeaderView holds an inherited date view and event view, and ItemView holds one entry
 * with a time label and a colored background. Header and item each inflate their own layout into
 * themselves, keep a reference to their inner row, and offer setOrientation and
 * setBackgroundColor. setOrientation switches that row between stacked and side-by-side and
 * rewrites the inherited child views' margins or sizes to match.
 */
package com.telnerex.magicwidgets.edit.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.edit.ui.ColorBgView;

import display.DensityUtils;
import gradient.GradientSpec;
import app.schedule.listeners.DateWidgetLayout;

public class ScheduleStyleSecondView extends DateWidgetLayout {

    public ScheduleStyleSecondView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final View inflateContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.mw_widget_schedule_style_2, this);
    }

    public static class HeaderView extends DateWidgetLayout {
        public ConstraintLayout rootLayout;
        public LinearLayoutCompat headerLayout;
        public HeaderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public final View inflateContentView() {
            // Inflating with this view as root returns this view, so rootLayout is the HeaderView
            // itself; header_content is then found inside it.
            rootLayout = (ConstraintLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.mw_widget_schedule_style_2_header, this);
            headerLayout = rootLayout.findViewById(R.id.header_content);
            return rootLayout;
        }

        /**
         * Needs inflateContentView to have run, and dateView and eventView must be
         * LinearLayoutCompat children. Vertical stacks them with a 10dp gap above the trailing
         * view. Horizontal puts a 50dp gap after the leading view instead. Each branch clears the
         * other's margin, so switching back and forth leaves no stale spacing.
         */
        public void setOrientation(int orientation) {
            this.headerLayout.setOrientation(orientation);
            if (orientation == LinearLayoutCompat.VERTICAL) {
                // dateView and eventView are inherited from DateWidgetLayout, not looked up here.
                LinearLayoutCompat.LayoutParams caLp = (LinearLayoutCompat.LayoutParams) dateView.getLayoutParams();
                caLp.rightMargin = 0;
                // setLayoutParams requests a new layout; changing the params object alone would
                // not.
                dateView.setLayoutParams(caLp);

                caLp = (LinearLayoutCompat.LayoutParams) eventView.getLayoutParams();
                caLp.topMargin = DensityUtils.dpToPx(getContext(), 10f);
                eventView.setLayoutParams(caLp);
            } else {
                LinearLayoutCompat.LayoutParams caLp = (LinearLayoutCompat.LayoutParams) dateView.getLayoutParams();
                caLp.rightMargin = DensityUtils.dpToPx(getContext(), 50f);
                dateView.setLayoutParams(caLp);

                caLp = (LinearLayoutCompat.LayoutParams) eventView.getLayoutParams();
                caLp.topMargin = 0;
                eventView.setLayoutParams(caLp);
            }
        }

        /**
         * Only the gradient's primary color is used, as a flat fill on the inner header row rather
         * than on this view.
         */
        public void setBackgroundColor(GradientSpec color) {
            headerLayout.setBackgroundColor(color.getPrimaryColor());
        }
    }

    public static class ItemView extends DateWidgetLayout {

        /**
         * The row whose orientation setOrientation switches; it is also reported as the card
         * background.
         */
        public LinearLayoutCompat itemLayout;

        public ColorBgView colorBgView;

        public ItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public final View inflateContentView() {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.mw_widget_schedule_style_2_item, this);
            itemLayout = view.findViewById(R.id.item);
            colorBgView = view.findViewById(R.id.bg_color_view);

            return view;
        }

        @Override
        public int getCardBgViewId() {
            // The item row itself serves as the card background here, not a separate card_bg view.
            return R.id.item;
        }

        /**
         * Vertical gives timeView a 5dp top margin, full width and left-aligned text; horizontal
         * drops the margin, fills the row's height and right-aligns the text. Each branch sets
         * only one dimension, so the other keeps the value it had before.
         */
        public void setOrientation(int orientation) {
            itemLayout.setOrientation(orientation);
            if (orientation == LinearLayoutCompat.VERTICAL) {
                LinearLayoutCompat.LayoutParams caLp = (LinearLayoutCompat.LayoutParams) timeView.getLayoutParams();
                caLp.topMargin = DensityUtils.dpToPx(getContext(), 5f);
                caLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                timeView.setLayoutParams(caLp);
                timeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                LinearLayoutCompat.LayoutParams caLp = (LinearLayoutCompat.LayoutParams) timeView.getLayoutParams();
                caLp.topMargin = 0;
                caLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                timeView.setLayoutParams(caLp);
                timeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }

        public void setBackgroundColor(GradientSpec color) {
            // Unlike the header, the whole gradient goes to ColorBgView instead of only its
            // primary color.
            colorBgView.setColor(color);
        }
    }

}
