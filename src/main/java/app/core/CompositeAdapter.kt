/*
 * Plays several unrelated roles, chosen by kind, over one delegate. It can read touch data from a
 * MotionEvent, print a reflective Field, forward a WebView provider factory, or act as a Glide
 * encoder that copies an InputStream to a file through an ArrayPool buffer. Each method casts
 * delegate to the type its role needs, so calling a method that doesn't match the delegate throws
 * ClassCastException. The secondary constructor only picks a starting container by kind.
 */
package app.core

import android.util.Log
import android.view.MotionEvent
import android.webkit.WebView
import com.bumptech.glide.load.Encoder as DataEncoder
import com.bumptech.glide.load.Options as EncodeOptions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Field
import java.util.ArrayDeque
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool as BufferPool
import proxy.BoundaryProxies
import webview.ProviderFactory

/**
 * delegate is a var, so it can be replaced after construction, for example when kind 5 starts with
 * null.
 */
class CompositeAdapter(
    @JvmField
    var delegate: Any?,
    @JvmField
    val kind: Int,
) : ProviderFactory, DataEncoder<Any?> {

    // Kind 5 starts without a delegate, kind 7 with a map, every other kind with a deque.
    constructor(kind: Int) : this(
        when (kind) {
            5 -> null
            7 -> linkedMapOf<Any?, Any?>()
            else -> ArrayDeque<Any?>()
        },
        kind,
    )

    // Pointer up/down actions (also for the second pointer) are reported as plain up/down.
    fun getMaskedAction(): Int {
        val event = delegate as MotionEvent
        // Only the listed pointer codes are mapped: ACTION_POINTER_UP (6) becomes ACTION_UP (1)
        // and ACTION_POINTER_DOWN (5) becomes ACTION_DOWN (0); any other action, including other
        // pointer indexes, is returned unchanged.
        if (event.action == MotionEvent.ACTION_POINTER_UP || event.action == 262) {
            return MotionEvent.ACTION_UP
        }
        return if (event.action == MotionEvent.ACTION_POINTER_DOWN || event.action == 261) {
            MotionEvent.ACTION_DOWN
        } else {
            event.action
        }
    }


    /**
     * getX and getY report the first pointer (index 0) of the event.
     */
    fun getTouchX(): Float = (delegate as MotionEvent).x

    fun getTouchY(): Float = (delegate as MotionEvent).y

    override fun toString(): String {
        return when (kind) {
            // Kind 4 prints the wrapped Field; every other kind uses the default Object text,
            // which does not touch delegate.
            4 -> (delegate as Field).toString()
            else -> super.toString()
        }
    }


    override fun getSupportedFeatures(): Array<String> {
        // The WebView provider methods require delegate to be a
        // WebViewProviderFactoryBoundaryInterface.
        return (delegate as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface {
        // The object the factory returns is passed to BoundaryProxies.create together with the
        // interface class it is exposed as.
        return BoundaryProxies.create(
            WebViewProviderBoundaryInterface::class.java,
            (delegate as WebViewProviderFactoryBoundaryInterface).createWebView(view),
        )
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryProxies.create(
            StaticsBoundaryInterface::class.java,
            (delegate as WebViewProviderFactoryBoundaryInterface).statics,
        )
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryProxies.create(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (delegate as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter,
        )
    }


    override fun encode(
        data: Any,
        file: File,
        options: EncodeOptions,
    ): Boolean {
        val input = data as InputStream
        val pool = delegate as BufferPool
        // A 64 KiB byte buffer is borrowed from the pool and always returned in the finally block.
        val buffer = pool.get(65536, ByteArray::class.java)
        var success = false
        var output: OutputStream? = null
        try {
            output = FileOutputStream(file)
            while (true) {
                // Bytes are copied in chunks until read returns -1; the input stream is not closed
                // here, so the caller keeps ownership of it.
                val count = input.read(buffer)
                if (count == -1) {
                    break
                }
                output.write(buffer, 0, count)
            }
            // The stream is closed inside try so that a failing close counts as a failed encode;
            // the close in finally covers the error path, and its own IOException is swallowed.
            output.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            try {
                output?.close()
            } catch (_: IOException) {
            }
            pool.put(buffer)
        }
        return success
    }
}
