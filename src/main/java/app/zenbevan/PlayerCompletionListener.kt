/*
 * Stops and resets the constructor's MediaPlayer, not the completed one passed in, when playback
 * ends; errors are only printed.
 */
package app.zenbevan

import android.media.MediaPlayer

class PlayerCompletionListener(private val player: MediaPlayer) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        try {
            player.stop()
            player.reset()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
