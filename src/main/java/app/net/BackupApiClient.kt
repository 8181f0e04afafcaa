package app.net

import okhttp3.OkHttpClient
import progress.ProgressInterceptor
import progress.ProgressListener
import retrofit2.Retrofit
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

/**
 * This has the same setup as ApiClient, but with ProgressRelay, BackupHostnameVerifier and a
 * different base URL.
 */
class BackupApiClient {
    companion object {
        val listeners = CopyOnWriteArraySet<ProgressListener>()
        var instance: BackupApiClient? = null
    }
    val retrofit : Retrofit

    init {
        val builder = OkHttpClient.Builder()
            .d(15, TimeUnit.SECONDS)
            .b(15, TimeUnit.SECONDS)
            .c(15, TimeUnit.SECONDS)
            .a(ProgressInterceptor(ProgressRelay()))
        val hostnameVerifier = BackupHostnameVerifier()
        // A changed setting invalidates the builder's cached route data
        if (hostnameVerifier != builder.u) {
            builder.D = null
        }
        builder.u = hostnameVerifier
        // The client takes its settings from the builder at this point, including the verifier
        // assigned above.
        val client = OkHttpClient(builder)
        retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl("http://xxx")
            .build()
    }
}
