/*
 * Gson adapter for a text item's alignment gravity. Writing stores the Int flags as a plain JSON
 * number. Reading accepts null, a side name or a number and normalises each to an edge gravity
 * centred on the other axis, with Gravity.CENTER as the fallback.
 */
package com.telnerex.magicwidgets.module.images

import android.view.Gravity

import androidx.annotation.Keep

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

@Keep
class GravityAdapter : TypeAdapter<Int>() {
    override fun write(writer: JsonWriter, value: Int?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.value(value)
    }

    override fun read(reader: JsonReader): Int {
        // Skipping the null consumes it, so the reader moves on to the next token, and the field
        // gets Gravity.CENTER instead of zero.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue()
            return Gravity.CENTER
        }
        if (reader.peek() == JsonToken.STRING) {
            // Any name other than the four sides, including an empty string, becomes
            // Gravity.CENTER.
            return when (reader.nextString()) {
                "left" -> Gravity.LEFT or Gravity.CENTER_VERTICAL
                "right" -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
                "top" -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                "bottom" -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                else -> Gravity.CENTER
            }
        }
        if (reader.peek() == JsonToken.NUMBER) {
            // A bare edge gravity is mapped to its centered form.
            return when (reader.nextInt()) {
                // For example, a stored 3 (Gravity.LEFT) and a stored 19 (LEFT or CENTER_VERTICAL)
                // both read back as 19, so numbers produced by write survive a round trip. Other
                // combinations, such as CENTER_VERTICAL alone, collapse to Gravity.CENTER.
                Gravity.LEFT, Gravity.LEFT or Gravity.CENTER_VERTICAL -> Gravity.LEFT or Gravity.CENTER_VERTICAL
                Gravity.RIGHT, Gravity.RIGHT or Gravity.CENTER_VERTICAL -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
                Gravity.TOP, Gravity.TOP or Gravity.CENTER_HORIZONTAL -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                Gravity.BOTTOM, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                else -> Gravity.CENTER
            }
        }
        return Gravity.CENTER
    }
}
