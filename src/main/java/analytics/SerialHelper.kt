/*
 * Gathers static helpers exposed to Java through JvmStatic and JvmField. They include a type
 * switch that picks an editor for a widget and its preset, attribute id tables, an animator
 * grouping helper, Bundle event forwarding, and small numeric, range, duration and class
 * utilities. Instances also act as a Gson ObjectConstructor that yields empty ArrayDeques and as a
 * Glide transcoder that passes resources through unchanged. The event aliases all funnel into
 * logEvent, which is the only path to Analytics.
 */
package analytics

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import app.base.WidgetApplication
import app.widget.image.DrinkBgWidget as AstronomyWidget
import widget.calendar.CalendarWidget
import app.clock.ClockWidgetBase as ClockWidget
import androidx.core.R
import androidx.core.os.asOutcomeReceiver
import app.constellation2.ConstellationWidget
import com.telnerex.magicwidgets.module.custom.CustomWidget
import app.lorbetia.MimeTecWidgetData as MimeTecWidget
import app.jalterio.JalteRioProvider as DrinkWidget
import app.widget.edit.PresetEditor
import app.widget.gif.GifWidget
import historytoday.HistoryTodayWidget
import app.widget.render.ImageWidget
import java.io.Closeable
import java.io.IOException
import java.util.ArrayDeque
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.max
import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import app.widget.provider.CountTimeWidget as LoversAvatarWidget
import app.widget.mood.MoodWidget
import app.panel2.PanelWidget
import zenterix.ZenteRixBinder as PixelWidget
import app.model.WidgetData
import app.widget3.CombinationWidget
import app.widget2.DefaultWidget as ReleaseWidget
import widget.schedule.ScheduleWidgetRenderer as ScheduleWidget
import app.task.widget.TaskWidgetView as TaskWidget
import widget.text.WidgetHost as TextsWidget
import app.model2.BaseWidget
import app.zenbevan.MuyuWidget
import interactive.InteractiveFavorWidget as InteractiveWidget
import dashboard.DashboardWidget
import app.gobbler.WorkWidgetBase as WorkBaseWidget
import app.date.CountTimeWidget as TimerWidget
import app.widget.render.PhotoFrameWidget
import app.widget.render2.ShortcutWidgetRenderer as ShortcutWidget

/**
 * Neither override reads any instance field, so every instance behaves the same.
 */
open class SerialHelper : com.google.gson.internal.ObjectConstructor<Any>, com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Any, Any> {
    companion object{
        /**
         * Process-wide mutable field that stays null until some caller assigns it.
         */
        @JvmField
        var tag :String? = null
        /**
         * Fixed-order attribute id arrays that mix framework android.R.attr ids with androidx.core
         * R.attr ids.
         */
        @JvmField
        val colorStateAttrs: IntArray = intArrayOf(
            android.R.attr.color,
            android.R.attr.alpha,
            android.R.attr.lStar,
            R.attr.alpha,
            R.attr.lStar
        )
        @JvmField
        val fontProviderAttrs: IntArray = intArrayOf(
            R.attr.fontProviderAuthority,
            R.attr.fontProviderCerts,
            R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout,
            R.attr.fontProviderPackage,
            R.attr.fontProviderQuery,
            R.attr.fontProviderSystemFontFamily
        )
        @JvmField
        val fontAttrs: IntArray = intArrayOf(
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            R.attr.font,
            R.attr.fontStyle,
            R.attr.fontVariationSettings,
            R.attr.fontWeight,
            R.attr.ttcIndex
        )
        @JvmField
        val gradientAttrs: IntArray = intArrayOf(
            android.R.attr.startColor,
            android.R.attr.endColor,
            android.R.attr.type,
            android.R.attr.centerX,
            android.R.attr.centerY,
            android.R.attr.gradientRadius,
            android.R.attr.tileMode,
            android.R.attr.centerColor,
            android.R.attr.startX,
            android.R.attr.startY,
            android.R.attr.endX,
            android.R.attr.endY
        )
        @JvmField
        val gradientColorAttrs: IntArray = intArrayOf(
            android.R.attr.color,
            android.R.attr.offset
        )
        @JvmStatic
        fun createWidgetRenderer(widget: BaseWidget?, preset: WidgetData, activate: Boolean): PresetEditor? {
            // Branches are tested top to bottom and the first matching is-check wins, so a widget
            // that fits several listed types gets the earlier editor. The ReleaseWidget and
            // CustomWidget editors are built without the activate flag.
            return when (widget) {
                is AstronomyWidget -> app.astronomy2.AstronomyWidgetEditor(widget, preset, activate)
                is ConstellationWidget -> app.vote.ConstellationEditTool(widget, preset, activate)
                is MimeTecWidget -> dailywordedit.MimeTecWidgetEditor(widget, preset, activate)
                is DrinkWidget -> app.drink.JalteRioDelegate(widget, preset, activate)
                is HistoryTodayWidget -> app.history3.HistoryWidgetEditor(widget, preset, activate)
                is CalendarWidget -> app.widget.imageedit.ImageBgEditTool(widget, preset, activate)
                is ClockWidget -> app.clock.edit.ClockEditPanel(widget, preset, activate)
                is GifWidget -> com.telnerex.magicwidgets.edit.gif.GifToolEditor(widget, preset, activate)
                is PhotoFrameWidget -> photoframeedit.PhotoFrameWidgetEditor(widget, preset, activate)
                is ImageWidget -> app.widget.editor.ImageWidgetEditor(widget, preset, activate)
                is TimerWidget -> timeredit.DalleLiaEditor(widget, preset, activate)
                is LoversAvatarWidget -> app.lover.LoverWidgetEditor(widget, preset, activate)
                is MoodWidget -> app.mood.MoodWidgetTool(widget, preset, activate)
                is PanelWidget -> app.panel.PresetWidgetEditor(widget, preset, activate)
                is PixelWidget -> pixel.preset.PixelPresetEditor(widget, preset, activate)
                is ShortcutWidget -> shortcutedit.ShortcutWidgetEditor(widget, preset, activate)
                is ScheduleWidget -> com.telnerex.magicwidgets.edit.schedule.ScheduleEditTool(widget, preset, activate)
                is TextsWidget -> app.widget.textedit.TextEditTool(widget, preset, activate)
                is TaskWidget -> com.telnerex.magicwidgets.edit.task.TaskWidgetEditor(widget, preset, activate)
                is DashboardWidget -> dashboardedit.DashboardWidgetEditor(widget, preset, activate)
                is WorkBaseWidget -> workedit.WorkWidgetEditor(widget, preset, activate)
                is CombinationWidget -> combinationedit.CombinationWidgetEditor(widget, preset, activate)
                is ReleaseWidget -> releaseedit.ReleaseWidgetEditor(widget, preset)
                is MuyuWidget -> muyuedit.MuyuWidgetEditor(widget, preset, activate)
                is InteractiveWidget -> interactiveedit.InteractiveWidgetEditor(widget, preset, activate)
                is CustomWidget -> widget2.WidgetToolDelegate(widget, preset)
                else -> {
                    // A null widget or any unlisted type yields no editor.
                    null
                }
            }
        }
        /**
         * Despite the name, this returns an iterator over the array's elements in index order, not
         * a list.
         */
        @JvmStatic
        public fun <E : Any?> arrayAsList(array: Array<E>): Iterator<E> =
            kotlin.jvm.internal.iterator(array)

        /**
         * These are two distinct objects, but since the class holds no instance state they behave
         * identically.
         */
        @JvmField
        val defaultInstance = SerialHelper()
        @JvmField
        val fallbackInstance = SerialHelper()

        @JvmStatic
        public fun playAllTogether(animatorSet: AnimatorSet, animatorList: ArrayList<Animator>) {
            // The set's total length is taken as the latest end time among the animators. For
            // example, (delay 100, duration 300) and (delay 0, duration 500) give 500, and an
            // empty list gives 0.
            var duration = 0L
            for (animator in animatorList) {
                duration = max(duration, animator.startDelay + animator.duration)
            }
            val placeholderAnim = ValueAnimator.ofInt(0, 0).apply { this.duration = duration }
            // A no-op animator of that length is inserted at the front, which mutates the caller's
            // list, so the set always spans the full computed length.
            animatorList.add(0, placeholderAnim)
            animatorSet.playTogether(animatorList)
        }

        @JvmStatic
        public fun bundleToStringMap(bundle: Bundle?) {
            // A null bundle is skipped entirely.
            if (bundle != null) {
                val map: MutableMap<String, String> = HashMap()
                for (key in bundle.keySet()) {
                    val value = bundle[key]
                    // Each value is stored through toString, so a null value becomes the text
                    // null.
                    map.put(key, value.toString())
                }
            }
        }
        @JvmStatic
        fun dumpBundle(bundle: Bundle?) {
            val instance = WidgetApplication.instance
            bundleToStringMap(bundle)
        }

        /** Logs one event Bundle to the app's event log (the names the callers use). */
        @JvmStatic
        fun logEvent(bundle: Bundle?) {
            if (bundle != null) Analytics.logEvent(bundle)
        }

        /**
         * reportEvent, sendEvent and log all forward to logEvent, so each of them drops a null
         * Bundle the same way.
         */
        @JvmStatic
        fun reportEvent(bundle: Bundle?) = logEvent(bundle)

        @JvmStatic
        fun sendEvent(bundle: Bundle?) = logEvent(bundle)

        @JvmStatic
        fun log(bundle: Bundle?) = logEvent(bundle)

        /**
         * Adapts the continuation with androidx asOutcomeReceiver, so a result or error delivered
         * to the receiver resumes it.
         */
        @JvmStatic
        fun <T, E : Throwable> createPool(continuation: kotlinx.coroutines.CancellableContinuation<T>): android.os.OutcomeReceiver<T, E> =
            continuation.asOutcomeReceiver()

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // A null closeable is ignored, and only IOException is swallowed; any other exception
            // from close propagates to the caller.
            try {
                closeable?.close()
            } catch (ignored: IOException) {
            }
        }

        @JvmStatic
        fun addSuppressed(e: Throwable, exception: Throwable) {
            // The identity check is needed because Throwable.addSuppressed throws
            // IllegalArgumentException when an exception is asked to suppress itself.
            if (e !== exception) e.addSuppressed(exception)
        }

        @JvmStatic
        fun clamp(value: Int, lower: Int, upper: Int): Int {
            // The lower bound is checked first. So clamp(15, 0, 10) gives 10, and with inverted
            // bounds clamp(5, 10, 0) gives 10.
            if (value < lower) return lower
            if (value > upper) return upper
            return value
        }

        @JvmStatic
        fun checkFrame(frame: Continuation<*>) {
            // Does nothing with the frame.
        }

        @JvmStatic
        fun clampDuration(l: Long): Long {
            // Pins l to the symmetric range plus or minus 4611686018427387903. For example,
            // Long.MAX_VALUE returns the upper bound, while 42 comes back unchanged.
            if (l < -4611686018427387903L) return -4611686018427387903L
            if (l > 4611686018427387903L) return 4611686018427387903L
            return l
        }

        @JvmStatic
        fun minus(l: Long, other: Long): Duration {
            // Both inputs are nanosecond counts, and the raw difference may wrap around.
            val result = l - other
            // On overflow the millisecond and nanosecond parts are subtracted separately.
            if (((result xor l) and (result xor other).inv()) < 0L) {
                val nanosPerMilli = 1000000L
                // Example: l = Long.MAX_VALUE and other = -1 wrap to Long.MIN_VALUE. The split
                // path gives 9223372036854 ms plus 775808 ns instead.
                val millis = l / nanosPerMilli - other / nanosPerMilli
                val nanos = l % nanosPerMilli - other % nanosPerMilli
                return millis.toDuration(DurationUnit.MILLISECONDS) + nanos.toDuration(DurationUnit.NANOSECONDS)
            }
            // Without overflow, the plain difference is read as nanoseconds.
            return result.toDuration(DurationUnit.NANOSECONDS)
        }

        @JvmStatic
        public infix fun Int.until(to: Int): IntRange {
            // Returning early avoids to - 1 wrapping around to Int.MAX_VALUE. Otherwise 3 until 0
            // gives 3..-1, which is empty.
            if (to <= Int.MIN_VALUE) return IntRange.EMPTY
            return this .. (to - 1).toInt()
        }

        @JvmStatic
        public infix fun IntRange.step(step: Int): IntProgression {
            val newIncrement = step
            // Only a positive step is accepted, and zero or negative values throw.
            if (newIncrement <= 0) throw IllegalArgumentException("Step must be positive, was: $newIncrement.")
            // The sign of the new step follows the receiver's own step, and the bounds are kept.
            // For example, (1..10) step 3 yields 1, 4, 7, 10.
            return IntProgression.fromClosedRange(this.first, this.last, if (this.step > 0) newIncrement else -newIncrement)
        }

        @JvmStatic
        fun toBoxedType(c: Class<*>?): Class<*>? = when (c) {
            Int::class.javaPrimitiveType -> Int::class.javaObjectType
            Float::class.javaPrimitiveType -> Float::class.javaObjectType
            Byte::class.javaPrimitiveType -> Byte::class.javaObjectType
            Double::class.javaPrimitiveType -> Double::class.javaObjectType
            Long::class.javaPrimitiveType -> Long::class.javaObjectType
            Char::class.javaPrimitiveType -> Char::class.javaObjectType
            Boolean::class.javaPrimitiveType -> Boolean::class.javaObjectType
            Short::class.javaPrimitiveType -> Short::class.javaObjectType
            Void.TYPE -> Void::class.java
            else -> c
        }
    }


    override fun construct(): Any? {
        // Each call hands Gson a new, empty ArrayDeque.
        return ArrayDeque<Any>()
    }

    override fun transcode(
        previous: com.bumptech.glide.load.engine.Resource<Any>,
        options: com.bumptech.glide.load.Options,
    ): com.bumptech.glide.load.engine.Resource<Any>? {
        // The input resource is returned as is, with no conversion and the options ignored.
        return previous
    }
}
