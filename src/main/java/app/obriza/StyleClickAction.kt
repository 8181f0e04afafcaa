/*
 * Click handler shared by both suit preview slots: a tap on the first slot's view selects index 0
 * with widgets[0], and any other view selects index 1 with widgets[1].
 */
package app.obriza

import android.view.View
import android.widget.ImageView
import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse

class StyleClickAction(val clickedView: ImageView?, val freeSelectStyleDialog: FreeSuitDialog, val widgets: List<FreeGetResponse.ObriZa>) :
        (View) -> Unit {
    override fun invoke(view: View) {
        if (view == clickedView) {
            freeSelectStyleDialog.selectStyle(FreeStyleDialog.DEFAULT_INDEX, widgets[0])
        } else {
            freeSelectStyleDialog.selectStyle(FreeStyleDialog.DEFAULT_INDEX + 1, widgets[1])
        }
    }
}
