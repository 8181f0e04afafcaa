/*
 * Companion helpers build serial descriptors, normalize dates to noon, format durations, and map
 * ints or strings to enums with fallbacks. Instance methods gate Log output on the
 * FIREBASE_CRASHLYTICS_TAG level and collapse repeated stack-frame cycles.
 */
package app.util

import android.os.Bundle
import android.util.Log
import androidx.cardview.widget.CardView
import app.model2.WidgetType
import arrays.FileUtils
import callback.Callback1
import coroutine.Continuation2
import descriptor.ClassBuilder
import descriptor.Descriptor
import descriptor.DescriptorImpl
import descriptor.DescriptorKind
import descriptor.DescriptorKinds
import app.util.StringUtils
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class AppUtils {
    companion object {
        private const val FIREBASE_CRASHLYTICS_TAG = "FirebaseCrashlytics"

        private const val MAX_REPEAT = 10

        @JvmField
        val ATTRS_NAME_ID_TAG = intArrayOf(
            android.R.attr.name,
            android.R.attr.id,
            android.R.attr.tag
        )

        @JvmField
        val ATTRS_NAME_TAG = intArrayOf(android.R.attr.name, android.R.attr.tag)

        @JvmField
        val INSTANCE = AppUtils()

        @JvmField
        val RESUME_TOKEN: ResumeToken = ResumeToken("RESUME_TOKEN", 5)

        @JvmField
        val EMPTY_CONTINUATIONS = emptyArray<Continuation2>()

        @JvmStatic
        fun createClassDescriptor(
            serialName: String,
            vararg typeParameters: Descriptor,
            builder: Callback1
        ): DescriptorImpl {
            // A blank name is rejected before the builder callback runs.
            require(!StringUtils.isBlank(serialName)) { "Blank serial names are prohibited" }
            val classBuilder = ClassBuilder(serialName)
            // The callback must run before elementNames is read, since the element count passed on
            // is whatever the callback added.
            builder.invoke(classBuilder)
            return DescriptorImpl(
                serialName,
                DescriptorKinds.CLASS,
                classBuilder.elementNames.size,
                FileUtils.asList(typeParameters),
                classBuilder
            )
        }

        @JvmStatic
        fun createSerialDescriptor(
            serialName: String,
            kind: DescriptorKind,
            vararg typeParameters: Descriptor,
            builder: Callback1
        ): DescriptorImpl {
            require(!StringUtils.isBlank(serialName)) { "Blank serial names are prohibited" }
            // Rejects CLASS so that kind goes only through createClassDescriptor; every other kind
            // takes the same build path.
            require(!(kind == DescriptorKinds.CLASS)) {
                "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
            }
            val classBuilder = ClassBuilder(serialName)
            builder.invoke(classBuilder)
            return DescriptorImpl(
                serialName,
                kind,
                classBuilder.elementNames.size,
                FileUtils.asList(typeParameters),
                classBuilder
            )
        }


        @JvmStatic
        fun toNoonMillis(date: Date?): Long {
            // A null date maps to 0 rather than throwing.
            if (date == null) return 0

            val c = Calendar.getInstance()
            c.time = date
            // Time is pinned to 12:00:00.000 in the default time zone, so any two dates on the
            // same calendar day give equal millis.
            c[Calendar.HOUR_OF_DAY] = 12
            c[Calendar.MINUTE] = 0
            c[Calendar.SECOND] = 0
            c[Calendar.MILLISECOND] = 0

            return c.time.time
        }


        @JvmStatic
        fun formatDuration(timeMs: Long): String {
            // Hours are not wrapped and leftover milliseconds are dropped. 3,725,000 ms gives
            // "01:02:05", 65,000 ms gives "01:05", and 100 hours prints "100:00:00".
            val hour = timeMs / (1000 * 60 * 60)
            val minute = timeMs / (1000 * 60) % 60
            val second = timeMs / 1000 % 60

            return StringBuilder().apply {
                if (hour > 0) {
                    if (hour < 10) append('0')
                    append(hour)
                    append(':')
                }
                if (minute < 10) append('0')
                append(minute)
                append(':')
                if (second < 10) append('0')
                append(second)
            }.toString()
        }


        @JvmStatic
        fun timeUnitOf(timeUnit: Int): TimeUnit {
            return try {
                // Indexes TimeUnit by ordinal, so 2 is MILLISECONDS and 3 is SECONDS. An index
                // below 0 or above 6 throws and falls back to DAYS.
                TimeUnit.values()[timeUnit]
            } catch (e: Exception) {
                TimeUnit.DAYS
            }
        }

        @JvmStatic
        fun nameOrEmpty(widgetType: WidgetType?): String {
            return widgetType?.name ?: ""
        }

        @JvmStatic
        fun valueOfOrNull(value: String?): WidgetType? {
            return try {
                // A null value throws at the !! check and an unmatched name throws in valueOf;
                // both are caught and return null.
                WidgetType.valueOf(value!!)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun onStart() {
    }

    fun construct(): Any {
        // Each call returns a new, separate map.
        return ConcurrentHashMap<Any, Any>()
    }

    fun logEvent(bundle: Bundle?) {
        // The bundle is not read; the method only writes a debug line, and only when the tag is
        // loggable at DEBUG.
        if (Log.isLoggable(FIREBASE_CRASHLYTICS_TAG, Log.DEBUG)) {
            Log.d(FIREBASE_CRASHLYTICS_TAG, "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    /**
     * Collapses repeated frame sequences, keeping at most [MAX_REPEAT] consecutive copies of each.
     */
    @Suppress("UNCHECKED_CAST")
    fun filter(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        val counts: MutableMap<StackTraceElement, Int> = HashMap()
        val newFrames = arrayOfNulls<StackTraceElement>(elements.size)
        var size = 0
        var consecutiveCount = 1
        var i = 0
        while (i < elements.size) {
            val e = elements[i]
            val index = i
            var skipping = false
            // counts holds the index where each frame was last seen, and the distance back to it
            // is the length of a possible repeating block.
            val lastKnownIndex = counts[e]
            if (lastKnownIndex != null) {
                val count = i - lastKnownIndex
                var matchesSequence = true
                for (j in 0 until count) {
                    // The block repeats only if the next count frames match the previous count
                    // frames exactly and fit within the array.
                    if (i + count > elements.size || elements[lastKnownIndex + j] != elements[i + j]) {
                        matchesSequence = false
                        break
                    }
                }
                if (matchesSequence) {
                    skipping = true
                    // A block is copied only while fewer than MAX_REPEAT copies are in a row. A
                    // 2-frame cycle repeated 15 times, 30 frames, comes out as 20.
                    if (consecutiveCount < MAX_REPEAT) {
                        System.arraycopy(elements, i, newFrames, size, count)
                        size += count
                        consecutiveCount++
                    }
                    // The jump skips the rest of the block, and with the i++ below it lands just
                    // past it.
                    i += count - 1
                }
            }
            if (!skipping) {
                newFrames[size++] = elements[i]
                consecutiveCount = 1
            }
            // index keeps the pre-jump position, so counts records where this block started.
            counts[e] = index
            i++
        }
        val result = arrayOfNulls<StackTraceElement>(size)
        System.arraycopy(newFrames, 0, result, 0, size)
        // All of the first size slots were written, so the copy holds no nulls. The input array is
        // returned as is when nothing was dropped.
        return if (size < elements.size) result as Array<StackTraceElement> else elements
    }

    fun isLoggable(level: Int): Boolean {
        // Level 4 is Log.INFO. INFO and above always pass, which makes logWarning unconditional,
        // while DEBUG and VERBOSE depend on the tag's system log level.
        return 4 <= level || Log.isLoggable(FIREBASE_CRASHLYTICS_TAG, level)
    }

    fun logDebug(msg: String?) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(FIREBASE_CRASHLYTICS_TAG, msg, null)
        }
    }


    fun logVerbose(msg: String?) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(FIREBASE_CRASHLYTICS_TAG, msg, null)
        }
    }

    fun logWarning(msg: String?, tr: Exception?) {
        if (isLoggable(Log.WARN)) {
            Log.w(FIREBASE_CRASHLYTICS_TAG, msg, tr)
        }
    }
}
