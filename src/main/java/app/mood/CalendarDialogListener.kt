/*
 * Handles a dialog button click in one of two ways chosen by i. The untyped constructor arguments
 * are cast to the types that case needs, so callers must pass matching objects or the casts throw.
 * Both cases end by dismissing the dialog.
 */
package app.mood

import android.content.Context
import android.view.View
import app.model.WidgetData
import app.preset.PhotoPermissionCallback
import app.preset.PresetsFragment
import app.ui.click.BaseDialog
import app.util3.PermissionRequester
import app.util3.StoragePermissions
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.mood.MoodCalendarActivity
import java.util.Calendar
import kotlin.jvm.internal.Ref

class CalendarDialogListener(
    val owner: Any,
    val selectYear: Any,
    val selectMonth: Any,
    val dialog: BaseDialog,
    val i: Int) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        when(i){
            0 -> {
                // In case 0 the year and month arrive as IntRef holders, read at click time so the
                // dialog's latest picks are used.
                val pyear = (selectYear as Ref.IntRef).element
                val pmonth = (selectMonth as Ref.IntRef).element
                val thiz = owner as MoodCalendarActivity
                val cal = thiz.calendar
                cal.set(Calendar.YEAR, pyear)
                cal.set(Calendar.MONTH, pmonth)
                // Calendar months count from 0, so one is added for display: month index 2 is
                // shown as 3.
                thiz.dateSelector?.text =
                    cal[Calendar.YEAR].toString() + thiz.getString(R.string.mw_time_unit_year) + (cal[Calendar.MONTH] + 1) + thiz.getString(
                        R.string.mw_time_unit_month
                    )
                thiz.calendarView?.setDate(cal.timeInMillis)
                thiz.moodByDate = thiz.loadMoodMapForMonth(cal.timeInMillis)
                dialog?.dismiss()
            }
            else -> {
                // Here selectYear carries a Context and selectMonth carries the WidgetData handed
                // to the permission callback.
                val thiz2 = owner as PresetsFragment
                PermissionRequester.request(
                    thiz2.context,
                    PhotoPermissionCallback(
                        thiz2,
                        selectMonth as WidgetData,
                        false,
                        selectYear as Context
                    ), true, true, StoragePermissions.getStoragePermission()
                )
                dialog?.dismiss()
            }
        }

    }

}
