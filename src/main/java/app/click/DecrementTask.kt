/*
 * Runnable that calls owner.startCountdown with count minus one, so 5 becomes 4.
 */
package app.click

import com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity

class DecrementTask(val owner: DaldaLixDetailActivity.ConsumeViewHolder, val count: Long) :
    Runnable {
    override fun run() {
        owner.startCountdown(count - 1L)
    }
}
