/*
 * Binds one suit cell. After the base binding, it builds a widget preview in the container, styled
 * by the suit and sized to the cell. It shows the free_get label only when the activity table has
 * rows for the style's id, and hides it otherwise.
 */
package app.melnetix

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.module.suit.NorsaBexData
import app.cache.WidgetActivityDaoImpl
import app.widget.suit3.BaseWidgetProvider
import app.widget.suit3.MelneTixProvider

class NorsaBexViewHolder(val rootView: View) : BaseSuitViewHolder(rootView) {
    override fun bind(position: Int, data: NorsaBexData, onClick: (Int, NorsaBexData) -> Unit) {
        super.bind(position, data, onClick)
        val provider = MelneTixProvider()
        provider.setSizeType(data.widgetStyle)
        val layout = rootView.findViewById<FrameLayout>(R.id.container)
        if (layout != null) {
            // Old children are removed first because a recycled holder reuses the same container.
            layout.removeAllViews()
            val context = layout.context
            provider.createView(
                context, layout, true, false, getItemSize()
            )
        }
        val view = rootView.findViewById<TextView>(R.id.free_get)
        if (view != null) {
            val widgetStyle = data.widgetStyle
            val activityDao = DBDataManager.getDatabase(rootView.getContext()).getActivityDao()
            val contentId = widgetStyle.styleId.toLong()
            view.setVisibility(if (!(activityDao as WidgetActivityDaoImpl).findByContentId(contentId)
                    .isEmpty()
            ) View.VISIBLE else View.GONE)
        }
    }
}
