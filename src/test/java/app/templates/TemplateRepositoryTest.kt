/*
 * Loads Clock templates through TemplateRepository twice, each time waiting on LocalServer until
 * the live state has templates and is no longer loading. The server's request log counts the Top10
 * calls. The first repository makes one call and gets three templates. The second repository gets
 * the same three, matched by their preview urls, without a new call, so they are read from the
 * database.
 */
package app.templates

import app.model2.WidgetType
import app.net.LocalServer
import com.telnerex.magicwidgets.db.DBDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The templates of a widget type: the first load takes every type's first page from the API and
 * caches it in the database; the next start, with the same version and tabs, reads them from there.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateRepositoryTest {

    @After
    fun close() {
        // DBDataManager keeps a static instance; closing and clearing it keeps the cached
        // templates out of the next test.
        DBDataManager.instance?.close()
        DBDataManager.instance = null
    }

    private fun load(repository: TemplateRepository): TemplateListState {
        repository.loadTemplates(WidgetType.Clock)
        val state = repository.liveDataByType[WidgetType.Clock]!!
        // The wait ends only when templates exist and loading is false, so the returned state is
        // the settled one.
        LocalServer.idleUntil { state.value!!.templates?.isNotEmpty() == true && !state.value!!.loading }
        return state.value!!
    }

    @Test
    fun theFirstPageIsLoadedCachedAndReadBackAtTheNextStart() {
        val server = LocalServer.server
        val asked = { server.requests.count { it.contains("/api/widget/Top10") } }
        // Calls are counted relative to this figure because the shared server may already have
        // logged Top10 requests from other tests.
        val before = asked()
        val first = TemplateRepository()
        assertEquals(3, load(first).templates.size)
        assertEquals(3, first.getTemplateCount(WidgetType.Clock))
        assertEquals(before + 1, asked())

        // Read back from the database, the templates keep the server's previews (the home cards').
        val cached = load(TemplateRepository()).templates
        assertEquals(3, cached.size)
        assertEquals(before + 1, asked())
        // The url pairs are compared as sets, so the order the database returns the templates in
        // does not matter.
        val previews = { list: List<app.model.WidgetState> -> list.map { it.squareUrl to it.wideFallbackUrl }.toSet() }
        assertEquals(previews(first.liveDataByType[WidgetType.Clock]!!.value!!.templates), previews(cached))
        assertTrue(cached.all { it.squareUrl!!.endsWith(".png") })
    }
}
