/*
 * Updates a TemplateListState from a recommended-templates request: on error it clears loading,
 * stores a RequestServerException and publishes the state; on success it records the page index
 * and queues further work on TaskExecutor.
 */
package app.templates

import androidx.lifecycle.MutableLiveData
import com.applovin.impl.wu
import com.telnerex.magicwidgets.retrofit.response.templates.RecommendTemplatesResult
import com.telnerex.magicwidgets.tools.ExceptionUtil
import request.BaseRequest
import executor.TaskExecutor

class RecommendTemplatesCallback(
	val state: TemplateListState,
	val liveData: MutableLiveData<TemplateListState>
) : BaseRequest.RequestCallback<RecommendTemplatesResult> {
	override fun onError(code: Int, message: String?) {
		state.loading = false
		state.error = ExceptionUtil.RequestServerException(code, message)
		liveData.value = state
	}

	override fun onSuccess(result: RecommendTemplatesResult) {
		state.loading = false
		var total = result.curPage
		// -2 marks that the last page has been reached
		if (result.pageSize * total >= result.totalSize) total = -2

		// With pageSize 20 and totalSize 55, curPage 3 gives 60 >= 55, so pageIndex is -2; curPage
		// 2 gives 40, so it stays 2.
		state.pageIndex = total
		TaskExecutor.execute(
			wu(
				result,
				state,
				liveData,
				12
			)
		)
	}
}
