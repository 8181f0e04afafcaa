/*
 * A TextView that shows an animated border background when activated and drops it when focus is
 * cleared. Taps and focus gains go through BorderClickListener and BorderFocusListener, which
 * share FocusThrottle, notify the listener and call activate. The AnimationDrawable comes from the
 * view's background at construction or from setmBackgroundDrawable.
 */
package app.calnemex;

import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

public class CalneMexText extends TextView {
	public CalneMexTextClickListener listener;
	public boolean active = false;
    /**
     * Field initializers run after the TextView constructor, so this captures whatever background
     * that constructor left. When it is null, activate does nothing.
     */
    public AnimationDrawable animationDrawable = (AnimationDrawable) getBackground();
    public boolean skipFocusCallback = true;

	public CalneMexText(CollageEditorActivity context) {
		super(context, null, 0);
		setOnFocusChangeListener(new BorderFocusListener(this));
        setOnClickListener(new BorderClickListener(this));
		// The view starts non-focusable, so focus callbacks arrive only after something makes it
		// focusable.
		setFocusable(false);
	}

	public final void activate() {
        if(animationDrawable==null){
            return;
        }
        if(getBackground() == null){
            //第一次进来 即getBackground()为null  才设置背景
            animationDrawable.selectDrawable(0);
            this.setBackgroundDrawable(animationDrawable);
        }
        else {
            animationDrawable.selectDrawable(0);   //仅回到第一帧
        }
        active = true;
	}

	@Override
	public final void clearFocus() {
		super.clearFocus();
		// With the background removed, the next activate takes its first branch and installs the
		// drawable again.
		setBackgroundDrawable(null);
		active = false;
	}

	public void setOnCalneMexTextClickListener(
			CalneMexTextClickListener listener) {
		this.listener = listener;
	}

	public interface CalneMexTextClickListener {
		/** The text was tapped or focused (CollageRenderer: it becomes the one being edited). */
		void onViewFocused(CalneMexText view);
	}

    public void setmBackgroundDrawable(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }
}
