package interactive

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.net.LocalServer
import app.net.NetTestApplication
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import widget3.WidgetSize
import android.widget.TextView
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R

/** The interactive widgets' data: friends' likes and distance pulled from the local API server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class InteractionManagerTest {

    private val server = LocalServer.server
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = "10001"; name = "Me" })
    }

    @Test
    fun likesArePulledStoredAndShownAndASecondPullWaits() {
        var result: Boolean? = null
        InteractionManager.refreshLikes("10001", true) { result = it }
        LocalServer.idleUntil { result != null }
        assertEquals(true, result)
        // Ann received 3 hearts and sent 2.
        assertArrayEquals(
            arrayOf("Me", "3 hearts received", "Ann", "2 hearts received", "3", "2"),
            InteractionManager.buildLikesContent(app, "10002", WidgetSize.SIZE_4X2)
        )
        // Within two minutes a pull that is not forced sends nothing and answers false.
        val sent = server.requests.size
        InteractionManager.refreshLikes("10001", false) { result = it }
        assertFalse(result!!)
        assertEquals(sent, server.requests.size)
    }

    @Test
    fun theDistanceToAFriendIsShownInMetres() {
        var result: Boolean? = null
        InteractionManager.refreshLocations("10001", true) { result = it }
        LocalServer.idleUntil { result != null }
        assertEquals("12.0 m apart", InteractionManager.buildDistanceContent(app, "10003", WidgetSize.SIZE_4X2, false).third)
    }

    @Test
    fun theStepsWidgetSaysWhatItCannotRead() {
        // No stored row for this friend and no step sensor here.
        val layout = InteractiveLayout(app)
        layout.bindContent(WidgetStyle.Interactive_STEPS, WidgetSize.SIZE_4X2, "10009", false)
        assertEquals("Me", layout.findViewById<TextView>(R.id.mw_left_username).text.toString())
        assertEquals(app.getString(R.string.mw_can_not_get_friends), layout.findViewById<TextView>(R.id.mw_right_username).text.toString())
        assertEquals(app.getString(R.string.mw_can_not_get_stepcount_info), layout.findViewById<TextView>(R.id.mw_right_txt).text.toString())
    }
}
