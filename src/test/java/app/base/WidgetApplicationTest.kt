/*
 * Checks when WidgetApplication runs its start hooks. launch builds a fresh CoreTestApplication
 * the way the system does: it attaches the Robolectric application's base context through
 * reflection, calls onCreate and returns the application so its steps can be read. Clearing
 * MagicWidgetPrefs.instance before each launch makes that launch read the stored agreement anew.
 */
package app.base

import android.content.Context
import android.content.ContextWrapper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start of the app: nothing starts before the user has agreed; the splash's agreement
 * starts the SDKs (onAppInit) and then the listeners (onAppReady), once; a later launch starts
 * them at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApplication::class)
class WidgetApplicationTest {

    private lateinit var base: Context

    @Before
    fun setUp() {
        // Each launch reuses this base context, so prefs written in one launch are seen by the
        // next.
        base = ApplicationProvider.getApplicationContext<CoreTestApplication>().baseContext
        // a new process: no prefs instance yet
        MagicWidgetPrefs.instance = null
    }

    /** The application of a new process, created as the system creates it. */
    private fun launch(): CoreTestApplication {
        val app = CoreTestApplication()
        // attachBaseContext is protected in ContextWrapper, so it is reached by reflection with
        // isAccessible set.
        val attach = ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
        attach.isAccessible = true
        attach.invoke(app, base)
        app.onCreate()
        return app
    }

    @Test
    fun startsOnlyAfterTheAgreementAndOnce() {
        val app = launch()
        assertSame(app, WidgetApplication.instance)
        assertEquals(emptyList<String>(), app.steps)

        // The splash stores the agreement and starts the components.
        MagicWidgetPrefs.getInstance(app).putBoolean("k_iail", true)
        app.registerAppComponents()
        // The second call adds nothing; steps keeps a single init followed by a single ready.
        app.registerAppComponents()
        assertEquals(listOf("init", "ready"), app.steps)

        // the next launch starts them at once
        MagicWidgetPrefs.instance = null
        assertEquals(listOf("init", "ready"), launch().steps)
    }
}
