/*
 * Decides which list positions may host an ad and runs at most one ad at a time for them.
 * computeAdPositions fills adPositions from the loader chain's first-position and interval
 * settings. showAd then checks a requested position against that list, skips VIP users and ads
 * already in progress, and starts a load through the lazily created ad manager. LoadListener and
 * ShowListener report the outcome to the optional AdListener and the per-call AdCallback, and they
 * are where isShowing is cleared again. Closing an ad as a non-VIP user opens the VIP page.
 */
package ad.dayword;

import android.app.Activity;
import android.os.Bundle;

import com.ads.base.AdErrorCode;
import com.ads.base.AdLoadCallback;
import com.ads.base.AdLoader;
import com.ads.base.AdRegistry;
import com.ads.base.AdSlot;
import com.ads.base.AdViewCallback;

import kotlin.Lazy;
import kotlin.LazyKt;
import app.pay.PayCallback;
import app.pay.PayHelper;
import app.widget.picker.AnalyticsEvent;
import app.widget.picker.EventBus;

import logging.Logger;

import aderror.AdException;
import aderror.AdLoadError;

import java.util.ArrayList;

public final class AdPositionController {
   public final Activity activity;
   /**
    * Built on the first getValue call from the AdSlot passed to the constructor; every use in this
    * class casts the value to ads.module.AdLoader.
    */
   public final Lazy<Object> adManager$delegate;
   /**
    * Zero-based list indexes that may show an ad; cleared and rebuilt by each computeAdPositions
    * call and only read by showAd.
    */
   public final ArrayList<Integer> adPositions;
   /**
    * Blocks showAd from starting a second ad while one is loading or on screen.
    */
   public boolean isShowing;
   public AdListener listener;
   public Object lastAd;

   public AdPositionController(Activity activity, AdSlot adSlot) {
      this.activity = activity;
      this.adManager$delegate = LazyKt.lazy(new LazyValueInvoker(this, adSlot));
      this.adPositions = new ArrayList<>();
   }

   // Positions start at the configured first index and repeat every interval + 1 items.
   public final void computeAdPositions(int count) {
      this.adPositions.clear();
      AdLoader loader = ((ads.module.AdLoader)this.adManager$delegate.getValue()).loaderChain;
      // Fallback first position, used as is when there is no loader chain and passed to getFirst
      // as its default otherwise.
      int firstPosition = 4;
      if(loader != null) {
         firstPosition = loader.getFirst(4);
      }

      // Turns the configured one-based position into a zero-based index, clamped at 0; for example
      // first 4 and interval 5 give index 3 and step 6, so a count of 20 yields positions 3, 9 and
      // 15.
      firstPosition--;
      if(firstPosition < 0) {
         firstPosition = 0;
      }

      loader = ((ads.module.AdLoader)this.adManager$delegate.getValue()).loaderChain;
      int interval = 5;
      if(loader != null) {
         interval = loader.getInterval(5);
      }

      int step = interval + 1;
      // When count is below the first index the list stays empty and showAd rejects every
      // position.
      if(count >= firstPosition) {
         this.adPositions.add(firstPosition);

         for(int position = firstPosition + step; position < count; position += step) {
            this.adPositions.add(position);
         }

         Logger.e("dwad", " indexAdPos loadAd ");
      }

   }

   /**
    * Calls callback.onStart only when an ad is actually requested; the listeners call onFinish
    * once loading resolves, not when the ad closes.
    */
   public final void showAd(int position, AdCallback callback) {
      if(!this.adPositions.contains(position)) {
         Logger.e("dwad", "adPosList not contains");
      } else if(PayHelper.isVip()) {
         Logger.e("dwad", "is vip");
      } else if(this.isShowing) {
         Logger.e("dwad", "ad is showed");
      } else {
         callback.onStart();
         // Set before loading so further calls are rejected while this ad runs; load failures and
         // ShowListener callbacks clear it.
         this.isShowing = true;
         Logger.e("dwad", "ad is showing");
         ((ads.module.AdLoader)this.adManager$delegate.getValue()).load(null, new LoadListener(this, callback), new ShowListener(this, callback));
         AdListener listener = this.listener;
         if(listener != null) {
            listener.onLoadStarted();
         }
      }

   }

   /**
    * A load error or failure clears isShowing straight away. A successful load keeps it set and
    * stores the ad in lastAd, so only a ShowListener close or show failure clears it. Every
    * outcome ends with callback.onFinish.
    */
   public static final class LoadListener implements AdLoadCallback {
      final AdPositionController controller;
      final AdCallback callback;

      LoadListener(AdPositionController controller, AdCallback callback) {
         this.controller = controller;
         this.callback = callback;
      }

      @Override
      public void onLoadError(AdSlot slot, AdErrorCode error) {
         Logger.e("dwad", "ad cannot show " + error.name());
         this.controller.isShowing = false;
         AdListener listener = this.controller.listener;
         if(listener != null) {
            listener.onHideLoading();
         }

         AdListener errorListener = this.controller.listener;
         if(errorListener != null) {
            errorListener.onCannotShow(error);
         }

         AdCallback callback = this.callback;
         if(callback != null) {
            callback.onFinish();
         }

      }

      @Override
      public void onLoadStart(AdSlot slot) {
      }

      @Override
      public void onAdLoaded(AdSlot slot, Object ad) {
         Logger.e("dwad", "ad loaded");
         this.controller.lastAd = ad;
         AdListener listener = this.controller.listener;
         if(listener != null) {
            listener.onAdLoaded();
         }

         AdCallback callback = this.callback;
         if(callback != null) {
            callback.onFinish();
         }

      }

      @Override
      public void onLoadFailed(AdSlot slot, AdLoadError error) {
         Logger.e("dwad", "ad load error");
         this.controller.isShowing = false;
         AdListener listener = this.controller.listener;
         if(listener != null) {
            listener.onLoadError(error);
         }

         AdCallback callback = this.callback;
         if(callback != null) {
            callback.onFinish();
         }

      }
   }

   /**
    * Handles events of the displayed ad. Show errors, show failures and close all clear isShowing
    * so the next showAd call can proceed, while click is only forwarded to the listener.
    */
   public static final class ShowListener implements AdViewCallback {
      final AdPositionController controller;
      final AdCallback callback;

      ShowListener(AdPositionController controller, AdCallback callback) {
         this.controller = controller;
         this.callback = callback;
      }

      @Override
      public void onShowError(AdSlot slot, AdErrorCode error) {
         Logger.e("dwad", "ad cannot show false " + error.name());
         this.controller.isShowing = false;
      }

      public void onImpression(AdSlot slot) {
      }

      @Override
      public void onAdShow(AdSlot slot) {
         Logger.e("dwad", "on ad showed");
      }

      @Override
      public void onAdClick(AdSlot slot) {
         AdListener listener = this.controller.listener;
         if(listener != null) {
            listener.onAdClicked();
         }

      }

      @Override
      public void onAdClose(AdSlot slot) {
         Logger.e("dwad", "on ad close");
         // For non-VIP users the VIP page opens with a day_word/close_ad bundle. A successful
         // payment sets AdRegistry.initialized to the current VIP state, and leaving the page
         // still without VIP posts the full-screen-video analytics event.
         if(!PayHelper.isVip()) {
            Bundle bundle = new Bundle();
            bundle.putString("source", "day_word");
            bundle.putString("category", "close_ad");
            PayHelper.showVipPage(this.controller.activity, bundle, new PayCallback() {
               @Override
               public void onPaySuccessful() {
                  boolean vip = PayHelper.isVip();
                  AdRegistry.initialized = vip;
               }

               @Override
               public void onVipPageFinished() {
                  if(!PayHelper.isVip()) {
                     EventBus.post(AnalyticsEvent.WATCH_FULL_SCREEN_VIDEO);
                  }

               }
            });
         }

         // Cleared whether or not the VIP page was opened, so a close always re-enables showAd.
         this.controller.isShowing = false;
      }

      @Override
      public void onShowFailed(AdSlot slot, AdException exception) {
         Logger.e("dwad", "ad show error " + exception.getMessage());
         this.controller.isShowing = false;
      }
   }

   /**
    * Brackets a single showAd request: onStart fires before the load, onFinish after the load
    * succeeds, errors or fails.
    */
   public interface AdCallback {
      void onStart();

      void onFinish();
   }

   /**
    * Optional observer held in the controller's listener field; every call site checks it for null
    * first.
    */
   public interface AdListener {
      void onCannotShow(AdErrorCode error);

      void onHideLoading();

      void onAdClicked();

      void onAdLoaded();

      void onLoadError(AdLoadError error);

      void onLoadStarted();
   }
}
