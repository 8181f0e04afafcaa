/*
 * Shared state between the fragments and their request callbacks: the category list, the latest
 * wallpaper page as (page, items), and paging counters. page starts at 1 and is advanced only by
 * WallpaperCallback.
 */
package wallpaper.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telnerex.magicwidgets.retrofit.response.wallpaper.Category
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaper

class WallpaperViewModel : ViewModel() {

    val categoriesLiveData by lazy { MutableLiveData<List<Category>>() }
    val wallpapersLiveData by lazy { MutableLiveData<Pair<Int, List<WallPaper>>>() }

    val pageSize = 20
    var page = 1
    /** Whether a page request is out. */
    var loading = false

}
