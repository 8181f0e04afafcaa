/*
 * Forwards clicks to the stored function. Case 0 skips a null function, and other cases require it
 * non-null.
 */
package app.mood

import android.view.View

class FunctionClickListener(val i:Int,val listener:((View?) -> Unit?)?):View.OnClickListener {
    override fun onClick(view: View?) {
        when(i){
            0 -> listener?.invoke(view)
            else-> listener!!.invoke(view)
        }
    }

}
