/*
 * Drives InteractionManager against the local API server. Users are created on the server, likes
 * and locations are seeded through the UserApi client, and the manager's refresh calls pull them
 * and report true or false to a callback. Each test first saves Me as the current user. The
 * build…Content helpers then turn what was pulled and stored into the texts a widget shows, and
 * InteractiveLayout binds those texts into views. JUnit makes a new instance for each test, so me
 * is a fresh user on the server every time.
 */
package interactive

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.api.UserApi
import app.base.MagicWidgetPrefs
import app.net.ApiClient2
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

/**
 * The interactive widgets' data: friends' likes and distance pulled from the local API server,
 * where Me and the friends Ann and Ben are users of other devices.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class InteractionManagerTest {

    private val server = LocalServer.server
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val users = ApiClient2.getService(UserApi::class.java)
    private val me = LocalServer.newUser("Me")

    @Before
    fun setUp() {
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = me; name = "Me" })
    }

    @Test
    fun likesArePulledStoredAndShownAndASecondPullWaits() {
        val ann = LocalServer.newUser("Ann")
        users.likeFriend(ann, me, 3).execute()
        users.likeFriend(me, ann, 2).execute()
        var result: Boolean? = null
        InteractionManager.refreshLikes(ann, true) { result = it }
        // The callback is called only after network work, so the test keeps the app idling until
        // it fires.
        LocalServer.idleUntil { result != null }
        assertEquals(true, result)
        // Me received 3 hearts from Ann, and Ann 2 from Me.
        assertArrayEquals(
            arrayOf("Me", "3 hearts received", "Ann", "2 hearts received", "3", "2"),
            InteractionManager.buildLikesContent(app, ann, WidgetSize.SIZE_4X2)
        )
        // Within two minutes a pull that is not forced sends nothing and answers false.
        val sent = server.requests.size
        // result still holds true from the first pull, so the false checked next must come from
        // this call, and it arrives at once without idling.
        InteractionManager.refreshLikes(ann, false) { result = it }
        assertFalse(result!!)
        // No request reached the server: the count is the same one taken just before.
        assertEquals(sent, server.requests.size)
    }

    @Test
    fun aPullWithNoUserStoredAnswersFalseAndALaterPullStillRuns() {
        // Overwrites the current user that setUp saved. The pull below then answers false at once,
        // and saving the user again afterwards lets the next forced pull succeed.
        MagicWidgetPrefs.getInstance(app).putString("k_user_if", "")
        val ann = LocalServer.newUser("Ann")
        var result: Boolean? = null
        InteractionManager.refreshLikes(ann, true) { result = it }
        assertEquals(false, result)
        InteractionManager.saveCurrentUser(UserInfo().apply { uid = me; name = "Me" })
        result = null
        InteractionManager.refreshLikes(ann, true) { result = it }
        LocalServer.idleUntil { result != null }
        assertEquals(true, result)
    }

    @Test
    fun theDistanceToAFriendIsShownInMetres() {
        val ben = LocalServer.newUser("Ben")
        users.updateLocation(me, "121.5", "31.25").execute()
        // The longitude is the same and the latitudes are 0.000108° apart; at about 111 km per
        // degree of latitude, that is about 12.0 m, the text expected below.
        users.updateLocation(ben, "121.5", "31.250108").execute()
        var result: Boolean? = null
        InteractionManager.refreshLocations(ben, true) { result = it }
        LocalServer.idleUntil { result != null }
        // buildDistanceContent returns a triple whose third element is the distance text.
        assertEquals("12.0 m apart", InteractionManager.buildDistanceContent(app, ben, WidgetSize.SIZE_4X2, false).third)
    }

    @Test
    fun theStepsWidgetSaysWhatItCannotRead() {
        // No stored row for this friend and no step sensor here.
        val layout = InteractiveLayout(app)
        // With friend id "none", the left side still names the current user, while both right-hand
        // texts show the cannot-get strings.
        layout.bindContent(WidgetStyle.Interactive_STEPS, WidgetSize.SIZE_4X2, "none", false)
        assertEquals("Me", layout.findViewById<TextView>(R.id.mw_left_username).text.toString())
        assertEquals(app.getString(R.string.mw_can_not_get_friends), layout.findViewById<TextView>(R.id.mw_right_username).text.toString())
        assertEquals(app.getString(R.string.mw_can_not_get_stepcount_info), layout.findViewById<TextView>(R.id.mw_right_txt).text.toString())
    }
}
