/*
 * Feeds broadcasts straight into PresetUpdateReceiver.onReceive for a PresetsFragment whose view
 * model is set by hand. A null presetsLiveData value afterwards means no reload happened. An
 * interactive info update reloads only when extra_info_is_edit is true, a saved preset always
 * reloads, and a fragment without a view model must not throw.
 */
package app.preset

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The presets page reloads on the broadcasts it registers for, but an interactive widget's info
 * update reloads it only when it was an edit.
 */
@RunWith(RobolectricTestRunner::class)
class PresetUpdateReceiverTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * The fragment is never attached to an activity; only its viewModel is filled in.
     */
    private fun fragmentWithModel() = PresetsFragment().also { it.viewModel = PresetsViewModel() }

    @Test
    fun anInteractiveInfoUpdateReloadsOnlyWhenItWasAnEdit() {
        val fragment = fragmentWithModel()
        val receiver = PresetUpdateReceiver(fragment)
        receiver.onReceive(context, Intent("action_interactive_info_update"))
        // no reload: the list was never loaded
        assertNull(fragment.viewModel.presetsLiveData.value)

        // The same action with extra_info_is_edit set to true is what turns the ignored update
        // into a reload.
        receiver.onReceive(context, Intent("action_interactive_info_update").putExtra("extra_info_is_edit", true))
        assertNotNull(fragment.viewModel.presetsLiveData.value)
    }

    @Test
    fun aSavedPresetReloads() {
        val fragment = fragmentWithModel()
        PresetUpdateReceiver(fragment).onReceive(context, Intent("on_preset_saved"))
        assertNotNull(fragment.viewModel.presetsLiveData.value)
        // without a view model nothing happens
        PresetUpdateReceiver(PresetsFragment()).onReceive(context, Intent("on_preset_saved"))
    }
}
