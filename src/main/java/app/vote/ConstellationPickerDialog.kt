/*
 * Shows a grid dialog with one cell for each constellation sign. The init block builds a
 * ConstellationItem for each ConstellationType value, taking image, icon, name, date text and text
 * palette id from ConstellationConfig's tables at the same index. ConstellationAdapter binds these
 * items into ConstellationViewHolder cells. Each cell's click goes to ClickDispatcher with code 1,
 * carrying a ConstellationPickHandler that wraps this dialog. The ConstellationPickListener given
 * to the constructor is the one ToolClickListener kind 0 uses to apply the chosen sign to the
 * editor.
 */
package app.vote

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView

import app.click.ClickDispatcher
import app.constellation2.ConstellationConfig
import app.jigsaw.LazyFactory
import app.widget.picker.AppGridDialog
import gradient.PaletteRegistry

class ConstellationPickerDialog(
    context: Context?,
    val listener: ConstellationPickListener?
) : AppGridDialog(context) {
    private var adapter: ConstellationAdapter? = null

    init {
        // One cell a sign, in the order of ConstellationConfig's tables; a pick goes to the
        // listener and closes the dialog.
        val colors = ConstellationConfig.styleColors.value
        // styleColors and styleTexts must hold at least one entry for each ConstellationType
        // value, or the loop below throws on a missing index.
        val dates = ConstellationConfig.styleTexts.value
        val signs = ArrayList<ConstellationItem?>()
        for (i in ConstellationConfig.ConstellationType.values().indices) {
            signs.add(ConstellationItem().apply {
                // Overwrites the index that ConstellationItem's own init computed; this index is
                // what the editor later stores as the category.
                index = i
                imagePath = ConstellationConfig.imagePaths[i]
                // The same drawable id fills both fields: the cell draws iconResId, and the editor
                // row uses drawableResId.
                iconResId = ConstellationConfig.drawableResIds[i]
                drawableResId = ConstellationConfig.drawableResIds[i]
                nameResId = ConstellationConfig.nameResIds[i]
                dateText = dates[i]
                // Every cell shares one background palette id, while the text palette differs for
                // each sign.
                bgColorIndex = PICKER_BG_COLOR
                textColorIndex = colors[i]
            })
        }
        adapter = ConstellationAdapter(ConstellationPickHandler(this)).also {
            it.items = signs
            setAdapter(it)
        }
    }

    interface ConstellationPickListener {
        fun onConstellationPicked(constellation: ConstellationItem)
    }

    /**
     * Items may be null or contain null entries; getItemCount reports 0 for a null list.
     */
    class ConstellationAdapter(private val listener: ConstellationPickListener) : RecyclerView.Adapter<AppGridDialog.AppViewHolder>() {
        var items: ArrayList<ConstellationItem?>? = null

        override fun onBindViewHolder(holder: AppGridDialog.AppViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates ConstellationViewHolder.
            val constellationHolder = holder as ConstellationViewHolder
            val item = items?.get(position)
            val clickListener: ConstellationPickListener = this.listener
            // A null entry skips binding, so the cell keeps whatever it showed when it was last
            // bound.
            if (item != null) {
                constellationHolder.iconView.value.setImageResource(item.iconResId)
                constellationHolder.nameView.value.setText(item.nameResId)
                constellationHolder.dateView.value.text = item.dateText


                val bgColor = PaletteRegistry.getInstance().getById(item.bgColorIndex)
                constellationHolder.bgView.value.setColor(bgColor)

                // Name and date share the primary color of the sign's palette entry, which is
                // looked up again for each.
                constellationHolder.nameView.value.setTextColor(
                    PaletteRegistry.getInstance().getById(item.textColorIndex).primaryColor
                )
                constellationHolder.dateView.value.setTextColor(
                    PaletteRegistry.getInstance().getById(item.textColorIndex).primaryColor
                )

                // The adapter's listener and the bound item are passed to ClickDispatcher with
                // code 1.
                constellationHolder.itemView.setOnClickListener(
                    ClickDispatcher(1, clickListener, item)
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppGridDialog.AppViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mw_constellation_item, parent, false)
            return ConstellationViewHolder(view)
        }

        override fun getItemCount(): Int {
            val list = items
            return list?.size ?: 0
        }
    }

    /**
     * Each view is looked up with findViewById on its first access through value, then kept for
     * later binds.
     */
    class ConstellationViewHolder(view: View) : AppGridDialog.AppViewHolder(view) {
        val iconView: Lazy<ImageView> = LazyFactory.create<ImageView> {
            view.findViewById<ImageView>(R.id.mw_icon)
        }
        val nameView: Lazy<TextView> = LazyFactory.create<TextView> {
            view.findViewById<TextView>(R.id.mw_name)
        }
        val dateView: Lazy<TextView> = LazyFactory.create<TextView> {
            view.findViewById<TextView>(R.id.mw_date)
        }
        val bgView: Lazy<ColorPreviewView> = LazyFactory.create<ColorPreviewView> {
            view.findViewById<ColorPreviewView>(R.id.mw_bg)
        }

        companion object {
            const val defaultType: Int = 0
        }
    }

    companion object {
        /** The cells' background (a light neutral of PaletteRegistry). */
        const val PICKER_BG_COLOR = 42
    }

    /**
     * Holds one sign's display data; the dialog's init block overwrites most fields after
     * construction.
     */
    class ConstellationItem {
        var iconResId: Int = 0
        var drawableResId: Int = 0

        var imagePath: String?
        var nameResId: Int = 0
        var dateText: String?
        var bgColorIndex: Int = 0
        var textColorIndex: Int = 0
        var index: Int

        /**
         * Until overwritten, index comes from the ordinal of ConstellationConfig.typeLazy's value,
         * imagePath from that index, and dateText is empty.
         */
        init {
            // enum ordinal index
            index = (ConstellationConfig.typeLazy.value).ordinal

            imagePath = ConstellationConfig.imagePaths[index]

            dateText = ""
        }

    }

}
