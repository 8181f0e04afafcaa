/*
 * Writes top-category request outcomes into CategoryViewModel.topCategories: an ErrorInfo on
 * error, or the response's result as data on success.
 */
package app.templates

import com.telnerex.magicwidgets.retrofit.response.home.TopCategoryResponse
import request.BaseRequest

class TopCategoryCallback(
	val viewModel: CategoryViewModel
) : BaseRequest.RequestCallback<TopCategoryResponse> {

	override fun onError(code: Int, message: String?) {
		viewModel.topCategories.value = ResponseResult2(
			errorInfo = ErrorInfo(code, message)
		)
	}

	override fun onSuccess(body: TopCategoryResponse) {
		body.apply {
			viewModel.topCategories.value = ResponseResult2(
				result
			)
		}
	}
}
