/*
 * Observes a Boolean value and, on each change, first asks the activity to refresh the given
 * toolbar. It then copies the current PayHelper.isPro() result into AdRegistry.initialized. The
 * incoming isPro argument is not read: the pro state is taken from PayHelper at the moment of the
 * call.
 */
package app.home;

import androidx.lifecycle.Observer;

import ads.module.AdModuleRegistry;
import ads.module.AdPlacement;

import app.pay.PayHelper;

import com.ads.base.AdRegistry;
import com.ads.base.IAdModuleApiAdapter;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.main.home.AllTemplatesActivity;

import java.util.HashMap;

public final class AllTemplatesToolbarObserver implements Observer<Boolean> {
    public final AllTemplatesActivity activity;
    public final MWToolbar toolbar;

    @Override
    public final void onChanged(Boolean isPro) {
        this.activity.refreshToolbar(this.toolbar);
        boolean pro = PayHelper.isPro();
        // read only, the value is not used
        HashMap<AdPlacement, IAdModuleApiAdapter> adapters = AdModuleRegistry.adapters;
        AdRegistry.initialized = pro;
    }

    public AllTemplatesToolbarObserver(final AllTemplatesActivity activity, final MWToolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }
}
