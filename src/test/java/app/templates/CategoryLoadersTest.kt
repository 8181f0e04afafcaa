/*
 * Runs the top-list and category-list loaders against LocalServer, each reporting through its own
 * callback into one shared CategoryViewModel, under NetTestApplication. The test waits for both
 * live values. It then expects the top list to have no error and to hold Clock, Calendar and
 * SCHEDULE in that order, and expects Calendar as the first category.
 */
package app.templates

import app.model2.WidgetType
import app.net.LocalServer
import app.net.NetTestApplication
import app.templates2.CategoryListLoader
import app.templates2.TopCategoryLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home page's top list and category tabs are loaded from the API into CategoryViewModel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class CategoryLoadersTest {

    @Test
    fun topListAndCategoriesReachTheViewModel() {
        // LocalServer.server is read only so the local server is up before either loader sends its
        // request.
        LocalServer.server
        val model = CategoryViewModel()
        TopCategoryLoader(TopCategoryCallback(model)).load()
        CategoryListLoader(CategoryListCallback(model)).load()
        LocalServer.idleUntil { model.topCategories.value != null && model.categories.value != null }
        val top = model.topCategories.value!!
        assertNull(top.errorInfo)
        assertEquals(listOf(WidgetType.Clock, WidgetType.Calendar, WidgetType.SCHEDULE), top.data!!.map { it.widgetType })
        assertEquals(WidgetType.Calendar, model.categories.value!!.data!![0])
    }
}
