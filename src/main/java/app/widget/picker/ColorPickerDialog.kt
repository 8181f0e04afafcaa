/*
 * Shows a bottom sheet of palette colours in a ten-column grid and passes the chosen colour to a
 * listener. The sheet's view is inflated lazily and set as content in init, which also wires the
 * OK and close buttons and attaches the adapter. The adapter holds the single selection, which
 * starts at the first palette entry. pickAndDismiss reads that selection and hands it to the
 * listener when both are set. show opens the sheet only while a hosting Activity is neither
 * finishing nor destroyed, then stretches its window to fill the screen from the bottom.
 */
package app.widget.picker

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.vote.ToolClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import gradient.GradientSpec
import gradient.PaletteRegistry

class ColorPickerDialog(context: Context) : BottomSheetDialog(context, R.style.BottomSheetDialog) {

    interface ColorPickListener {
        /** The colour selected in the sheet when OK is tapped. */
        fun onColorPicked(color: GradientSpec)
    }

    override fun show() {
        var attached = true
        // A context that is not an Activity always counts as attached.
        if (context is Activity) {
            val activity = context as Activity
            if (activity.isFinishing) {
                attached = false
            } else if (activity.isDestroyed) {
                attached = false
            }
        }
        if (attached) {
            try {
                super.show()
            } catch (e: WindowManager.BadTokenException) {
                // showing failed; the window is still configured below
            }
            val w = window!!
            val lp = w.attributes
            // Bottom gravity with MATCH_PARENT in both directions makes the window cover the
            // screen; the decor padding is cleared so no inset gap remains at the edges.
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            w.decorView.setPadding(0, 0, 0, 0)
            w.setAttributes(lp)
        }
    }

    /**
     * The button, grid and adapter lookups all go through this view; the first read is
     * setContentView in init.
     */
    private val containerView: View by lazy {
        View.inflate(context, R.layout.mw_bg_color_picker_dalog_layout, null)
    }

    private val okBtn: View by lazy {
        containerView.findViewById(R.id.ok_btn)
    }

    private val closeBtn: View by lazy {
        containerView.findViewById(R.id.close_btn)
    }


    private val recyclerView: RecyclerView by lazy {
        containerView.findViewById(R.id.recycler_view)
    }

    /**
     * Built once, on first access, from the registry's palettes. The adapter copies the entries
     * into its own list, so later changes to the registry list are not shown.
     */
    private val adapter: ColorAdapter by lazy {
        ColorAdapter(PaletteRegistry.getInstance().palettes)
    }

    /**
     * When null, OK only closes the sheet.
     */
    var listener: ColorPickListener? = null

    /** OK: the selected colour goes to the listener and the sheet closes. */
    fun pickAndDismiss() {
        // With an empty palette nothing is selected, so the listener is skipped but the sheet
        // still closes.
        adapter.selected?.let { listener?.onColorPicked(it) }
        dismiss()
    }

    init {
        setContentView(containerView)
        okBtn.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.c_2(this, 14))
        closeBtn.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 21))

        // Ten swatches per row.
        recyclerView.layoutManager = GridLayoutManager(context, 10)
        recyclerView.adapter = adapter
    }

    class ColorAdapter(private val sourceList: List<GradientSpec>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val items: MutableList<GradientSpec> = ArrayList<GradientSpec>()

        var selected: GradientSpec? = null

        /**
         * Fills the list, then selects the first entry when there is one, so OK always has a
         * colour unless the palette is empty.
         */
        init {
            items.clear()
            items.addAll(sourceList)
            notifyDataSetChanged()
            if (items.isNotEmpty()) {
                select(0, false)
            }
        }

        /**
         * A negative index is ignored; an index at or past the size throws from items[index]. The
         * old row is found with indexOf (equals). If nothing was selected it returns -1 and only
         * the new row is rebound. Example: selected at 3, select(5) rebinds rows 3 and 5, moving
         * the check mark.
         */
        fun select(index: Int, notify: Boolean) {
            if (index < 0) return
            val originIndex = items.indexOf(selected)
            selected = items[index]
            if (originIndex >= 0) {
                notifyItemChanged(originIndex)
            }
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ColorViewHolder
            val color = items[position]
            val select = selected
            holder.previewView.setColor(color)
            // Compared with equals, so equal duplicates in the palette are all shown checked.
            holder.previewView.setChecked(color == select)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = View.inflate(parent.context, R.layout.mw_layout_bg_color_picker_item, null)
            val holder = ColorViewHolder(view)
            // Each row gets its click listener once, when it is created, from the adapter and its
            // own holder.
            view.setOnClickListener(ToolClickListener(7, this, holder))
            return holder
        }
    }

    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up on first bind and reused for later binds of the same row.
         */
        val previewView: ColorPreviewView by lazy {
            view.findViewById(R.id.color_preview_view)
        }
    }
}
