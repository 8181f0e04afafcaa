/*
 * Renders a single drawable resource into the mw_img_place image of the shared suit layout, both
 * for RemoteViews and for an inflated view, where a missing image view is skipped.
 */
package app.widget.suit5

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.telnerex.magicwidgets.R

open class DrawableMelneTix(val drawableRes: Int, tag: String) :
    MelneTix(R.layout.widget_suit_drawable, tag) {

    override fun bindRemoteViews(mContext: Context, viewsSuit: RemoteViews) {
        viewsSuit.setImageViewResource(
            R.id.mw_img_place,
            drawableRes
        )
    }

    override fun bindView(view: View) {
        view.findViewById<ImageView>(R.id.mw_img_place)?.setImageResource(drawableRes)

    }

}
