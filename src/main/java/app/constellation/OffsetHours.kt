package app.constellation

import java.util.TimeZone

/** The device's offset from UTC now, in hours (the horoscope API's timezone parameter). */
fun getOffsetHours(): Float = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000f
