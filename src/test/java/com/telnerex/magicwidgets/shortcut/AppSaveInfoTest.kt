/*
 * Round-trips AppSaveInfo through a Parcel and restores it with getAppInfo, for both kinds of
 * saved app. A launcher app is saved by its component and has no local shortcut. A local shortcut
 * is saved by its id and has no component. Restoring a missing app, an empty AppSaveInfo, or any
 * AppSaveInfo with a null context yields null.
 */
package com.telnerex.magicwidgets.shortcut

import android.content.ComponentName
import android.content.Intent
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import analytics2.LocalShortcuts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The shortcut widget's slot keeps the app the user chose as an AppSaveInfo: a launcher app by its
 * component, or one of the app's own shortcuts by its id; it is restored to an AppInfo to open it.
 */
@RunWith(RobolectricTestRunner::class)
class AppSaveInfoTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun parcelled(info: AppSaveInfo): AppSaveInfo {
        val parcel = Parcel.obtain()
        info.writeToParcel(parcel, 0)
        // Reading starts at the parcel's current position, so the position is reset to 0 after
        // writing.
        parcel.setDataPosition(0)
        // The parcel is recycled only after createFromParcel has read it.
        return AppSaveInfo.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun aChosenLauncherAppIsSavedByItsComponentAndOpensIt() {
        // an app on the launcher: one of this app's own activities, as the package manager knows it
        val component = ComponentName(context, "com.telnerex.magicwidgets.main.MainActivity")
        // The package manager's ResolveInfo is what AppInfo is built from; !! fails the test if
        // the activity is not found.
        val resolve = context.packageManager.resolveActivity(Intent().setComponent(component), 0)!!

        val saved = parcelled(AppInfo("Widgets", resolve).getAppSaveInfo())
        assertNull(saved.localShortcut)
        val restored = saved.getAppInfo(context)!!
        val intent = restored.getIntent()!!
        assertEquals(component, intent.component)
        // Both NEW_TASK and CLEAR_TASK must be set, checked bit by bit.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // not a VIP shortcut: nothing to report
        assertEquals("", restored.reportTitle)
    }

    @Test
    fun anOwnShortcutIsSavedByItsIdAndOpensItsLink() {
        // LocalShortcuts must have a shortcut with id 3; !! fails the test otherwise.
        val healthCode = LocalShortcuts.findById(3)!!
        val saved = parcelled(AppInfo(healthCode.title, localShortcut = healthCode).getAppSaveInfo())
        assertNull(saved.componentName)

        val restored = saved.getAppInfo(context)!!
        assertEquals(healthCode.title, restored.title)
        // A restored local shortcut is marked VIP and gets a non-empty reportTitle, unlike the
        // launcher app.
        assertTrue(restored.isVip)
        assertEquals("zfb_jkm", restored.reportTitle)
        val intent = restored.getIntent()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The VIEW intent's data is the shortcut's link unchanged.
        assertEquals(healthCode.linkUri, intent.dataString)
    }

    @Test
    fun anAppThatIsGoneRestoresToNothing() {
        // The component's package is not installed, so getAppInfo cannot resolve it.
        val saved = AppSaveInfo(componentName = com.telnerex.magicwidgets.tools.LocalComponentName("com.gone", "com.gone.Main"))
        assertNull(saved.getAppInfo(context))
        // A default AppSaveInfo has neither a component nor a shortcut, so it restores to null
        // too.
        assertNull(AppSaveInfo().getAppInfo(context))
        // With no context, even a saved component restores to null.
        assertNull(saved.getAppInfo(null))
    }
}
