/*
 * Base Gson model shared by the pay server's replies; subclasses add their payload fields next to
 * code and msg.
 */
package com.obrora.pay_gp.http.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The pay server's answer: [code] 200 means the request went through; [msg] tells why not.
 */
@Keep
open class ResponseResult {

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("msg")
    var msg: String? = null
}
