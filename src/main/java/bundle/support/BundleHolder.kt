/*
 * Each construction hands LazyFactory.create a lambda that builds an empty Bundle.
 */
package bundle.support

import android.os.Bundle
import app.jigsaw.LazyFactory

open class BundleHolder {

    init {
        LazyFactory.create { Bundle() }
    }
}
