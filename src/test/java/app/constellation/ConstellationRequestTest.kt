/*
 * Sends the horoscope requests to LocalServer's server, which records each request line in
 * requests, then checks the paths asked for and the parsed answers. send builds a request around
 * the callback LocalServer supplies and returns the first value of the pair LocalServer.send gives
 * back, failing on null. requests is cleared before each test, so last() and all{} see only that
 * test's requests.
 */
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

    private fun <T> send(make: (BaseRequest.RequestCallback<T>) -> BaseRequest<T>): T = LocalServer.send(make).first!!

    @Test
    fun theTypePicksTheDay() {
        // Types 0 to 3 are sent one after another. Each answer is paired with its request's method
        // and path, cut off before the query.
        val answers = (0..3).map { type ->
            send<ConstellationInfoResponse> { ConstellationRequest(type, "leo", it) } to server.requests.last().substringBefore('?')
        }
        val base = "GET /api/v1/daily_horoscope/sun_sign_prediction/daily"
        // 0 today, 1 the day before, 2 the day after; any other type asks for today.
        assertEquals(listOf("$base/leo", "$base/previous/leo", "$base/next/leo", "$base/leo"), answers.map { it.second })
        // Every request carries the offset as a Double, for example timezone=8.0 when
        // getOffsetHours() gives 8.
        assertTrue(server.requests.all { it.contains("timezone=" + getOffsetHours().toDouble()) })
        // each answer names the sign and the day it got, and has that day's texts
        assertEquals(java.time.LocalDate.now().toString(), answers[0].first.result.predictionDate)
        assertEquals(listOf("leo"), answers.map { it.first.result.sunSign }.distinct())
        assertEquals(200, answers[0].first.message.code)
        assertEquals("Steady work pays off.", answers[0].first.result.prediction.profession)
    }

    @Test
    fun theSignsComeInTheOrderOfTheTables() {
        val list = send<ConstellationResponse> { ConstellationLoader(it) }
        // The sign codes must equal ConstellationConfig.categoryCodes() in the same order.
        assertEquals(app.constellation2.ConstellationConfig.categoryCodes().toList(), list.result.map { it.code })
    }
}
