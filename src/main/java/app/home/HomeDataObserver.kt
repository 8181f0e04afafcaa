/*
 * Routes LiveData updates to one of two views, picked by kind: 0 fills the home fragment's
 * top-category cards from a ResponseResult2, and any other value rebuilds a HomeTemplatesListView
 * from a TemplateListState. The target and data arguments are cast according to kind. For 0 the
 * caller must pass a HomeFragment and its root view; for any other kind it must pass a list view
 * and its WidgetType. HomeFragment registers the kind-0 instance in observeData. Successful
 * updates replace what the views show rather than appending to it.
 */
package app.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import app.clicks.WidgetClickListener
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.WidgetStyles
import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView
import com.telnerex.magicwidgets.retrofit.response.home.TopCategory
import app.model.WidgetState
import widget.image.TemplateComparator
import app.templates.ResponseResult2
import app.templates.TemplateListState
import app.model2.BaseWidget
import app.model2.TemplateRegistry
import app.model2.WidgetType

class HomeDataObserver(val kind: Int, val target: Any, val data: Any?) :
    Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val it = target as HomeFragment
                val view = data as View
                // A null errorInfo counts as success. The cast is unchecked, so the list's element
                // type is not verified at runtime.
                val responseResult = t as ResponseResult2<List<TopCategory>?>?
                if (responseResult?.errorInfo == null) {
                    val result = responseResult!!.data
                    if (result != null) {
                        // An empty list hides all three cards. A non-empty list only touches as
                        // many cards as it fills, and cards past its end keep their earlier
                        // visibility: two categories leave the third card as it was.
                        if (result.isEmpty()) {
                            for (idPair in it.topCategoryViewIds) {
                                val item =
                                    view.findViewById<View?>(idPair.first)
                                item?.visibility = View.GONE
                            }
                        }
                        for (i in result.indices) {
                            val topCategory = result[i]
                            // Categories beyond the three id triples are dropped, so at most three
                            // cards are filled.
                            if (i < it.topCategoryViewIds.size) {
                                val idPair: Triple<Int, Int, Int> =
                                    it.topCategoryViewIds
                                        .get(i)
                                val containerView =
                                    view.findViewById<View?>(idPair.first)
                                if (containerView != null) {
                                    containerView.visibility = View.VISIBLE
                                    // Each shown card gets a fresh listener bound to its own
                                    // category, so a reordered list in a later update also rebinds
                                    // the clicks.
                                    containerView.setOnClickListener(
                                        WidgetClickListener(
                                            5, topCategory, it
                                        )
                                    )
                                }
                                val imageView =
                                    view.findViewById<ImageView?>(idPair.second)
                                if (imageView != null) {
                                    Glide.with(imageView)
                                        .load(topCategory.url)
                                        .into(imageView)
                                }
                                val textView =
                                    view.findViewById<TextView?>(idPair.third)
                                if (textView != null) {
                                    // A category without a widget type gets a blank title, so no
                                    // stale title from an earlier update is left behind.
                                    if (topCategory.widgetType == null) {
                                        textView.setText("")
                                    } else {
                                        textView.setText(
                                            WidgetStyles.getTitleRes(topCategory.widgetType)
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Any error only shows a short toast, whatever it contains. The cards keep
                    // what the last successful update put there.
                    Toast.makeText(
                        it.context,
                        R.string.mw_network_error_try,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            else -> {
                val listView = target as HomeTemplatesListView
                val category = data as WidgetType?
                val listState = t as TemplateListState?
                listView.loadingMore = false
                // loadingMore is cleared before this check, so even a null state ends a pending
                // load-more.
                if (listState == null) {
                    return
                }
                val error = listState.error
                val widgetDataList = listView.templates
                val footerView = listView.loadingView
                // An error while templates are already shown keeps the current list and only hides
                // the footer. An error on an empty list falls through and rebuilds from whatever
                // the state holds.
                if (error != null && widgetDataList.isNotEmpty()) {
                    if (footerView.visibility == View.VISIBLE) {
                        footerView.visibility = View.GONE
                    }
                } else {
                    // A pageIndex of -2 sets updating here and again at the preferred-templates
                    // step. The second assignment changes nothing once this one has run.
                    if (listState.pageIndex == -2) {
                        if (footerView.visibility == View.VISIBLE) {
                            footerView.visibility = View.GONE
                        }
                        listView.updating = true
                    }
                    val preferredTemplates: List<WidgetState>? =
                        listState.templates
                    if (preferredTemplates != null && preferredTemplates.isNotEmpty() && footerView.visibility == View.VISIBLE) {
                        footerView.visibility = View.GONE
                    }
                    // columnCount counts only the valid templates, not the preferred ones placed
                    // in front of them: 2 preferred and 5 valid give 7 templates but a columnCount
                    // of 5.
                    listView.columnCount = listState.validTemplates.size
                    val newTemplates: MutableList<WidgetState> =
                        ArrayList<WidgetState>()
                    val renderers = ArrayList<BaseWidget?>()
                    if (preferredTemplates != null) {
                        if (listState.pageIndex == -2) {
                            listView.updating = true
                        }
                        newTemplates.addAll(preferredTemplates)
                    }
                    // Preferred templates are added first, so they lead the list unless it is
                    // sorted below.
                    newTemplates.addAll(listState.validTemplates as Collection<WidgetState>)
                    // The New category mixes widget types, so the list is sorted and each template
                    // is rendered by the provider for its own widgetType. Null renderers are kept,
                    // which leaves renderers index-aligned with the templates.
                    if (category === WidgetType.New) {
                        newTemplates.sortWith(TemplateComparator())
                        for (widgetState in newTemplates) {
                            val renderer =
                                TemplateRegistry.instance()[widgetState.widgetType]
                                    .buildRendererFromData(widgetState)
                            renderers.add(renderer)
                        }
                    } else {
                        // Other categories use a single provider. Templates it cannot render are
                        // left out of renderers but stay in the templates list, so the two lists
                        // can differ in length: 7 templates with one unrenderable give 6
                        // renderers.
                        val providor =
                            TemplateRegistry.instance()[category]
                        val newRenderers =
                            ArrayList<BaseWidget>(
                                newTemplates.size
                            )
                        // Templates the provider cannot render are skipped
                        for (widgetState in newTemplates) {
                            val r = providor
                                .buildRendererFromData(widgetState)
                            if (r != null) {
                                newRenderers.add(r)
                            }
                        }
                        renderers.addAll(newRenderers)
                    }
                    // Both backing lists are cleared and refilled before one notifyDataSetChanged
                    // call, so the adapter never sees one list updated without the other.
                    widgetDataList.clear()
                    val templatesHolder = listView.templateRenderers
                    templatesHolder.clear()
                    widgetDataList.addAll(newTemplates)
                    templatesHolder.addAll(renderers)
                    listView.adapter
                        .notifyDataSetChanged()
                }
            }
        }
    }
}
