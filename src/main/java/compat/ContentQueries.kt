/*
 * Forwards to the ContentResolver query overload that takes a Bundle, passing no cancellation
 * signal, and returns its cursor, which may be null.
 */
package compat

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import androidx.annotation.RequiresApi

/** Content queries whose selection and sort order travel in a query-args bundle (API 26 on). */
object ContentQueries {
    @JvmStatic
    @RequiresApi(26)
    fun query(resolver: ContentResolver, uri: Uri, projection: Array<String>?, queryArgs: Bundle?): Cursor? =
        resolver.query(uri, projection, queryArgs, null)
}
