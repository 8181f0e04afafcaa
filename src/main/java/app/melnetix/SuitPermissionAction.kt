/*
 * Acts on an AnalyticsEvent only with SET_WALLPAPER: if already granted it calls useMelneTix for
 * the activity, then posts the event to EventBus; otherwise it requests the permission, passing a
 * MultiCallback built from 3, the activity and the event.
 */
package app.melnetix

import android.Manifest
import app.astronomy2.MultiCallback
import app.util3.PermissionUtils
import app.util3.PermissionRequester
import app.widget.picker.AnalyticsEvent
import app.widget.picker.EventBus
import com.telnerex.magicwidgets.main.suit.NorsaBexDetailActivity

class SuitPermissionAction(val activity: NorsaBexDetailActivity) : (AnalyticsEvent) -> Unit {

    override fun invoke(analyticsEvent: AnalyticsEvent) {
        val permissions = arrayOf(Manifest.permission.SET_WALLPAPER)
        if(PermissionUtils.hasPermissions(activity, *permissions)){
            NorsaBexDetailActivity.useMelneTix(activity)
            EventBus.post(analyticsEvent)
        } else{
            PermissionRequester.request(activity, MultiCallback(3, activity, analyticsEvent), true, true, *permissions)
        }
    }

}
