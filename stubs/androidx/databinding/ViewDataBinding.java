/*
 * Built from the root view alone, unlike the library class, whose constructor also takes a binding
 * component and a count of observed fields; s has an empty body.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime
 * is not served here), with the members the app's generated bindings call under their short names:
 * Q maps a layout's views into slots, O executes the bindings, P tells whether any are pending, R
 * requests a rebind on the main thread and s tells observers of a property change.
 */
public abstract class ViewDataBinding {
    private final View root;
    private boolean rebindPending;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Puts each view of the tree into its slot: the root's tag "layout/NAME_N" and a tag
     * "binding_N" give slot N, otherwise the view's id looked up in viewIdToIndex does.
     */
    public static void Q(View view, Object[] bindings, SparseIntArray viewIdToIndex, boolean isRoot) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith("layout")) {
                index = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
            } else if (text.startsWith("binding_")) {
                index = Integer.parseInt(text.substring("binding_".length()));
            }
        } else if (viewIdToIndex != null && view.getId() != View.NO_ID) {
            index = viewIdToIndex.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Q(group.getChildAt(i), bindings, viewIdToIndex, false);
            }
        }
    }

    /** Writes the pending changes to the views. */
    protected abstract void O();

    /** True while a change waits for O. */
    public abstract boolean P();

    /** Runs the pending bindings once on the main thread, however often it is requested. */
    protected void R() {
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                rebindPending = false;
            }
            if (P()) {
                O();
            }
        });
    }

    /** Tells property observers of a change; no observer registers with this stand-in. */
    protected void s() {
    }
}
