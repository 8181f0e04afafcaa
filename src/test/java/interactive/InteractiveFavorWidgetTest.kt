package interactive

import android.app.Application
import android.appwidget.AppWidgetManager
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
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widget3.WidgetHelper
import widget3.WidgetSize
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The interactive widgets on the home screen: a likes widget placed with a friend renders, and a tap
 * on it sends a like; the steps and distance widgets send this phone's steps and location.
 */
@RunWith(RobolectricTestRunner::class)
class InteractiveFavorWidgetTest {

    private val server = LocalServer.server
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aPlacedLikesWidgetRendersAndATapSendsALikeToTheApi() {
        testWorkManager(context)
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = "10001"; name = "Me" })
        val manager = AppWidgetManager.getInstance(context)
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        val preset = WidgetData()
        preset.contentType = WidgetType.Interactive
        preset.widgetType = WidgetStyle.Interactive_FAVOR
        preset.extra = WidgetExtra().apply { friendId = "10002" }
        preset.timestamp = DBDataManager.getDatabase(context).saveUnique(preset)
        val provider = WidgetHelper.getProviderClass(WidgetSize.SIZE_4X2)
        assertTrue(WidgetHelper.requestPinWidget(context, preset, WidgetSize.SIZE_4X2, provider))
        shadowOf(Looper.getMainLooper()).idle()
        val id = manager.getAppWidgetIds(ComponentName(context, provider)).single()

        // Rendering pulls the friends' likes from the API and keeps the friend's row.
        LocalServer.idleUntil {
            shadowOf(manager).getViewFor(id) != null && InteractionManager.widgetInteractionDao.getByUid("10002") != null
        }
        assertTrue(server.requests.any { it.startsWith("POST /api/widget/user/like/get?") })

        // The tap on the widget comes back to its provider as the favor broadcast.
        val tap = Intent(context, provider).setAction("android.my_appwidget.action.APPWIDGET_FAVOR")
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
            .putExtra("favor", true).putExtra("friend_id", "10002")
        (provider.newInstance() as BroadcastReceiver).onReceive(context, tap)
        LocalServer.idleUntil {
            server.requests.any { it.startsWith("POST /api/widget/user/like?uid=10001&friendUid=10002&count=1&") }
        }
    }

    @Test
    fun theStepsAndDistanceWidgetsSendThisPhonesStepsAndLocation() {
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = "10001"; name = "Me" })
        // The user allowed location in the app and in the system.
        MagicWidgetPrefs.getInstance(context).putBoolean(true, "k_i_a_r_l")
        shadowOf(context).grantPermissions(*StoragePermissions.LocationPermissions.locationPermissions)
        // The step sensor's listener keeps today's count here.
        StepPreferences.getInstance(context).putString("step_today", SimpleDateFormat("yyyy-MM-dd").format(Date()))
        StepPreferences.getInstance(context).putLong(4321L, "curr_step")
        InteractiveLayout(context).bindContent(WidgetStyle.Interactive_STEPS, WidgetSize.SIZE_4X2, "10003", false)
        LocalServer.idleUntil { server.requests.any { it.startsWith("POST /api/widget/user/step?uid=10001&num=4321&") } }

        InteractiveLayout(context).bindContent(WidgetStyle.Interactive_DISTANCE, WidgetSize.SIZE_4X2, "10003", false)

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.25; longitude = 121.5; time = System.currentTimeMillis() }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        LocalServer.idleUntil {
            server.requests.any { it.startsWith("POST /api/widget/user/location?uid=10001&lon=121.5&lat=31.25&") }
        }
        LocalServer.idleUntil { MagicWidgetPrefs.getInstance(context).getUpdateTime("location") > 0 }
    }
}
