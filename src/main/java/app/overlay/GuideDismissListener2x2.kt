/*
 * On a click on the 2x2 guide, it stores a preference flag under a key built from the widget's
 * presenter key, marking the guide as shown. It then removes both the 2x2 and the 4x2 guide views
 * from their preview containers.
 */
package app.overlay

import android.view.View
import android.widget.FrameLayout
import app.base.MagicWidgetPrefs
import app.ui.click.AutoFlipLayout
import app.widget.edit.PresetEditor

class GuideDismissListener2x2(
    private val previewContainer2x2: FrameLayout,
    private val previewContainer4x2: FrameLayout,
    private val guideView2x2: AutoFlipLayout,
    private val guideView4x2: AutoFlipLayout,
    private val owner: PresetEditor
) : View.OnClickListener {
    override fun onClick(v: View?) {
        MagicWidgetPrefs.getInstance(previewContainer2x2.context)
            .putBoolean("k_is_shw_guide_" + owner.widget.createPresenter().key, true)
        previewContainer2x2.removeView(guideView2x2)
        previewContainer4x2.removeView(guideView4x2)
    }
}
