/*
 * Application subclass that sets up the app's SDKs and services through two overridden hooks of
 * AppContextHolder. initSdks fills static configuration (API endpoints, logging, recommendation
 * settings), registers built-in actions, broadcast receivers and network tracking, starts
 * background tasks, and starts two font list fetches and crash reporting. initServices makes sure
 * a persisted token exists, then, in the main process only, configures StatsReporter, sends
 * startup events, starts activity tracking and a heartbeat, and records first-install data. Most
 * state lives in static fields of other classes, so the order of assignments matters wherever a
 * later step reads an earlier one.
 */
package com.telnerex.magicwidgets;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import base.AppContextHolder;
import base.LogConfig;
import base.Preferences;

import com.ads.base.AdState;
import com.milavia.openid.sdk.FunOpenIDSdk;
import com.tencent.bugly.crashreport.CrashReport;

import core.ActionRegistry;
import core.ApiConfig;
import core.BackgroundTasks;
import core.BroadcastHub;
import core.ChecksumAction;
import core.DownloadAction;
import core.InstallAction;
import core.LogSettings;
import core.ModuleRegistry;
import core.NetworkState;
import core.OpenAction;
import core.OptionalModule;
import core.RecConfig;
import core.RemoteSwitch;
import core.TokenGenerator;
import core.UninstallAction;

import fontcache.FontCallback;

import fontlist.EnglishFontCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import remote.JsonFetcher;

import settings.FeatureState;

import stats.ActivityTracker;
import stats.Heartbeat;
import stats.StatsConfig;
import stats.StatsReporter;

import support.CacheDirs;
import support.ReportHelper;

import templates.TemplateFiles;

public class MagicWidgetsApplication extends AppContextHolder {
    public MagicWidgetsApplication() {
    }

    @Override
    public final void initSdks() {
        Context context = this.getApplicationContext();
        // Each path is stored under a fixed key in the shared ApiConfig.endpoints map; the appInfo
        // and token keys are given the same path.
        ApiConfig.endpoints.put("feedback", "null/feedback");
        ApiConfig.endpoints.put("appInfo", "null/api/tokens");
        ApiConfig.endpoints.put("data", "null/api/data");
        ApiConfig.endpoints.put("token", "null/api/tokens");
        ApiConfig.debug = false;
        ApiConfig.verbose = false;
        // debugNetwork copies debug, so it ends up false here as well.
        ApiConfig.debugNetwork = ApiConfig.debug;
        LogSettings logSettings = LogSettings.get(context);
        // Logging is switched off; the level is only set when the settings report they are already
        // initialized.
        logSettings.enabled = false;
        if (logSettings.initialized) {
            logSettings.setLevel(7);
        }

        // All recommendation, receiver and network setup in this block runs only when the package
        // name is non-null; the font fetches and crash reporting below run either way.
        if (context.getPackageName() != null) {
            TemplateFiles.debugMode = false;
            TemplateFiles.logEnabled = false;
            TemplateFiles.environment = "prod";
            // RecConfig.context must be set before the cache-dir lookup and the broadcast hub
            // setup, because both read it.
            RecConfig.context = context.getApplicationContext();
            RecConfig.serverUrl = "https://recommend.example/get";
            // refresh runs before enabled is read, so OptionalModule is added only when the
            // refreshed switch is on.
            RemoteSwitch.refresh();
            if (RemoteSwitch.enabled) {
                ModuleRegistry.add(new OptionalModule());
            }

            // Cache directories are looked up only once
            Context recContext = RecConfig.context;
            if (!CacheDirs.initialized) {
                // Both directories come from the application context stored in RecConfig.context
                // just above.
                CacheDirs.externalCacheDir = recContext.getExternalCacheDir();
                CacheDirs.cacheDir = recContext.getCacheDir();
                CacheDirs.initialized = true;
            }

            // The built-in actions are registered only when none are present yet
            Map handlers = ActionRegistry.handlers;
            boolean registered;
            // The size is read while holding the map's own monitor, the same lock other code can
            // use when touching the handlers.
            synchronized (handlers) {
                registered = handlers.size() > 0;
            }
            if (!registered) {
                // Five handlers are registered, keyed by the action names download, install,
                // uninstall, open and checksum.
                ActionRegistry.register("download", new DownloadAction());
                ActionRegistry.register("install", new InstallAction());
                ActionRegistry.register("uninstall", new UninstallAction());
                ActionRegistry.register("open", new OpenAction());
                ActionRegistry.register("checksum", new ChecksumAction());
            }

            Context hubContext = RecConfig.context.getApplicationContext();
            BroadcastHub.context = hubContext;
            // Every initial action is copied into registeredActions before any receiver is
            // registered.
            for (String action : BroadcastHub.initialActions) {
                BroadcastHub.registeredActions.add(action);
            }
            // skipped is a new empty set, so no action in any of the three lists is left out of
            // its filter.
            HashSet<String> skipped = new HashSet<>();
            IntentFilter systemFilter = new IntentFilter();
            for (String action : BroadcastHub.systemActions) {
                if (!skipped.contains(action)) {
                    systemFilter.addAction(action);
                }
            }
            // The system receiver's filter has no data scheme, unlike the package and file filters
            // below.
            hubContext.registerReceiver(BroadcastHub.systemReceiver, systemFilter);
            IntentFilter packageFilter = new IntentFilter();
            for (String action : BroadcastHub.packageActions) {
                if (!skipped.contains(action)) {
                    packageFilter.addAction(action);
                }
            }
            // A filter with a data scheme only matches intents whose data uses that scheme, so
            // this receiver sees broadcasts carrying package: data.
            packageFilter.addDataScheme("package");
            hubContext.registerReceiver(BroadcastHub.packageReceiver, packageFilter);
            IntentFilter fileFilter = new IntentFilter();
            for (String action : BroadcastHub.fileActions) {
                if (!skipped.contains(action)) {
                    fileFilter.addAction(action);
                }
            }
            // Likewise, this receiver only matches intents whose data uses the file scheme.
            fileFilter.addDataScheme("file");
            hubContext.registerReceiver(BroadcastHub.fileReceiver, fileFilter);

            Context networkContext = BroadcastHub.context;
            // Locking on NetworkState.class keeps the manager, the current network snapshot and
            // the listening flag consistent; the flag makes sure the connectivity listener is
            // added only once even if this runs again.
            synchronized (NetworkState.class) {
                NetworkState.connectivityManager = (ConnectivityManager) networkContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo can return null when no network is active, so activeNetwork
                // may start out null.
                NetworkState.activeNetwork = NetworkState.connectivityManager.getActiveNetworkInfo();
                if (!NetworkState.listening) {
                    BroadcastHub.addListener(NetworkState.connectivityListener, "android.net.conn.CONNECTIVITY_CHANGE");
                    NetworkState.listening = true;
                }
            }
            // Background tasks start only after the receivers and network state are in place.
            BackgroundTasks.start();
        }

        // The context comes from the JsonFetcher singleton; each of the two fetches takes a URL,
        // an id string and a callback built on the application context.
        Context fetcherContext = JsonFetcher.getInstance(this).context;
        JsonFetcher.fetch("https://fonts-cdn.example/widgets/json/font_en.json", "6038c087e4b01e735111834b",
                new EnglishFontCallback(fetcherContext.getApplicationContext()));
        JsonFetcher.fetch("https://fonts-cdn.example/widgets/json/font.json", "6038c05de4b01e735111834a",
                new FontCallback(0, fetcherContext.getApplicationContext()));
        // Crash reporting starts with its debug flag off, and the device is marked as not a
        // development device.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        CrashReport.setIsDevelopmentDevice(this, false);
    }

    @Override
    public final void initServices() {
        // The superclass hook runs first, before any token or stats work here.
        super.initServices();
        Context context = this.getApplicationContext();
        Preferences token = Preferences.getInstance(this);
        // The token is stored under k_token; an empty value means none was saved yet, so one is
        // generated and persisted once, and later launches reuse it.
        String token_key = token.getString("k_token", "");
        if (token_key.isEmpty()) {
            token_key = TokenGenerator.generate(token.context);
            token.putString("k_token", token_key);
        }

        boolean isDebug = LogConfig.DEBUG_LOG;
        // A null context or an empty token stops startup with an exception here, before
        // StatsReporter or FeatureState are touched.
        if (context == null) {
            throw new RuntimeException("Context 不能为空");
        } else if (TextUtils.isEmpty(token_key)) {
            throw new RuntimeException("token 不能为空");
        } else {

            StatsConfig config = new StatsConfig();
            config.context = context;
            config.token = token_key;
            config.channel = "";
            config.callback = null;
            // This version code is what gets saved as the install code on the first launch.
            config.versionCode = 100251;
            config.debug = isDebug;
            config.verbose = false;
            // Only the main process sets up reporting; other processes skip the whole block but
            // still reach FeatureState below.
            if (ReportHelper.isMainProcess(this, null)) {
                // StatsReporter.config must be assigned before the report calls and before the
                // preference lookups below, which read StatsReporter.config.context.
                StatsReporter.config = config;
                FunOpenIDSdk.getOaid(config.context, new aegon.chrome.base.d_2());
                // The alive event is sent with no parameters; the device event carries the model
                // and manufacturer.
                StatsReporter.report("xh_alive", null);
                HashMap params = new HashMap();
                params.put("model", Build.MODEL);
                params.put("manu", Build.MANUFACTURER);
                StatsReporter.report("xh_device", params);
                ReportHelper.prepare();
                this.registerActivityLifecycleCallbacks(new ActivityTracker());
                Heartbeat.start();
                // The counter preferences are opened lazily in private mode (0) and checked for
                // null again before each later use.
                if (ReportHelper.counterPrefs == null) {
                    ReportHelper.counterPrefs = StatsReporter.config.context.getSharedPreferences("report_ad_counter", 0);
                }
                long installTime = ReportHelper.counterPrefs.getLong("key_app_install_time", 0L);
                // A stored time of 0 means nothing was recorded yet, so only the first launch
                // saves the current time and version code; e.g. if 100251 is saved then, a later
                // build with another code still finds a nonzero time and leaves 100251 in place.
                if (installTime == 0L) {
                    installTime = System.currentTimeMillis();
                    if (ReportHelper.counterPrefs == null) {
                        ReportHelper.counterPrefs = StatsReporter.config.context.getSharedPreferences("report_ad_counter", 0);
                    }
                    ReportHelper.counterPrefs.edit().putLong("key_app_install_time", installTime).apply();
                    int installCode = config.versionCode;
                    if (ReportHelper.counterPrefs == null) {
                        ReportHelper.counterPrefs = StatsReporter.config.context.getSharedPreferences("report_ad_counter", 0);
                    }
                    ReportHelper.counterPrefs.edit().putInt("key_app_install_code", installCode).apply();
                }
            }
        }

        // This runs in every process; AdState.featureEnabled copies the state that FeatureState
        // holds right after init.
        FeatureState.init(this);
        AdState.featureEnabled = FeatureState.isEnabled();
    }
}
