package wallpaper.detail

import com.telnerex.magicwidgets.retrofit.response.wallpaper.CategoryResponse
import request.BaseRequest

class CategoryCallback(val viewModel: WallpaperViewModel) : BaseRequest.RequestCallback<CategoryResponse> {

    override fun onSuccess(response: CategoryResponse) {
        // A non-200 ret is treated as a failure and shows as an empty list.
        if (response.ret != 200) {
            onFailure(0, "No data")
            return
        }
        response.result?.let {
            viewModel.categoriesLiveData.value = it
        } ?: run {
            // A null result is treated as a failure and shows as an empty list.
            onFailure(0, "No data")
        }
    }

    override fun onFailure(code: Int, reason: String?) {
        viewModel.categoriesLiveData.value = emptyList()
    }
}
