package proxy

import java.lang.reflect.InvocationHandler
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

/** Wraps an object handed over by the WebView provider in a proxy of the given boundary interface. */
object BoundaryProxies {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> create(type: Class<T>, handler: InvocationHandler?): T =
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(type, handler) as T
}
