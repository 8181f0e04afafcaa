/*
 * Gson adapter that stores a DrinkType as a number: writing emits the type's id, and reading uses
 * the number as an index into DrinkType.ALL_DRINKS.
 */
package com.telnerex.magicwidgets.edit.drink

import androidx.annotation.Keep
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import app.drink.DrinkType

@Keep
class DrinkCategoryAdapter : TypeAdapter<DrinkType>() {
    /**
     * A JSON null, a non-integer token or an index outside ALL_DRINKS all read back as Water, so
     * reading never throws.
     */
    override fun read(input: JsonReader): DrinkType {
        if (input.peek() == JsonToken.NULL) {
            input.nextNull()
            return DrinkType.Water
        }

        return try {
            DrinkType.ALL_DRINKS[input.nextInt()]
        } catch (ex: Exception) {
            DrinkType.Water
        }
    }

    override fun write(out: JsonWriter?, value: DrinkType?) {
        if (value == null) {
            out?.nullValue()
        } else {
            out?.value(value.id)
        }
    }
}
