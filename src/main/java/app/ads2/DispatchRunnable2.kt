package app.ads2

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.inmobi.ads.controllers.c_2
import com.inmobi.media.k6_2

// Runs one of several deferred ad callbacks, chosen by kind
class DispatchRunnable2(val target: Any, val value: Int, val kind: Int) : Runnable {

    override fun run() {
        // target must match the type its kind expects, or the cast throws; every kind other than
        // 0–2 reaches k6_2.
        when (kind) {
            0 -> (target as JsonRequest).callback.onError(value, "Network Error")
            1 -> MaxAdPlacer.a(target as MaxAdPlacer, value)
            2 -> c_2.A(target as c_2, value)
            else -> k6_2.a(target as k6_2, value)
        }
    }
}
