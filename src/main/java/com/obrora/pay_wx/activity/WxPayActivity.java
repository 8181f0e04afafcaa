/*
 * Shows a membership purchase page. It reads where the page was opened from out of the intent
 * extras, loads the cached product list (refetching it at most once an hour), and binds one or two
 * price options. Login and membership state, read from UserStore preferences and LoginManager,
 * decide whether the purchase controls or a member notice are shown. The action button either
 * starts a payment through LoginManager or first opens a login dialog, whose success comes back
 * through onLoginSuccess and handleLoginResult. Listeners registered in onCreate with the product
 * repository, LoginManager and ActivityRegistry are removed again in onDestroy, and finish reports
 * the outcome to the static PayCallback.
 */
package com.obrora.pay_wx.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import a7.ToastUtils;

import b4.SuccessAction;

import com.airbnb.lottie.LottieAnimationView;
import com.milavia.openid.sdk.w_2;
import com.telnerex.magicwidgets.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import f8.AppInitializer;

import i1.LoginDialogCallback;

import ib.ActivityRegistry;
import ib.Analytics;
import ib.LoginSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jb.LoginStateListener;
import jb.ProductsListener;

import k4.ResumeAction;

import lb.LoginDialog;
import lb.LoginOptionsDialog;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import m7.PayAction;

import mb.WeChatManager;

import nb.LoginCallback;
import nb.LoginManager;
import nb.PayOrder;
import nb.UserStore;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import qb.Product;
import qb.ProductFetchCallback;
import qb.ProductRepository;

import pb.PayListener;

import http.HttpClientHolder;
import executor.TaskExecutor;

import com.bumptech.glide.request.RequestOptions;

import w1.LoginOptionsListener;

import com.bumptech.glide.Glide;

/**
 * Handles its own clicks, its radio-group changes and login notifications from ActivityRegistry,
 * so every view listener in onCreate is set to this instance.
 */
public class WxPayActivity extends AppCompatActivity
  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
  ActivityRegistry.LoginListener {
    /**
     * Static, so it is shared by every instance of this page. setCallback fills it before the page
     * opens, and finish clears it after notifying, so a later page does not reuse an old callback.
     */
    public static PayCallback callback = null;
    /**
     * Replaced in onCreate by a copy of the repository's cached products. Until then it is the
     * empty list from this initializer, which makes startPurchase return early.
     */
    public List<Product> products = new ArrayList<>();
    public RadioGroup infoGroup;
    public ConstraintLayout successLayout;

    public RadioButton oneInfoButton;
    public RadioButton twoInfoButton;
    public AppCompatTextView singleInfoView;
    public AppCompatTextView successInfoView;
    public AppCompatTextView actionButton;
    public AppCompatImageView avatarView;
    public AppCompatTextView nameView;
    public AppCompatTextView vipStateView;
    public LottieAnimationView successAnimation;

    public LinearLayout bottomInfoLayout;
    public View tip1View;
    public View tip2View;

    public ImageView successCloseView;
    public AnimatorSet pulseAnimator;

    /**
     * Intent extra keys that onCreate reads into source and category, which then tag every
     * analytics event sent from this page.
     */
    public String sourceKey = "source";
    public String categoryKey = "category";
    public String source;
    public String category;


    /**
     * Final so that onCreate and onDestroy add and remove the very same object from
     * LoginManager.stateListeners.
     */
    public final LoginStateListener payListener =
      new LoginStateListener();
    private ProductsListener productsListener;
    /**
     * Index into products used by startPurchase. onCheckedChanged and bindProducts only ever set
     * it to 0 or 1.
     */
    public int selectedIndex = 0;
    /**
     * Set only in the payment success callback; finish reads it to decide whether to call
     * onPaySuccessful.
     */
    public boolean paySucceeded = false;
    public AppCompatTextView resumeBuyView;
    public AppCompatTextView buyExplainView;

    /**
     * Converts density-independent pixels to whole pixels with the display's metrics. For example,
     * 15 dp at a density of 2.625 gives 39.375, which rounds to 39 px.
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    @Override
    public final void onLoginSuccess(LoginSource source) {
        // The event parameter carries the page's own source field, not the LoginSource argument,
        // which is only passed on to handleLoginResult.
        trackEvent("success",
                   "lg_in_ss",
                   "from_" + this.source);
        handleLoginResult(source);
    }

    @Override
    public final void onLogout() {
    }

    @Override
    public final void finish() {
        // Success is reported before the page-finished notice, so a callback sees the payment
        // result first.
        if (paySucceeded && callback != null) {
            callback.onPaySuccessful();
        }
        if (callback != null) {
            callback.onVipPageFinished();
        }
        super.finish();
        // Cleared after super.finish so that both notifications above have already used it.
        callback = null;
    }

    /**
     * Switches the bottom area between a member view, with the purchase controls hidden and only
     * the success text shown, and a buyer view. Padding is 15/119 dp on top and bottom for members
     * and 24/35 dp otherwise.
     */
    public final void updateVipLayout(boolean isVip) {
        if (isVip) {
            bottomInfoLayout.setPadding(
              0, dpToPx(this, 15), 0, dpToPx(this, 119));
            infoGroup.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            resumeBuyView.setVisibility(View.GONE);
            singleInfoView.setVisibility(View.GONE);
            successInfoView.setVisibility(View.VISIBLE);
            tip1View.setVisibility(View.GONE);
            tip2View.setVisibility(View.GONE);
        } else {
            bottomInfoLayout.setPadding(
              0, dpToPx(this, 24), 0, dpToPx(this, 35));
            // With two or more products the radio group is shown; with one, the single text line
            // that bindProducts fills.
            if (products.size() > 1) {
                infoGroup.setVisibility(View.VISIBLE);
            } else {
                singleInfoView.setVisibility(View.VISIBLE);
            }
            actionButton.setVisibility(View.VISIBLE);
            resumeBuyView.setVisibility(View.VISIBLE);
            successInfoView.setVisibility(View.GONE);
            tip1View.setVisibility(View.VISIBLE);
            tip2View.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Always refreshes the header as logged in. Only a login started from the purchase flow
     * (VIP_BUY) goes on to buy, and even then it only shows a toast if the user is already a
     * member.
     */
    public final void handleLoginResult(LoginSource source) {
        refreshUserInfo(true);

        if (source == LoginSource.VIP_BUY) {
            if (LoginManager.getInstance().isVip()) {
                Toast.makeText(this,
                               getString(R.string.mi_become_vip),
                               Toast.LENGTH_SHORT).show();
            } else {
                startPurchase();
            }
        }
    }

    /**
     * Nothing happens without products. selectedIndex picks the product, so it must stay below
     * products.size().
     */
    public final void startPurchase() {
        if (products == null || products.size() == 0) {
            return;
        }
        PayOrder payOrder = new PayOrder();
        payOrder.product = products.get(selectedIndex);
        LoginManager loginManager = LoginManager.getInstance();
        PayListener listener = new PayListener() {
            @Override
            public void onSuccess() {
                // Tags the success event with both origin values. For example, source "home" and
                // category "tab" give "from_home~tab".
                trackEvent("vip_sub_success",
                           "wx_pay_success",
                           "from_" + source + (
                             "~" + category));
                trackPage("pay_ss_");
                // Marks the success before the executor task runs, so finish reports it even if
                // the page closes right away.
                paySucceeded = true;
                TaskExecutor.execute(
                  new SuccessAction(16,
                                    WxPayActivity.this));
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                String msg;
                // An error code of -4 shows the cancel text. Any other code is formatted into the
                // failure text, so the user sees the number.
                if (errorCode == -4) {
                    msg = getResources().getString(R.string.buy_vip_cancel);
                } else {
                    msg = String.format(getResources().getString(
                      R.string.buy_vip_fail), errorCode);
                }
                Toast.makeText(WxPayActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        };
        // The flag is raised before either branch runs, including the login-first branch.
        loginManager.paying = true;
        // Reads the login flag straight from UserStore preferences rather than asking
        // LoginManager.
        if (UserStore.getInstance().prefs.getBoolean("is_user_logined", false)) {
            TaskExecutor.execute(new PayAction(2, loginManager, payOrder, listener));
        } else {
            // Log in with WeChat first; the purchase continues in the login callback
            LoginCallback loginCallback = new LoginCallback(loginManager, payOrder, listener);
            WeChatManager wxApiManager = WeChatManager.INSTANCE;
            // Without the WeChat app no auth request is sent and the stored login callback is left
            // unchanged, so no purchase follows.
            if (!wxApiManager.api.isWXAppInstalled()) {
                ToastUtils.show(R.string.no_install_wx);
            } else {
                // Stored on the shared manager so the order and listener are still available when
                // the auth response arrives after this method has returned.
                wxApiManager.loginCallback = loginCallback;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "easy_retouch_wx_lg";
                wxApiManager.api.sendReq(req);
            }
        }
    }

    /**
     * Sends a named event through the optional analytics listener and is a no-op when none is
     * installed.
     */
    public final void trackEvent(String name, String value, String params) {
        Analytics.AnalyticsListener analyticsListener = Analytics.getInstance().listener;
        if (analyticsListener != null) {
            analyticsListener.logEvent(this, name,
                                    value,
                                    params);
        }
    }

    /**
     * Logs a page event named pre + source, for example "show_home". It logs nothing without a
     * source. With a category, the category is attached under the key "source" through the
     * listener.
     */
    public final void trackPage(String pre) {
        if (source != null) {
            if (category == null) {
                Analytics.getInstance().logEvent(this, pre + source);
            } else {
                Analytics.AnalyticsListener analyticsListener = Analytics.getInstance().listener;
                if (analyticsListener != null) {
                    analyticsListener.logEvent(this,
                                        pre + source,
                                        "source",
                                        category);
                }
            }
        }
    }

    /**
     * Fills the header from the stored login data when justSuccess is true, or resets it to the
     * logged-out look when it is false. Either way it also calls updateVipLayout to switch the
     * bottom area.
     */
    @SuppressLint("SimpleDateFormat") public final void refreshUserInfo(boolean justSuccess) {
        // Skipped once the page is closing, since it can be reached from login and payment
        // callbacks that arrive late.
        if (!isDestroyed() && !isFinishing()) {
            if (justSuccess) {
                vipStateView.setVisibility(View.VISIBLE);
                // The avatar URL falls back to an empty string when none is stored. The image is
                // drawn with 20 dp rounded corners.
                Glide.with(this)
                     .load(UserStore.getInstance().prefs.getString("login_user_head_url", ""))
                     .apply(new RequestOptions().transform(
                       new RoundedCorners(dpToPx(this, 20.0F))))
                     .into(avatarView);
                nameView.setText(UserStore.getInstance().prefs.getString("login_user_name", ""));
                if (UserStore.getInstance().prefs.getBoolean("wx_pay_premium", false)) {
                    // Boxed Long; the comparison with -1L below unboxes it. A missing or
                    // unparsable value leaves 0, which formats as the epoch date in the device's
                    // time zone.
                    Long validTime = 0L;
                    String availTime = UserStore.getInstance().prefs.getString("user_vip_avail_time", null);
                    if (availTime != null) {
                        try {
                            validTime = Long.parseLong(availTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // -1 marks a lifetime membership
                    if (validTime == -1L) {
                        updateVipLayout(true);
                        vipStateView.setText(R.string.you_are_forever);
                    } else {
                        // validTime is treated as epoch milliseconds. Year, month and day are
                        // formatted one at a time in the default time zone and passed to the
                        // valid_period string in that order.
                        String year = (new SimpleDateFormat("yyyy")).format(new Date(validTime));
                        String month = (new SimpleDateFormat("MM")).format(new Date(validTime));
                        String day = (new SimpleDateFormat("dd")).format(new Date(validTime));
                        String validPeriod = String.format(getResources().getString(R.string.valid_period), year, month, day);
                        vipStateView.setText(validPeriod);
                        // A member with an end date still sees the purchase controls, so the
                        // membership can be extended.
                        updateVipLayout(false);
                    }

                } else {
                    updateVipLayout(false);
                    vipStateView.setText(R.string.text_not_vip);
                }
            } else {
                updateVipLayout(false);
                vipStateView.setVisibility(View.GONE);
                Glide.with(this)
                     .load(R.drawable.mi_ic_person)
                     .into(avatarView);
                nameView.setText(R.string.text_login_now);
            }
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the first button selects index 1, including -1, which RadioGroup
        // reports when the check is cleared.
        if (R.id.wxp_rb_sub_one_info == checkedId) {
            selectedIndex = 0;
        } else {
            selectedIndex = 1;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.wxp_tv_sub_resume_buy) {
            // The click is logged twice: once as a plain event and once through trackEvent with
            // the page source.
            Analytics.getInstance().logEvent(this, "ck_re_buy");
            trackEvent("click", "ck_re_buy",
                       "from_" + source);
            if (!LoginManager.getInstance().isLoggedIn()) {
                Toast.makeText(this,
                               getString(R.string.text_please_login),
                               Toast.LENGTH_SHORT).show();
            } else {
                // Membership is asked of the server only when the local state says the user is not
                // yet a member. The w_2 object bound to this page receives the result.
                if (!LoginManager.getInstance().isVip()) {
                    LoginManager.getInstance().queryVipState(this,
                              new w_2(13,
                                                       this));
                } else {
                    Toast.makeText(this,
                                   getString(R.string.mi_become_vip),
                                   Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.wxp_mi_person_head) {
            // A logged-in user gets the account dialog; otherwise the login options open with
            // LoginSource.NORMAL, so a successful login only refreshes the header and never starts
            // a purchase.
            if (LoginManager.getInstance().isLoggedIn()) {
                LoginDialog dialog = new LoginDialog();
                dialog.callback =
                  new LoginDialogCallback(
                    14,
                    this);
                dialog.show(getSupportFragmentManager(),
                            "WxPayActivity");
            } else {
                LoginSource source = LoginSource.NORMAL;
                LoginOptionsDialog loginOptionsDialog = new LoginOptionsDialog();
                loginOptionsDialog.loginListener = new LoginOptionsListener(5, this, source);
                trackPage("ln_dg_");
                loginOptionsDialog.show(getSupportFragmentManager(),
                                        "WxPayActivity");
            }
        } else if (id == R.id.wxp_tv_sub_buy_explain) {
            Analytics.getInstance().logEvent(this, "ck_buy_ie");
            trackEvent("click", "ck_buy_ie",
                       "from_" + source);
            startActivity(new Intent(this, BuyIntroduceActivity.class));
        } else if (id == R.id.wxp_tv_sub_action) {
            trackEvent("vip_sub_btn_click",
                       "wx_pay_click",
                       "from_" + source + (
                         "~" + category));
            trackPage("ck_pay_");
            if (LoginManager.getInstance().isLoggedIn()) {
                startPurchase();
            } else {
                // VIP_BUY is what makes handleLoginResult continue into startPurchase once this
                // login succeeds.
                LoginSource source = LoginSource.VIP_BUY;
                LoginOptionsDialog loginOptionsDialog = new LoginOptionsDialog();
                loginOptionsDialog.loginListener = new LoginOptionsListener(5, this, source);
                trackPage("ln_dg_");
                loginOptionsDialog.show(getSupportFragmentManager(),
                                        "WxPayActivity");
            }
        } else if (id == R.id.wxp_mi_person_vip_close) {
            finish();
        } else if (id == R.id.wxp_success_close) {
            // Only hides the success overlay; the page stays open.
            successLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxp_activity_buy_vip);
        getIntent().getStringExtra("from");
        // getExtras() is dereferenced directly, so the page expects to be started with extras.
        // Missing keys just leave source or category null.
        source = getIntent().getExtras().getString(sourceKey);
        category = getIntent().getExtras().getString(categoryKey);

        View loginView = (ViewGroup) findViewById(R.id.wxp_mi_vg_head);
        AppCompatImageView closeView = (AppCompatImageView) findViewById(
                                                                             R.id.wxp_mi_person_vip_close);

        successAnimation = (LottieAnimationView) findViewById(
                                                                  R.id.wxp_mi_iv_sub_success);
        avatarView = (AppCompatImageView) findViewById(
                                                          R.id.wxp_mi_person_head);
        nameView = (AppCompatTextView) findViewById(
                                                       R.id.wxp_mi_person_name);
        vipStateView = (AppCompatTextView) findViewById(
                                                           R.id.wxp_mi_person_vip_state);
        infoGroup = (RadioGroup) findViewById(R.id.wxp_rg_sub_choice_info);
        oneInfoButton = (RadioButton) findViewById(R.id.wxp_rb_sub_one_info);

        twoInfoButton = (RadioButton) findViewById(R.id.wxp_rb_sub_two_info);
        singleInfoView = (AppCompatTextView) findViewById(
                                                             R.id.wxp_tv_sub_single_info);
        successInfoView = (AppCompatTextView) findViewById(
                                                              R.id.wxp_tv_sub_suc_info);

        actionButton = (AppCompatTextView) findViewById(R.id.wxp_tv_sub_action);
        tip1View = (View) findViewById(R.id.sub_tip_1);
        tip2View = (View) findViewById(R.id.sub_tip_2);

        resumeBuyView = (AppCompatTextView) findViewById(
                                                            R.id.wxp_tv_sub_resume_buy);
        buyExplainView = (AppCompatTextView) findViewById(
                                                             R.id.wxp_tv_sub_buy_explain);

        bottomInfoLayout = (LinearLayout) findViewById(
                                                           R.id.wxp_ll_sub_bottom_info);
        successLayout = (ConstraintLayout) findViewById(
                                                              R.id.wxp_mi_ll_sub_success);
        successCloseView = (ImageView) findViewById(R.id.wxp_success_close);
        // All clickable views and the radio group share this activity as their listener, and
        // onClick tells them apart by view id.
        infoGroup.setOnCheckedChangeListener(this);
        loginView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        resumeBuyView.setOnClickListener(this);
        buyExplainView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        successCloseView.setOnClickListener(this);
        // Runs before the product list is loaded below, so a VIP_BUY purchase started from here
        // finds no products and returns early.
        if (LoginManager.getInstance().isLoggedIn()) {
            handleLoginResult(LoginSource.VIP_BUY);
        } else {
            AppInitializer.init();
            refreshUserInfo(false);
        }
        // setFlags replaces every paint flag with 8, which is Paint.UNDERLINE_TEXT_FLAG. That
        // drops anti-aliasing, so it is switched back on right after.
        buyExplainView.getPaint().setFlags(8);
        buyExplainView.getPaint().setAntiAlias(true);
        resumeBuyView.getPaint().setFlags(8);
        resumeBuyView.getPaint().setAntiAlias(true);
        // Estimates the text width as text size times character count. For example, 16 px text
        // with 10 characters gives 160 px; CLAMP keeps the end colour beyond that width.
        float textWidth = successInfoView.getPaint()
                                           .getTextSize() * (float) (
                                                                      successInfoView.getText().length());
        LinearGradient mLinearGradient = new LinearGradient(
          0.0F,
          0.0F,
          textWidth,
          0.0F,
          Color.parseColor("#FFBD19FF"),
          Color.parseColor(
            "#FF459BFF"), Shader.TileMode.CLAMP);
        successInfoView.getPaint().setShader(mLinearGradient);
        successInfoView.invalidate();
        // Builds the button's pulse only once per instance. Each axis runs through four scale
        // values, for example X goes 1.0, 1.05, 1.0, 1.04, then plays in reverse without end.
        if (pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(actionButton,
                                                                         "scaleX",
                                                                         new float[]{
                                                                           1.0F,
                                                                           1.05F,
                                                                           1.0F,
                                                                           1.04F});
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(actionButton,
                                                                         "scaleY",
                                                                         new float[]{
                                                                           1.0F,
                                                                           1.05F,
                                                                           1.0F,
                                                                           1.03F});

            // The set's duration is applied to both child animators, so each pass lasts 1500 ms.
            pulseAnimator.setDuration(1500L);
            animatorX.setRepeatCount(-1);
            animatorY.setRepeatCount(-1);
            animatorX.setRepeatMode(ValueAnimator.REVERSE);
            animatorY.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.playTogether(new Animator[]{
              animatorX, animatorY});
            pulseAnimator.start();
        }
        // Whether the animator was just built or already existed, it is stopped if it is running
        // and then started again from the beginning.
        if (pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
        pulseAnimator.start();

        // Here starts payment module part.
        ProductRepository productRepository = ProductRepository.Holder.INSTANCE;
        // Registered under the lock on the listener list, and removed the same way in onDestroy,
        // to receive product updates while the page is alive.
        productsListener = new ProductsListener(this);
        synchronized (productRepository.listeners) {
            productRepository.listeners.add(productsListener);
        }
        ProductRepository
          repository = ProductRepository.Holder.INSTANCE;
        // A missing timestamp reads as 0, so the first visit always counts as stale and triggers a
        // fetch.
        long lastPullTime = WeChatManager.appContext
                              .getSharedPreferences("wechat_sku_config", 0)
                              .getLong("lastPullTimeVipPage", 0L);
        // Pull the product list again at most once per hour
        boolean needSyncProduct = System.currentTimeMillis() - lastPullTime >= 3600000L;
        if (needSyncProduct) {
            // The request is queued asynchronously, and ProductFetchCallback hands its result to
            // the repository. This method does not wait for it and goes on with the cached list.
            OkHttpClient client = HttpClientHolder.getClient();
            client.newCall(new Request.Builder().get()
                    .url("https://wechatpay.payserver.example//pay/wechat_items?pkg=com.telnerex.magicwidgets&version=100242")
                    .build()).enqueue(new ProductFetchCallback(repository));
        }
        ProductRepository cachedRepository = ProductRepository.Holder.INSTANCE;
        ArrayList<Product> list;
        // Locks the repository while filling the cache from storage, if it is empty, and copying
        // it. The page then works on its own list that later cache changes do not touch.
        synchronized (cachedRepository) {
            if (cachedRepository.cachedProducts.isEmpty()) {
                cachedRepository.cachedProducts = cachedRepository.loadProducts();
            }
            list = new ArrayList<>(cachedRepository.cachedProducts);
        }
        products = list;
        // bindProducts reads products.get(0), so it is only called when at least one product
        // exists.
        if (products.size() > 0) {
            bindProducts(products);
        }
        LoginManager loginManager = LoginManager.getInstance();
        synchronized (loginManager.stateListeners) {
            // The contains check keeps a second onCreate from adding the same listener twice;
            // ActivityRegistry gets the same guard below.
            if (!loginManager.stateListeners.contains(payListener)) {
                loginManager.stateListeners.add(payListener);
            }
        }
        if (!ActivityRegistry.getListeners().contains(this)) {
            ActivityRegistry.getListeners().add(this);
        }
    }

    @Override
    public final void onDestroy() {
        // Removes all three registrations made in onCreate so the singletons no longer call back
        // into a destroyed page.
        super.onDestroy();
        LoginManager loginManager = LoginManager.getInstance();
        synchronized (loginManager.stateListeners) {
            loginManager.stateListeners.remove(payListener);
        }
        ActivityRegistry.getListeners().remove(this);
        ProductRepository productRepository = ProductRepository.Holder.INSTANCE;
        synchronized (productRepository.listeners) {
            productRepository.listeners.remove(productsListener);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, with a ResumeAction bound
        // to this page.
        LoginManager.getInstance().queryVipState(this,
                                 new ResumeAction(12,
                                                          this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Fires on every start, so returning to the page logs the show events again.
        trackEvent("vip_page_show",
                   "wx_pay_show",
                   "from_" + source + (
                     "~" + category));
        trackPage("show_");
    }

    /**
     * Price is stored in hundredths and shown as a float string. For example, 1990 becomes "19.9"
     * and 1800 becomes "18.0", which is formatted with the period text into text_buy_info.
     */
    public final void bindProducts(List<Product> products) {
        Product product = products.get(0);
        String info = String.format(getResources().getString(
          R.string.text_buy_info), String.valueOf(
          (float) product.price / 100.0F), product.getPeriodText());
        // With two or more products only the first two are bound. A product flagged as default
        // sets the check and selectedIndex; if both are flagged, the second wins because it is
        // checked last.
        if (products.size() > 1) {
            oneInfoButton.setText(info);
            if (product.isDefault) {
                selectedIndex = 0;
                oneInfoButton.setChecked(true);
                twoInfoButton.setChecked(false);
            }
            product = products.get(1);
            if (product.isDefault) {
                selectedIndex = 1;
                oneInfoButton.setChecked(false);
                twoInfoButton.setChecked(true);
            }
            info = String.format(getResources().getString(
              R.string.text_buy_info), String.valueOf(
              (float) product.price / 100.0F), product.getPeriodText());
            twoInfoButton.setText(info);
            singleInfoView.setVisibility(View.GONE);
        } else {
            // With a single product the radio group is hidden and selectedIndex is left as it is.
            infoGroup.setVisibility(View.GONE);
            singleInfoView.setVisibility(View.VISIBLE);
            singleInfoView.setText(info);
        }
    }

    /**
     * Must be called before the page opens for the result to be reported, because finish sets the
     * callback back to null.
     */
    public static void setCallback(PayCallback payCallback) {
        callback = payCallback;
    }

    /**
     * Notified from finish: onPaySuccessful only after a successful payment, and onVipPageFinished
     * every time a callback is set.
     */
    public interface PayCallback {
        void onPaySuccessful();

        void onVipPageFinished();
    }
}
