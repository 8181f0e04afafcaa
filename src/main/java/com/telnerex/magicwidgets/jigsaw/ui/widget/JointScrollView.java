/*
 * ScrollView that lets its interception of child touch streams be switched off through a public
 * flag; arrowScroll only forwards to ScrollView.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class JointScrollView extends ScrollView {

    public boolean interceptEnabled = true;


    public JointScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag cleared, it never intercepts, so the children keep every touch stream.
        if(interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public final boolean arrowScroll(int direction) {
        return super.arrowScroll(direction);
    }
}
