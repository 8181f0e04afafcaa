/*
 * Extension properties that let coin-record code read and write a WidgetRecord by the coin
 * columns' names. Each one only forwards to an existing WidgetRecord property with no conversion.
 * Setting id changes timestamp, and the other pairs work the same way.
 */
package com.telnerex.magicwidgets.coins.ui

import app.model.WidgetRecord

// A coin record (a row of mw_magic_coins_record) under the column names the coins screen uses.

/** The row id (`id`). */
var WidgetRecord.id: Long
    get() = timestamp
    set(value) {
        timestamp = value
    }

/** What the coins were for (`coins_desc`). */
var WidgetRecord.desc: String
    get() = text
    set(value) {
        text = value
    }

/** The preset the coins were spent on (`preset_id`). */
var WidgetRecord.presetId: Long
    get() = sourceId
    set(value) {
        sourceId = value
    }

/** The day of the record, yyyy-MM-dd (`create_day`). */
var WidgetRecord.createDay: String
    get() = dateString
    set(value) {
        dateString = value
    }
