package privacy

import androidx.lifecycle.Observer
import logging.Logger

/**
 * Observes the VIP state that the splash refreshes; the state itself is kept by the pay module,
 * so this only records it.
 */
class VipStateObserver : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        Logger.e("SplashActivity", "vip state is :: $value")
    }
}
