/*
 * Turns a wallpaper page response into a (page, items) pair on wallpapersLiveData. A non-200 ret,
 * a null result or empty data counts as a failure and posts an empty list for the current page.
 * Every path clears loading, and only a non-empty page increments page.
 */
package wallpaper.detail

import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaperResponse
import request.BaseRequest

class WallpaperCallback(val viewModel: WallpaperViewModel) : BaseRequest.RequestCallback<WallPaperResponse> {

    override fun onSuccess(response: WallPaperResponse) {
        viewModel.loading = false
        if (response.ret != 200) {
            onFailure(0, "no data")
            return
        }
        response.result?.let {
            if (!it.data.isNullOrEmpty()) {
                viewModel.wallpapersLiveData.value = Pair(it.curPage, it.data)
                viewModel.page++
                return
            }
        }
        onFailure(0, "no data")
    }

    override fun onFailure(code: Int, reason: String?) {
        viewModel.loading = false
        viewModel.wallpapersLiveData.value = Pair(viewModel.page, emptyList())
    }
}
