/*
 * Uses ConfirmDialog and CycleSelectDialog on a bare AppCompatActivity. Cancel closes the dialog
 * without calling confirmCallback. Confirm calls it, and the callback's answer decides the result:
 * false closes the dialog and true keeps it open. The sheet reports the tapped row's index and
 * label to its listener and closes.
 */
package app.ui.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.telnerex.magicwidgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The common dialogs as the screens use them: the confirm dialog and the cycle bottom sheet. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void theConfirmDialogRunsItsCallbackOnlyOnConfirmAndTheSheetReportsThePick() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the lambda change the count.
        int[] confirmed = {0};
        ConfirmDialog dialog = new ConfirmDialog(screen);
        dialog.setTitle(R.string.mw_confirm_delete);
        // The first call raises the count to 1 and answers false; the second raises it to 2 and
        // answers true, so one dialog shows both outcomes.
        dialog.confirmCallback = d -> ++confirmed[0] > 1;
        dialog.show();
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, confirmed[0]);

        dialog.show();
        dialog.confirmButton.performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
        // a callback answering true keeps the dialog open
        dialog.show();
        dialog.confirmButton.performClick();
        assertTrue(dialog.isShowing());

        String[] picked = {null};
        CycleSelectDialog sheet = new CycleSelectDialog(screen, 0, (index, label) -> picked[0] = index + " " + label);
        sheet.show();
        // The rows are the first child of the material bottom sheet's design_bottom_sheet view;
        // the row at index 2 is the weekly cycle.
        ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.findViewById(com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        rows.getChildAt(2).performClick();
        assertEquals("2 " + screen.getString(R.string.mw_schedule_cycle_week), picked[0]);
        assertFalse(sheet.isShowing());
    }
}
