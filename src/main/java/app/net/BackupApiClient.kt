package app.net

import okhttp3.OkHttpClient
import progress.ProgressInterceptor
import progress.ProgressListener
import retrofit2.Retrofit
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

/**
 * This has the same setup as ApiClient, but with ProgressRelay, VendorHostHostnameVerifier and a
 * different base URL.
 */
class BackupApiClient {
    companion object {
        @JvmField
        val listeners = CopyOnWriteArraySet<ProgressListener>()
        var instance: BackupApiClient? = null
    }
    val retrofit : Retrofit

    init {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(ProgressInterceptor(ProgressRelay()))
        val hostnameVerifier = VendorHostHostnameVerifier()
        // A changed verifier makes the builder drop its cached route data
        builder.hostnameVerifier(hostnameVerifier)
        // The client takes its settings from the builder at this point, including the verifier
        // assigned above.
        val client = builder.build()
        retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(ApiServer.baseUrl("http://xxx"))
            .build()
    }
}
