/*
 * Full-screen translucent progress dialog for the collage editor. It switches between a spinner
 * and an ok or error icon according to an integer state, with an optional title and message from
 * string resources. onCreate binds the views, sets ready and installs CancelListener and
 * DismissListener. updateView does nothing before that, so state set earlier shows only once the
 * dialog is created. showSavedAndDismiss moves to done and schedules AutoDismissTask, after which
 * DismissListener stops the timer and reports to the callback.
 */
package app.progress2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import java.util.Timer;

public final class ProgressDialog2 extends Dialog {
    /**
     * Non-null only while an auto-dismiss is pending; DismissListener cancels and clears it.
     */
    public Timer autoDismissTimer;
    public Callback callback;
    /**
     * Delay in milliseconds before the auto-dismiss. It stays 0, firing at once, unless set.
     */
    public int delayMillis;
    public TextView messageView;
    public int messageResId;
    public ProgressBar progressBar;
    /**
     * Set at the end of view binding in onCreate, so updateView never touches null views.
     */
    public boolean ready = false;
    // 0: done, 1: error, 2: in progress, 3: cancelled
    public int state = 2;
    public int titleResId;
    public TextView titleView;
    public ImageView iconView;

    public final void showSavedAndDismiss() {
        this.state = 0;
        this.titleResId = R.string.saved_to_local;
        this.messageResId = 0;
        updateView();
        Timer timer = new Timer();
        this.autoDismissTimer = timer;
        // java.util.Timer runs the task on its own background thread.
        timer.schedule(new AutoDismissTask(this), delayMillis);
    }

    public final void updateView() {
        if (!this.ready) {
            return;
        }
        int state = this.state;
        // State 3 (cancelled) changes neither the spinner nor the icon.
        if (state != 0) {
            if (state == 1) {
                this.progressBar.setVisibility(View.GONE);
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setBackgroundResource(R.drawable.i_motu_progress_dialog_err);
            } else if (state == 2) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.iconView.setVisibility(View.GONE);
            }
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.iconView.setVisibility(View.VISIBLE);
            this.iconView.setBackgroundResource(R.drawable.i_motu_progress_dialog_ok);
        }
        // A resource id of 0 means no title, and the view is hidden.
        if (this.titleResId == 0) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            // If setText throws for this id, the title is hidden instead of propagating the error.
            try {
                this.titleView.setText(this.titleResId);
            } catch (Exception e) {
                e.printStackTrace();
                this.titleView.setVisibility(View.GONE);
            }
        }
        if (this.messageResId == 0) {
            this.messageView.setVisibility(View.GONE);
            return;
        }
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(this.messageResId);
    }

    public ProgressDialog2(CollageEditorActivity collageEditorActivity) {
        super(collageEditorActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Returns true without calling super, so no touch reaches the dialog's views or
        // outside-touch handling.
        return true;
    }

    @Override
    public final void cancel() {
        // Only the in-progress state can become cancelled, so a done or error dialog ignores
        // cancel.
        if (this.state == 2) {
            this.state = 3;
            dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.motu_progress_dialog);
        this.titleView = (TextView) findViewById(R.id.title);
        this.messageView = (TextView) findViewById(R.id.text);
        this.iconView = (ImageView) findViewById(R.id.image);
        this.progressBar = (ProgressBar) findViewById(R.id.pbar);
        this.ready = true;
        updateView();
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new CancelListener(this));
        setOnDismissListener(new DismissListener(this));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returns false without calling super, so Dialog's own key-down handling is skipped.
        return false;
    }

    /**
     * Marker type with no methods; DismissListener casts it to CollageProgressCallback to reach
     * the activity.
     */
    public interface Callback {}
}
