package ads.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds an ad row; AdController binds its ad_container and ad_placeholder.
 */
class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
