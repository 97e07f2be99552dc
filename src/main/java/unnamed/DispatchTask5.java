/*
 * Bundles a target, an int, an argument and a kind byte so that one deferred action can be posted
 * as a Runnable and performed later. The kind byte picks the action in run(). Actions include
 * notifying audio listeners, updating a call screen, showing a tab, updating or dropping contact
 * view holders, delivering activity results, raising media events, encoding and sending peer
 * packets, and sizing a poll result bar. The int serves each branch differently: as a request
 * code, an event id, a vote total or a plain extra argument. All fields are final, so the inputs
 * are fixed when the task is created.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultRegistry;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.CallActivity;

public final class DispatchTask5 implements Runnable {

    /**
     * Values 0 to 9 each have their own case in run(); any other value falls to the default
     * branch, which sizes a poll result bar.
     */
    public final byte kind;
    public final Object target;
    public final int index;
    public final Object argument;
    public DispatchTask5(Object target, int index, Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.argument = argument;
    }

    /**
     * Same fields as the other constructor with the int and the argument in swapped positions, so
     * call sites can use either order.
     */
    public DispatchTask5(Object target, Object argument, int index, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.index = index;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object result = this.target;
        int index = this.index;
        Object argument = this.argument;
        switch (kind) {
            case 0: {
                AppAudioManager monitor = (AppAudioManager) result;
                CallState callState = (CallState) argument;
                CallService service = CallService.sInstance;
                monitor.notifyListeners(index, callState);
                break;
            }
            case 1: {
                CallServiceInstance instance = (CallServiceInstance) result;
                CallController callInfo = (CallController) argument;
                ((CallActivity) instance).updateCall(callInfo, index);
                break;
            }
            case 2: {
                CallService2 callService3 = (CallService2) result;
                Conversation conversation = (Conversation) argument;
                SpaceContentListener spaceContentListener = callService3.spaceListener;
                // With no listener attached the task does nothing.
                if (spaceContentListener != null) {
                    spaceContentListener.showTabAt(conversation, index);
                }
                break;
            }
            case 3: {
                BaseService connectionOwner = (BaseService) result;
                Conversation conversation = (Conversation) argument;
                BindingHolder threads = (BindingHolder) connectionOwner.observer;
                if(threads != null) {
                    HashMap contacts = threads.holdersById;
                    // An index of 1 skips the whole update, so no holder is rebound, removed or
                    // refreshed.
                    if (index != 1) {
                        ContactHolder holder = (ContactHolder)contacts.get(conversation.getId());
                        if(holder != null){
                            // An active conversation keeps its holder and only rebinds it; an
                            // inactive one is detached from its listener and dropped from both the
                            // list and the id map, so the two stay in step.
                            if (conversation.isActive()) {
                                holder.bind(null, null);
                            } else {
                                holder.binding.listener = null;
                                threads.holders.remove(holder);
                                contacts.remove(conversation.getId());
                            }
                            // A refresh happens only when a holder for the id was found.
                            threads.refresh();
                        }
                    }
                }
                break;
            }
            case 4: {
                ActivityResultRegistry activityResultRegistry = (ActivityResultRegistry) result;
                Object info = ((CollectionItemInfoHolder) argument).info;
                // With no callback registered, the registry parks the result until one is; each
                // launch delivers its result at most once.
                activityResultRegistry.dispatchResult(index, info);
                break;
            }
            case 5: {
                ActivityResultRegistry activityResultRegistry = (ActivityResultRegistry) result;
                IntentSender.SendIntentException exception = (IntentSender.SendIntentException) argument;
                // Result code 0 is Activity.RESULT_CANCELED; the intent carries the
                // SendIntentException so the receiving contract can report why the launch failed.
                activityResultRegistry.dispatchResult(index, 0, (new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")).putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception));
                break;
            }
            case 6: {
                DrmSessionEventListener.EventDispatcher eventDispatcher = (DrmSessionEventListener.EventDispatcher) result;
                ((DrmSessionEventListener) argument).onDrmSessionAcquired(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId, index);
                break;
            }
            case 7: {
                ((ListenerSet) result).sendEvent(index, (ListenerSet.Event) argument);
                break;
            }
            case 8: {
                PeerConnectionHolder holder = (PeerConnectionHolder) result;
                BinaryPacketIQ packet = (BinaryPacketIQ) argument;
                try {
                    ActionDispatcher dispatcher = holder.service.dispatcher;
                    boolean extended = holder.extendedEncoding;
                    // The packet's buffer size only sizes the stream at the start; the stream
                    // grows if encoding writes more.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(packet.getBufferSize());
                    ProtocolHelper encoder;
                    if (extended) {
                        encoder = new ProtocolHelper(stream);
                        // In extended mode a header is written before the payload; the plain
                        // encoder writes no header.
                        encoder.writeRaw(0, 1, PacketHeader.DEFAULT);
                    } else {
                        encoder = new BinaryEncoder(stream);
                    }

                    packet.type.encode(dispatcher, encoder, packet);
                    byte[] data = stream.toByteArray();
                    // The flag is read again from the holder here rather than from the local copy;
                    // both come from the same field.
                    holder.sendPacket(index, data, holder.extendedEncoding);
                } catch (SerializerException exception) {
                    // On a serialization failure nothing is sent, and the holder is told through
                    // error code 50.
                    Log.e("PeerConnectionImpl", "Serialize exception", exception);
                    holder.onError(50);
                }
                break;
            }
            case 9: {
                PeerConnectionHolder holder = (PeerConnectionHolder) result;
                // Bytes that are already encoded are sent as they are, using the holder's current
                // encoding flag.
                holder.sendPacket(index, (byte[]) argument, holder.extendedEncoding);
                break;
            }
            default: {
                PollChoiceViewHolder holder = (PollChoiceViewHolder) result;
                ChoiceItem choice = (ChoiceItem) argument;
                View itemView = holder.resultTrackView;
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // The int is the total vote count, and the bar width is this choice's share of the
                // track width; for example 3 of 12 votes on a 400 px track gives 0.25 × 400 = 100
                // px. A total of zero or less gives width 0, which avoids dividing by zero.
                if (index > 0) {
                    layoutParams.width = (int) ((float) choice.voteCount / (float) index * (float) holder.trackView.getWidth());
                } else {
                    layoutParams.width = 0;
                }

                // Setting the params back is what triggers a new layout with the changed width.
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

}
