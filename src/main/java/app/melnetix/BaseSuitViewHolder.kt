/*
 * Base view holder for suit list items. It loads the suit's preview image through Glide at a size
 * derived from the screen, with rounded corners, and reports taps with the holder's current
 * adapter position. Subclasses call super.bind and then draw their own content on top.
 */
package app.melnetix

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.suit.NorsaBexData
import display.DensityUtils
import kotlin.math.min

open class BaseSuitViewHolder(val view: View)
    : RecyclerView.ViewHolder(view) {

    // Half of the shorter screen side, minus 28dp of spacing
    private val itemSize = lazy {
        // Computed once per holder and then reused. For example, a 1080 px shorter side with 28dp
        // = 84 px gives (1080 - 84) / 2 = 498.
        val size = DensityUtils.getScreenSize(itemView.context)
        val min = min(size.x, size.y)
        (min - DensityUtils.dp2px(itemView.context, 28f)) / 2
    }
    fun getItemSize(): Int {
        return itemSize.value.toInt()
    }

    private val bgImage = itemView.findViewById<ImageView>(R.id.suit_bg)

    open fun bind(
        i: Int,
        data: NorsaBexData,
        biCallback: (Int, NorsaBexData) -> Unit
    ) {
        val requestOptions = RequestOptions()
        requestOptions.transform(
            RoundedCorners(
                DensityUtils.dp2px(bgImage.context, 10f)
            )
        )
        // Keeps a 1080:2338 aspect ratio in integer math, so a width of 498 gives 498 * 2338 /
        // 1080 = 1078.
        val height = getItemSize() * 2338 / 1080
        Glide.with(bgImage)
            .load(data.wallpagerPreUrl)
            .override(getItemSize(), height)
            .apply(requestOptions)
            .into(bgImage)

        itemView.setOnClickListener {
            // Reads adapterPosition when the tap happens rather than using the bound index i, so
            // the position stays current after the list shifts.
            biCallback.invoke(adapterPosition, data)
        }
    }

    companion object{
        const val DEFAULT_FLAGS = 0
    }

}
