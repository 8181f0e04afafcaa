/*
 * Holds two preview containers, one for a 4x2 widget and one for a 2x2 widget, inflated from a
 * single layout. Each pair of getters returns the same two FrameLayout objects, and destroy
 * removes the inflated layout.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;

import app.widget.picker.EditorPickerView;

/**
 * 小组件预览，包含 4x2 和 2x2 两个小组件的容器
 */
public class WidgetPreviewView extends ConstraintLayout implements EditorPickerView {
    public FrameLayout widget4x2Container;
    public FrameLayout widget2x2Container;

    public WidgetPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater.from(context).inflate(R.layout.mw_widget_preview_view, this);
        widget4x2Container = findViewById(R.id.preview_4x2_container);
        widget2x2Container = findViewById(R.id.preview_2x2_container);
    }

    public FrameLayout getWidget2x2Container() {
        return widget2x2Container;
    }

    @Override
    public final void destroy() {
        // Detaches the whole inflated layout, but the container fields still point at the removed
        // FrameLayouts.
        removeAllViews();
    }

    public FrameLayout getWidget4x2Container() {
        return widget4x2Container;
    }

    /** The editor's other names for the two containers. */
    public FrameLayout getContainer2x2() {
        return widget2x2Container;
    }

    public FrameLayout getContainer4x2() {
        return widget4x2Container;
    }

    @Override
    public View getView() {
        return this;
    }
}
