/*
 * Shows a bottom sheet listing eight fixed panels in a three-column grid and passes a tap on one
 * to a PanelSelectHandler built with this dialog and the caller's PanelGridSelectListener. The
 * adapter reports clicks through its own PanelAdapterListener, and the close icon only dismisses
 * the sheet.
 */
package app.panel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pay.PayHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.module.panel.PanelInfo

class PanelGridDialog(context: Context, callback: PanelGridSelectListener) : BottomSheetDialog(context, R.style.BottomSheetDialog) {
    init {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.mw_panel_grid_select_dialog, null)
        setContentView(view)
        view.findViewById<ImageView>(R.id.mw_close).setOnClickListener { dismiss() }
        val panelListView = view.findViewById<RecyclerView>(R.id.mw_panel_list)
        val loadingView = view.findViewById<LoadingView>(R.id.mw_loading_view)
        panelListView.layoutManager = GridLayoutManager(context, 3)
        val adapter = PanelGridAdapter()
        val panelSelectHandler = PanelSelectHandler(this, callback)
        adapter.listener = panelSelectHandler
        panelListView.adapter = adapter
        // Panels with ids 1 to 8; clearing first keeps the grid at exactly these eight even if the
        // adapter already held items.
        val panelList = arrayListOf(PanelInfo(1), PanelInfo(2), PanelInfo(3), PanelInfo(4), PanelInfo(5), PanelInfo(6), PanelInfo(7), PanelInfo(8))
        adapter.panels.clear()
        adapter.panels.addAll(panelList)
    }

    fun interface PanelGridSelectListener {
        fun onPanelPicked(panelInfo: PanelInfo)
    }

    /**
     * Binds each PanelInfo to a cell and forwards taps to listener; cells tapped while listener is
     * null do nothing.
     */
    class PanelGridAdapter : RecyclerView.Adapter<PanelGridViewHolder>() {
        val panels: ArrayList<PanelInfo> = ArrayList<PanelInfo>()
        var listener: PanelAdapterListener? = null

        interface PanelAdapterListener {
            fun onPanelPicked(panelInfo: PanelInfo)
        }

        override fun getItemCount(): Int {
            return panels.size
        }

        override fun onBindViewHolder(holder: PanelGridViewHolder, i: Int) {
            val panelInfo = panels[i]
            if (panelInfo != null) {
                // The listener is read at click time, so one set after binding still receives the
                // tap.
                val clickListener = View.OnClickListener { listener?.onPanelPicked(panelInfo) }
                holder.icon.setImageResource(panelInfo.previewRes)
                holder.title.setText(panelInfo.titleRes)
                holder.itemView.setOnClickListener(clickListener)
                // The VIP mark shows only for a VIP panel when the user is not premium: isVipInfo
                // true and isPremium2 false gives VISIBLE, every other pair gives GONE.
                val visibility = if (!panelInfo.isVipInfo || PayHelper.isPremium2()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                holder.vipMark.visibility = visibility
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): PanelGridViewHolder {
            // Inflated with the parent but not attached, so RecyclerView can add it itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.mw_select_panel_list_item, parent, false)
            return PanelGridViewHolder(view)
        }
    }

    class PanelGridViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = itemView.findViewById(R.id.app_icon)
        val title: TextView = itemView.findViewById(R.id.app_name)
        val vipMark: ImageView = itemView.findViewById(R.id.mw_vip_mark)
    }
}
