/*
 * Provides Java-callable helpers that build strings, a Bundle or a JSONObject from single values.
 * It can also send a one-entry Bundle to WidgetEditTracker. It maps small integer codes, starting
 * at 1, to constant names.
 */
package app.bundle

import android.os.Bundle
import org.json.JSONObject
import app.widget.edit.WidgetEditTracker

object Strings {

    /**
     * The result is text length minus secondLength, so "hello" with 2 gives 3, and it can go
     * negative.
     */
    @JvmStatic fun lengthDiff(text: String, expression: String, secondLength: Int): Int {
        return text.length - secondLength
    }

    @JvmStatic fun toBundle(key: String, value: String): Bundle {
        val b = Bundle()
        b.putString(key, value)
        return b
    }

    @JvmStatic fun concat(a: String, b: String): String {
        return a + b
    }

    /**
     * One StringBuilder joins the five parts in order.
     */
    @JvmStatic fun concatAll(a: String, b: String, c: String, d: String, e: String): String {
        return StringBuilder(a)
            .append(b).append(c).append(d).append(e)
            .toString()
    }

    /**
     * Ints are appended as decimal text, and the builder is returned unfinished so callers can
     * keep appending.
     */
    @JvmStatic fun buildStringBuilder(a: String, b: Int, c: String, d: Int, e: String): StringBuilder {
        return StringBuilder(a)
            .append(b).append(c).append(d).append(e)
    }

    @JvmStatic fun jsonOf(key: String, value: Int): JSONObject {
        val json = JSONObject()
        json.put(key, value)
        return json
    }

    /**
     * Each call builds a fresh one-entry Bundle and hands it to WidgetEditTracker.logEvent.
     */
    @JvmStatic fun sendBundleEvent(key: String, value: String) {
        val bundle = Bundle()
        bundle.putString(key, value)
        WidgetEditTracker.logEvent(bundle)
    }

    /**
     * Codes 4 and 5 count as final and 1 to 3 as not; any other code throws NullPointerException
     * instead of returning false.
     */
    @JvmStatic fun isFinalState(stateValue: Int): Boolean {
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
     * Only codes 1 and 2 are mapped, and anything else throws.
     */
    @JvmStatic fun codeName(i: Int): String {
        return when (i) {
            1 -> "460"
            2 -> "461"
            else -> throw NullPointerException()
        }
    }

    /**
     * Unknown codes yield the literal text "null", not a null reference, so the result can be
     * concatenated without a check; the name tables below follow the same rule.
     */
    @JvmStatic fun initStepName(stepValue: Int): String {
        return when (stepValue) {
            1 -> "INITIALIZE"
            2 -> "SWITCH_TO_SOURCE_SERVICE"
            3 -> "DECODE_DATA"
            else -> "null"
        }
    }

    @JvmStatic fun changeStateName(stateValue: Int): String {
        return when (stateValue) {
            1 -> "NONE"
            2 -> "ADDING"
            3 -> "REMOVING"
            else -> "null"
        }
    }

    @JvmStatic fun workRequestActionName(actionValue: Int): String {
        return when (actionValue) {
            1 -> "RUN_AS_NON_EXPEDITED_WORK_REQUEST"
            2 -> "DROP_WORK_REQUEST"
            else -> "null"
        }
    }

    @JvmStatic fun resultName(resultValue: Int): String {
        return when (resultValue) {
            1 -> "OK"
            2 -> "TRANSIENT_ERROR"
            3 -> "FATAL_ERROR"
            4 -> "INVALID_PAYLOAD"
            else -> "null"
        }
    }

    /**
     * Codes run from 1 to 10 with no gaps; for example, 5 gives NAME and 9 gives the text NULL.
     */
    @JvmStatic fun jsonTokenName(tokenValue: Int): String {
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
