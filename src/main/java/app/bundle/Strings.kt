package app.bundle

import android.os.Bundle
import com.applovin.impl.mediation.g
import com.applovin.impl.sdk.p_2
import com.applovin.mediation.MaxAdFormat
import com.google.android.gms.internal.ads.zzea
import com.google.android.gms.measurement.internal.zzfr
import com.inmobi.media.l5_2
import com.inmobi.media.ub_2
import org.json.JSONObject
import schema.SchemaInfo
import app.widget.edit.WidgetEditTracker

object Strings {

    /**
     * Result is negative when secondLength exceeds the text length, e.g. "abc" with 5 gives -2.
     */
    fun lengthDiff(text: String, expression: String, secondLength: Int): Int {
        return text.length - secondLength
    }

    fun toBundle(key: String, value: String): Bundle {
        val b = Bundle()
        b.putString(key, value)
        return b
    }

    fun concat(a: String, b: String): String {
        return a + b
    }

    fun concatAll(a: String, b: String, c: String, d: String, e: String): String {
        return StringBuilder(a)
            .append(b).append(c).append(d).append(e)
            .toString()
    }

    fun joinWithObjects(a: String, b: SchemaInfo, c: String, d: SchemaInfo): String {
        return StringBuilder(a)
            .append(b).append(c).append(d)
            .toString()
    }

    fun buildStringBuilder(a: String, b: Int, c: String, d: Int, e: String): StringBuilder {
        return StringBuilder(a)
            .append(b).append(c).append(d).append(e)
    }

    /**
     * An Int value is stored as a JSON number, not as text.
     */
    fun jsonOf(key: String, value: Int): JSONObject {
        val json = JSONObject()
        json.put(key, value)
        return json
    }

    /**
     * Order matters. The tag text, remaining and the Bundle's string form are appended to reason,
     * and only then is the whole builder text passed to sdk.d with format.
     */
    fun appendAndReport(
        tag: g,
        reason: StringBuilder,
        remaining: String,
        context: Bundle,
        sdk: p_2,
        format: String,
    ) = with(reason) {
        append(g.c(tag))
        append(remaining)
        append(context)
        sdk.d(format, toString())
    }

    fun appendFormatLabel(adFormat: MaxAdFormat, sb: StringBuilder, message: String) {
        sb.append(adFormat.getLabel())
        sb.append(message)
    }

    fun logError(component: zzfr, message: String) {
        component.zzay().zzj().zza(message)
    }

    fun sendBundleEvent(key: String, value: String) {
        val bundle = Bundle()
        bundle.putString(key, value)
        WidgetEditTracker.logEvent(bundle)
    }

    fun reportStatus(value: String, expression: String, state: ub_2, suffix: String, logger: l5_2, tag: String) {
        logger.a(tag, state.toString() + suffix)
    }

    fun reportException(value: String, expression: String, e: Exception, suffix: String, logger: l5_2, tag: String) {
        // A null e.message becomes the text "null" through toString() before the suffix is added.
        logger.b(tag, (e.message.toString() + suffix))
    }

    /**
     * A null suffix is concatenated as the text "null".
     */
    fun reportLog(suffix: String?, prefix: String, tag: String) {
        zzea.zzf(tag, prefix + suffix)
    }

    /**
     * States 4 and 5 are final and 1 to 3 are not. Any other value throws NullPointerException
     * rather than returning false.
     */
    fun isFinalState(stateValue: Int): Boolean {
        return when (stateValue) {
            1 -> false
            2 -> false
            3 -> false
            4 -> true
            5 -> true
            else -> throw NullPointerException()
        }
    }

    /**
     * Only 1 and 2 have a code. Any other input throws.
     */
    fun codeName(i: Int): String {
        return when (i) {
            1 -> "460"
            2 -> "461"
            else -> throw NullPointerException()
        }
    }

    /**
     * Unknown values return the text "null", not a null reference, so callers always get a
     * printable name.
     */
    fun initStepName(stepValue: Int): String {
        return when (stepValue) {
            1 -> "INITIALIZE"
            2 -> "SWITCH_TO_SOURCE_SERVICE"
            3 -> "DECODE_DATA"
            else -> "null"
        }
    }

    fun changeStateName(stateValue: Int): String {
        return when (stateValue) {
            1 -> "NONE"
            2 -> "ADDING"
            3 -> "REMOVING"
            else -> "null"
        }
    }

    fun workRequestActionName(actionValue: Int): String {
        return when (actionValue) {
            1 -> "RUN_AS_NON_EXPEDITED_WORK_REQUEST"
            2 -> "DROP_WORK_REQUEST"
            else -> "null"
        }
    }

    fun resultName(resultValue: Int): String {
        return when (resultValue) {
            1 -> "OK"
            2 -> "TRANSIENT_ERROR"
            3 -> "FATAL_ERROR"
            4 -> "INVALID_PAYLOAD"
            else -> "null"
        }
    }

    /**
     * Values 1 to 10 follow the listed token order. Anything else yields the text "null".
     */
    fun jsonTokenName(tokenValue: Int): String {
        return when (tokenValue) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            10 -> "END_DOCUMENT"
            else -> "null"
        }
    }
}
