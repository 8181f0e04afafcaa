/*
 * Sets each outgoing request's User-Agent to the device's default web user agent and turns every
 * unsuccessful response into a StatusCodeException that carries the status code and body text. The
 * agent comes from WebSettings and falls back to the http.agent system property when that lookup
 * throws. If both give an empty or null value, the request goes out unchanged. Successful
 * responses are returned untouched.
 */
package app.net

import android.text.TextUtils
import android.webkit.WebSettings
import app.base.WidgetApplication
import com.telnerex.magicwidgets.retrofit.base.StatusCodeException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import java.nio.charset.Charset

class UserAgentInterceptor(val clientResource: ApiClient2) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val defaultUa: String?
        defaultUa = try {
            WebSettings.getDefaultUserAgent(WidgetApplication.instance)
        } catch (e: Exception) {
            System.getProperty("http.agent")
        }
        // Escape characters outside printable ASCII so the header value stays valid
        val ua = if (TextUtils.isEmpty(defaultUa)) {
            null
        } else {
            val sb = StringBuffer()
            for (i in 0 until defaultUa!!.length) {
                val c = defaultUa[i]
                if (c > '\u001f' && c < '\u007f') {
                    sb.append(c)
                } else {
                    sb.append(String.format("\\u%04x", c.code))
                }
            }
            sb.toString()
        }
        val originRequest: Request = chain.request()
        // TextUtils.isEmpty treats null as empty, so a null agent also skips the header change.
        val newRequest : Request = if (TextUtils.isEmpty(ua)) {
            originRequest
        } else {
            // Removing before adding leaves exactly one User-Agent header, because addHeader
            // appends.
            originRequest.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", ua!!)
                .build()
        }
        val response: Response = chain.proceed(newRequest)
        // When the response is not successful, the whole body is read and thrown as a StatusCodeException carrying
        // the status code, instead of being returned.
        if (!response.isSuccessful) {
            val responseBody: ResponseBody? = response.body
            val source: BufferedSource = responseBody!!.source()
            source.request(Long.MAX_VALUE) // Buffer the entire response body.
            val buffer: Buffer = source.buffer
            val contentType: MediaType? = responseBody.contentType()
            // Uses the charset declared in Content-Type, else ApiClient2.utf8Charset.
            val charset: Charset = contentType?.charset(ApiClient2.utf8Charset) ?: ApiClient2.utf8Charset
            // Reading a clone leaves the buffered bytes in the source.
            val bString: String = buffer.clone().readString(charset)
            throw StatusCodeException(response.code, bString)
        }
        return response
    }

}
