/*
 * Handles clicks for the two style images. A click on the stored view selects style 0 with the
 * first widget, and any other view selects style 1 with the second, so the list needs at least two
 * entries.
 */
package app.obriza

import android.view.View
import android.widget.ImageView
import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse

class StyleSelectAction(
    private val view: ImageView,
    private val dialog: FreeStyleDialog,
    private val widgets: List<FreeGetResponse.ObriZa>
) : (View) -> Unit {

    override fun invoke(view: View) {
        if (view == this.view) {
            dialog.selectStyle(0, widgets[0])
        } else {
            dialog.selectStyle(1, widgets[1])
        }
    }
}
