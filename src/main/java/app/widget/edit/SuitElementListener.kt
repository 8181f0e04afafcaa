/*
 * When a suit element is chosen, logs an analytics event and shows that element's settings in the
 * activity's settings area. The SuitSettingsView is created once and reused afterwards.
 */
package app.widget.edit

import android.widget.FrameLayout
import analytics.SerialHelper
import app.bundle.Strings
import app.widget.picker.SuitSettingsView
import app.widget.suit3.MelneTixProvider2
import com.telnerex.magicwidgets.edit.NorsaBexEditActivity
import suit.ios.SuitElement

class SuitElementListener(val activity: NorsaBexEditActivity) : MelneTixProvider2.ShapeSelectListener {
    override fun onShapeSelected(element: SuitElement) {
        val bundle = Strings.toBundle("btn", "suit_widget_edit_preview_element")
        SerialHelper.sendEvent(bundle)

        activity.settingsArea.removeAllViews()
        if (activity.unlockHelper == null) {
            activity.unlockHelper = SuitSettingsView(activity)
        }
        activity.unlockHelper?.setElement(element)
        // Default text is enabled when the record is missing or its timestamp is 0 or less.
        activity.unlockHelper?.setDefaultText((activity.widgetRecord?.timestamp ?: 0L) <= 0L)
        activity.unlockHelper?.let {
            activity.settingsArea.addView(it, FrameLayout.LayoutParams(-1, -1))
        }
    }

}
