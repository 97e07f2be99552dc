package unnamed;

import org.evroren.twinme.ui.conversationActivity.PreviewLocationActivity;

/**
 * Work posted for later, picked by kind: opening a panel once laid out, an audio row's track back
 * at its start, showing a loaded image, the delayed stop of the app's lifecycle, or starting an
 * engine job on the executor.
 */
public final class DelayedLayoutTask implements Runnable {
    public final Object target;
    public final byte kind;

    public DelayedLayoutTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
            case 6:
            case 21: {
                // The panel starts below the overlay and slides up by its own height.
                AnimatedPanelActivity activity = (AnimatedPanelActivity) ((GlobalLayoutDispatcher) target).target;
                activity.panelOffset = activity.overlayView.getHeight();
                activity.baseOffset = activity.panelView.getHeight();
                activity.slideOut();
                return;
            }
            case 7: {
                // The peer's audio row, played to its end, shows its track from the start again.
                PeerAudioItemViewHolder holder = (PeerAudioItemViewHolder) target;
                holder.audioTrackView.setProgress(0);
                holder.audioTrackView.invalidate();
                return;
            }
            case 11: {
                PeerInvitationContactItem item = (PeerInvitationContactItem) target;
                item.callback.handleItem(item);
                return;
            }
            case 19: {
                InvitationContactItem item = (InvitationContactItem) target;
                item.listener.handleItem(item);
                return;
            }
            case 18: {
                PreviewLocationActivity activity = (PreviewLocationActivity) target;
                activity.avatarView.setImageData(activity, Theme.avatar, new RoundedBitmapTransform(activity.thumbnail, Theme.avatar.radius, PreviewLocationActivity.WHITE_COLOR, 0.033333335f));
                return;
            }
            case 20: {
                // The stop is sent once no activity was started again during the delay.
                AppLifecycleOwner owner = (AppLifecycleOwner) target;
                if (owner.startedCount == 0 && !owner.stopSent) {
                    owner.stopSent = true;
                    owner.registry.handleLifecycleEvent(Event2.ON_STOP);
                }
                return;
            }
            case 24: {
                // The job is registered and runs on the executor's thread.
                DelayedTask task = (DelayedTask) target;
                task.dispatcher.registerTask(task);
                task.execute();
                return;
            }
            case 22:
            case 23:
            case 25:
            case 26:
            case 27:
            case 28: {
                // The step jobs of an invocation listen to the engine and run their first pass.
                ((StepJob) target).start();
                return;
            }
            default:
                return;
        }
    }
}
