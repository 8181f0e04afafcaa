/*
 * Full-screen player for the file path given in the "path" extra, with an overlay controller that
 * fades in and out. A Handler drives two repeating jobs. Message 1 hides the controller after a
 * timeout. Message 2 refreshes the seek bar and time labels every 50 ms while the video plays and
 * the user is not dragging. showController and hideController keep controllerVisible in step with
 * the fade animation and toggle the system bars, while playState decides in scheduleHide whether
 * the controller stays up; onPause and onResume save and restore the playback position.
 */
package com.telnerex.magicwidgets.base.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnerex.magicwidgets.R;

import base.activity.BaseActivity;
import app.ui.click.HideOnAnimationEndListener;
import app.ui.click.VideoCompletionListener;
import app.ui.click.VideoInfoListener;
import app.ui.click.VideoPreparedListener;

import java.util.Formatter;
import java.util.Locale;

public class MWVideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    public final boolean autoHideEnabled = true;
    /**
     * Message 2 reschedules itself only while playing and not seeking, so the tick loop ends on
     * its own once playback pauses or a drag starts.
     */
    public final Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideController();
                    break;
                case 2:
                    updateProgress(MWVideoPlayerActivity.this);
                    if (!userSeeking && videoView.isPlaying()) {
                        hideHandler.sendEmptyMessageDelayed(2, 50);
                    }
                    break;
            }
            return false;
        }
    });
    @NonNull public VideoView videoView;
    public View closeButton;
    public ImageView playButton;
    public ImageView playButtonSmall;
    public View controller;
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView durationView;
    @Nullable public ObjectAnimator fadeAnimator;
    public boolean controllerVisible;
    public boolean userSeeking;
    public Formatter formatter;
    public StringBuilder formatBuilder;
    /**
     * Playback position in ms, captured in onPause and sought back to in onResume.
     */
    public int savedPosition = 0;
    /**
     * Reset to 2 on every start and resume; scheduleHide keeps the controller up with no timeout
     * for 3 and 4, and a user seek turns 3 into 4.
     */
    public int playState = 2;

    /**
     * Pushes the current position into the seek bar and both labels, formatting through the
     * activity's shared formatter.
     */
    public static void updateProgress(MWVideoPlayerActivity activity) {
        int position = activity.videoView.getCurrentPosition();
        int duration = activity.videoView.getDuration();
        activity.seekBar.setProgress(position);
        activity.durationView.setText(activity.formatTime(duration));
        activity.currentTimeView.setText(activity.formatTime(position));
    }

    /**
     * Starts a 300 ms fade to alpha 0 and enters immersive mode; a call made while any fade is
     * running is ignored, so a hide during a fade-in is dropped rather than queued.
     */
    public void hideController() {
        if (controllerVisible) {
            if (fadeAnimator != null && fadeAnimator.isRunning()) {
                return;
            }
            controllerVisible = false;
            fadeAnimator = ObjectAnimator.ofFloat(controller, "alpha", 0f);
            fadeAnimator.setDuration(300);
            fadeAnimator.addListener(new HideOnAnimationEndListener(this));
            fadeAnimator.start();

            setImmersiveMode(false);
        }
    }

    /**
     * Picks the auto-hide timeout from the current state: 0, meaning stay up, for playState 3 or 4
     * or when paused, otherwise 3000 ms.
     */
    public void scheduleHide() {
        showController((playState == 3) || (playState == 4) ? 0 :
                videoView.isPlaying() ? 3000 : 0);
    }

    /**
     * The fade-in starts only when the controller is hidden and no fade is running, but the rest
     * always runs: it restarts the progress tick, clears any pending hide and, for a non-zero
     * timeout, schedules a new one. Removing the messages first prevents duplicate tick loops and
     * stops an earlier hide from firing.
     */
    public void showController(int timeout) {
        if (!controllerVisible) {
            if (fadeAnimator == null || !fadeAnimator.isRunning()) {
                controllerVisible = true;
                controller.setVisibility(View.VISIBLE);
                fadeAnimator =
                        ObjectAnimator.ofFloat(controller, "alpha", 1f);
                fadeAnimator.setDuration(300);
                fadeAnimator.start();
                setImmersiveMode(true);
            }
        }
        updatePlayButtons();
        hideHandler.removeMessages(2);
        hideHandler.sendEmptyMessageDelayed(2, 50);
        hideHandler.removeMessages(1);
        if (autoHideEnabled && timeout != 0) {
            hideHandler.sendMessageDelayed(hideHandler.obtainMessage(1), timeout);
        }
    }

    @SuppressLint("DefaultLocale")
    public String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to formatBuilder, so the builder is emptied first or earlier
        // results would be joined onto this one.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Skipped while the controller is hidden; showController calls this again each time it runs.
     */
    public void updatePlayButtons() {
        if (!controllerVisible) {
            return;
        }
        if (videoView.isPlaying()) {
            playButton.setVisibility(View.GONE);
            playButtonSmall.setImageResource(R.drawable.mw_pause_small);
        } else {
            playButton.setVisibility(View.VISIBLE);
            playButtonSmall.setImageResource(R.drawable.mw_play_small);
        }
    }

    /**
     * The flags are inverted from the parameter name: false requests the full immersive set hiding
     * the status and navigation bars, while true keeps only the layout flags, so the bars reappear
     * and the content stays laid out full screen.
     */
    public void setImmersiveMode(boolean controllerVisible) {
        int uiOptions = !controllerVisible ? (View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN) :
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onClick(View v) {
        // Both play buttons toggle playback: pausing keeps the controller up with no timeout, and
        // starting resets playState and arms a 3 s hide.
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.play_btn:
            case R.id.play_btn_small:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    showController(0);
                } else {
                    playState = 2;
                    videoView.start();
                    showController(3000);
                }
                updatePlayButtons();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode(true);
        setContentView(R.layout.mw_video_player_activity);
        getWindow().addFlags(0x00000400);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String dataPath = intent.getStringExtra("path");
        if (TextUtils.isEmpty(dataPath)) {
            finish();
            return;
        }

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        controller = findViewById(R.id.controller);
        controller.setFitsSystemWindows(true);
        closeButton = findViewById(R.id.close_btn);
        playButton = findViewById(R.id.play_btn);
        playButtonSmall = findViewById(R.id.play_btn_small);
        seekBar = findViewById(R.id.seek_bar);
        currentTimeView = findViewById(R.id.current_time);
        durationView = findViewById(R.id.duration);

        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playButtonSmall.setOnClickListener(this);
        // While the user drags, the tick loop is stopped so it does not overwrite the thumb
        // position; the stop handler restarts it through scheduleHide.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, because the setProgress calls from updateProgress also
                // fire this callback.
                if (fromUser) {
                    videoView.seekTo(progress);
                    if (playState == 3) {
                        playState = 4;
                    }
                    MWVideoPlayerActivity.updateProgress(MWVideoPlayerActivity.this);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
                showController(0);
                hideHandler.removeMessages(2);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                scheduleHide();
            }
        });

        videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(dataPath);
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnInfoListener(new VideoInfoListener(this));

        if (intent.getBooleanExtra("auto_start", false)) {
            videoView.start();
            scheduleHide();
        }
    }

    @Override
    public void onDestroy() {
        // videoView is null when onCreate finished early, hence the check below.
        super.onDestroy();

        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The position is saved before pausing so onResume can seek back to it.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume followed by seekTo restores the saved position; scheduleHide then shows the
        // controller with a timeout that depends on whether playback is running.
        playState = 2;

        videoView.resume();
        videoView.seekTo(savedPosition);

        scheduleHide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each ACTION_DOWN reaching the activity toggles the controller; touches consumed by child
        // views, such as the buttons or the seek bar, never arrive here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (controllerVisible) {
                hideController();
            } else {
                scheduleHide();
            }
        }

        return super.onTouchEvent(event);
    }
}
