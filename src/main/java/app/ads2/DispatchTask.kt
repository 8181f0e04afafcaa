package app.ads2

import android.view.View
import app.astronomy2.AstronomyAllFragment
import com.google.android.material.sidesheet.SideSheetBehavior

class DispatchTask : Runnable {

    @JvmField val token: Int
    @JvmField val arg: Int
    @JvmField val target: Any
    constructor(target: Any, arg: Int, token: Int) {
        this.token = token
        this.target = target
        this.arg = arg
    }

    override fun run() {
        // Any token other than 2 casts the target to AstronomyAllFragment, so a mismatched
        // target throws ClassCastException.
        when (this.token) {
            2 -> {
                // Applies the side sheet state once the pending layout pass is over.
                val behavior = target as SideSheetBehavior<View>
                behavior.state = arg
            }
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
