/*
 * Dispatches call and context events by `mode`. In mode 0, `service` is a CallService and the
 * callbacks update its calls, session and pending requests. In onIncomingCall, every other mode
 * treats `service` as an app context that resolves a room and either loads it or accepts the call.
 * addVideoTrack and onCallEnded do nothing in any mode.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.UUID;

import org.evroren.twinme.calls.CallService;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public final class CallServiceListener extends BaseEventListener implements CallEventListener {
    public final byte mode;
    public final Object service;

    public CallServiceListener(Object service, byte mode) {
        super();
        this.mode = mode;
        this.service = service;
    }

    @Override
    public void onRinging(UUID callId) {
        // Only mode 0 reacts to ringing; other modes ignore it.
        switch (mode) {
            case 0:
                CallService service = (CallService) this.service;
                CallService instance = CallService.instance;

                // A call id with no holder is ignored, so no tone is played and no status is
                // changed.
                CallDataHolder dataHolder = service.findCall(callId);

                if (dataHolder != null) {
                    CallService service2 = (CallService) this.service;
                    // Tone 4 plays only when the call's state is not an incoming one.
                    if (!CallState.isIncoming(dataHolder.call.getState())) {
                        service2.playTone(4);
                    }

                    // The phase and the peer notification are set under the holder's monitor, so
                    // code locking the same holder sees both together.
                    synchronized (dataHolder) {
                        dataHolder.status = CallPhase.RINGING;
                        dataHolder.call.notifyUpdate(dataHolder.peer, 7);
                    }
                }

                break;
        }
    }

    public final void addVideoTrack(VideoTrack track) {
    }

    public final void onCallEnded(UUID callId) {
    }

    @Override
    public final void onIncomingCall(UUID member, String callStatus, SessionInfo sessionInfo) {
        byte mode = this.mode;
        // Stays null unless the default path finds a room id after a slash.
        UUID callFound = null;

        switch (mode) {
            case 0:
                CallService service = (CallService) this.service;
                CallService instance = CallService.instance;

                CallDataHolder dataHolder = service.findCall(member);
                // A holder is built only for an unknown member. A known member goes straight to
                // handleCall below.
                if (dataHolder == null) {
                    CallSession2 session = CallService.getCurrentSession();

                    // With no current session or no connection service, the call is dropped before
                    // handleCall.
                    if (session == null || ((CallService) this.service).connectionService == null) {
                        return;
                    }
                    // 64 is the char '@'. Without it the call is dropped. For example,
                    // "m@<uuid>.callroom.host" gives index 1 and the subject
                    // "<uuid>.callroom.host".
                    int peerDomainIndex = callStatus.indexOf(64);

                    if (peerDomainIndex < 0) {
                        return;
                    }

                    // The domain must be "<room id>.callroom.<...>" for the active call room.
                    String conversationSubject = callStatus.substring(peerDomainIndex + 1);
                    // 46 is '.', so the room id ends at the first dot after '@'. In the example
                    // the dot is at index 36 and ".callroom." starts there, so the check passes.
                    int roomPropIndex = conversationSubject.indexOf(46);
                    if (roomPropIndex < 0 || !conversationSubject.startsWith(".callroom.", roomPropIndex)) {
                        return;
                    }

                    String roomUri = conversationSubject.substring(0, roomPropIndex);
                    UUID callUUID = org.evroren.evroren.util.UuidUtils.parse(roomUri);
                    // The room id must parse and equal the session's group id; any other room is
                    // ignored.
                    if (callUUID == null || !callUUID.equals(session.groupId)) {
                        return;
                    }

                    // The accepted state follows only the video flag of the offer.
                    CallState state = sessionInfo.video ? CallState.ACCEPTED_INCOMING_VIDEO_CALL : CallState.ACCEPTED_INCOMING_CALL;

                    CallService service2 = (CallService) this.service;
                    // The new holder shares the service's connection and peer connection services
                    // and keeps the raw callStatus.
                    dataHolder = new CallDataHolder(service2.connectionService, service2.peerConnectionService, session, member, state, callStatus);
                    dataHolder.addFlags(16);
                    // The offer is copied from sessionInfo so that handleCall can use it for this
                    // call.
                    dataHolder.offer = sessionInfo.offer;
                    dataHolder.inCallRoom = true;

                    session.trySetFlag(8192);

                    // The calls map is written while holding the service's monitor, the same one
                    // onLocalVideoAdded holds.
                    synchronized ((CallService) this.service) {
                        ((CallService) this.service).calls.put(member, dataHolder);
                    }

                    // The connection joins the session only after the holder is registered in the
                    // service's map.
                    session.addConnection(dataHolder);

                    CallController controller = dataHolder.peer;
                    // With no originator, the peer's name, description and avatar id are cleared
                    // and the default avatar is shown.
                    if (controller.originator == null) {
                        Bitmap image = ((CallService) this.service).application.getDefaultAvatar();
                        controller.name = null;
                        controller.description = null;
                        controller.avatar = image;
                        controller.avatarId = null;
                    }

                    // For video calls, a DispatchTask2 for the peer is posted to the session's
                    // main handler rather than run here.
                    if (sessionInfo.video) {
                        final CallController controller2 = dataHolder.peer;
                        final byte mode2 = 24;

                        session.mainHandler.post(new DispatchTask2(this, controller2, mode2));
                    }
                }

                ((CallService) this.service).handleCall(dataHolder);
                break;
            default:
                // In this mode `service` is the context object, not a CallService.
                TwinmeContext twinmeContext = (TwinmeContext) this.service;
                // If there is no '@', splitIndex is -1 and the whole string is tested for the
                // prefix. Without the prefix the event is dropped with no error sent.
                int splitIndex = callStatus.indexOf(64);
                String baseRoomName = callStatus.substring(splitIndex + 1);

                if (baseRoomName.startsWith("inbound.peer.example")) {
                    // The text before '@' must parse as an id. Otherwise GENERAL_ERROR is sent to
                    // the member.
                    UUID baseRoomId = splitIndex < 0 ? null : org.evroren.evroren.util.UuidUtils.parse(callStatus.substring(0, splitIndex));
                    if (baseRoomId == null) {
                        twinmeContext.services.notifier.sendErrorCode(member, ResultCode.GENERAL_ERROR);
                    } else {
                        // The slash is searched across the whole callStatus. For
                        // "<id>@inbound.peer.example/<room>" the text after it becomes callFound.
                        int slashIndex = callStatus.indexOf('/');

                        SchemaDescriptor[] serviceDescriptors = {ContactFactory.DESCRIPTOR, GroupFactory.DESCRIPTOR, ProfileFactory.DESCRIPTOR, SpaceSettingsFactory.INSTANCE, ImageFactory.DESCRIPTOR, Priority.DESCRIPTOR, AuthenticatorFactory.DEFAULT_INSTANCE};
                        // The repository lookup returns a pair: `first` is used as an error code
                        // and `second` as the contact entry.
                        FactoryProvider factories = twinmeContext.services.repositoryService.findRepository(true, baseRoomId, serviceDescriptors);

                        // A slash at index 0 is ignored, so callFound stays null.
                        if (slashIndex > 0) {
                            String roomName = callStatus.substring(slashIndex + 1);
                            callFound = org.evroren.evroren.util.UuidUtils.parse(roomName);
                        }

                        if (callFound != null) {
                            ContactEntry twincode = (ContactEntry) factories.second;
                            if (twincode instanceof ContactInfo) {
                                // A room id with a ContactInfo entry loads the call room
                                // asynchronously, and ItemCallback finishes the call. The direct
                                // accept below is skipped.
                                twinmeContext.loadCallRoom((ContactInfo) twincode, callFound, new ItemCallback(twinmeContext, factories, callFound, member, sessionInfo, (byte) 6));
                                return;
                            }
                        }

                        // Every other case accepts at once, with callFound possibly null.
                        twinmeContext.acceptIncomingCall((ErrorCode) factories.first, (ContactEntry) factories.second, callFound, member, sessionInfo);
                    }
                }
        }
    }

    @Override
    public void onLocalVideoAdded(VideoTrack track) {
        switch (mode) {
            case 0:
                CallService service = (CallService) this.service;
                CallService instance = CallService.instance;
                // All renderer and sink work runs under the service's monitor.
                synchronized (service) {
                    CallSession2 session = service.getActiveSession();
                    if (session != null) {
                        SurfaceViewRenderer localView = session.getLocalRenderer();
                        if (localView != null) {
                            try {
                                // The local track is drawn into the session's local renderer, then
                                // video is attached to the connection service if one exists.
                                track.addSink(localView);
                                FrameSink sink = service.connectionService;
                                if (sink != null) {
                                    final CallService finalService = service;
                                    final byte mode2 = 12;

                                    sink.attachVideo(session.callId, new VideoCallback(finalService, mode2));
                                }

                                // The "videoUpdate" event fires only after addSink and attachVideo
                                // succeed.
                                service.notifyEvent("videoUpdate");
                            } catch (IllegalStateException exn) {
                                // An IllegalStateException is logged and not rethrown, and no
                                // update event fires.
                                Log.d("CallService", "onAddLocalVideoTrack: ", exn);
                            }
                        } else {
                            // With no local renderer yet, the track is handed to a CallRunnable on
                            // the main handler.
                            CallService.mainHandler.post(new CallRunnable(service, session, track, (byte) 29));
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onRequestError(long requestId, ErrorCode errorCode, String errorParameter) {
        switch (mode) {
            case 0:
                PendingRequest pendingRequest;
                // Removing under the map's lock means only one callback can claim a given request
                // id.
                synchronized (((CallService) service).pendingRequests) {
                    pendingRequest = ((CallService) service).pendingRequests.remove(requestId);
                }

                // Unknown request ids are ignored. A stored request must hold a UUID as data and
                // an Integer as kind, or the casts throw.
                if (pendingRequest != null) {
                    ((CallService) service).onRequestFailed((UUID) pendingRequest.data, (Integer) pendingRequest.kind, errorCode);
                }

                break;
        }
    }
}
