package app.listener;

import com.ads.base.AdSlot;
import com.telnerex.magicwidgets.edit.muyu.KnockMuyuActivity;

import ads.module.AdModuleRegistry;
import app.jigsaw.LazyFactory;
import app.pay.PayCallback;
import app.pay.PayHelper;
import app.widget.picker.EventBus;

import kotlin.Unit;

public final class VipPayListener implements PayCallback {

	public final kotlin.jvm.functions.Function0<Unit> payAction;
	public final KnockMuyuActivity activity;

	public VipPayListener(KnockMuyuActivity activity, kotlin.jvm.functions.Function0<Unit> payAction) {
		this.payAction = payAction;
		this.activity = activity;
	}

	@Override
	public final void onVipPageFinished() {
		// For users without premium who leave the VIP page, the pay action still runs after the
		// unsubscribe incentive ad, but only if that slot may show and is not paused.
		if (!PayHelper.isPremium2()) {
			AdSlot slot = AdSlot.UNSUB_INCENTIVE;
			int initFlag = KnockMuyuActivity.initFlag;
			KnockMuyuActivity activity = this.activity;
			if (LazyFactory.canShowAd(activity, slot) && !AdModuleRegistry.isPaused(activity, slot)) {
				EventBus.dispatch(null, this.payAction);
			}
		}
	}

	@Override
	public final void onPaySuccessful() {
		// A successful payment runs the action directly, with no ad.
		this.payAction.invoke();
	}
}
