/*
 * Handles clicks in two modes chosen by i and casts its untyped arguments per mode. Mode 0 shows a
 * mood item's check mark and reports the pick. Other modes add a 4x4 switch widget for a
 * WidgetState, then close and reset the template dialog.
 */
package app.mood

import android.content.Context
import android.view.View
import app.model.WidgetState
import app.ui.click.BaseDialog
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper
import widget3.WidgetSize

class MoodItemClickListener(val selectedMood:Any?,val mood:Any,
    val holder:Any?,val listener:Any?, val i:Int):View.OnClickListener {
    override fun onClick(view: View?) {
        when(i){
            0 -> {
                // Clicking the mood captured as selected at bind time does nothing. The listener
                // fires only while the check icon is still hidden.
                if (selectedMood != (mood as Mood)) {
                    (holder as MoodSelectDialog.MoodViewHolder).selectIcon?.run {
                        if (visibility == View.INVISIBLE) {
                            setVisibility(View.VISIBLE)
                            (listener as MoodSelectDialog.MoodSelectListener?)?.onMoodSelected(mood)
                        }
                    }
                }

            }
            else -> {
                val context = selectedMood as Context
                TemplateWidgetHelper.addSwitch(
                    context,
                    mood as WidgetState,
                    WidgetSize.SIZE_4X4
                )
                TemplateWidgetHelper.dismissDialog(listener as BaseDialog)
                TemplateWidgetHelper.resetDialogState(context)
            }
        }
    }

}
