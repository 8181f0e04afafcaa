package wallpaper.detail

import com.telnerex.magicwidgets.retrofit.response.wallpaper.CategoryResponse
import request.BaseRequest

class CategoryCallback(val viewModel: WallpaperViewModel) : BaseRequest.RequestCallback<CategoryResponse> {

    override fun onSuccess(response: CategoryResponse) {
        // With a non-200 ret nothing is posted, so CategoryListHandler does not run for this
        // response.
        if (response.ret != 200) return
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
