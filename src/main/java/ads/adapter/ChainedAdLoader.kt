/*
 * Builds and configures per-slot ad loader chains. buildChain reads a comma-separated list of
 * AdSdk names for the slot from AdSdkPrefsManager, turns each name into an AdController chosen by
 * slot ordinal, and wraps the list in a ChainedAdLoader. The interval and first-show values are
 * then read from AdPrefsManager under slot-specific keys. destroy tears the chain down by
 * destroying every loader and detaching the lifecycle observer from the hosting activity.
 */
package ads.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ads.base.AbsAdLoaderChain
import com.ads.base.AdRegistry
import com.ads.base.AdSdk
import com.ads.base.AdSlot
import app.ads.loaders.AdController
import app.ads.loaders.InterstitialAdapter
import app.ads.loaders.NativeAdController
import app.ads.loaders.NativeAdapter
import app.ads.loaders.RewardedAdController
import logging.Logger
import prefs.PrefsBase

/**
 * 广告加载器链式实现类
 *
 * 实现广告加载的链式调用机制
 * - 支持多个广告适配器的链式排列
 * - 提供广告加载间隔和首次展示控制
 * - 支持不同位置的个性化配置
 *
 * @property context 应用上下文
 * @property config 广告位置类型
 * @property loaders 广告适配器列表
 */
class ChainedAdLoader(
    context: Context,
    config: AdSlot,
    loaders: ArrayList<AdController>
) : AbsAdLoaderChain(context, config, loaders) {

    /**
     * Returns the stored interval for this slot, or defaultValue when the key has never been
     * written.
     */
    override fun getInterval(defaultValue: Int): Int {
        val manager = AdPrefsManager.getInstance(context)
        val key = "k_adival" + config.key
        return manager.prefs().getInt(key, defaultValue)
    }

    /**
     * Uses the same lookup as getInterval with its own key prefix, falling back to defaultValue
     * when the key is unset.
     */
    override fun getFirst(defaultValue: Int): Int {
        val manager = AdPrefsManager.getInstance(context)
        val key = "k_adfi" + config.key
        return manager.prefs().getInt(key, defaultValue)
    }

    override fun destroy() {
        // Loaders are destroyed before the observer is removed; a null context skips only the
        // observer step.
        loaders.forEach { it.destroy() }
        val observer = lifecycleObserver
        val ctx = context
        if (ctx != null) {
            if (ctx is AppCompatActivity) {
                ctx.lifecycle.removeObserver(observer)
            } else if (ctx is FragmentActivity) {
                ctx.lifecycle.removeObserver(observer)
            } else {
                // Contexts without a lifecycle, such as an application context, cannot be unbound
                // and are only logged.
                Logger.e("LifeUtils", "unbind lifecycle fail, context is [$ctx]")
            }
        }
    }

    companion object {

        /**
         * 构建广告加载器链
         *
         * 根据广告位置创建对应的适配器链
         * - 从配置中读取广告平台列表，未配置时默认使用 SDK_AD_MOB
         * - 按配置顺序创建适配器实例
         * - 支持不同位置的差异化配置
         *
         * @param context 应用上下文
         * @param config 广告位置类型
         * @return 配置好的广告加载器链
         */
        fun buildChain(context: Context, config: AdSlot): ChainedAdLoader {
            // Lazily creates the shared AdSdkPrefsManager with double-checked locking; the first
            // context passed in is the one it keeps.
            if (AdSdkPrefsManager.instance == null) {
                synchronized(AdSdkPrefsManager::class.java) {
                    if (AdSdkPrefsManager.instance == null) {
                        AdSdkPrefsManager.instance = AdSdkPrefsManager(context)
                    }
                }
            }
            val sdkPrefs: PrefsBase = AdSdkPrefsManager.instance!!
            val sdkValue = sdkPrefs.prefs().getString("k_ascp_" + config.key, null)
            // A missing or empty stored value yields an empty list, which sends control to the
            // fallback below.
            var sdks: List<AdSdk> = if (TextUtils.isEmpty(sdkValue)) {
                emptyList()
            } else {
                val parts = sdkValue!!.split(",")
                if (parts.isEmpty()) {
                    emptyList()
                } else {
                    val parsed = ArrayList<AdSdk>(parts.size)
                    for (part in parts) {
                        try {
                            // Each name must match an AdSdk constant exactly; unknown names or
                            // names with spaces, such as " SDK_AD_MOB", throw and are dropped. For
                            // example, "SDK_AD_MOB,XYZ" yields just SDK_AD_MOB.
                            parsed.add(AdSdk.valueOf(part))
                        } catch (e: IllegalArgumentException) {
                        }
                    }
                    parsed
                }
            }
            // If nothing parsed, the chain uses SDK_AD_MOB alone, so a slot with no valid
            // configuration still gets one loader when the context is an Activity.
            if (sdks.isEmpty()) {
                val fallback = ArrayList<AdSdk>(1)
                sdks = fallback
                fallback.add(AdSdk.SDK_AD_MOB)
            }
            val loaders = ArrayList<AdController>(sdks.size)
            sdks.forEach { sdk ->
                // 按平台和广告位的枚举序号选择适配器
                val adLoader: AdController? = when (sdk) {
                    AdSdk.SDK_AD_MOB -> {
                        // Only an Activity context produces loaders here; any other context adds
                        // nothing and leaves the chain's loader list empty.
                        if (context is Activity) {
                            // The choice depends on the declaration order of AdSlot constants, so
                            // reordering them changes which loader each slot gets; for example,
                            // ordinal 0 gets an InterstitialAdapter.
                            when (config.ordinal) {
                                0 -> {
                                    InterstitialAdapter(
                                        context,
                                        config
                                    )
                                }

                                1, 2, 3, 4, 5, 8 -> {
                                    var template: Boolean
                                    try {
                                        // Only the exact stored value "manual" selects
                                        // NativeAdController; the default "template", or any other
                                        // string, selects NativeAdapter.
                                        template = AdPrefsManager.getInstance(context).prefs()
                                            .getString(
                                                "k_ad_n_a_t" + config.key,
                                                "template"
                                            ) == "manual"
                                    } catch (e: Exception) {
                                        // If the read fails, template is set to false, which
                                        // selects NativeAdapter; the stack trace is printed only
                                        // in test mode.
                                        if (AdRegistry.isTestMode) {
                                            e.printStackTrace()
                                        }
                                        template = false
                                    }
                                    if (template) {
                                        NativeAdController(
                                            context, config
                                        )
                                    } else {
                                        NativeAdapter(
                                            context, config
                                        )
                                    }
                                }

                                6, 9, 11 -> {
                                    InterstitialAdapter(
                                        context, config
                                    )
                                }

                                7, 10, 12, 13, 14, 15, 16, 17 -> {
                                    RewardedAdController(
                                        context,
                                        config
                                    )
                                }

                                else -> null
                            }
                        } else null
                    }

                    else -> null
                }
                // Ordinals outside the listed cases, and any SDK other than SDK_AD_MOB, give null
                // and are skipped instead of failing the build.
                if (adLoader != null) {
                    loaders.add(adLoader)
                }
            }
            // Loaders keep the order of the configured SDK list, and the list may be empty.
            return ChainedAdLoader(context, config, loaders)
        }
    }
}
