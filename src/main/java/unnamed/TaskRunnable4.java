/*
 * Packs many small deferred tasks into one Runnable: a target, an argument and a kind byte fixed
 * at construction. run switches on the kind and casts both objects to the types that branch
 * expects. The branches refresh MainActivity profile data, rebuild or trim a notification list
 * with its reset menu item, remove registry ids and forward exceptions to media3 components.
 * Others handle call transfer, path broadcast and WebRTC remote descriptions, candidates and
 * tracks. A kind paired with the wrong objects throws ClassCastException at the cast. Kinds with
 * no case, such as 4 to 11, 14 and 18, do nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;

import androidx.media3.effect.MultipleInputVideoGraph;
import androidx.media3.effect.PassthroughShaderProgram;
import androidx.media3.transformer.PacketConsumerToFrameProcessorAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.settingsActivity.MessagesSettingsActivity;
import org.webrtc.PeerConnection;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

public final class TaskRunnable4 implements Runnable {
    /**
     * Selects the branch in run; the types of target and argument depend on it.
     */
    public final byte oldData;
    public final Object target;
    public final Object argument;

    public TaskRunnable4(Object target, Object argument, byte kind) {
        this.oldData = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int type = this.oldData;
        switch (type) {
            case 0:
                SettingsState settingsState = (SettingsState) this.target;
                Map map = (Map) this.argument;
                // Each profile item is marked when the map holds a range for its profileId with
                // endPosition above 0. An endPosition of 0 or a missing entry clears the mark. A
                // null map leaves every flag untouched.
                if (map != null) {
                    MainActivity mainActivity = settingsState.mainActivity;
                    Iterator it = mainActivity.profileItems.iterator();
                    while (it.hasNext()) {
                        ProfileItem profileItem = (ProfileItem) it.next();
                        PositionRange range = (PositionRange) map.get(profileItem.profileId);
                        profileItem.marked = range != null && range.endPosition > 0L;
                    }
                    // One full adapter refresh after the loop covers all changed marks.
                    mainActivity.profileAdapter.notifyDataSetChanged();
                    return;
                }
                settingsState.getClass();
                return;
            case 1:
                SettingsState settingsState2 = (SettingsState) this.target;
                Profile profile = (Profile) this.argument;
                MainActivity mainActivity2 = settingsState2.mainActivity;
                mainActivity2.getClass();
                // The profile argument must be non-null, since its description is read right after
                // it is stored.
                mainActivity2.profile = profile;
                mainActivity2.profileDetails = profile.description;
                return;
            case 2:
                SettingsState settingsState3 = (SettingsState) this.target;
                ImageData imageData = (ImageData) this.argument;
                MainActivity mainActivity3 = settingsState3.mainActivity;
                mainActivity3.getClass();
                Space space = imageData.space;
                // Only image data tied to a space starts a load. The kind-29 DispatchCallback
                // carries the activity, the space and the image data.
                if (space != null) {
                    mainActivity3.spaceLoader.load(space, new DispatchCallback(mainActivity3, space, imageData, (byte) 29));
                    return;
                }
                return;
            case 3:
                SettingsState settingsState4 = (SettingsState) this.target;
                ErrorCode errorCode = (ErrorCode) this.argument;
                MainActivity mainActivity4 = settingsState4.mainActivity;
                // The items list is refreshed only on SUCCESS while the session is connected and
                // the activity reference is present.
                if (mainActivity4 != null && errorCode == ErrorCode.SUCCESS && settingsState4.session.isConnected()) {
                    mainActivity4.itemsAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 12:
                Logger2 logger2 = (Logger2) this.target;
                SettingItem settingItem = (SettingItem) this.argument;
                ((MessagesSettingsActivity) logger2.owner).onSettingSelected(settingItem);
                return;
            case 13:
                MultipleInputVideoGraph.b((MultipleInputVideoGraph) this.target, (Exception) this.argument);
                return;
            case 15:
                PresenterHandle presenterHandle = (PresenterHandle) this.target;
                UUID twincodeOutId = (UUID) this.argument;
                PresenterView presenterView = presenterHandle.listener;
                if (presenterView != null) {
                    ArrayList entries = presenterView.items;
                    // Only the first entry whose object has a matching outbound twincode is
                    // removed. Breaking right after the removal keeps the shifted indexes from
                    // being walked.
                    for (int index = 0; index < entries.size(); index++) {
                        if (((NotificationEntry) entries.get(index)).getObject().twincodeOutboundId.equals(twincodeOutId)) {
                            entries.remove(index);
                            break;
                        }
                    }
                    // When that removal empties the list, the reset action is disabled once and
                    // resetEnabled is cleared so this does not repeat.
                    if (presenterView.resetEnabled && entries.isEmpty()) {
                        presenterView.resetEnabled = false;
                        Menu menu = presenterView.menu;
                        if (menu != null) {
                            DialogHolder.setItemEnabled(menu.findItem(R.id.reset_notification_action), false);
                        }
                    }
                    presenterView.refresh();
                    return;
                }
                return;
            case 16:
                PresenterHandle presenterHandle2 = (PresenterHandle) this.target;
                List list = (List) this.argument;
                PresenterView presenterView2 = presenterHandle2.listener;
                if (presenterView2 != null) {
                    HashMap peers = presenterHandle2.sentChunks;
                    ArrayList entries2 = presenterView2.items;
                    // The list is rebuilt from scratch on each delivery, so entries missing from
                    // the new list disappear.
                    entries2.clear();
                    if (list.isEmpty()) {
                        Menu menu2 = presenterView2.menu;
                        if (menu2 != null) {
                            // entries2 was just cleared, so on an empty delivery this always
                            // disables the reset action.
                            DialogHolder.setItemEnabled(menu2.findItem(R.id.reset_notification_action), !entries2.isEmpty());
                        }
                        presenterView2.refresh();
                    } else {
                        Iterator it2 = list.iterator();
                        while (it2.hasNext()) {
                            DatabaseObject databaseObject = (DatabaseObject) it2.next();
                            PeerInfo peerInfo = null;
                            // Peer info is looked up in sentChunks by twincode id only for
                            // ContactInfo subjects that have a peer; every other entry gets null.
                            if (databaseObject.subject instanceof ContactInfo) {
                                ContactEntry peer = databaseObject.peer;
                                if (peer != null) {
                                    peerInfo = (PeerInfo) peers.get(peer.getTwincodeId());
                                }
                            }
                            NotificationEntry entry = new NotificationEntry(databaseObject, peerInfo);
                            Object subject = databaseObject.subject;
                            // Contacts whose status is 5 are shown as inactive.
                            if (subject instanceof Contact && ((Contact) subject).getStatus() == 5) {
                                entry.inactive = true;
                            }
                            entries2.add(entry);
                        }
                        Menu menu3 = presenterView2.menu;
                        if (menu3 != null) {
                            DialogHolder.setItemEnabled(menu3.findItem(R.id.reset_notification_action), !entries2.isEmpty());
                        }
                        presenterView2.refresh();
                    }
                    Iterator it3 = list.iterator();
                    while (it3.hasNext() && ((DatabaseObject) it3.next()).status != 0) {
                    }
                    presenterHandle2.listener.getClass();
                }
                return;
            case 17:
                ItemIdHandler handler = (ItemIdHandler) this.target;
                Iterator it4 = ((ArrayList) this.argument).iterator();
                while (it4.hasNext()) {
                    long longValue = ((Long) it4.next()).longValue();
                    // Each Long id is narrowed to int before removal, so high bits are dropped;
                    // for example, 4294967297L becomes 1.
                    handler.owner.registry.remove((int) longValue);
                }
                return;
            case 19:
                PacketConsumerToFrameProcessorAdapter.g((PacketConsumerToFrameProcessorAdapter) this.target, (Exception) this.argument);
                return;
            case 20:
                PassthroughShaderProgram.a((PassthroughShaderProgram) this.target, (Exception) this.argument);
                return;
            case 21:
                CallResponseHandler callResponseHandler = (CallResponseHandler) this.target;
                TwincodeTripleEvent event = (TwincodeTripleEvent) this.argument;
                UUID contactId = event.contactId;
                UUID peerTwincodeId = event.peerTwincodeId;
                int status = event.status;
                CallService callService = callResponseHandler.callService;
                CallService serviceInstance = CallService.instance;
                // Nothing happens without a peer twincode or when the peer connection service is
                // absent.
                if (peerTwincodeId != null && callService.peerConnectionService != null) {
                    CallDataHolder connection = callService.findConnection(peerTwincodeId);
                    // With no connection for that peer, the transfer goes to the active call only
                    // when its transfer id equals the contact id.
                    if (connection == null) {
                        CallSession2 activeCall = callService.getActiveCall();
                        if (activeCall != null && contactId.equals(activeCall.getTransferId())) {
                            activeCall.startTransfer(callService.getCallState(activeCall, 2048), contactId, status);
                            return;
                        }
                        return;
                    }
                    Object remotePeer = connection.remotePeer;
                    CallSession2 call = connection.session;
                    CallState callState = call.getStatus();
                    // The && pair binds first. A transfer starts at once when the call is neither
                    // an incoming audio nor an incoming video call and has a remote peer, or
                    // whenever the call already has a transfer id. Otherwise, for example for a
                    // still-ringing incoming call, the request is recorded on the call instead.
                    if (callState != CallState.INCOMING_CALL && callState != CallState.INCOMING_VIDEO_CALL && remotePeer != null || call.getTransferId() != null) {
                        connection.transferring = true;
                        CallSession2 otherCall = callService.otherCall;
                        // A different other call already transferring to the same contact is
                        // released, and the call list refreshed, before this call starts its
                        // transfer.
                        if (otherCall != null && otherCall != call && contactId.equals(otherCall.getTransferId())) {
                            callService.releaseOtherCall();
                            callService.refreshCalls();
                        }
                        call.startTransfer(callService.getCallState(call, 2048), contactId, status);
                    } else {
                        // Locking the call sets flag bits 0x180 and both transfer fields as one
                        // update for code synchronized on the same call. Status is capped at 8;
                        // for example, 11 becomes 8.
                        synchronized (call) {
                            call.stateFlags |= 0x180;
                            call.transferContactId = contactId;
                            call.transferStatus = Math.min(8, status);
                        }
                    }
                    return;
                }
                return;
            case 22:
                CallResponseHandler callResponseHandler2 = (CallResponseHandler) this.target;
                ItemRecord streamArchive = (ItemRecord) this.argument;
                String dirPath = streamArchive.label;
                UUID groupId = streamArchive.peerId;
                CallService callService2 = callResponseHandler2.callService;
                CallService serviceInstance2 = CallService.instance;
                CallDataHolder callConnection = callService2.findConnection(groupId);
                // The path is broadcast only when this group's connection is accepted and its
                // session's activeCount is exactly 1; it is stored on that connection first.
                if (callConnection != null && Boolean.TRUE.equals(callConnection.isAccepted()) && callConnection.session.activeCount == 1) {
                    callConnection.broadcastValue = dirPath;
                    ArrayList connections = callService2.getConnections();
                    int size = connections.size();
                    int position = 0;
                    // Sends the path to every other connection that has a peer twincode and a
                    // session peer, each with a fresh request id from its session counter. A
                    // failed send is logged and the loop moves on.
                    while (position < size) {
                        Object obj = connections.get(position);
                        position++;
                        CallDataHolder callDataHolder = (CallDataHolder) obj;
                        UUID peerId = callDataHolder.peerTwincodeId;
                        if (peerId != null && !peerId.equals(groupId) && callDataHolder.session.peer != null && callDataHolder.peerTwincodeId != null) {
                            try {
                                callDataHolder.sendMessage(1, new StringIQ(CallDataHolder.IQ_SCHEMA, callDataHolder.session.requestIdCounter.incrementAndGet(), dirPath));
                            } catch (Exception e) {
                                Log.e("CallConnection", "Exception", e);
                            }
                        }
                    }
                    return;
                }
                return;
            case 23:
                PeerConnectionHolder holder = (PeerConnectionHolder) this.target;
                // The first flag is true only for SEND_RECV; the second passes the current
                // videoEnabled unchanged.
                holder.updateMedia((RtpTransceiver.RtpTransceiverDirection) this.argument == RtpTransceiver.RtpTransceiverDirection.SEND_RECV, holder.videoEnabled);
                return;
            case 24:
                PeerConnectionHolder peerConnectionHolder = (PeerConnectionHolder) this.target;
                SessionDescription sessionDescription = (SessionDescription) this.argument;
                PeerConnection peerConnection = peerConnectionHolder.peerConnection;
                // A closed holder or a missing peer connection drops the description.
                if (!peerConnectionHolder.isClosed() && peerConnection != null) {
                    PeerConnection.SignalingState signalingState = peerConnection.signalingState();
                    boolean isOffer = sessionDescription.type == SessionDescription.Type.OFFER;
                    // An offer is accepted only with no local offer in progress and a state of
                    // STABLE, or with a remote answer pending. Any other offer
                    // collides.
                    boolean readyForOffer = peerConnectionHolder.makingOffer.get() == 0 && (signalingState == PeerConnection.SignalingState.STABLE || peerConnectionHolder.settingRemoteAnswerPending);
                    boolean offerCollision = isOffer && !readyForOffer;
                    // Only the impolite side ignores a colliding offer; a polite side always
                    // applies it. For example, an incoming OFFER while makingOffer is nonzero sets
                    // ignoreOffer on an impolite side and skips setRemoteDescription.
                    boolean ignoreOffer = !peerConnectionHolder.polite && offerCollision;
                    peerConnectionHolder.ignoreOffer = ignoreOffer;
                    if (!ignoreOffer) {
                        // Records whether an answer is being applied. While this stays true,
                        // readyForOffer above treats a later offer as not colliding even outside
                        // STABLE.
                        peerConnectionHolder.settingRemoteAnswerPending = sessionDescription.type == SessionDescription.Type.ANSWER;
                        // The description passes through prepareRemoteDescription before it is
                        // set, and the observer is told whether it was an offer.
                        SessionDescription description = PeerConnectionHolder.prepareRemoteDescription(sessionDescription);
                        peerConnection.setRemoteDescription(new RemoteDescriptionObserver(peerConnectionHolder, isOffer), description);
                    }
                }
                return;
            case 25:
                ((PeerConnectionHolder) this.target).addRemoteCandidates((CandidateInfo[]) this.argument);
                return;
            case 26:
                ((CallPeerHandler) this.target).handleParticipant((UUID) this.argument);
                return;
            case 27:
                ((CallPeerHandler) this.target).onRemoteVideoTrack((VideoTrack) this.argument);
                return;
            case 28:
                PeerLocationMapViewHolder viewHolder = (PeerLocationMapViewHolder) this.target;
                Descriptor descriptor = viewHolder.item.descriptor;
                // The bitmap is written to a file and shared by its file Uri with the item
                // descriptor's id. If saving returns null, nothing is shared.
                File file = ClipboardHelper.saveBitmap((Bitmap) this.argument);
                if (file != null) {
                    viewHolder.activity.shareImage(Uri.fromFile(file), descriptor.id);
                    return;
                }
                return;
        }
    }
}
