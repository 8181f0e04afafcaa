/*
 * Hides a constraint-layout group when invoked, and does nothing without one.
 */
package app.listener

import android.view.View
import androidx.constraintlayout.widget.Group

class GroupHider(val group: Group?) : () -> Unit{
    override fun invoke(){
        group?.visibility = View.GONE
    }
}
