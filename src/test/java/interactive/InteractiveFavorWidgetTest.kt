/*
 * Runs the interactive widgets end to end against the local API server, with Me and Ann as users.
 * The first test saves an Interactive_FAVOR preset naming Ann and pins it as a 4x2 widget. It
 * waits until the widget has rendered and pulled the likes, delivers the favor broadcast to the
 * provider, and checks that exactly one like reached the server, even after a later onUpdate. The
 * second test seeds step and location state and binds the steps and distance layouts so that they
 * upload it. It then switches the current user to Ann and reads Me's steps back.
 */
package interactive

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import app.api.UserApi
import app.net.ApiClient2
import org.junit.Assert.assertEquals
import request.FriendInfoRequest
import java.time.Duration
import android.content.ComponentName
import android.content.Intent
import android.content.BroadcastReceiver
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.base.MagicWidgetPrefs
import app.util3.StoragePermissions
import app.widget3.StepPreferences
import androidx.test.core.app.ApplicationProvider
import app.base.testWorkManager
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import widget3.WidgetHelper
import widget3.WidgetSize
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The interactive widgets on the home screen, as Me with the friend Ann (users on the local API
 * server): a likes widget placed with Ann renders, and a tap on it sends her one like; the steps
 * and distance widgets send this phone's steps and location, which Ann then reads.
 */
@RunWith(RobolectricTestRunner::class)
class InteractiveFavorWidgetTest {

    private val server = LocalServer.server
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val users = ApiClient2.getService(UserApi::class.java)
    /**
     * me and ann are created on the server once per test instance.
     */
    private val me = LocalServer.newUser("Me")
    private val ann = LocalServer.newUser("Ann")

    /** Lets the app run on for two seconds (the updates that follow a tap, their delays). */
    private fun settle() {
        val end = System.currentTimeMillis() + 2000
        // The condition ignores app state: it becomes true only once the wall clock passes end.
        LocalServer.idleUntil(Duration.ofMillis(100)) { System.currentTimeMillis() > end }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPlacedLikesWidgetRendersAndATapSendsOneLike() {
        testWorkManager(context)
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = me; name = "Me" })
        val manager = AppWidgetManager.getInstance(context)
        // Makes the shadowed AppWidgetManager report pinning as supported, so that
        // requestPinWidget can succeed.
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        val preset = WidgetData()
        preset.contentType = WidgetType.Interactive
        preset.widgetType = WidgetStyle.Interactive_FAVOR
        preset.extra = WidgetExtra().apply { friendId = ann }
        preset.timestamp = DBDataManager.getDatabase(context).saveUnique(preset)
        val provider = WidgetHelper.getProviderClass(WidgetSize.SIZE_4X2)
        assertTrue(WidgetHelper.requestPinWidget(context, preset, WidgetSize.SIZE_4X2, provider))
        // Idling the main looper lets the pin request complete, after which the provider has
        // exactly one widget id; single() fails if there are none or several.
        shadowOf(Looper.getMainLooper()).idle()
        val id = manager.getAppWidgetIds(ComponentName(context, provider)).single()

        // Rendering pulls the friends' likes from the API and keeps the friend's row.
        LocalServer.idleUntil {
            // The wait needs both a rendered view and a stored row for Ann before the checks below
            // run.
            shadowOf(manager).getViewFor(id) != null && InteractionManager.widgetInteractionDao.getByUid(ann) != null
        }
        assertTrue(server.requests.any { it.startsWith("POST /api/widget/user/like/get?") })
        // drawn over the preset's background (the bundled default)
        fun bg() = ((shadowOf(manager).getViewFor(id)?.findViewById<View>(R.id.mw_item_bg) as? ImageView)?.drawable as? BitmapDrawable)?.bitmap
        // bg() returns null while the view, the ImageView or the BitmapDrawable is missing, so the
        // wait simply continues until all of them exist and the pixel sampled at half the width, y
        // = 3, matches.
        LocalServer.idleUntil { bg()?.let { it.getPixel(it.width / 2, 3) } == 0xFF4A5A7A.toInt() }

        // The tap on the widget comes back to its provider as the favor broadcast.
        val tap = Intent(context, provider).setAction("android.my_appwidget.action.APPWIDGET_FAVOR")
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
            .putExtra("favor", true).putExtra("friend_id", ann)
        (provider.newInstance() as BroadcastReceiver).onReceive(context, tap)
        // The receiver is called directly with the tap's intent. The wait ends once the requests
        // include a like with count=1 from Me to Ann.
        LocalServer.idleUntil {
            server.requests.any { it.startsWith("POST /api/widget/user/like?uid=$me&friendUid=$ann&count=1&") }
        }
        // settle lets the follow-up updates and their delays play out before onUpdate is called.
        settle()
        // Other widgets added update this one too: the tap is not taken again.
        (provider.newInstance() as AppWidgetProvider).onUpdate(context, manager, intArrayOf(id))
        settle()
        // The server still records 1 like between Ann and Me after the extra onUpdate, so the
        // update did not send the tap's like again.
        assertEquals(1, users.getFriendLikes(FriendInfoRequest(ann, listOf(me))).execute().body()!!.result.single().received)
    }

    @Test
    fun theStepsAndDistanceWidgetsSendThisPhonesStepsAndLocation() {
        // Me is the current user while steps and location are uploaded.
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = me; name = "Me" })
        // The user allowed location in the app and in the system.
        MagicWidgetPrefs.getInstance(context).putBoolean(true, "k_i_a_r_l")
        shadowOf(context).grantPermissions(*StoragePermissions.LocationPermissions.locationPermissions)
        // The step sensor's listener keeps today's count here.
        StepPreferences.getInstance(context).putString("step_today", SimpleDateFormat("yyyy-MM-dd").format(Date()))
        // The count is stored after today's date in the same yyyy-MM-dd pattern, and the step
        // upload below must carry num=4321.
        StepPreferences.getInstance(context).putLong(4321L, "curr_step")
        InteractiveLayout(context).bindContent(WidgetStyle.Interactive_STEPS, WidgetSize.SIZE_4X2, ann, false)
        // Binding the steps layout for Ann sends Me's step count. The wait ends at the first step
        // request with Me's uid and num 4321.
        LocalServer.idleUntil { server.requests.any { it.startsWith("POST /api/widget/user/step?uid=$me&num=4321&") } }

        // The distance layout is bound before any location fix exists; the fix is delivered only
        // afterwards through the shadowed LocationManager.
        InteractiveLayout(context).bindContent(WidgetStyle.Interactive_DISTANCE, WidgetSize.SIZE_4X2, ann, false)

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.25; longitude = 121.5; time = System.currentTimeMillis() }
        // The location upload must report this simulated GPS fix, which is stamped with the
        // current time, and the query puts lon before lat.
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        LocalServer.idleUntil {
            server.requests.any { it.startsWith("POST /api/widget/user/location?uid=$me&lon=121.5&lat=31.25&") }
        }
        // After the upload, waits until a "location" update time above zero has been stored.
        LocalServer.idleUntil { MagicWidgetPrefs.getInstance(context).getUpdateTime("location") > 0 }

        // What Ann's steps widget reads of her friend Me.
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = ann; name = "Ann" })
        var read: Boolean? = null
        // Now acting as Ann, a forced refreshSteps for Me pulls what Me uploaded.
        InteractionManager.refreshSteps(me, true) { read = it }
        LocalServer.idleUntil { read != null }
        // Element 3 of buildStepsContent is the step text, formatted from R.string.mw_stepcounts
        // with 4321.
        assertEquals(context.getString(R.string.mw_stepcounts, 4321), InteractionManager.buildStepsContent(context, me)[3])
    }
}
