/*
 * Extends TextClock so that getHandler never returns null: when the view has no handler of its
 * own, a TickHandler is created once and reused. TickHandler adds no behaviour beyond a plain
 * Handler.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextClock;

/*
 * TextClock that falls back to its own handler when the view has none attached.
 */
public class SecondsTextClock extends TextClock {

    public TickHandler mTimeTickHandler = null;

    @SuppressWarnings("UnusedDeclaration")
    public SecondsTextClock(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    @Override
    public Handler getHandler() {
        Handler localHandler = super.getHandler();
        if (localHandler == null) {
            if (this.mTimeTickHandler == null) {
                // A Handler created with no arguments binds to the calling thread's Looper, so the
                // first caller's thread decides where its messages run.
                this.mTimeTickHandler = new TickHandler();
            }
            localHandler = this.mTimeTickHandler;
        }
        localHandler.removeCallbacks(null);
        return localHandler;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public static final class TickHandler extends android.os.Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
