/*
 * A horizontal RecyclerView listing widget types as cards. Each card shows either a static preview
 * image or a live 2x2 view of a template, along with a subscription badge, a "new" badge and the
 * type's title. Rows are Triples in the adapter's mTypeItemList: the type, a WidgetState and a
 * BaseWidget. The row's view type comes from the state's template. The adapter is created lazily
 * and attached in init together with a horizontal LinearLayoutManager.
 */
package com.telnerex.magicwidgets.main.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.clicks.WidgetClickListener
import config.AppConfig
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetType
import app.pay.PayHelper

import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.WidgetStyles

class WidgetTypeSimpleListView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RecyclerView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Created on first access, which happens in init.
     */
    private val mAdapter by lazy { TypeAdapter() }


    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = mAdapter
    }


    class TypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Nothing in this class fills the list. Whoever changes it must notify the adapter for the
         * rows to update.
         */
        val mTypeItemList =
            ArrayList<Triple<WidgetType, WidgetState, BaseWidget>>()

        /**
         * Only the WidgetState element is used; its template's viewType becomes the row's view
         * type.
         */
        override fun getItemViewType(position: Int): Int {
            val (widgetType, preWidgetState, template) = mTypeItemList[position]
            return preWidgetState.template.viewType
        }

        /**
         * The click listener is attached once per holder, not per bind. It receives the holder and
         * this adapter, so the row is resolved when the click happens.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mw_type_item_layout, parent, false)

            val holder = TypeViewHolder(view)
            view.setOnClickListener(
                WidgetClickListener(
                    6,
                    holder,
                    this
                )
            )

            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as TypeViewHolder

            val (widgetType, preWidgetState, template) = mTypeItemList[position]

            // createView2x2 runs for every bound row, but only the else branch attaches the
            // result. A null result leaves the container empty.
            val view2x2 = template.createView2x2(holder.context, holder.containerView)

            // These types show a static preview image instead of a live widget view
            when (preWidgetState.widgetType?.ordinal) {
                4 -> {
                    holder.previewView.visibility = View.VISIBLE
                    Glide.with(holder.itemView).load(preWidgetState.thumbnail)
                        .into(holder.previewView)
                }
                8 -> {
                    holder.previewView.visibility = View.VISIBLE
                    Glide.with(holder.itemView).load(preWidgetState.previewImageDomestic)
                        .into(holder.previewView)
                }
                10, 13 -> {
                    holder.previewView.visibility = View.VISIBLE
                    val icon = if (AppConfig.isDomestic()) {
                        preWidgetState.previewImageDomestic
                    } else {
                        preWidgetState.previewImage
                    }
                    Glide.with(holder.itemView).load(icon)
                        .into(holder.previewView)
                }
                else -> {
                    holder.containerView.run {
                        // A recycled holder may still hold the previous row's view, so the
                        // container is cleared before the new view is added.
                        removeAllViews()
                        if (view2x2 != null) {
                            holder.containerView.addView(view2x2)
                        }
                    }
                }
            }

            // The badge shows only when the state needs a subscription and the user is not
            // premium. Both branches set visibility, so recycled holders lose the previous row's
            // badge.
            if (preWidgetState.needSubscribe && !PayHelper.isPremium2()) {
                holder.needSubsIV.visibility = View.VISIBLE
            } else {
                holder.needSubsIV.visibility = View.GONE
            }

            // Compares the Triple's own type, not the state's widgetType, so the badge follows the
            // row's category.
            if (widgetType == WidgetType.New) {
                holder.newIV.visibility = View.VISIBLE
            } else {
                holder.newIV.visibility = View.GONE
            }

            holder.titleView.setText(WidgetStyles.getTitleRes(widgetType))
        }

        override fun getItemCount(): Int {
            return mTypeItemList.size
        }

    }

    /**
     * Each view is looked up on its first access and then cached, so findViewById runs at most
     * once per field per holder.
     */
    class TypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val context by lazy {
            view.context
        }


        val containerView by lazy {
            view.findViewById<ViewGroup>(R.id.view_container)
        }

        val previewView by lazy {
            view.findViewById<ImageView>(R.id.preview_view)
        }

        val titleView by lazy {
            view.findViewById<TextView>(R.id.type_title_view)
        }

        val needSubsIV by lazy {
            view.findViewById<ImageView>(R.id.home_need_subscribe)
        }

        val newIV by lazy {
            view.findViewById<ImageView>(R.id.icon_new)
        }
    }
}
