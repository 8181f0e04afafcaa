/*
 * Shows a titled row whose one clickable text view carries a label, a leading icon and a click
 * handler, and is built through the nested Builder. The Builder only collects resource ids and a
 * listener; build() creates the view, whose constructor inflates the layout and looks up both text
 * views, then applies each stored value through the public setters. The view returns itself from
 * getView and ignores bindPreset, so its content stays as set at build time.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;

import core.app.common.edit.panel.PresetBinder;

public final class ContentManagePickerView extends ConstraintLayout implements PresetBinder {

    public TextView titleView;
    public TextView editView;

    public static final class Builder {
        /**
         * Resource id fields default to -1, and build() passes them to the setters unchanged, so
         * any with… call the caller skips still reaches setTitle, setText or setDrawableResId as
         * -1.
         */
        public int titleResId = -1;
        public int drawableResId = -1;
        public int textResId = -1;
        public OnClickListener jumpListener;

        @NonNull
        public Builder withTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        @NonNull
        public Builder withDrawableResId(int drawableResId) {
            this.drawableResId = drawableResId;
            return this;
        }

        @NonNull
        public Builder withTextResId(int textResId) {
            this.textResId = textResId;
            return this;
        }

        @NonNull
        public Builder withJumpListener(@NonNull OnClickListener listener) {
            this.jumpListener = listener;
            return this;
        }

        @NonNull
        public ContentManagePickerView build(@NonNull Context context) {
            // The setters can run right after construction because the constructor has already
            // inflated the layout and bound titleView and editView.
            ContentManagePickerView view = new ContentManagePickerView(context, null, -1);
            view.setTitle(titleResId);
            view.setText(textResId);
            view.setDrawableResId(drawableResId);
            view.setOnJumpListener(jumpListener);
            return view;
        }
    }

    public ContentManagePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.mw_schedule_picker_view, this);

        titleView = findViewById(R.id.title);
        editView = findViewById(R.id.mw_edit_schedule);
    }


    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setText(@StringRes int resId) {
        editView.setText(resId);
    }

    public void setDrawableResId(@DrawableRes int resId) {
        // The drawable goes in the left slot at its intrinsic size; the 0 ids leave the other
        // three slots empty.
        editView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setOnJumpListener(OnClickListener listener) {
        editView.setOnClickListener(listener);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindPreset(@NonNull WidgetPreset savedPreset) {

    }
}
