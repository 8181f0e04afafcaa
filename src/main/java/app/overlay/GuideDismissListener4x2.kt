/*
 * Handles a click on the 4x2 guide: it reads the preferences through the 4x2 container's context
 * and marks the guide as shown for this widget's presenter key. It then takes both guide overlays
 * out of both preview containers.
 */
package app.overlay

import android.view.View
import android.widget.FrameLayout
import app.base.MagicWidgetPrefs
import app.ui.click.AutoFlipLayout
import app.widget.edit.PresetEditor

class GuideDismissListener4x2(
    private val previewContainer4x2: FrameLayout,
    private val previewContainer2x2: FrameLayout,
    private val guideView2x2: AutoFlipLayout,
    private val guideView4x2: AutoFlipLayout,
    private val owner: PresetEditor
) : View.OnClickListener {
    override fun onClick(v: View?) {
        MagicWidgetPrefs.getInstance(previewContainer4x2.context)
            .putBoolean("k_is_shw_guide_" + owner.widget.createPresenter().key, true)
        previewContainer2x2.removeView(guideView2x2)
        previewContainer4x2.removeView(guideView4x2)
    }
}
