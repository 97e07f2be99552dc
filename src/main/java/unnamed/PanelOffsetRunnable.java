package unnamed;

import org.evroren.twinme.utils.AudioTrackView;

/**
 * Shows the track of an audio row played up to the offset (kind 0: ours, 2: the peer's).
 */
public final class PanelOffsetRunnable implements Runnable {

    public final Object target;
    public final float offset;
    public final byte kind;

    public PanelOffsetRunnable(Object target, float offset, byte kind) {

        this.target = target;
        this.offset = offset;
        this.kind = kind;
    }

    @Override
    public void run() {

        AudioTrackView trackView = kind == 0 ? ((AudioItemViewHolder) target).audioTrackView : ((PeerAudioItemViewHolder) target).audioTrackView;
        trackView.setProgress((int) offset);
        trackView.invalidate();
    }
}
