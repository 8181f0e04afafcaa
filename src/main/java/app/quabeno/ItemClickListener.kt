/*
 * Handles taps in two lists, choosing its behaviour from a type code fixed by the constructor
 * used. Type 0 passes a tapped image grid cell to the owning fragment's onItemClick through the
 * adapter's click listener. Type 1 logs a category tap and moves a fragment's pager to the tapped
 * index.
 */
package app.quabeno

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.icons.IconCategoryFragment
import app.quabeno.OnlinePickerFragment.ImageGridFragment
import app.quabeno.OnlinePickerFragment.ImageGridFragment.ImageEntry
import app.main.Analytics
import com.telnerex.magicwidgets.retrofit.response.icon.CategoryResponse

class ItemClickListener : View.OnClickListener {
    /**
     * 0 for an image grid cell and 1 for a category entry; onClick branches on it.
     */
    val type: Int
    val holder: Any
    val data: Any
    val index: Int

    constructor(list: List<CategoryResponse.Category?>, index: Int, fg: IconCategoryFragment) {
        this.type = 1
        this.data = list
        this.index = index
        this.holder = fg
    }

    constructor(
            holder: ImageGridFragment.ImageGridAdapter.ImageViewHolder,
            entry: ImageEntry,
            position: Int
    ) {
        // In this form data holds the view holder and holder holds the entry, which onClick casts
        // back in that order.
        this.type = 0
        this.data = holder
        this.holder = entry
        this.index = position
    }

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val holder1 = data as ImageGridFragment.ImageGridAdapter.ImageViewHolder
                val entry = holder as ImageEntry
                val listener = holder1.outerAdapter.clickListener
                // With no listener set on the adapter, the tap is dropped.
                if (listener != null) {
                    (listener as ItemActionListener).owner.onItemClick(entry, index)
                }
            }
            else -> {
                val list: List<CategoryResponse.Category> = data as List<CategoryResponse.Category>
                val fg: IconCategoryFragment = holder as IconCategoryFragment
                val categoryId = list[index].id.toString()

                val bundle = Bundle()
                // An empty id string is logged as "unknow" instead.
                bundle.putString("my_icon_category_click", if (TextUtils.isEmpty(categoryId)) "unknow" else categoryId)
                Analytics.logEvent(bundle)

                val pager: ViewPager? = fg.viewPager
                // The list index is used directly as the pager page; a null pager skips the move.
                pager?.currentItem = index
            }
        }
    }
}
