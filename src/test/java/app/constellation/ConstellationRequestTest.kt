package app.constellation

import app.net.LocalServer
import app.net.NetTestApplication
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import request.BaseRequest

/**
 * The horoscope requests: the period each request type asks for, and the list of the signs, sent
 * to the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class ConstellationRequestTest {

    private val server = LocalServer.server

    @Before
    fun setUp() {
        server.requests.clear()
    }

    private fun <T> send(make: (BaseRequest.RequestCallback<T>) -> BaseRequest<T>): T {
        var result: T? = null
        make(object : BaseRequest.RequestCallback<T> {
            override fun onSuccess(body: T) {
                result = body
            }
        }).execute()
        LocalServer.idleUntil { result != null }
        return result!!
    }

    @Test
    fun theTypePicksTheDay() {
        val paths = (0..3).map { type ->
            send<ConstellationInfoResponse> { ConstellationRequest(type, "leo", it) }
            server.requests.last().substringBefore('?')
        }
        val base = "GET /api/v1/daily_horoscope/sun_sign_prediction/daily"
        // 0 today, 1 the day before, 2 the day after; any other type asks for today.
        assertEquals(listOf("$base/leo", "$base/previous/leo", "$base/next/leo", "$base/leo"), paths)
        assertTrue(server.requests.all { it.contains("timezone=" + getOffsetHours().toDouble()) })
    }

    @Test
    fun todaysAnswerNamesTheSignAskedFor() {
        val today = send<ConstellationInfoResponse> { ConstellationRequest(0, "leo", it) }
        assertEquals("leo", today.result.sunSign)
        assertEquals(200, today.message.code)
    }

    @Test
    fun theSignsComeInTheOrderOfTheTables() {
        val list = send<ConstellationResponse> { ConstellationLoader(it) }
        assertEquals(app.constellation2.ConstellationConfig.categoryCodes().toList(), list.result.map { it.code })
    }
}
