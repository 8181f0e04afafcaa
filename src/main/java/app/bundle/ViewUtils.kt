/*
 * Converts between view visibility and small state codes: 1 means removal from the parent, 2
 * visible, 3 gone and 4 invisible. visibilityToState and getViewState read a view into such a
 * code, and applyVisibilityChange turns a code back into an action on the view. Each action logs
 * only when FragmentManager verbose logging is enabled. The rest are string-builder helpers, a
 * LiveData map put, and name and ordinal tables for several integer codes.
 */
package app.bundle

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.s_2
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import app.model2.WidgetType
import app.templates.TemplateListState
import java.util.HashMap
import java.util.HashSet

object ViewUtils {

    /**
     * Code 1 detaches the view, and 2, 3 and 4 set VISIBLE, GONE and INVISIBLE. Code 0 throws, and
     * any other value does nothing.
     */
    fun applyVisibilityChange(visibility: Int, view: View) {
        when (visibility) {
            0 -> throw NullPointerException()

            1 -> removeView(view)

            2 -> setViewVisible(view)

            3 -> setViewGone(view)

            4 -> setViewInvisible(view)

        }
    }

    /**
     * This mirrors applyVisibilityChange: View.GONE yields 3, which applyVisibilityChange turns
     * back into GONE. Any other int throws IllegalArgumentException.
     */
    fun visibilityToState(visibility: Int): Int {
        return when (visibility) {
            View.VISIBLE -> 2
            View.INVISIBLE -> 4
            View.GONE -> 3
            else -> throw IllegalArgumentException(s_2.d("Unknown visibility ", visibility))
        }
    }

    /**
     * Feeding the result back through applyVisibilityChange sets such a transparent view to
     * INVISIBLE.
     */
    fun getViewState(view: View): Int {
        // a fully transparent but visible view counts as invisible
        return if (view.alpha == 0.0f && view.visibility == View.VISIBLE) {
            4
        } else {
            visibilityToState(view.visibility)
        }
    }

    @JvmStatic fun joinWithInt(a: String, b: Int, c: String): String {
        return StringBuilder(a).append(b).append(c).toString()
    }

    @JvmStatic fun joinStrings(a: String, b: String, c: String): String {
        return StringBuilder(a)
            .append(b).append(c)
            .toString()
    }

    /**
     * This mutates the caller's builder and returns a snapshot string, so later appends to sb do
     * not alter the returned value.
     */
    fun appendIntChar(sb: StringBuilder, num: Int, ch: Char): String {
        sb.append(num)
        sb.append(ch)
        return sb.toString()
    }

    @JvmStatic fun appendLongString(sb: StringBuilder, num: Long, str: String): String {
        sb.append(num)
        sb.append(str)
        return sb.toString()
    }

    @JvmStatic fun appendThreeStrings(sb: StringBuilder, a: String, b: String, c: String): String {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        return sb.toString()
    }

    fun appendFourStrings(sb: StringBuilder, a: String, b: String, c: String, d: String): String {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        sb.append(d)
        return sb.toString()
    }

    fun appendBoolChar(sb: StringBuilder, flag: Boolean, ch: Char): String {
        sb.append(flag)
        sb.append(ch)
        return sb.toString()
    }

    /**
     * The index must lie within the group's child range.
     */
    @JvmStatic fun childAt(index: Int, group: ViewGroup): View = group.getChildAt(index)

    @JvmStatic fun newBuilder(prefix: String): StringBuilder {
        val sb = StringBuilder()
        sb.append(prefix)
        return sb
    }

    /**
     * The result is prefix, separator and suffix in order, so "a", "," and "b" give "a,b".
     */
    fun newBuilderWithParts(
        prefix: String,
        separator: String,
        suffix: String
    ): StringBuilder {
        val builder = StringBuilder(prefix)
        builder.append(separator).append(suffix)
        return builder
    }

    /**
     * The map holds value wrapped in a MutableLiveData. The returned state is a fresh instance, not
     * the stored one.
     */
    @JvmStatic fun putLiveData(
        value: TemplateListState,
        map: HashMap<WidgetType, MutableLiveData<TemplateListState>>,
        key: WidgetType
    ): TemplateListState {
        // Any LiveData already stored under key is replaced rather than updated, so observers of
        // the old instance see no change.
        map[key] = MutableLiveData(value)
        return TemplateListState()
    }


    /**
     * Unlike the other append helpers this returns nothing; the caller reads sb afterwards.
     */
    fun appendAll(sb: StringBuilder, a: String, b: String, c: String, d: String) {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        sb.append(d)
    }

    /**
     * Codes 1 to 3 give names that folderTypeOrdinal maps back to the same code, and other codes
     * throw.
     */
    fun folderTypeName(typeValue: Int): String {
        return when (typeValue) {
            1 -> "NORMAL"
            2 -> "ALL"
            3 -> "ALL_VIDEOS"
            else -> throw NullPointerException()
        }
    }

    /**
     * Unknown stage codes yield the text "null".
     */
    fun stageName(stageValue: Int): String {
        return when (stageValue) {
            1 -> "INITIALIZE"
            2 -> "RESOURCE_CACHE"
            3 -> "DATA_CACHE"
            4 -> "SOURCE"
            5 -> "ENCODE"
            6 -> "FINISHED"
            else -> "null"
        }
    }

    /**
     * The names match the state codes used by visibilityToState and applyVisibilityChange; for
     * example, 3 gives GONE.
     */
    fun finalStateName(stateValue: Int): String {
        return when (stateValue) {
            1 -> "REMOVED"
            2 -> "VISIBLE"
            3 -> "GONE"
            4 -> "INVISIBLE"
            else -> "null"
        }
    }

    fun scaleTypeName(scaleValue: Int): String {
        return when (scaleValue) {
            1 -> "INVARIANT"
            2 -> "IN"
            3 -> "OUT"
            else -> "null"
        }
    }

    /**
     * Null input and unknown names throw, and matching is case-sensitive; for example, "ALL" gives
     * 2, matching folderTypeName(2).
     */
    fun folderTypeOrdinal(typeName: String?): Int {
        if (typeName == null) {
            throw NullPointerException("Name is null")
        }
        return when (typeName) {
            "NORMAL" -> 1
            "ALL" -> 2
            "ALL_VIDEOS" -> 3
            else -> throw IllegalArgumentException(
                "No enum constant com.telnerex.magicwidgets.base.picker.data.FolderType.$typeName"
            )
        }
    }

    /**
     * This does nothing when the view has no parent. Level 2 in the check is Log.VERBOSE, so the
     * message appears only when verbose fragment logging is on.
     */
    private fun removeView(view: View) {
        val parent = view.parent as ViewGroup?
        if (parent != null) {
            if (FragmentManager.isLoggingEnabled(2)) {
                Log.v(
                    "FragmentManager", "SpecialEffectsController: Removing view " + view
                            + " from container " + parent
                )
            }
            parent.removeView(view)
        }
    }

    /**
     * Each setter logs before it changes visibility, under the same verbose check as removeView.
     */
    private fun setViewVisible(view: View) {
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v(
                "FragmentManager",
                "SpecialEffectsController: Setting view " + view
                        + " to VISIBLE"
            )
        }
        view.visibility = View.VISIBLE
    }

    private fun setViewGone(view: View) {
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v(
                "FragmentManager",
                "SpecialEffectsController: Setting view " + view + " to GONE"
            )
        }
        view.visibility = View.GONE
    }

    private fun setViewInvisible(view: View) {
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v(
                "FragmentManager",
                "SpecialEffectsController: Setting view " + view
                        + " to INVISIBLE"
            )
        }
        view.visibility = View.INVISIBLE
    }
}
