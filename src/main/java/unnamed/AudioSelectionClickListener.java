/*
 * Click handler for a streaming audio screen, where the byte type picks the action. Type 0 returns
 * the selected track's selection and metadata to the calling activity and closes the screen. Any
 * other type clears the search field and hides its clear control. The activity's fields are read
 * at click time, so the result follows the activity's state at that moment.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.streamingAudioActivity.StreamingAudioActivity;

public final class AudioSelectionClickListener implements View.OnClickListener {
    public final StreamingAudioActivity activity;
    public final byte type;

    public AudioSelectionClickListener(StreamingAudioActivity streamingAudioActivity, byte b) {
        this.type = b;
        this.activity = streamingAudioActivity;
    }

    @Override
    public final void onClick(View view) {
        byte b = this.type;
        StreamingAudioActivity streamingAudioActivity = this.activity;
        switch (b) {
            case 0:
                // With no selected track, a confirm click does nothing and the screen stays open.
                if (streamingAudioActivity.selectedTrack != null) {
                    Intent intent = new Intent();
                    intent.putExtra("org.evroren.device.android.twinme.AudioSelection", streamingAudioActivity.selectedTrack.selection);
                    intent.putExtra("org.evroren.device.android.twinme.AudioMetadata", streamingAudioActivity.selectedTrack.metaData);
                    // The result must be set before finish() for the
                    // caller to receive it.
                    streamingAudioActivity.setResult(Activity.RESULT_OK, intent);
                    streamingAudioActivity.finish();
                    return;
                }
                return;
            default:
                streamingAudioActivity.searchEditText.setText("");
                // The clear control hides once the text is emptied.
                streamingAudioActivity.clearView.setVisibility(View.GONE);
                return;
        }
    }
}
