package app.cache2

import app.cache.DataFetcher
import app.cache.FetchParams
import java.io.IOException

/** [DataFetcher] whose produce method is given by the user. */
class ProducedDataFetcher<T>(
    private val produceNewData: (FetchParams) -> T,
) : DataFetcher<T> {

    @Throws(IOException::class)
    override fun fetch(params: FetchParams): T {
        // Any exception from produceNewData reaches the caller unchanged; nothing is caught or
        // wrapped.
        return produceNewData(params)
    }

}
