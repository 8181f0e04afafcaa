package analytics

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import app.base.WidgetApplication
import astronomy.AstronomyWidget
import calendar.CalendarWidget
import clock.ClockWidget
import com.alxad.R
import combination.CombinationWidget
import constellation.ConstellationWidget
import custom.CustomWidget
import mimetec.MimeTecWidget
import dashboard.DashboardWidget
import drink.DrinkWidget
import app.widget.edit.PresetEditor
import gif.GifWidget
import history.HistoryTodayWidget
import images.ImageWidget
import interactive.InteractiveWidget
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
import loversavatar.LoversAvatarWidget
import mood.MoodWidget
import muyu.MuyuWidget
import panel.PanelWidget
import photoframe.PhotoFrameWidget
import pixel.PixelWidget
import app.model.WidgetData
import release.ReleaseWidget
import schedule.ScheduleWidget
import shortcut.ShortcutWidget
import task.TaskWidget
import texts.TextsWidget
import timer.TimerWidget
import app.model2.BaseWidget
import work.WorkBaseWidget
import zi.o0_2
import zi.p0_2
import zi.q1

open class SerialHelper : i8.n_2<Any>, m4.c_2<Any, Any> {
    companion object{
        @JvmField
        var tag :String? = null
        /**
         * The position of each attribute in these arrays is its index in the obtained TypedArray,
         * so reordering entries changes which value each index reads.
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
        /**
         * The first matching branch wins, so a subclass placed below its parent type would get the
         * parent's editor. Unknown types and null give null. The Custom and Release editors take
         * no activate flag.
         */
        @JvmStatic
        fun createWidgetRenderer(widget: BaseWidget?, preset: WidgetData, activate: Boolean): PresetEditor? {
            return when (widget) {
                is AstronomyWidget -> app.astronomy2.AstronomyWidgetEditor(widget, preset, activate)
                is ConstellationWidget -> constellationedit.ConstellationWidgetEditor(widget, preset, activate)
                is MimeTecWidget -> dailywordedit.MimeTecWidgetEditor(widget, preset, activate)
                is DrinkWidget -> drinkedit.JalteRioEditor(widget, preset, activate)
                is HistoryTodayWidget -> historyedit.HistoryTodayWidgetEditor(widget, preset, activate)
                is CalendarWidget -> calendaredit.CalendarWidgetEditor(widget, preset, activate)
                is ClockWidget -> clockedit.ClockWidgetEditor(widget, preset, activate)
                is CombinationWidget -> combinationedit.CombinationWidgetEditor(widget, preset, activate)
                is DashboardWidget -> dashboardedit.DashboardWidgetEditor(widget, preset, activate)
                is GifWidget -> com.telnerex.magicwidgets.edit.gif.GifToolEditor(widget, preset, activate)
                is ImageWidget -> app.widget.editor.ImageWidgetEditor(widget, preset, activate)
                is TimerWidget -> timeredit.DalleLiaEditor(widget, preset, activate)
                is LoversAvatarWidget -> loversavataredit.LoversAvatarWidgetEditor(widget, preset, activate)
                is MoodWidget -> moodedit.MoodWidgetEditor(widget, preset, activate)
                is PanelWidget -> paneledit.PanelWidgetEditor(widget, preset, activate)
                is PhotoFrameWidget -> photoframeedit.PhotoFrameWidgetEditor(widget, preset, activate)
                is PixelWidget -> pixeledit.ZenteRixEditor(widget, preset, activate)
                is ScheduleWidget -> com.telnerex.magicwidgets.edit.schedule.ScheduleWidgetEditor(widget, preset, activate)
                is ShortcutWidget -> shortcutedit.ShortcutWidgetEditor(widget, preset, activate)
                is TextsWidget -> textsedit.TextsWidgetEditor(widget, preset, activate)
                is WorkBaseWidget -> workedit.WorkWidgetEditor(widget, preset, activate)
                is TaskWidget -> com.telnerex.magicwidgets.edit.task.TaskWidgetEditor(widget, preset, activate)
                is MuyuWidget -> muyuedit.MuyuWidgetEditor(widget, preset, activate)
                is InteractiveWidget -> interactiveedit.InteractiveWidgetEditor(widget, preset, activate)
                is CustomWidget -> customedit.CustomWidgetEditor(widget, preset)
                is ReleaseWidget -> releaseedit.ReleaseWidgetEditor(widget, preset)
                else -> {
                    null
                }
            }
        }
        @JvmStatic
        fun asJsonDecoder(decoder: yi.d_2): aj.g {
            return decoder as? aj.g
                ?: throw IllegalStateException(
                    "This serializer can be used only with Json format." +
                            "Expected Decoder to be JsonDecoder, got ${decoder::class}"
                )
        }
        @JvmStatic
        fun asJsonEncoder(encoder: yi.e_2): aj.q {
            return encoder as? aj.q
                ?: throw IllegalStateException(
                    "This serializer can be used only with Json format." +
                            "Expected Encoder to be JsonEncoder, got ${encoder::class}"
                )
        }
        @JvmStatic
        fun capturedClass(descriptor: xi.e_2): KClass<*>? = when (descriptor) {
            is xi.b_2 -> descriptor.b
            is q1 -> capturedClass(descriptor.a)
            else -> null
        }
        @JvmStatic
        public fun <E : Any?> arrayAsList(array: Array<E>): kotlin.jvm.internal.b_2<E> =
            kotlin.jvm.internal.b_2(array)

        @JvmField
        val defaultInstance = SerialHelper()
        @JvmField
        val fallbackInstance = SerialHelper()

        @JvmStatic
        public fun playAllTogether(animatorSet: AnimatorSet, animatorList: ArrayList<Animator>) {
            var duration = 0L
            for (animator in animatorList) {
                duration = max(duration, animator.startDelay + animator.duration)
            }
            val placeholderAnim = ValueAnimator.ofInt(0, 0).apply { this.duration = duration }
            animatorList.add(0, placeholderAnim)
            animatorSet.playTogether(animatorList)
        }

        @JvmStatic
        public fun bundleToStringMap(bundle: Bundle?) {
            if (bundle != null) {
                val map: MutableMap<String, String> = HashMap()
                for (key in bundle.keySet()) {
                    val value = bundle[key]
                    map.put(key, value.toString())
                }
            }
        }
        @JvmField
        val noDecision = z1.p_2("NO_DECISION", 5)
        @JvmStatic
        fun dumpBundle(bundle: Bundle?) {
            val instance = WidgetApplication.instance
            bundleToStringMap(bundle)
        }

        @JvmStatic
        fun <T> createPool(continuation: ni.i_2<T>): j0.f_2<T> =
            j0.f_2(continuation)

        @JvmStatic
        fun createSerializer(
            name: String,
            serializer: wi.d_2<*>,
        ): o0_2 = o0_2(name, p0_2(serializer))

        @JvmStatic
        suspend fun <T, V> withContextLocal(
            context: CoroutineContext,
            block: V,
            operation: Any?,
            operation2: suspend (V) -> T
        ): T = suspendCoroutineUninterceptedOrReturn { continuation ->
            val oldValue = si.v_2.c(context, operation)
            try {
                val newContinuation = ri.r_2(continuation, context)
                operation2.startCoroutineUninterceptedOrReturn(block, newContinuation)
            } finally {
                si.v_2.a(context, oldValue)
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (ignored: IOException) {
            }
        }

        @JvmStatic
        fun addSuppressed(e: Throwable, exception: Throwable) {
            // An exception is never recorded as suppressed by itself.
            if (e !== exception) yh.b_2.a.a(e, exception)
        }

        @JvmStatic
        fun clamp(value: Int, lower: Int, upper: Int): Int {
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
            if (l < -4611686018427387903L) return -4611686018427387903L
            if (l > 4611686018427387903L) return 4611686018427387903L
            return l
        }

        @JvmStatic
        fun minus(l: Long, other: Long): Duration {
            // Subtraction overflows only when l and other have opposite signs and the result's
            // sign differs from l's sign.
            val result = l - other
            // On overflow the millisecond and nanosecond parts are subtracted separately.
            if (((result xor l) and (result xor other).inv()) < 0L) {
                val nanosPerMilli = 1000000L
                // For example, l = Long.MAX_VALUE and other = -1000000 give millis 9223372036854 +
                // 1 = 9223372036855 and nanos 775807 - 0 = 775807.
                val millis = l / nanosPerMilli - other / nanosPerMilli
                val nanos = l % nanosPerMilli - other % nanosPerMilli
                return millis.toDuration(DurationUnit.MILLISECONDS) + nanos.toDuration(DurationUnit.NANOSECONDS)
            }
            return result.toDuration(DurationUnit.NANOSECONDS)
        }

        @JvmStatic
        public infix fun Int.until(to: Int): IntRange {
            // Returns empty when to is Int.MIN_VALUE, because to - 1 would wrap around to
            // Int.MAX_VALUE. Otherwise 0 until 3 is 0..2.
            if (to <= Int.MIN_VALUE) return IntRange.EMPTY
            return this .. (to - 1).toInt()
        }

        @JvmStatic
        public infix fun IntRange.step(step: Int): IntProgression {
            val newIncrement = step
            // Zero or negative steps are rejected. The resulting sign follows the receiver's own
            // step direction.
            if (newIncrement <= 0) throw IllegalArgumentException("Step must be positive, was: $newIncrement.")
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

        @JvmStatic
        fun charToByte(char: Char): Byte {
            return if (char < '~') {
                // The char code indexes the table directly, so bj.f_2.b needs at least '~'.code
                // (126) entries.
                bj.f_2.b[char.code]
            } else {
                // '~' and everything above it is not looked up in the table
                0
            }
        }
    }


    /**
     * Each call returns a new, empty deque.
     */
    override fun construct(): Any? {
        return ArrayDeque<Any>()
    }

    override fun a(
        previous: a4.y_2<Any>?,
        options: y3.h_2?,
    ): a4.y_2<Any>? {
        // The previous value is returned as is, and options are ignored.
        return previous
    }
}
