/*
 * Tests the app's API layer against the local API server. Services from ApiClient2 are called
 * directly with execute(), while BaseRequest subclasses go through LocalServer.send, which waits
 * for their callback. The server logs each request line, and the log is emptied before every test,
 * so tests can check paths and common query parameters. A non-2xx answer comes out of the client
 * as a StatusCodeException, and BaseRequest reports it to onError as code -1.
 */
package app.net

import app.api.ActivityApi
import app.api.AstronomyApi
import app.api.ConfigApi
import app.api.DiscountApi
import app.api.HistoryTodayApi
import app.api.IconApi
import app.api.ImageApi
import app.api.LocalPathApi
import app.api.MimeTecRequest
import app.api.NorsaBexApi
import app.api.TextTemplateApi
import app.model2.WidgetType
import com.telnerex.magicwidgets.retrofit.base.StatusCodeException
import com.telnerex.magicwidgets.retrofit.response.mimetec.MimeTecResponse
import com.telnerex.magicwidgets.retrofit.response.wallpaper.CategoryResponse
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaperResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import request.BaseRequest
import request.CategoryRequest
import request.WallpaperRequest

/**
 * The API requests, sent through the app's own clients to the replacement server and parsed into
 * the response classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class ApiRequestsTest {

    /**
     * Reading LocalServer.server starts the shared server on first use and sets its URL as the API
     * server property, before any request here is built.
     */
    private val server = LocalServer.server

    @Before
    fun setUp() {
        // The server and its request log are shared by all tests, so the log is emptied to make
        // single() and indices like requests[1] count only this test's requests.
        server.requests.clear()
    }

    private fun <T> service(api: Class<T>): T = ApiClient2.getService(api)

    private fun <T> send(make: (BaseRequest.RequestCallback<T>) -> BaseRequest<T>) = LocalServer.send(make)

    @Test
    fun wallpaperCategoriesComeBackToTheCallback() {
        // send returns the body given to onSuccess or the code given to onError, and the other one
        // stays null.
        val (body, failure) = send<CategoryResponse> { CategoryRequest("en", it) }
        assertNull(failure)
        assertEquals(200, body!!.ret)
        assertEquals(listOf("Nature", "City"), body.result.map { it.name })
        // Each request carries the device's parameters and goes to the server that is set.
        val sent = server.requests.single()
        // The path and the lang argument come first, and the device parameters follow in the same
        // query string.
        assertTrue(sent, sent.startsWith("GET /api/icon/wallpaper/category/get?lang=en&"))
        assertTrue(sent, sent.contains("pkg=com.telnerex.magicwidgets") && sent.contains("os=android"))
    }

    @Test
    fun wallpaperPageIsParsed() {
        val (body, _) = send<WallPaperResponse> { WallpaperRequest(1, 20, 1L, it, "en") }
        val result = body!!.result
        assertEquals(2, result.totalSize)
        assertEquals(listOf(false, true), result.data.map { it.isVip })
        // Image URLs are built on the server's own URL, so they point back at the local server on
        // the port it got at start.
        assertTrue(result.data[0].imageUrl!!.startsWith(server.url() + "files/img/"))
    }

    @Test
    fun dailyWordsPageIsParsed() {
        val (body, _) = send<MimeTecResponse> { MimeTecRequest(1, it) }
        val words = body!!.result.data
        assertEquals(2, words.size)
        assertEquals("Contentment brings happiness.", words[1].wordEn)
    }

    @Test
    fun contentFeedsAreParsed() {
        val stars = service(AstronomyApi::class.java).listStarrySky(1, 20).execute().body()!!
        assertEquals("The Orion Nebula", stars.result.data[0].text)
        // Asking past the data for page 2 gives an empty list, not an error.
        assertEquals(0, service(AstronomyApi::class.java).listStarrySky(2, 20).execute().body()!!.result.data.size)
        val history = service(HistoryTodayApi::class.java).listHistoryToday("1", "11-14").execute().body()!!
        assertEquals("1969", history.result[0].year)
    }

    @Test
    fun suitsAndTheirShapeStylesAreParsed() {
        val suits = service(NorsaBexApi::class.java)
        val suit = suits.listWidgetSuits(1, 20).execute().body()!!.result.list.single()
        // Style 1 is an iOS suit; its name comes from its wallpaper's file name.
        assertEquals(WidgetType.Suit_IOS, suit.widgetType)
        assertEquals("1", suit.name)
        assertEquals(listOf(3, 2, 1, 1), suit.widgetList!!.map { it.shapeType })
        val styles = suits.getShapeStyles(1).execute().body()!!.result
        assertEquals(server.url() + "files/suit/week.zip", styles[0].zipUrl)
        // requests[1] is the second call, getShapeStyles, because setUp emptied the log; its
        // shapeType is the 1 passed in.
        assertTrue(server.requests[1].startsWith("GET /api/widget/suit/style?shapeType=1&"))
    }

    @Test
    fun iconsAndImagesAreParsed() {
        val icons = service(IconApi::class.java)
        assertEquals("Simple", icons.getIconCategories("en").execute().body()!!.result[0].enCategory)
        val theme = icons.getIconThemes(1L, "en", "android", 1, 20).execute().body()!!.result.data[0]
        assertEquals("Blue", theme.enThemeName)
        assertEquals(1, theme.widgetUrls.size)
        val images = service(ImageApi::class.java)
        assertEquals("Animals", images.listImageCategories().execute().body()!!.result[1].enCategory)
        val page = images.listImages(1L, 1, 30).execute().body()!!.result
        assertEquals(listOf(false, true), page.data.map { it.isVipImage })
        // listAllImages yields a bare collection, not the ret/result envelope the other calls
        // return.
        assertEquals(6, images.listAllImages().execute().body()!!.size)
        assertEquals(200, service(TextTemplateApi::class.java).listTextTemplates(1, 20).execute().body()!!.ret)
        assertTrue(service(DiscountApi::class.java).getDiscountPopup().execute().body()!!.isOpen)
    }

    @Test
    fun theFreeActivityIsParsed() {
        val info = service(ActivityApi::class.java).get().execute().body()!!.result!!
        // The current time must fall within the activity's start and end times.
        assertTrue(System.currentTimeMillis() in info.startTime..info.endTime)
        assertEquals(server.url() + "files/img/1.png", info.widgetList!!.single().preUrl)
    }

    @Test
    fun localPathQueryReturnsTheRawBody() {
        val body = "[\"preset/photo_frame_1\"]".toRequestBody("application/json".toMediaType())
        // The raw ResponseBody is read once with string(), and the test matches the text with the
        // server's spacing instead of parsing it.
        val text = service(LocalPathApi::class.java).findByLocalPath(body).execute().body()!!.string()
        assertTrue(text, text.contains("\"localPath\": \"preset/photo_frame_1\""))
    }

    @Test
    fun anUnsuccessfulAnswerIsThrownWithItsStatusCode() {
        try {
            // execute() throws instead of returning a Response with an error code, as the client
            // turns the 404 into a StatusCodeException.
            service(ConfigApi::class.java).getConfig("ad").execute()
            fail("a 404 answer must not come back as a response")
        } catch (e: StatusCodeException) {
            assertEquals(404, e.statusCode)
            assertTrue(e.message!!.contains("not found"))
        }
    }

    @Test
    fun anUnsuccessfulAnswerReachesTheCallbackAsAFailure() {
        // The client turns the 404 into an exception, which the request reports as code -1.
        val (body, failure) = send<okhttp3.ResponseBody> { callback ->
            object : BaseRequest<okhttp3.ResponseBody>(callback) {
                // The anonymous BaseRequest only supplies the call, so the error path being tested
                // is BaseRequest's own.
                override fun createCall() = service(ConfigApi::class.java).getConfig("ad")
            }
        }
        assertNull(body)
        // The code is -1 and not 404 because the status reached the request as an exception, not
        // as an HTTP answer.
        assertEquals(-1, failure)
    }
}
