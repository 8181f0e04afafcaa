/*
 * Feeds category request outcomes into CategoryViewModel.categories: an error becomes a
 * ResponseResult2 with only ErrorInfo, a success one with the result as a list, or null data when
 * the body has none.
 */
package app.templates

import com.telnerex.magicwidgets.retrofit.response.home.CategoryListResponse
import request.BaseRequest

class CategoryListCallback(
	val viewModel: CategoryViewModel
) : BaseRequest.RequestCallback<CategoryListResponse> {

	override fun onError(
		p0: Int,
		p1: String?
	) {
		viewModel.categories.value = ResponseResult2(
			errorInfo = ErrorInfo(p0, p1)
		)
	}

	override fun onSuccess(body: CategoryListResponse) {
		body.apply {
			viewModel.categories.value = ResponseResult2(
				data = result?.toList()
			)
		}
	}
}
