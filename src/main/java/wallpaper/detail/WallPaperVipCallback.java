/*
 * Receives the outcome of the VIP purchase page opened from the wallpaper detail screen. A
 * successful payment runs onPaid. When the page closes without VIP, it asks EventBus to show the
 * unsubscribed incentive, passing fromIncentive and the same onPaid, but only if the
 * UNSUB_INCENTIVE slot is enabled for the activity and not paused.
 */
package wallpaper.detail;

import com.ads.base.AdSlot;
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity;

import app.jigsaw.LazyFactory;
import kotlin.Unit;
import app.pay.PayCallback;
import app.pay.PayHelper;
import app.widget.picker.EventBus;

import ads.module.AdModuleRegistry;

import kotlin.jvm.functions.Function0;

public final class WallPaperVipCallback implements PayCallback {
   public final Function0<Unit> onPaid;
   public final WallPaperDetailActivity activity;
   public final boolean fromIncentive;

   public WallPaperVipCallback(WallPaperDetailActivity activity, Function0<Unit> onPaid, boolean fromIncentive) {
      this.onPaid = onPaid;
      this.activity = activity;
      this.fromIncentive = fromIncentive;
   }

   @Override
   public void onVipPageFinished() {
      if(!PayHelper.isVip()) {
         AdSlot slot = AdSlot.UNSUB_INCENTIVE;
         WallPaperDetailActivity activity = this.activity;
         if(LazyFactory.isSlotEnabled(activity, slot) && !AdModuleRegistry.isPaused(activity, slot)) {
            EventBus.showUnsubIncentive(this.fromIncentive, this.onPaid);
         }
      }

   }

   @Override
   public void onPaySuccessful() {
      this.onPaid.invoke();
   }
}
