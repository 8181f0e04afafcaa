/*
 * Inflates a fixed layout into a bottom sheet, finds its title and grid views, and gives the grid
 * a three-column layout before any adapter is set. Subclasses then call setAdapter to fill it. A
 * null context throws at construction.
 */
package app.widget.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telnerex.magicwidgets.R

/**
 * A bottom sheet with a title over a grid of cells; the subclass gives the grid its adapter.
 */
open class AppGridDialog(context: Context?) : BottomSheetDialog(context!!, R.style.BottomSheetDialog) {

    val titleView: TextView?
    val gridView: RecyclerView

    init {
        // Inflated without a parent, so the root's own layout_ attributes are ignored.
        val view = LayoutInflater.from(context).inflate(R.layout.mw_grid_select_dialog, null)
        setContentView(view)
        titleView = view.findViewById(R.id.mw_title)
        gridView = view.findViewById(R.id.mw_grid_list)
        // Cells fill row by row, so the fourth cell starts the second row.
        gridView.layoutManager = GridLayoutManager(context, 3)
    }

    /** Shows the cells of adapter in the grid. */
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        gridView.adapter = adapter
    }

    /** A cell of the grid. */
    open class AppViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
