/*
 * Calls scheduleHide on every info event whatever its codes, and returns false so the player
 * treats the event as not handled.
 */
package app.ui.click;

import android.media.MediaPlayer;

import com.telnerex.magicwidgets.base.ui.MWVideoPlayerActivity;

public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    public final MWVideoPlayerActivity activity;

    public VideoInfoListener(MWVideoPlayerActivity mWVideoPlayerActivity) {
        this.activity = mWVideoPlayerActivity;
    }

    @Override // android.media.MediaPlayer.OnInfoListener
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        this.activity.scheduleHide();
        return false;
    }
}
