/*
 * Builds one shared Retrofit setup whose OkHttp client has 15-second connect, read and write
 * timeouts, a ProgressInterceptor fed by ProgressForwarder and a VendorDomainHostnameVerifier,
 * then hands out DynamicUrlApi proxies from it.
 */
package app.net

import app.api.DynamicUrlApi
import okhttp3.OkHttpClient
import progress.ProgressInterceptor
import progress.ProgressListener
import retrofit2.Retrofit
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

class ApiClient {
    companion object {
        @JvmField
        val listeners = CopyOnWriteArraySet<ProgressListener>()
        var instance: ApiClient? = null
        @JvmStatic
        fun getService() : DynamicUrlApi {
            // Double-checked creation: the outer check skips the lock once the client exists, and
            // the inner check stops a thread that waited on the lock from building a second one.
            if (instance == null) {
                synchronized(ApiClient::class.java) {
                    if (instance == null) {
                        instance = ApiClient()
                    }
                }
            }
            // Each call makes a new DynamicUrlApi proxy, but all of them share the same Retrofit
            // and OkHttp client.
            return instance!!.retrofit.create(DynamicUrlApi::class.java)
        }
    }

    val retrofit : Retrofit

    init {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(ProgressInterceptor(ProgressForwarder()))
        val hostnameVerifier = VendorDomainHostnameVerifier()
        // A changed verifier makes the builder drop its cached route data
        builder.hostnameVerifier(hostnameVerifier)
        val client = builder.build()
        retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(ApiServer.baseUrl("https://widgets.example"))
            .build()
    }
}
