/*
 * Once the player is prepared, sets the seek bar's maximum to the duration in milliseconds, shows
 * that duration as formatted by the activity, and calls scheduleHide.
 */
package app.ui.click;

import android.media.MediaPlayer;

import com.telnerex.magicwidgets.base.ui.MWVideoPlayerActivity;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MWVideoPlayerActivity activity;

    public VideoPreparedListener(MWVideoPlayerActivity mWVideoPlayerActivity) {
        this.activity = mWVideoPlayerActivity;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.activity.seekBar.setMax(mediaPlayer.getDuration());
        this.activity.durationView.setText(this.activity.formatTime(mediaPlayer.getDuration()));
        this.activity.scheduleHide();
    }
}
