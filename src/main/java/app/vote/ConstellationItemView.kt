/*
 * Inflates one prediction row, with an icon, a title, a text and a dashed line, into its own
 * ConstraintLayout. ConstellationDetailView fills the row through the setters and gives it the id
 * its constraints use.
 */
package app.vote

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R

@SuppressLint("ViewConstructor")
class ConstellationItemView(
    context: Context
) : ConstraintLayout(context, null, -1) {

    val iconView: ImageView
    val categoryView: TextView
    val contentView: TextView
    val dashLineView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_constellation_detail_item, this)
        iconView = findViewById(R.id.mw_icon_item)
        categoryView = findViewById(R.id.mw_category_item)
        contentView = findViewById(R.id.mw_content_item)
        dashLineView = findViewById(R.id.mw_icon_item_dash)
    }

    fun setIconRes(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
    }

    fun setTitleRes(@StringRes resId: Int) {
        categoryView.setText(resId)
    }

    fun setContent(content: String) {
        contentView.text = content
    }

    /**
     * The dashed line takes its resource as a background, while the icon is set as an image.
     */
    fun setDashLineRes(resId: Int) {
        dashLineView.setBackgroundResource(resId)
    }

}
