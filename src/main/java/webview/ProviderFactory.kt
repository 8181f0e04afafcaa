/*
 * Declares what a WebView provider factory exposes to the support library: the names of the
 * features it supports, a boundary provider for a given WebView, its statics, and a converter
 * between framework and compat types.
 */
package webview

import android.webkit.WebView
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

/** The WebView provider's factory as the support library sees it (features, web views, statics). */
interface ProviderFactory {
    fun getSupportedFeatures(): Array<String>

    fun createWebView(view: WebView): WebViewProviderBoundaryInterface

    fun getStatics(): StaticsBoundaryInterface

    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface
}
