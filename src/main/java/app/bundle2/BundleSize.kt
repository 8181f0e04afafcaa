/*
 * Stores a Size or SizeF in a Bundle under the given key.
 */
package app.bundle2

import android.os.Bundle
import android.util.Size
import android.util.SizeF

fun putSize(bundle: Bundle, key: String, size: Size?) {
    bundle.putSize(key, size)
}

fun putSizeF(bundle: Bundle, key: String, f: SizeF?) {
    bundle.putSizeF(key, f)
}
