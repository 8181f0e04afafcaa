/*
 * Applies a fixed state to a SideSheetBehavior when its single callback method runs. It refuses
 * the dragging and settling states, which the thrown message marks as not to be set externally.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

import n0.c0_2;
import n0.m0_2;

import o0.k_2;

import app.ads2.DispatchTask;

public final class SideSheetStateSetter implements k_2 {

    public final SideSheetBehavior sheet;
    public final int state;

    public SideSheetStateSetter(SideSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    /**
     * The child argument is not read, and every path that does not throw returns true.
     */
    @Override // o0.k_2
    public final boolean a(View child) {
        SideSheetBehavior sheet = this.sheet;
        int state = this.state;
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException(androidx.activity.f_2.f(new StringBuilder("STATE_"), state == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        Reference reference = sheet.o;
        // When no view is referenced, or the reference has been cleared, the state goes straight
        // to the behavior.
        if (reference == null || reference.get() == null) {
            sheet.s(state);
            return true;
        }
        View anchor = (View) sheet.o.get();
        DispatchTask dispatchTask = new DispatchTask(sheet, state, 2);
        ViewParent parent = anchor.getParent();
        // Post the task while a layout pass is pending, otherwise run it right away
        boolean layingOut = false;
        // A view with no parent skips this check, and the task runs at once.
        if (parent != null && parent.isLayoutRequested()) {
            WeakHashMap<View, m0_2> weakHashMap = c0_2.a;
            layingOut = c0_2.g.b(anchor);
        }
        if (layingOut) {
            anchor.post(dispatchTask);
            return true;
        }
        dispatchTask.run();
        return true;
    }
}
