/*
 * Stores coin-task day stamps and saved-task flags in the preferences that getMMKVSharedPreference
 * returns for sp_magic_coins_task. sInstance is the shared instance that DaldaLixManager creates
 * lazily.
 */
package app.daldalix

import android.content.Context
import android.content.SharedPreferences
import app.model.WidgetAction
import prefs.AppPreferences

class DaldaLixPrefs(context: Context) : AppPreferences() {
    /**
     * Falls back to the given context when applicationContext is null.
     */
    val appContext = context.applicationContext ?: context

    companion object {
        @JvmField
        var sInstance: DaldaLixPrefs? = null
    }

    override fun getPreferences(): SharedPreferences {
        return getMMKVSharedPreference(appContext, "sp_magic_coins_task")
    }

    fun isSavedTask(type: WidgetAction): Boolean {
        // Key must match the one tryObtainTask writes; unset means false.
        return getBoolean("k_saved_task_" + type.name, false)
    }
}
