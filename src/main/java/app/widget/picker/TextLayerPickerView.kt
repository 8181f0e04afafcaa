/*
 * A RecyclerView of layer choices fed by TextLayerStore. Init seeds the observer with the current
 * template list, then subscribes it to templatesLive with this view as the lifecycle owner,
 * borrowing the lifecycle of the hosting context. The selection is a single id held by the
 * adapter: NONE_ID for the none row, or otherwise a template's createdTime. Taps and
 * setSelectedTextLayer with an id change it and report to the pick listener, while
 * setSelectedTextLayer with a package changes it silently. destroy detaches the observer from
 * templatesLive.
 */
package app.widget.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.model.WidgetTextLayer
import app.widget.render.TextLayerStore
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.images.TextLayerPackage
import config.AppConfig
import friends.InteractionResultObserver

/**
 * Picker of the image widget's text layer: a store entry, a "none" entry, then one entry per
 * text-layer template of TextLayerStore. It lives as long as the screen that holds it, whose
 * lifecycle it shares for observing the template list.
 */
class TextLayerPickerView(context: Context) : ConstraintLayout(context, null, 0), EditorPickerView,
    LifecycleOwner {

    interface StoreClickListener {
        fun onStoreClick()
    }

    interface TextLayerPickListener {
        /** A null layer means "none". */
        fun onLayerPicked(layerPackage: WidgetTextLayer?)
    }

    /** Copies of the templates keyed by createdTime, filled by the template observer. */
    val layersById: MutableMap<Long, WidgetTextLayer> = HashMap()

    /**
     * Assigned in init; both selection setters do nothing while it is null.
     */
    var adapter: LayerAdapter? = null
    private var storeClickListener: StoreClickListener? = null
    private var pickListener: TextLayerPickListener? = null
    /**
     * A single instance, so destroy removes the same observer that init registered.
     */
    private val observer = InteractionResultObserver(this, 2)

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_text_layer_picker_view, this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        adapter = LayerAdapter()
        recyclerView.adapter = adapter
        // The observer copies the templates into layersById and hands them to the adapter, the
        // current list first and then every later change.
        observer.onChanged(ArrayList(TextLayerStore.templateList))
        // observe ties delivery to this owner's lifecycle, so changes arrive while the hosting
        // screen is at least started, and observation ends when that screen is destroyed.
        TextLayerStore.templatesLive.observe(this, observer)
    }

    /**
     * The context must be a LifecycleOwner; otherwise this cast throws ClassCastException as soon
     * as observe in init reads the lifecycle.
     */
    override val lifecycle: Lifecycle
        get() = (context as LifecycleOwner).lifecycle

    fun setOnTextLayerStoreClickListener(listener: StoreClickListener?) {
        storeClickListener = listener
    }

    fun setOnTextLayerPickListener(listener: TextLayerPickListener?) {
        pickListener = listener
    }

    /**
     * Selects the layer whose createdTime is id and reports it as picked, as when a template comes
     * back from the store. -1, or an id that is not listed, only clears the selection.
     */
    fun setSelectedTextLayer(id: Long) {
        // layers is the adapter's own copy, so only templates already delivered by the observer
        // can be matched.
        val layerAdapter = adapter ?: return
        val layer = layerAdapter.layers.firstOrNull { it.createdTime == id }
        // Example: for -1, no template matches unless one has createdTime -1, so selectedId
        // becomes -1. That matches no row, not even none, whose id is NONE_ID -2.
        layerAdapter.selectedId = layer?.createdTime ?: -1L
        layerAdapter.notifyDataSetChanged()
        if (id != -1L && layer != null) {
            pickListener?.onLayerPicked(layer)
        }
    }

    /**
     * Shows the preset's stored package as selected (matched by its id) without reporting it;
     * null selects "none".
     */
    fun setSelectedTextLayer(textLayerPackage: TextLayerPackage?) {
        val layerAdapter = adapter ?: return
        // Example: a package with id 5 selects the template row whose createdTime is 5. If no such
        // row is loaded, nothing appears selected.
        layerAdapter.selectedId = textLayerPackage?.id ?: NONE_ID
        layerAdapter.notifyDataSetChanged()
    }

    override fun getView(): View = this

    /**
     * Until the hosting screen ends, templatesLive keeps the observer and through it this view, so
     * calling this drops both early.
     */
    override fun destroy() {
        TextLayerStore.templatesLive.removeObserver(observer)
    }

    /**
     * Row 0 opens the store, row 1 is "none", the template rows follow in list order.
     */
    inner class LayerAdapter : RecyclerView.Adapter<LayerViewHolder>() {
        /**
         * Template rows in display order: position p shows layers[p - 2].
         */
        val layers = ArrayList<WidgetTextLayer>()
        /**
         * Starts at NONE_ID, so the none row appears selected until another choice is made.
         */
        var selectedId: Long = NONE_ID

        /**
         * Replaces the whole list and redraws. selectedId is kept, so a selection survives a
         * reload as long as the same createdTime is still listed.
         */
        fun setLayers(list: List<WidgetTextLayer>) {
            layers.clear()
            layers.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Two fixed rows precede the templates, so an empty list still shows the store and none
         * rows.
         */
        override fun getItemCount(): Int = layers.size + 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.mw_image_picker_view_item, parent, false)
            return LayerViewHolder(view)
        }

        override fun onBindViewHolder(holder: LayerViewHolder, position: Int) {
            // Reset on every bind, because holders are reused across the three row kinds; the
            // delete icon is never shown in this picker.
            holder.deleteIcon.visibility = View.GONE
            when (position) {
                0 -> {
                    holder.image.setImageResource(R.drawable.mw_text_layer_store)
                    holder.label.setText(R.string.mw_text_layer_store)
                    // The store row is never marked as selected.
                    holder.itemView.isSelected = false
                    holder.itemView.setOnClickListener { storeClickListener?.onStoreClick() }
                }
                1 -> {
                    holder.image.setImageResource(R.drawable.mw_image_item_none_selector)
                    holder.label.setText(R.string.mw_text_layer_none)
                    holder.itemView.isSelected = selectedId == NONE_ID
                    holder.itemView.setOnClickListener {
                        selectedId = NONE_ID
                        // Every row is rebound, since the previously selected row may be at any
                        // position.
                        notifyDataSetChanged()
                        pickListener?.onLayerPicked(null)
                    }
                }
                else -> {
                    val layer = layers[position - 2]
                    // title holds the Chinese preview and text the English one.
                    val preview = if (AppConfig.isChinese()) layer.title else layer.text
                    Glide.with(holder.image).load(preview).into(holder.image)
                    // A template without a textLayer shows an empty label.
                    holder.label.text = layer.textLayer?.name ?: ""
                    holder.itemView.isSelected = selectedId == layer.createdTime
                    holder.itemView.setOnClickListener {
                        selectedId = layer.createdTime
                        notifyDataSetChanged()
                        pickListener?.onLayerPicked(layer)
                    }
                }
            }
        }
    }

    /**
     * One holder type serves every row; onBindViewHolder chooses the row kind by position, not by
     * view type.
     */
    class LayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image_view)
        val label: TextView = view.findViewById(R.id.text_view)
        val deleteIcon: View = view.findViewById(R.id.delete_icon)
    }

    /**
     * -2 is kept apart from -1, which setSelectedTextLayer with an id uses when nothing matches.
     */
    companion object {
        /** The selection of the "none" row. */
        const val NONE_ID = -2L
    }
}
