/*
 * Gates a switch in the drink schedule dialog behind two permissions: notifications first, then
 * exact alarms on Android S and later. When notifications are off, it shows a dialog with a close
 * button and a button that goes to authorization. When exact alarms are denied, it starts the
 * permission request, with ExactAlarmToggleCallback carrying the result back to the same dialog.
 * intercept returns true whenever it has started one of these prompts, and false only when every
 * check passes.
 */
package app.drink

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import display.DensityUtils
import app.ui.click.BaseDialog
import app.vote.ToolClickListener
import androidx.core.app.NotificationManagerCompat
import com.applovin.impl.mediation.debugger.ui.testmode.d_2
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.andpermission.util.ScheduleExactTimePermission
import com.telnerex.magicwidgets.base.ui.MwSwitchButton
import com.telnerex.magicwidgets.edit.drink.DrinkScheduleDialog
import com.telnerex.magicwidgets.edit.drink.ExactAlarmToggleCallback
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class AlarmSwitchListener(
    val owner: DrinkScheduleDialog
) : MwSwitchButton.ClickInterceptor {

    override fun intercept(): Boolean {
        // check notification permission
        if (!NotificationManagerCompat.from(owner.context).areNotificationsEnabled()) {
            // The notification check comes first, so the exact-alarm request is never started
            // while this dialog is the one being shown.
            val dialog = BaseDialog(owner.context)
            val contentView = owner.layoutInflater.inflate(R.layout.mw_drink_remind_dialog_layout, null)
            val closeButton = contentView.findViewById<ImageView>(R.id.mw_close_button)
            closeButton.setOnClickListener(d_2(dialog, 12))
            val gotoButton = contentView.findViewById<TextView>(R.id.mw_go_to_authorization)
            gotoButton.setOnClickListener(ToolClickListener(2, dialog, owner))
            dialog.setCustomView(contentView)
            // The parent exists only after setCustomView has attached contentView; its height is
            // then fixed at 220dp. The cast throws if that parent is not a FrameLayout.
            val parent = contentView.parent
            if (parent != null) {
                val frame = parent as FrameLayout
                val params = frame.layoutParams
                params.height = DensityUtils.dpToPx(frame.context, 220.0f)
            }
            dialog.setCancelable(true)
            dialog.show()
            return true
        }

        // check exact alarm permission (Android S+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val am = owner.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (!am.canScheduleExactAlarms()) {
                // Throws ClassCastException if the owner's activity is not a FragmentActivity.
                ScheduleExactTimePermission(owner.activity as FragmentActivity)
                    .requestExactAlarmPermission(ExactAlarmToggleCallback(owner))
                return true
            }
        }

        return false
    }
}
