/*
 * Links a wheel picker and a confirm dialog to the drink schedule dialog: picking a wheel item
 * stores its index, and confirming requests the exact-alarm permission with a callback tied to the
 * same owner.
 */
package app.drink

import androidx.fragment.app.FragmentActivity
import app.ui.click.ConfirmDialog
import com.telnerex.magicwidgets.base.andpermission.util.ScheduleExactTimePermission
import com.telnerex.magicwidgets.base.ui.WheelView
import com.telnerex.magicwidgets.edit.drink.DrinkScheduleDialog
import com.telnerex.magicwidgets.edit.drink.ExactAlarmToggleCallback

class DrinkTimeListener(
    val owner: DrinkScheduleDialog
) : WheelView.OnItemSelectedListener, ConfirmDialog.ConfirmCallback {

    override fun onItemSelected(index: Int) {
        // Stores the raw index only; nothing here maps it to an hour or checks its range.
        owner.wakeHourIndex = index
    }

    override fun onConfirm(dialog: ConfirmDialog?): Boolean {
        ScheduleExactTimePermission(owner.activity as FragmentActivity)
            .requestExactAlarmPermission(ExactAlarmToggleCallback(owner))
        // Returns false right after starting the request; the outcome arrives later through
        // ExactAlarmToggleCallback.
        return false
    }
}
