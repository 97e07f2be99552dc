/*
 * Checks that CallStreamingAudioView's play and stop buttons call the matching
 * StreamingAudioListener methods, in the order they are tapped.
 */
package org.evroren.twinme.ui.callActivity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.ui.Finger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.skred.app.R;
import unnamed.StreamingAudioListener;
import unnamed.Theme;

/**
 * The streaming audio bar, in a window at phone size, passes each button tap to its listener (the
 * held call's banner is tapped on the call screen, CallContactTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CallBannersTest {

    /**
     * Records the listener calls in order, so the test checks both which callbacks fired and their
     * sequence.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void streamingButtonsReachTheListener() {
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        // Theme.setup runs on the window before the view is built with that window.
        Theme.setup(window, null);
        CallStreamingAudioView view = new CallStreamingAudioView(window, null);
        view.setStreamingAudioListener(new StreamingAudioListener() {
            @Override
            public void onStreamingPlayPause() {
                heard.add("play");
            }

            @Override
            public void onStreamingStop() {
                heard.add("stop");
            }
        });
        window.setContentView(view);

        Finger.tap(view.findViewById(R.id.call_activity_streaming_audio_play_view));
        Finger.tap(view.findViewById(R.id.call_activity_streaming_audio_stop_view));
        // Each tap adds exactly one entry, so a missing, extra or swapped callback changes the
        // list.
        assertEquals(List.of("play", "stop"), heard);
    }
}
