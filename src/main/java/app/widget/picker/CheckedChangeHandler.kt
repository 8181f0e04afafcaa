/*
 * Turns a radio group's checked id into a TimeUnit and passes it on: type 0 expects a
 * CountDownTimePicker, and any other type expects a CountTimePicker.
 */
package app.widget.picker

import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.dispatch.ListenerRouter
import dallelia.edit.TimerEditTool

class CheckedChangeHandler(private val def: ConstraintLayout, private val type: Int) :
    RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(radioGroup: RadioGroup?, resId: Int) {
        when(type){
            0 -> {
                val timePicker = (def as CountDownTimePicker)
                val timeUnit = timePicker.toTimeUnit(resId)
                timePicker.timeUnitListener?.apply {
                    // CountDownTimePicker.TimeUnitListener declares no method, so the listener
                    // must be a ListenerRouter whose target is a TimerEditTool, or the cast
                    // throws.
                    this as ListenerRouter
                    val editTool = (this.target as TimerEditTool)
                    editTool.onTimeUnitChanged(timeUnit)
                }
            }
            else -> {
                (def as CountTimePicker).let {
                    val timeUnit = it.toTimeUnit(resId)
                    it.timeUnitListener?.onTimeUnitSelected(timeUnit)
                }
            }
        }
    }

}
