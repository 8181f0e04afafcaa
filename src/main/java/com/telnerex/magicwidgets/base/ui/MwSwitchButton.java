/*
 * Implements a toggle switch from an inflated layout of a track and a thumb. Clicks on the frame
 * or the thumb reach onClick, which consults the optional interceptor and the enabled state, then
 * calls setCheckedAnimated. The thumb's travel distance is known only after onLayout, so before
 * layout, setChecked records the state and onLayout moves the thumb. Only the animated path
 * notifies OnCheckedChangeListener.
 */
package com.telnerex.magicwidgets.base.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telnerex.magicwidgets.R;

import app.ui.click.SwitchAnimStartListener;

public class MwSwitchButton extends FrameLayout implements View.OnClickListener {

    /**
     * The thumb has its own click listener, so setClickable and setEnabled mirror their values
     * onto it.
     */
    public View thumb;
    public View track;

    public ObjectAnimator translationAnimator;
    public OnCheckedChangeListener onCheckedChangeListener;
    public ClickInterceptor clickInterceptor;

    public boolean checked;
    /**
     * Horizontal distance from the unchecked to the checked thumb position; zero until onLayout
     * runs.
     */
    public float thumbTravel;

    public MwSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mw_switch_btn_layout, null);

        track = inflate.findViewById(R.id.durec_switch_track);
        thumb = inflate.findViewById(R.id.durec_switch_thumb);
        thumb.setOnClickListener(this);
        setOnClickListener(this);
        addView(inflate);
    }

    public static void setSwitchResource(MwSwitchButton switchButton, boolean checked) {
        switchButton.setSwitchResource(checked);
    }

    private void setSwitchResource(boolean checked) {
        // The track always uses the normal drawable; only the thumb drawable reflects the checked
        // state.
        track.setBackgroundResource(R.drawable.mw_switch_btn_track_normal);
        thumb.setBackgroundResource(checked ? R.drawable.mw_switch_btn_thumb_checked : R.drawable.mw_switch_btn_thumb_normal);
    }

    private void setThumbToCheckedState(boolean checked) {
        if (this.thumbTravel == 0) {
            return;
        }
        float checkedPos;
        if (!checked) {
            checkedPos = 0;
        } else {
            checkedPos = this.thumbTravel;
        }
        thumb.setTranslationX(checkedPos);
    }

    public boolean getCheckStatus() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setCheckedAnimated(checked, false);
    }

    public void setClickInterceptor(ClickInterceptor clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    public final void setCheckedAnimated(boolean checked, boolean allowAnimation) {
        float checkedPos;
        // Repeating the current state does nothing, so no listener call or animation happens.
        if (this.checked == checked) {
            return;
        }
        // A running animation is cancelled first so that two animators never move the thumb at the
        // same time.
        if (this.translationAnimator != null && this.translationAnimator.isStarted()) {
            this.translationAnimator.cancel();
        }

        if (allowAnimation) {
            if (this.thumbTravel != 0) {
                if (!checked) {
                    checkedPos = 0;
                } else {
                    checkedPos = this.thumbTravel;
                }

                this.translationAnimator = ObjectAnimator.ofFloat(this.thumb, View.TRANSLATION_X, checkedPos);
                this.translationAnimator.setDuration(250L);
                this.translationAnimator.addListener(new SwitchAnimStartListener(this, checked));
                this.translationAnimator.start();
            }
            if (this.onCheckedChangeListener != null) {
                // Because the early return guarantees this.checked differs from checked,
                // !this.checked equals the new state here. The listener fires even when no
                // animation runs because thumbTravel is still zero.
                this.onCheckedChangeListener.onCheckedChanged(this, !this.checked);
            }
        } else {
            setThumbToCheckedState(checked);
            setSwitchResource(this, checked);
        }
        this.checked = checked;
    }

    @Override
    public final void onClick(View v) {
        if (this.clickInterceptor != null && this.clickInterceptor.intercept()) {
            return;
        }
        if (isEnabled()) {
            setCheckedAnimated(!checked, true);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Travel is the frame width minus the thumb width. A checked state set before layout is
        // applied here, because setThumbToCheckedState skipped it while the travel was still zero.
        float thumbTravel = (float) (getWidth() - thumb.getWidth());
        this.thumbTravel = thumbTravel;
        if (thumbTravel != 0) {
            if (this.checked) {
                this.thumb.setTranslationX(thumbTravel);
                setSwitchResource(this.checked);
            }
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        thumb.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        thumb.setEnabled(enabled);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public interface ClickInterceptor {
        boolean intercept();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MwSwitchButton switchButton, boolean checked);
    }
}
