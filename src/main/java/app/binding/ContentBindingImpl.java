/*
 * Concrete binding for the log screen that tracks pending view updates in a bit mask and applies
 * them in O. Bit 0x1 marks a newly set view model and bit 0x2 the initial setup raised in the
 * constructor. O takes and clears the mask under the lock, pushes the model's log text to the
 * title and, on the setup pass, attaches two ClickHandler objects built with ids 1 and 2. Those
 * ids are the cases handleListenerEvent acts on: the left button runs queued executors, and the
 * right one posts a TaskStartedEvent to the billing manager.
 */
package app.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.u;

import app.logging.LogViewModel;
import app.logging.TaskStartedEvent;

import billing.BillingManager;
import billing.PurchaseRegistry;

import callback.ClickHandler;

import com.telnerex.magicwidgets.R;

import java.util.ArrayList;

public final class ContentBindingImpl extends ContentBindingBase implements ClickHandler.ClickHandlerCallback {
    /**
     * Bit mask of pending updates, read and written only under the object's lock: 0x1 for a new
     * view model, 0x2 for listener setup.
     */
    public long dirtyFlags;

    public final ClickHandler negativeListener;
    public final ClickHandler positiveListener;

    /**
     * mapBindings runs first, so its array supplies every view the private constructor casts.
     */
    public ContentBindingImpl(View view) {
        this(view, mapBindings(view));
    }

    private ContentBindingImpl(View root, Object[] bindings) {
        // Slot order matches mapBindings: 0 is the ScrollView, 1 and 2 the left and right buttons,
        // 3 the title.
        super(root, (AppCompatTextView) bindings[3], (AppCompatButton) bindings[1], (AppCompatButton) bindings[2]);
        dirtyFlags = -1;
        titleView.setTag(null);
        leftButton.setTag(null);
        rightButton.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);

        root.setTag(R.id.dataBinding, this);
        negativeListener = new ClickHandler(this, 1);
        positiveListener = new ClickHandler(this, 2);
        synchronized (this) {
            // Only the setup bit is raised here, so the first pass of O installs the listeners and
            // clears the title; the 0x1 bit waits for setViewModel.
            dirtyFlags = 0x2L;
        }
        R();
    }

    private static Object[] mapBindings(View view) {
        // The array must hold four slots because the constructor reads indices 0 to 3.
        Object[] res = new Object[4];
        ViewDataBinding.Q(view, res, null, true);
        return res;
    }

    @Override
    public final void O() {
        long dirtyFlags;
        // Copying and zeroing the flags inside the lock means a bit raised while this pass runs
        // survives for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = ContentBindingImpl.this.dirtyFlags;
            ContentBindingImpl.this.dirtyFlags = 0;
        }
        String logText = null;
        LogViewModel viewModel = ContentBindingImpl.this.viewModel;
        // Mask 0x3 covers both bits, so the title is refreshed on the setup pass as well; with no
        // view model the title receives null.
        if ((dirtyFlags & 0x3) != 0 && viewModel != null) logText = viewModel.logText;
        if ((dirtyFlags & 0x3) != 0) w0.a_2.a(titleView, logText);
        // Listeners are attached only on a pass that sees bit 0x2, which the shown code raises
        // once, in the constructor.
        if ((dirtyFlags & 0x2) != 0) {
            leftButton.setOnClickListener(negativeListener);
            rightButton.setOnClickListener(positiveListener);
        }
    }

    @Override
    public final boolean P() {
        synchronized (this) {
            // True while any update bit is still pending.
            return false || dirtyFlags != 0;
        }
    }

    @Override
    public final void setViewModel(LogViewModel viewModel) {
        // The field is written before the bit is raised, so a pass of O that sees 0x1 reads the
        // new model.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        s();
        R();
    }

    @Override
    public final void handleListenerEvent(int sourceId) {
        // Id 1 belongs to the left button's handler and id 2 to the right button's, as wired in O.
        switch (sourceId) {
            case 1: {
                LogViewModel viewModel = ContentBindingImpl.this.viewModel;
                if (viewModel != null) {
                    ArrayList<BillingManager.Executor> pendingTasks = viewModel.pendingTasks;
                    // Each queued executor is logged to the view model and run in list order; the
                    // list is then cleared so a second click does not run them again.
                    for (BillingManager.Executor executor : pendingTasks) {
                        viewModel.log("\n start executor::" + executor.name);
                        executor.execute();
                    }
                    pendingTasks.clear();
                }
                break;
            }
            case 2: {
                LogViewModel viewModel = ContentBindingImpl.this.viewModel;
                if (viewModel != null) {
                    BillingManager manager = PurchaseRegistry.manager;
                    if (manager != null) {
                        // The event is sent only when the view model, the registered billing
                        // manager and its executor request holder all exist; otherwise the click
                        // does nothing.
                        u<BillingManager.Executor> executorRequests = manager.executorRequests;
                        if (executorRequests != null) {
                            executorRequests.i(new TaskStartedEvent());
                        }
                    }
                }
                break;
            }
        }
    }
}
