/*
 * Exercises the help video player through Robolectric's ShadowVideoView: the path it plays, how
 * its buttons toggle play and pause, how its controller hides on a timer, and how it formats
 * times. The open helper builds the intent each test needs and runs the full lifecycle. The main
 * looper is advanced by hand with idleFor to reach timed steps such as the controller hiding.
 */
package com.telnerex.magicwidgets.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.telnerex.magicwidgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MWVideoPlayerActivityTest {

    /**
     * setup() runs create, start and resume, so whatever the activity does in onResume has already
     * happened when the test reads the view.
     */
    private static MWVideoPlayerActivity open(String path, boolean autoStart) {
        // The extras that HelpImageTextActivity's video click puts on the intent.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MWVideoPlayerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("auto_start", autoStart);
        return Robolectric.buildActivity(MWVideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheGivenVideoAndItsControlsPauseResumeAndClose() {
        MWVideoPlayerActivity activity = open("/sdcard/help.mp4", true);
        // The shadow records the path given to the video view and the last state requested of it.
        ShadowVideoView video = shadowOf(activity.videoView);

        assertEquals("/sdcard/help.mp4", video.getVideoPath());
        // Started in onCreate, then resumed (re-opened) in onResume.
        assertEquals(ShadowVideoView.START, video.getPrevVideoState());
        assertTrue(activity.controllerVisible);

        // Each tap of the small button flips between playing and paused. The large play_btn is
        // visible only while paused, as the next two steps check.
        activity.findViewById(R.id.play_btn_small).performClick();
        assertTrue(activity.videoView.isPlaying());
        assertEquals(View.GONE, activity.playButton.getVisibility());

        activity.findViewById(R.id.play_btn_small).performClick();
        assertFalse(activity.videoView.isPlaying());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());

        activity.findViewById(R.id.play_btn).performClick();
        assertTrue(activity.videoView.isPlaying());

        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whilePlayingTheControlsHideAfterThreeSecondsButStayWhenTheVideoEnds() {
        MWVideoPlayerActivity activity = open("/sdcard/help.mp4", false);
        activity.findViewById(R.id.play_btn).performClick();

        // 3500 ms passes the three-second hide delay while the video is still playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertFalse(activity.controllerVisible);
        assertEquals(View.INVISIBLE, activity.controller.getVisibility());

        activity.videoView.pause();
        // Pausing first and then firing the completion listener by hand, with a null player,
        // models the video reaching its end. The further 5000 ms idle shows that the timer does
        // not hide the controller again.
        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(3, activity.playState);
        assertTrue(activity.controllerVisible);
        assertEquals(View.VISIBLE, activity.controller.getVisibility());
    }

    @Test
    public void withoutAPathItFinishesAtOnce() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MWVideoPlayerActivity.class);
        MWVideoPlayerActivity activity = Robolectric.buildActivity(MWVideoPlayerActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formatsTimesAsMinutesOrHours() {
        MWVideoPlayerActivity activity = open("/sdcard/help.mp4", false);
        // 65000 ms is 65 s, one minute and 5 s, giving "01:05". 3725000 ms is 3725 s, one hour
        // plus 125 s, giving "1:02:05" with the hour unpadded. A negative time comes out as zero.
        assertEquals("01:05", activity.formatTime(65_000));
        assertEquals("1:02:05", activity.formatTime(3_725_000));
        assertEquals("00:00", activity.formatTime(-1));
    }
}
