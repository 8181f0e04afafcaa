package app.schedule.listeners

import android.util.Pair
import android.widget.Toast
import app.mediapicker.ResultCallback
import app.widget.picker.LoverAvatarPickView
import analytics2.DateAndZipUtils
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog
import app.media.MediaItem
import java.util.Date

// Combined: WheelDatePickerDialog.OnDateSetListener for ScheduleEditDialog + ResultCallback for LoverAvatarPickView
// isStartTime: for the dialog, whether the start time is picked; for the view, passed on with the picked media
class ScheduleDateCallback private constructor(val target: Any, val isStartTime: Boolean) : WheelDatePickerDialog.OnDateSetListener, ResultCallback {

  /**
   * Each constructor fixes the target type, so calling the other interface's method casts the
   * target wrongly and throws ClassCastException.
   */
  constructor(dialog: ScheduleEditDialog, isStartTime: Boolean) : this(dialog as Any, isStartTime)

  constructor(view: LoverAvatarPickView, isStartTime: Boolean) : this(view as Any, isStartTime)

  // ResultCallback
  override fun onPicked(list: List<MediaItem?>?) {
    val view = target as LoverAvatarPickView
    // A null or empty result leaves the view unchanged, and only the first picked item is used.
    if (list != null && !list.isEmpty()) {
      val item = list[0]!!
      view.setAvatarImage(Pair.create(item.path, item.smallFrameConfig), isStartTime)
    }
  }

  // OnDateSetListener
  override fun onDateSet(date: Date, dateText: String, campaignId: Boolean) {
    val dialog = target as ScheduleEditDialog
    if (isStartTime) {
      // Start time selected
      dialog.startDate = date
      dialog.startTime!!.text = DateAndZipUtils.formatDateWithPattern(dialog.context, date, "EEEE HH:mm")
      // Default end = start + 1 hour
      val endMs = date.time + 3600000L
      dialog.endDate = Date(endMs)
      dialog.endTime!!.text = DateAndZipUtils.formatDateWithPattern(dialog.context, dialog.endDate!!, "EEEE HH:mm")
      dialog.pickerDialog!!.dismiss()
    } else {
      // campaignId marks the "no end time" choice, which is stored as Date(0) (epoch 0).
      if (campaignId) {
        // "No end time" selected
        dialog.endDate = Date(0)
        dialog.endTime!!.text = dialog.getString(R.string.mw_schedule_not_end_time)
        dialog.pickerDialog!!.dismiss()
      } else {
        // End time selected - validate it's after start time
        if (date.getTime() <= dialog.startDate!!.getTime()) {
          Toast.makeText(dialog.context, R.string.mw_schedule_end_time_hint, Toast.LENGTH_SHORT).show()
        } else {
          dialog.endDate = date
          dialog.endTime!!.text = DateAndZipUtils.formatDateWithPattern(dialog.context, date, "EEEE HH:mm")
          dialog.pickerDialog!!.dismiss()
        }
      }
    }
  }

  override fun onCancel() {}
}
