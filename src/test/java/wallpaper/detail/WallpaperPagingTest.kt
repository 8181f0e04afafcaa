/*
 * Tests the wallpaper tab's paging through WallpaperViewModel and the two response callbacks.
 * WallpaperCallback posts a pair of page number and wallpapers, and it moves the model's page on
 * only when that page brought wallpapers. CategoryCallback posts the categories, or an empty list
 * when the answer is refused or has no result. One test drives CategoryListFragment against the
 * local server to check that two close load calls send one request.
 */
package wallpaper.detail

import android.os.Looper
import app.net.LocalServer
import com.telnerex.magicwidgets.retrofit.response.wallpaper.Category
import com.telnerex.magicwidgets.retrofit.response.wallpaper.CategoryResponse
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaper
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaperResponse
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaperResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The wallpaper tab's paging: a page number advances only once that page brought wallpapers, so a
 * failed or empty page is asked for again; categories fall back to an empty list on failure.
 */
@RunWith(RobolectricTestRunner::class)
class WallpaperPagingTest {

    /**
     * Builds a successful response, ret 200, for the given page. With no ids the page's data is an
     * empty list.
     */
    private fun page(curPage: Int, vararg ids: Long) = WallPaperResponse().apply {
        ret = 200
        result = WallPaperResult().apply {
            this.curPage = curPage
            data = ids.map { id -> WallPaper().apply { this.id = id } }
        }
    }

    @Test
    fun aFullPageIsPostedAndAdvancesThePage() {
        val viewModel = WallpaperViewModel()
        WallpaperCallback(viewModel).onSuccess(page(1, 7L, 8L))

        val posted = viewModel.wallpapersLiveData.value!!
        // The pair holds the page number first and the wallpapers second, here 1 with ids 7 and 8.
        assertEquals(1, posted.first)
        assertEquals(listOf(7L, 8L), posted.second.map { it.id })
        // Page 1 brought wallpapers, so the next page to ask for is 2.
        assertEquals(2, viewModel.page)
    }

    @Test
    fun anEmptyOrFailedPageIsPostedEmptyAndAskedForAgain() {
        val viewModel = WallpaperViewModel()
        // An empty page is still posted, as (1, empty), but the page stays at 1 so it is requested
        // again.
        WallpaperCallback(viewModel).onSuccess(page(1))
        assertEquals(Pair(1, emptyList<WallPaper>()), viewModel.wallpapersLiveData.value)
        assertEquals(1, viewModel.page)

        // A failure posts the same empty pair, and the page number stays where it was.
        WallpaperCallback(viewModel).onFailure(500, "server error")
        assertEquals(Pair(1, emptyList<WallPaper>()), viewModel.wallpapersLiveData.value)
        assertEquals(1, viewModel.page)
    }

    @Test
    fun aPageIsAskedForOnceWhileItsAnswerIsOut() {
        val asked = { LocalServer.server.requests.count { it.contains("/wallpaper/get") } }
        // The request log may already hold requests from earlier in the run, so the count is taken
        // relative to this value.
        val before = asked()
        val list = CategoryListFragment().apply { category = Category().apply { id = 1 } }
        // The list scrolled near its end twice before the first answer came.
        list.loadWallpapers()
        list.loadWallpapers()
        // Waits until the first answer has advanced the page. The sleep and idle that follow give
        // a second request, if one were sent, time to be recorded.
        LocalServer.idleUntil { list.viewModel.page > 1 }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one new request shows that the second call was dropped while the first answer
        // was still pending.
        assertEquals(before + 1, asked())
        assertEquals(2, list.viewModel.page)
    }

    @Test
    fun categoriesArePostedAndAFailureShowsNone() {
        val viewModel = WallpaperViewModel()
        val response = CategoryResponse().apply {
            ret = 200
            result = listOf(Category().apply { id = 3; name = "Nature" })
        }
        CategoryCallback(viewModel).onSuccess(response)
        assertEquals(listOf("Nature"), viewModel.categoriesLiveData.value!!.map { it.name })

        // A refused answer and a missing result count as a failure.
        val other = WallpaperViewModel()
        // A ret of 403 is treated as a failure, so an empty list is posted.
        CategoryCallback(other).onSuccess(CategoryResponse().apply { ret = 403 })
        assertEquals(emptyList<Category>(), other.categoriesLiveData.value)
        // A ret of 200 with a null result is also treated as a failure, giving the same empty
        // list.
        CategoryCallback(other).onSuccess(CategoryResponse().apply { ret = 200 })
        assertEquals(emptyList<Category>(), other.categoriesLiveData.value)
    }
}
