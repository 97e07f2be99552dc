package unnamed;

import android.os.CountDownTimer;

import org.evroren.twinme.utils.EphemeralView;

/**
 * Runs down the ephemeral indicator of a conversation item over the item's remaining time: full at
 * the start, empty at the end. The mode tells which kind of item holder it works for.
 */
public final class ItemCountDownTimer extends CountDownTimer {
    private static final long TICK_INTERVAL = 100L;

    public final Object holder;
    public final long duration;
    public final byte mode;

    public ItemCountDownTimer(Object holder, long duration, byte mode) {
        super(Math.max(0L, duration), TICK_INTERVAL);
        this.holder = holder;
        this.duration = Math.max(0L, duration);
        this.mode = mode;
    }

    private EphemeralView ephemeralView() {
        switch (mode) {
            case 0:
                return ((FileItemViewHolder) holder).ephemeralView;
            case 8:
                return ((PeerLocationViewHolder) holder).ephemeralView;
            case 11:
                return ((VideoConversationViewHolder) holder).ephemeralView;
            case 2:
                return ((LocationItemHolder) holder).ephemeralView;
            case 7:
                return ((ConversationPeerLinkItem) holder).ephemeralView;
            case 10:
                return ((PeerMessageViewHolder) holder).ephemeralView;
            case 12:
                return (EphemeralView) ((android.view.ViewGroup) ((PhotoViewHolder) holder).itemView).getChildAt(0);
            default:
                return ((PeerLocationMapViewHolder) holder).ephemeralView;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ephemeralView().setProgress(duration == 0L ? 0.0f : (float) millisUntilFinished / duration);
    }

    @Override
    public void onFinish() {
        ephemeralView().setProgress(0.0f);
        // Its time is up: the screen draws the item again, or takes it out.
        ((PhotoViewHolder) holder).listener.refreshItem(((PhotoViewHolder) holder).item.descriptorId);
    }
}
