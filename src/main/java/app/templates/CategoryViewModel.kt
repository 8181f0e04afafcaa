/*
 * Holds the LiveData that TopCategoryCallback and CategoryListCallback write, each value a
 * ResponseResult2 carrying data or an error.
 */
package app.templates

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model2.WidgetType

class CategoryViewModel : ViewModel() {
	val topCategories: MutableLiveData<ResponseResult2<List<com.telnerex.magicwidgets.retrofit.response.home.TopCategory>>> by lazy {
		MutableLiveData()
	}
	val categories: MutableLiveData<ResponseResult2<List<WidgetType>>> by lazy {
		MutableLiveData()
	}
}
