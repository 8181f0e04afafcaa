package app.ads2

import android.view.View
import app.astronomy2.AstronomyAllFragment
import com.google.android.material.sidesheet.SideSheetBehavior
import com.inmobi.media.m1_2

class DispatchTask : Runnable {

    @JvmField val token: Int
    @JvmField val arg: Int
    @JvmField val target: Any
    constructor(target: Any, arg: Int, token: Int) {
        this.token = token
        this.target = target
        this.arg = arg
    }

    /**
     * This constructor always uses token 3.
     */
    constructor(arg: Int, target: m1_2) {
        this.token = 3
        this.arg = arg
        this.target = target
    }

    override fun run() {
        // Any token other than 0 to 3 casts the target to AstronomyAllFragment, so a mismatched
        // target throws ClassCastException.
        when (this.token) {
            0 -> (target as NetworkLoader).listener.onError(arg, "Error Network")
            1 -> com.applovin.impl.adview.a_2.f(target as com.applovin.impl.adview.a_2, arg)
            2 -> {
                val behavior = target as SideSheetBehavior<View>
                val view = behavior.o.get()
                // When get() returns null, nothing is done.
                if (view != null) {
                    behavior.t(view, false, arg)
                }
            }
            3 -> com.inmobi.media.m_2.b(arg, target as m1_2)
            else -> {
                val fragment = target as AstronomyAllFragment
                try {
                    fragment.adLoader.value.showAd(arg, AstronomyAllFragment.LoadingStateCallback(fragment))
                } catch (ignored: Exception) {
                    // Failures while showing the ad are ignored.
                }
            }
        }
    }

}
