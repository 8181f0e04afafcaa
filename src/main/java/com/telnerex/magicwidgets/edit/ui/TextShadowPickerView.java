/*
 * A two-option radio picker for text shadow: no shadow, or a shadow. A click on either button
 * reports a flag and a ShadowLayer to the listener: NONE for the first option, DEFAULT for the
 * second. setHasTextShadow selects the matching button from code. Only click listeners are
 * attached, so selecting from code does not call back. destroy drops the listener.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer;

import app.widget.picker.EditorPickerView;

public class TextShadowPickerView extends ConstraintLayout implements EditorPickerView {

    public RadioGroup shadowGroup;
    public RadioButton noneButton;
    public RadioButton existButton;

    public OnTextShadowChangeListener listener;

    public TextShadowPickerView(Context context) {
        this(context, null);
    }

    public TextShadowPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextShadowPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
        listener = null;
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.mw_text_shadow_picker_view, this);
        shadowGroup = findViewById(R.id.text_shadow_group);
        noneButton = findViewById(R.id.text_shadow_none);
        existButton = findViewById(R.id.text_shadow_exist);

        noneButton.setOnClickListener(this::onShadowOptionClick);
        existButton.setOnClickListener(this::onShadowOptionClick);
    }

    /**
     * Any view id other than the two option buttons is ignored.
     */
    public final void onShadowOptionClick(View view) {
        switch (view.getId()) {
            case R.id.text_shadow_none:
                if (listener != null) {
                    listener.onShadowChanged(false, ShadowLayer.NONE);
                }
                break;
            case R.id.text_shadow_exist:
                if (listener != null) {
                    listener.onShadowChanged(true, ShadowLayer.DEFAULT);
                }
                break;
        }
    }

    public void setHasTextShadow(ShadowLayer layer) {
        // Null and NONE both count as no shadow. Any other layer selects the shadow option, even
        // one that is not DEFAULT.
        boolean hasShadow = layer != null && layer != ShadowLayer.NONE;
        setHasTextShadow(hasShadow);
    }

    public void setHasTextShadow(boolean hasShadow) {
        if (shadowGroup != null) {
            // RadioGroup.check changes the selection without firing the buttons' click listeners,
            // so restoring state does not send onShadowChanged.
            shadowGroup.check(hasShadow ? R.id.text_shadow_exist : R.id.text_shadow_none);
        }
    }

    public void setOnTextShadowChangeListener(@Nullable OnTextShadowChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTextShadowChangeListener {
        void onShadowChanged(boolean hasShadow, ShadowLayer shadowLayer);
    }
}
