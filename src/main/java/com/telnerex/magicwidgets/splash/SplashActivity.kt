/*
 * Runs the launch screen, which first decides whether a consent step is needed: an agreement
 * dialog for users picked by SIM MCC or system language, a consent screen for users who need one,
 * or neither. It then calls initAppAndNavigate, which sets up app-wide services, the ad slot
 * registry, built-in templates and startup tasks. Next it either opens the page named by the
 * "extra_jump_to" extra or loads a splash interstitial. The ad callbacks, onPause and onResume
 * share the click flags so that showVipPage runs once the ad is closed or the user returns from
 * it. initAppAndNavigate must set AppState.adPlatform and start the adapter before
 * loadAndShowSplashAd can find a ready adapter.
 */
package com.telnerex.magicwidgets.splash

import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.n_2

import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.ads.base.AdSlotConfig
import com.ads.base.AdViewCallback
import com.applovin.impl.au
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.edit.drink.DrinkActivity
import com.telnerex.magicwidgets.edit.schedule.ScheduleManageActivity
import com.telnerex.magicwidgets.edit.task.TaskListActivity
import com.telnerex.magicwidgets.edit.todayinhistory.TodayInHistoryActivity
import com.telnerex.magicwidgets.gdpr.ui.ConsentActivity
import com.telnerex.magicwidgets.provider.NorsaBexUseSetActivity
import com.telnerex.magicwidgets.provider.WidgetUseSetActivity

import ads.module.AdLoader
import ads.module.AdModuleRegistry
import ads.module.AdPlacement
import app.main.Analytics
import app.astronomy3.AstronomyLoader
import base.ActivityBase
import app.clicks.WidgetClickListener
import app.bundle.Strings
import common.AppState
import common.IndexedRunnable
import analytics2.SharedMapHolder
import app.consent.ConsentPreferences
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import country.CountryUtil
import app.loader.MimeTecRepository
import defaults.DefaultTemplates
import app.ui.click.BaseDialog
import app.melnetix.DispatchRunnable
import aderror.AdException
import aderror.AdLoadError
import app.obriza.FreeActivityLauncher
import app.obriza.ObriZaCallback
import app.constellation2.ConstellationConfig
import app.constellation2.ConstellationRepository
import app.vote.ToolClickListener
import androidx.core.os.LocaleListCompat
import app.location.LocationHelper
import logging.Logger
import app.model.WidgetData
import app.pay.PayCallback
import app.pay.PayHelper
import app.preset.DelayedTask
import privacy.PrivacyPolicySpan
import storage.KeyValueStore
import privacy.UserAgreementSpan
import privacy.VipStateObserver
import config.AppConfig
import startup.WidgetTaskRegistry
import app.free.FreeTemplatesLoader
import executor.TaskExecutor
import widget3.DelayedRunnable
import util.ViewTypes
import app.widget.edit.TaskRunnable
import work.IndexedTask

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * The activity holds the ad loader, the splash views and four flags that the ad callbacks and the
 * lifecycle methods read and write on the main thread.
 */
class SplashActivity : ActivityBase() {

    /**
     * Created on the first loadAndShowSplashAd call and reused by later retries; finish destroys
     * its loader chain, and onPause and onResume pause and resume it.
     */
    var adLoader: AdLoader? = null
    /**
     * showSplashView switches this view to VISIBLE once an ad has loaded or shown.
     */
    lateinit var splashAdView: View
    /**
     * The ad loader renders into this container.
     */
    lateinit var adViewContainer: ViewGroup

    /**
     * Set as soon as the pay page is started, so a second showVipPage call, from onAdClose and
     * then from onResume, does not open it again.
     */
    var vipDialogShown = false
    /**
     * True from an ad click until that ad closes; onPause copies it into adClickedWhilePaused.
     */
    var adClicked = false
    /**
     * True when the activity was paused while an ad click was pending; onAdClose then leaves
     * showVipPage to onResume.
     */
    var adClickedWhilePaused = false
    /**
     * Once the pay page has been launched, showVipPage stops posting proceedRunnable itself, and
     * onVipPageFinished posts it instead.
     */
    var vipPageLaunched = false

    /**
     * Posted on the main thread after the pay page finishes, or right away when no pay page is
     * opened.
     */
    val proceedRunnable = DelayedTask(this, 4)

    val adFailRunnable = DispatchRunnable(this, 4)
    /**
     * Posted with delays of 4000, 3000 or 0 ms from the ad flow, and cancelled when an ad loads or
     * shows.
     */
    val adTimeoutRunnable = DelayedRunnable(this, 1)

    /**
     * Only one of three routes runs: the agreement dialog, the consent activity, or
     * initAppAndNavigate directly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_activity_splash)
        splashAdView = findViewById(R.id.splash_ad_view)
        adViewContainer = findViewById(R.id.ad_view_container)

        // Decide by the SIM's MCC when it is numeric, otherwise by the system language
        val language = CountryUtil.getMcc(applicationContext)
        Logger.info("CountryUtil", "mcc = $language")
        // Example: MCC "46001" takes the numeric branch and matches if it starts with any code
        // from ViewTypes.getCodes(2); with no SIM, a system locale of zh_TW still gives true,
        // because only the language "zh" is compared.
        val isChinese: Boolean
        // The regex needs the whole string to be digits, so null, empty or mixed values such as
        // "46a" fall back to the system locale.
        if (!TextUtils.isEmpty(language) && Pattern.matches("^\\d+\$", language)) {
            val mccList: IntArray = ViewTypes.getCodes(2)
            var mccMatch = false
            for (mcc in mccList) {
                // The !! holds because isEmpty returned false. The match is by prefix, so a longer
                // MCC string starting with a listed code also matches.
                if (language!!.startsWith(Strings.codeName(mcc))) {
                    mccMatch = true
                    break
                }
            }
            isChinese = mccMatch
        } else {
            val configuration = Resources.getSystem().configuration
            // On API 24 and later the full locale list is read, before that only the single
            // locale. list[0] is the first preferred locale and is null when the list is empty.
            val list = if (Build.VERSION.SDK_INT >= 24) {
                LocaleListCompat.wrap(configuration.locales)
            } else {
                LocaleListCompat.create(configuration.locale)
            }
            val systemLocale = list[0]

            if (systemLocale != null) {
                Logger.info("CountryUtil", "systemLocale = $systemLocale")
                isChinese = TextUtils.equals(systemLocale.language, Locale.SIMPLIFIED_CHINESE.language)
            } else {
                isChinese = false
            }
        }

        if (isChinese) {
            val userAgreementPrefs = KeyValueStore.getInstance(this)
            // Once "k_uapy" is true, the dialog is skipped for good and startup goes straight to
            // initialisation.
            val agreed = userAgreementPrefs.getBoolean("k_uapy", false)
            if (!agreed) {
                val dialog = BaseDialog(this)
                // The dialog stays up until one of its buttons acts, because back presses and
                // outside taps cannot dismiss it.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)

                val view: View = LayoutInflater.from(this).inflate(R.layout.mw_ua_privacy_dialog, null)
                val title: TextView = view.findViewById(R.id.cac_privacy_title)
                val msgTv: TextView = view.findViewById(R.id.cac_privacy_message)

                val appName = getString(R.string.app_name)

                val privacyPolicy = getString(R.string.mw_privacy_policy_uac)
                val userAgreement = getString(R.string.mw_user_agreement_uac)

                title.text = getString(R.string.mw_user_agreement_privacy_policy, privacyPolicy, userAgreement)

                val message = getString(R.string.mw_privacy_message, appName, privacyPolicy, userAgreement)
                // 超链接
                val privacyIndex = message.indexOf(privacyPolicy)
                val agreementIndex = message.indexOf(userAgreement)
                val spannableString = SpannableString(message)
                spannableString.setSpan(PrivacyPolicySpan(this), privacyIndex, privacyIndex + privacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(UserAgreementSpan(this), agreementIndex, agreementIndex + userAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                msgTv.text = spannableString
                // LinkMovementMethod is what sends taps in the TextView to clickable spans;
                // without it, tapping the linked phrases does nothing.
                msgTv.movementMethod = LinkMovementMethod.getInstance() //这行很重要

                // onCreate does nothing more after dialog.show(), so startup continues from these
                // button listeners. Each listener receives the activity and the dialog.
                view.findViewById<View>(R.id.cac_privacy_confirm).setOnClickListener(
                    WidgetClickListener(
                        9,
                        this,
                        dialog
                    )
                )
                view.findViewById<View>(R.id.cac_privacy_cancel).setOnClickListener(
                    ToolClickListener(
                        11,
                        this,
                        dialog
                    )
                )
                dialog.setCustomView(view)
                dialog.show()
            } else {
                initAppAndNavigate()
            }
        } else {
            val consentRequired = AppState.isConsentRequired(this)
            if (consentRequired) {

                // A stored "uap" of true means consent was already handled, so initialisation runs
                // without the consent screen.
                val internalGdpr = ConsentPreferences.getPrefs(this).getBoolean("uap", false)
                if (internalGdpr) {
                    initAppAndNavigate()
                } else {
                    val policyUrl = getString(R.string.mw_privacy_policy_url)
                    // ConsentActivity is set up through static fields. They must be assigned
                    // before startActivity, and they outlive this activity.
                    ConsentActivity.listener = com.applovin.impl.sdk.nativeAd.d_2(this, 15)
                    ConsentActivity.layoutRes = R.layout.gdpr_activity_consent_custom
                    ConsentActivity.policyUrl = policyUrl
                    if (!AppState.isConsentRequired(this)) {
                        ConsentActivity.skipConsent(true)
                        return
                    }
                    val uap = ConsentPreferences.getPrefs(this).getBoolean("uap", false)
                    if (uap) {
                        ConsentActivity.skipConsent(true)
                        return
                    }

                    // The splash stays behind the consent screen; onCreate goes no further on this
                    // route.
                    startActivity(Intent(this, ConsentActivity::class.java))
                }


            } else {
                initAppAndNavigate()
            }
        }


    }

    /**
     * adFailRunnable is cancelled before finishing, and the ad loader chain is destroyed after
     * super.finish().
     */
    override fun finish() {
        TaskExecutor.cancel(adFailRunnable)
        super.finish()
        adLoader?.loaderChain?.destroy()
    }



    /**
     * Called again by the 500 ms retry until an adapter is ready. Each successful pass logs a
     * request, attaches load and view callbacks and arms the timeout again.
     */
    fun loadAndShowSplashAd() {
        // A retry that comes after the splash is finishing or destroyed stops here.
        if (isFinishing || isDestroyed) {
            return
        }
        if (adLoader == null) {
            adLoader = AdModuleRegistry.createLoader(this, AdSlot.SPLASH_INTERSTITIAL)
            // Armed on the first call, so an adapter that is missing or never ready still moves
            // on to showVipPage.
            TaskExecutor.postDelayed(adTimeoutRunnable, 4000)
        }

        // The adapter is looked up by AppState.adPlatform, which initAppAndNavigate sets to AD_GP.
        // isInitialized must be true before any load starts.
        val adapter = AdModuleRegistry.getAdapter(AppState.adPlatform)
        val canShow = adapter != null && adapter.isInitialized(this)
        if (!canShow) {
            // With no adapter, or one that is not ready, nothing loads; this tries again in 500
            // ms, until the splash finishes.
            TaskExecutor.postDelayed(TaskRunnable(this, 13), 500)
            return
        }

        val bundle = Bundle()
        bundle.putString("request_splash_ad", "request_splash_ad")
        Analytics.logEvent(bundle)

        // 设置广告回调
        val loadCallback = object : AdLoadCallback {
            override fun onLoadStart(slot: AdSlot) {
            }

            override fun onAdLoaded(slot: AdSlot, ad: Any) {
                val bundle = Bundle()
                bundle.putString("request_splash_ad_success", "request_splash_ad_success")
                Analytics.logEvent(bundle)
                TaskExecutor.cancel(adTimeoutRunnable)
                showSplashView(this@SplashActivity)
            }

            // The timeout armed by this method is left pending here.
            override fun onLoadFailed(slot: AdSlot, error: AdLoadError) {
                TaskExecutor.cancel(adFailRunnable)

                val bundle = Bundle()
                bundle.putString("request_splash_ad_fail", "request_splash_ad_fail")
                Analytics.logEvent(bundle)
            }

            override fun onLoadError(slot: AdSlot, reason: AdErrorCode) {
                TaskExecutor.postDelayed(adTimeoutRunnable, 3000)

                val bundle = Bundle()
                bundle.putString("splash_ad_cannot_show_reason", reason.name)
                Analytics.logEvent(bundle)

            }
        }

        val viewCallback = object : AdViewCallback {
            override fun onAdShow(slot: AdSlot) {
                TaskExecutor.cancel(adTimeoutRunnable)
                showSplashView(this@SplashActivity)
            }

            // A delay of 0 runs the timeout as soon as the executor gets to it, instead of waiting
            // out the remaining seconds.
            override fun onShowFailed(slot: AdSlot, error: AdException) {
                TaskExecutor.cancel(adFailRunnable)
                TaskExecutor.postDelayed(adTimeoutRunnable, 0)
                val bundle = Bundle()
                bundle.putString("splash_ad_show_error", "splash_ad_show_error")
                Analytics.logEvent(bundle)
            }

            // onPause reads this flag, so leaving the app for the ad's landing page is detected.
            override fun onAdClick(slot: AdSlot) {
                adClicked = true
                val bundle = Bundle()
                bundle.putString("click_splash_ad", "click_splash_ad")
                Analytics.logEvent(bundle)
            }

            fun onAdImpression(slot: AdSlot) {
            }

            // Trace: a tap sets adClicked; the app pauses and adClickedWhilePaused becomes true;
            // on close adClicked is cleared and this skips showVipPage, which onResume then runs.
            // With no click, the flag stays false and showVipPage runs here.
            override fun onAdClose(slot: AdSlot) {
                adClicked = false
                if (!adClickedWhilePaused) {
                    showVipPage()
                }
            }

            override fun onShowError(slot: AdSlot, reason: AdErrorCode) {
                TaskExecutor.postDelayed(adTimeoutRunnable, 3000)
                val bundle = Bundle()
                bundle.putString("splash_ad_cannot_show_reason", reason.name)
                Analytics.logEvent(bundle)
            }
        }

        // The timeout is posted again after every load call, in addition to the one armed when the
        // loader was first created.
        adLoader!!.load(adViewContainer, loadCallback, viewCallback)
        TaskExecutor.postDelayed(adTimeoutRunnable, 4000)
    }



    /**
     * Trace: a premium user gets ok false; vipPageLaunched is false, so proceedRunnable is posted
     * at once. For a non-premium user the first call opens the pay page. A later call falls to the
     * else branch, sees vipPageLaunched and does nothing.
     */
    fun showVipPage() {

        if (isFinishing || isDestroyed) {
            return
        }
        val ok = !PayHelper.isPremium2()
        if (ok && !vipDialogShown) {
            // The current date is formatted as yyyy-MM-dd in the default locale and stored under
            // "k_isdp_page" each time the page opens.
            val isdpDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
            val preferences = MagicWidgetPrefs.getInstance(this)
            preferences.putString("k_isdp_page", isdpDate)

            val bundle = Bundle()
            bundle.putString("source", "splash")
            // onPaySuccessful does nothing, so startup always moves on through onVipPageFinished,
            // on the main thread.
            PayHelper.startPayWithCallback(this, bundle, object: PayCallback {
                override fun onPaySuccessful() {

                }

                override fun onVipPageFinished() {
                    TaskExecutor.runOnMain(proceedRunnable)
                }

            })
            // Both flags are set right after the pay page starts, before any of its callbacks
            // arrive.
            vipDialogShown = true
            vipPageLaunched = true
        } else {
            if (!vipPageLaunched) {
                TaskExecutor.runOnMain(proceedRunnable)
            }
        }
    }


    fun initAppAndNavigate() {
        val preferences = MagicWidgetPrefs.getInstance(this)
        preferences.putBoolean("k_iail", true)

        var bundle: Bundle?
        if (application is WidgetApplication) {
            Logger.info("SplashActivity", "getApplication")
            (application as WidgetApplication).registerAppComponents()
        } else {
            val application1 = WidgetApplication.instance
            if (application1 !is WidgetApplication) {
                if (application1 == null) {
                    bundle = Bundle()
                    bundle.putString("app_start_application", "null")
                    Analytics.logEvent(bundle)
                } else {
                    bundle = Bundle()
                    bundle.putString("app_start_application", "${application1.packageName}-${application1.javaClass.name}")
                    Analytics.logEvent(bundle)
                }
            } else {
                application1.registerAppComponents()
            }
        }

        PayHelper.checkVipAndObserve(this, VipStateObserver(), true)

        val sw = SharedMapHolder.getInstance()
        // The cast fails with ClassCastException if the shared map is not a HashMap. Clearing
        // first means repeated calls leave exactly these 18 slots, spread over three unit ids.
        val entries = sw.entries as HashMap<AdSlot, AdSlotConfig>
        entries.clear()
        entries[AdSlot.SPLASH_INTERSTITIAL] = AdSlotConfig("YOUR_AD_UNIT_ID_1")
        entries[AdSlot.IMAGE_INTERSTITIAL] = AdSlotConfig("YOUR_AD_UNIT_ID_1")
        entries[AdSlot.ASTRONOMY] = AdSlotConfig("YOUR_AD_UNIT_ID_1")
        entries[AdSlot.DAILY_WORD] = AdSlotConfig("YOUR_AD_UNIT_ID_1")

        entries[AdSlot.MATERIAL_INCENTIVE] = AdSlotConfig("YOUR_AD_UNIT_ID_2")
        entries[AdSlot.MAGIC_COINS_VIDEO] = AdSlotConfig("YOUR_AD_UNIT_ID_2")
        entries[AdSlot.FREE_IMAGE_INCENTIVE] = AdSlotConfig("YOUR_AD_UNIT_ID_2")
        entries[AdSlot.PREVIEW_INCENTIVE] = AdSlotConfig("YOUR_AD_UNIT_ID_2")
        entries[AdSlot.UNSUB_INCENTIVE] = AdSlotConfig("YOUR_AD_UNIT_ID_2")
        entries[AdSlot.USE_WALLPAPER_INCENTIVE] = AdSlotConfig("YOUR_AD_UNIT_ID_2")
        entries[AdSlot.USE_SUIT_INCENTIVE] = AdSlotConfig("YOUR_AD_UNIT_ID_2")
        entries[AdSlot.FREE_ACTIVITY_INCENTIVE] = AdSlotConfig("YOUR_AD_UNIT_ID_2")

        entries[AdSlot.HOME_HOT] = AdSlotConfig("YOUR_AD_UNIT_ID_3")
        entries[AdSlot.HOME_CATEGORY] = AdSlotConfig("YOUR_AD_UNIT_ID_3")
        entries[AdSlot.HOME_DIALOG] = AdSlotConfig("YOUR_AD_UNIT_ID_3")
        entries[AdSlot.ONLINE_IMG1] = AdSlotConfig("YOUR_AD_UNIT_ID_3")
        entries[AdSlot.ONLINE_IMG2] = AdSlotConfig("YOUR_AD_UNIT_ID_3")
        entries[AdSlot.ONLINE_IMG3] = AdSlotConfig("YOUR_AD_UNIT_ID_3")

        // loader stays empty, so slotExtras ends up empty. adcache gives only SPLASH_INTERSTITIAL
        // a value of 0. shownFlags copies every slot configuration.
        val loader = mutableMapOf<AdSlot, Any?>()
        val adcache = mutableMapOf<AdSlot, Int>()
        val shownFlags = mutableMapOf<AdSlot, AdSlotConfig>()
        adcache[AdSlot.SPLASH_INTERSTITIAL] = 0
        for (entry in entries.entries) {
            shownFlags[entry.key] = entry.value
        }

        // Register the Google Play ad platform with the slot setup above
        val platform = AdPlacement.AD_GP
        // loadAndShowSplashAd later reads this platform value.
        AppState.adPlatform = platform
        AdRegistry.isTestMode = false
        val slotExtras = AdRegistry.slotExtras
        // Each registry map is cleared before putAll, so it holds only what this call supplies.
        slotExtras.clear()
        slotExtras.putAll(loader)
        val slotLimits = AdRegistry.slotLimits
        slotLimits.clear()
        slotLimits.putAll(adcache)
        val slotConfigs = AdRegistry.slotConfigs
        slotConfigs.clear()
        slotConfigs.putAll(shownFlags)
        // A null adapter skips initialisation, and loadAndShowSplashAd then keeps postponing
        // because canShow stays false; the timeout armed there still runs showVipPage.
        val adapter = AdModuleRegistry.getAdapter(platform)
        adapter?.initSdk(this)


        // The config is attached on every call but loaded only when not yet loaded.
        AppConfig.getInstance().attach(this)
        if (!AppConfig.getInstance().isLoaded) {
            AppConfig.load(this, false)
        }
        MimeTecRepository.fetchMoreWords()
        AstronomyLoader(this).refillCache()
        val localCallback = n_2()
        TaskExecutor.runAsync(au(this, applicationContext, localCallback, 12))

        // Built-in templates
        val appContext = applicationContext
        // Clearing first keeps exactly three built-in templates, with the fixed ids -2, -3 and -4,
        // even if this runs more than once.
        val templateContext = appContext?.applicationContext
        DefaultTemplates.getTemplates().clear()
        val smile = DefaultTemplates.createTemplate(templateContext, -2L, "xiaolian", arrayOf("smile_middle", "smile_small"))
        DefaultTemplates.getTemplates().add(smile)
        val circle = DefaultTemplates.createTemplate(templateContext, -3L, "yuanquan", arrayOf("yuanquan"))
        DefaultTemplates.getTemplates().add(circle)
        val colorful = DefaultTemplates.createTemplate(templateContext, -4L, "bingfen", arrayOf("bingfen_middle", "bingfen_small"))
        DefaultTemplates.getTemplates().add(colorful)
        val daoContext = appContext?.applicationContext
        // The template DAO is cached in a static field after the first lookup, and the async task
        // is queued only when it exists.
        if (DefaultTemplates.dao == null) {
            DefaultTemplates.dao = DBDataManager.getInstance(daoContext).getTemplateDao()
        }
        val dao = DefaultTemplates.dao
        if (dao != null) {
            TaskExecutor.runAsync(IndexedTask(24, dao, daoContext))
        }

        // Startup tasks: the first list runs inline, the second in the background
        val taskContext = applicationContext
        // Every task is wrapped in try/catch, so an exception from isEnabled or run is logged and
        // the remaining tasks still start. This catch does not see exceptions thrown later inside
        // the async runnables.
        for (task in WidgetTaskRegistry.syncTasks) {
            try {
                if (task.isEnabled(taskContext)) {
                    task.run(taskContext)
                }
            } catch (e: Exception) {
                Logger.error("RtManager", task.javaClass.name + " run error ", e)
            }
        }
        for (task in WidgetTaskRegistry.asyncTasks) {
            try {
                if (task.isEnabled(taskContext)) {
                    TaskExecutor.runAsync(IndexedRunnable(26, task, taskContext))
                }
            } catch (e: Exception) {
                Logger.error("RtManager", task.javaClass.name + " run error ", e)
            }
        }

        val horoscopeRepository = ConstellationRepository.getInstance()
        val signs = ConstellationConfig.signs()
        for (sign in signs) {
            // When getInstance returns null, the safe call skips every sign.
            horoscopeRepository?.getTodayContent(this, sign, null)
        }

        LocationHelper.scheduleLocationWork(this)

        // The static flag is set before load, so a second call does not start another template
        // load while it stays true.
        if (!FreeActivityLauncher.isLoading) {
            FreeActivityLauncher.isLoading = true
            val freeLoader = FreeTemplatesLoader(ObriZaCallback())
            freeLoader.load()
        }

        // A missing or empty "extra_jump_to" falls through to the splash ad. Any other value opens
        // a page and finishes the splash.
        if (!TextUtils.isEmpty(intent.getStringExtra("extra_jump_to"))) {
            val jumpTo = intent.getStringExtra("extra_jump_to")
            // The subscription route opens the pay page with source "desk_widget" and finishes
            // without loading an ad.
            if (TextUtils.equals(jumpTo, "jump_to_sub_page")) {

                bundle = Bundle()
                bundle.putString("source", "desk_widget")
                bundle.putString("category", "")
                PayHelper.startPay(this, bundle)
                finish()
                return
            }

            val intent1: Intent
            if (TextUtils.equals(jumpTo, "jump_to_schedule_manager_page")) {
                intent1 = Intent(this, ScheduleManageActivity::class.java)
            } else if (TextUtils.equals(jumpTo, "jump_to_Task_manager_page")) {
                intent1 = Intent(this, TaskListActivity::class.java)
            } else if (TextUtils.equals(jumpTo, "jump_to_widget_edit_page")) {
                // -1 means "extra_params" is absent. Example: extra_params=0 gives startId 0, then
                // id 0, so no editor opens and the splash still finishes. A missing extra opens a
                // blank editor with new WidgetData.
                val startId = intent.getLongExtra("extra_params", -1L)
                if (startId != -1L) {
                    bundle = intent.extras
                    val id = bundle!!.getLong("extra_params", -1L)
                    if (id != 0L) {
                        WidgetEditActivity.startEditor(
                            this,
                            DBDataManager.getInstance(this).getWidgetPresetDao().findById(id),
                            bundle
                        )
                    }
                    finish()
                    return
                }

                intent1 = Intent(this, WidgetEditActivity::class.java)
                intent1.putExtra("extra_data", WidgetData())
                intent1.putExtra("extra_from", "notification")
            } else if (TextUtils.equals(jumpTo, "jump_to_drink_edit_page")) {
                // The drink page gets the int "extra_params" as its category, or -1 when it is
                // absent.
                val type = intent.getIntExtra("extra_params", -1)
                intent1 = Intent(this, DrinkActivity::class.java)
                intent1.putExtra("extra_category", type)
            } else if (TextUtils.equals(jumpTo, "jump_to_history_today_page")) {
                intent1 = Intent(this, TodayInHistoryActivity::class.java)
            } else if (TextUtils.equals(jumpTo, "jump_to_suit_use_set_page")) {
                intent1 = Intent(this, NorsaBexUseSetActivity::class.java)
            } else {
                // Any non-empty value that matches none of the names above opens
                // WidgetUseSetActivity.
                intent1 = Intent(this, WidgetUseSetActivity::class.java)
            }

            // The extras are non-null here because "extra_jump_to" was read from them. All of them
            // are copied to the target page.
            intent1.putExtras(intent.extras!!)
            startActivity(intent1)
            finish()

        } else {
            loadAndShowSplashAd()
        }

    }


    /**
     * The click flag is copied at pause time. A tap that leaves the app is remembered even after
     * onAdClose clears adClicked.
     */
    override fun onPause() {
        super.onPause()
        adClickedWhilePaused = adClicked
        adLoader?.loaderChain?.pause()
    }

    /**
     * Returning after an ad click runs showVipPage and clears the flag instead of resuming the ad
     * chain.
     */
    override fun onResume() {
        super.onResume()
        if (adClickedWhilePaused) {
            showVipPage()
            adClickedWhilePaused = false
        } else {
            adLoader?.loaderChain?.resume()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }


    companion object {
        @JvmField
        val INITIAL_STATE = 0

        @JvmStatic
        fun showSplashView(activity: SplashActivity) {
            if (activity.splashAdView.visibility == View.GONE) {
                val bundle = Bundle()
                bundle.putString("splash_ad_page", "splash_ad_page")
                Analytics.logEvent(bundle)
            }
            activity.splashAdView.visibility = View.VISIBLE
        }
    }
}
