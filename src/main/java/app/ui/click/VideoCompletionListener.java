/*
 * When playback finishes, sets the activity's playState to 3 and calls scheduleHide, as the
 * prepared and info listeners also do.
 */
package app.ui.click;

import android.media.MediaPlayer;

import com.telnerex.magicwidgets.base.ui.MWVideoPlayerActivity;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MWVideoPlayerActivity activity;

    public VideoCompletionListener(MWVideoPlayerActivity mWVideoPlayerActivity) {
        this.activity = mWVideoPlayerActivity;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.playState = 3;
        this.activity.scheduleHide();
    }
}
