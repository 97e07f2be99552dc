package org.evroren.twinme.ui.callActivity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;
import unnamed.CallHoldListener;
import unnamed.StreamingAudioListener;

/**
 * The held call's banner and the streaming audio bar pass each button press to their listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBannersTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void holdButtonsReachTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        CallHoldView view = new CallHoldView(context, null);
        view.setCallHoldListener(new CallHoldListener() {
            @Override
            public void onSwapCall() {
                heard.add("swap");
            }

            @Override
            public void onAddToCall() {
                heard.add("add");
            }

            @Override
            public void onHangupHeldCall() {
                heard.add("hangup");
            }
        });

        view.findViewById(R.id.call_activity_hold_swap_view).performClick();
        view.findViewById(R.id.call_activity_hold_add_to_call_view).performClick();
        view.findViewById(R.id.call_activity_hold_hangup_view).performClick();
        assertEquals(List.of("swap", "add", "hangup"), heard);
    }

    @Test
    public void streamingButtonsReachTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        CallStreamingAudioView view = new CallStreamingAudioView(context, null);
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

        view.findViewById(R.id.call_activity_streaming_audio_play_view).performClick();
        view.findViewById(R.id.call_activity_streaming_audio_stop_view).performClick();
        assertEquals(List.of("play", "stop"), heard);
    }
}
