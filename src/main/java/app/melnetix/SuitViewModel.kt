/*
 * Holds the suit response LiveData, created lazily. A null value means the request failed.
 */
package app.melnetix

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telnerex.magicwidgets.retrofit.response.suit.NorsaBexResponse

class SuitViewModel : ViewModel() {
    val liveData =
        lazy<MutableLiveData<NorsaBexResponse?>> { MutableLiveData<NorsaBexResponse?>() }
}
