/*
 * Bundles up to three captured objects with a kind byte into one callback object that serves as
 * request-result handler, value consumer, supplier and image-picker observer. onResult and accept
 * switch on the kind, cast the captured fields to the types that kind expects and run that kind's
 * body. supply and the picker callback are not chosen by the switch. The creator must pair each
 * kind with fields of the matching types, because a mismatch only surfaces as a ClassCastException
 * when the callback fires. Many branches pass the outcome to a listener held in extra, or continue
 * an asynchronous chain by building another callback object with its own kind byte.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.datatransport.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.skred.app.R;

import org.evroren.evroren.crypto.CryptoKey;
import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.InfoItemActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.groups.AddGroupMemberActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivity;
import org.evroren.twinme.ui.groups.GroupMemberActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.utils.AvatarView;

import style.AppearanceHelper;

/**
 * The captured values are final and set only in the constructor, so a callback's behaviour is
 * fixed when it is created. Which interface method the kind is meant for is up to the caller: a
 * result kind reaching accept, or the reverse, falls into that method's default branch.
 */
public final class DispatchCallback implements RequestResultCallback, ValueConsumer, SubscriptionMarker, ValueSupplier2, ImagePickerObserver {
    // Selects which callback body runs for the captured values.
    public final byte flags;
    /**
     * target is the object the chosen branch acts on, while argument and extra carry context for
     * it. Their static type is Object because each kind reads them as different classes.
     */
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * No checks are made here; nulls are accepted and the casts are done only when a callback
     * method runs.
     */
    public DispatchCallback(Object target, Object argument, Object extra, byte flags) {
        this.flags = flags;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * The form of a picker's observer: kind 4 gives the group creation screen its picked avatar.
     */
    public DispatchCallback(Object target, byte flags) {
        this(target, null, null, flags);
    }

    /**
     * Kind 13. Success moves the pending request to state 3 and arms a timeout for it. Any other
     * code drops the request from the pending map and finishes it with the translated result code.
     */
    private void handleResult(ErrorCode errorCode, Object result) {
        ConversationServiceImpl conversationService = (ConversationServiceImpl) this.target;
        PendingRequest pendingRequest = (PendingRequest) this.argument;
        UUID requestId = (UUID) this.extra;
        Object lock = conversationService.lock;
        if (errorCode == ErrorCode.SUCCESS) {
            // The state write is done under the service's lock so it is ordered with other code
            // that synchronizes on the same lock; the scheduler is told afterwards, outside the
            // lock.
            synchronized (lock) {
                pendingRequest.state = 3;
            }
            conversationService.scheduler.updateState(pendingRequest, 3);
            // The future of the 30-second timeout task is stored on the request itself, so whoever
            // holds the request can reach the timer later.
            pendingRequest.timeoutFuture = conversationService.executor.schedule(new RequestTimeoutTask(conversationService, pendingRequest, (byte) 0), 30L, TimeUnit.SECONDS);
            return;
        }
        synchronized (lock) {
            // The id is removed before finishRequest runs, so a later lookup by this requestId no
            // longer finds the request.
            conversationService.pendingRequests.remove(requestId);
        }
        conversationService.finishRequest(pendingRequest, ResultCode.fromErrorCode(errorCode));
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        // Used only as the loop index over the new connections in kind 7.
        int i = 0;
        switch (this.flags) {
            // A 32-byte key is derived from the blob content and the captured salt with
            // PBKDF2-HMAC-SHA256 at 10000 iterations, and is returned with the blob's twincode id
            // and timestamp. A SUCCESS code with a null blob takes the else branch and reports
            // SUCCESS with a null result.
            case 0:
                RequestResultCallback resultCallback = (RequestResultCallback) this.argument;
                byte[] salt = (byte[]) this.extra;
                BlobDescriptor blobDescriptor = (BlobDescriptor) result;
                if (errorCode == ErrorCode.SUCCESS && blobDescriptor != null) {
                    CryptoKey cryptoKey = CryptoKey.create(KeyAlgorithm.ECDSA);
                    // 32 bytes is 256 bits, the output size of HMAC-SHA256, so the derivation
                    // fills the buffer with a single block.
                    byte[] key = new byte[32];
                    cryptoKey.deriveKeyPBKDF2HMACSHA256(blobDescriptor.content, salt, 10000, key);
                    // The key object is only needed for the derivation call and is disposed before
                    // the callback runs.
                    cryptoKey.dispose();
                    resultCallback.onResult(ErrorCode.SUCCESS, new BackupFileInfo(key, blobDescriptor.twincodeId, blobDescriptor.timestamp));
                } else {
                    resultCallback.onResult(errorCode, null);
                }
                return;
            // Kinds 2 and 3 differ only in what they register. The registration is skipped just
            // for BAD_SIGNATURE, yet the dispatcher always receives the code and the result.
            case 2:
                AuthenticatorService authenticatorService = (AuthenticatorService) this.target;
                SnapshotList snapshotList = (SnapshotList) this.argument;
                TaskDispatcher taskDispatcher = (TaskDispatcher) this.extra;
                if (errorCode != ErrorCode.BAD_SIGNATURE) {
                    authenticatorService.register(snapshotList);
                }
                taskDispatcher.onResult(errorCode, (Authenticator) result);
                return;
            case 3:
                AuthenticatorService authenticatorService2 = (AuthenticatorService) this.target;
                AuthenticatorBindRequest authenticatorBindRequest = (AuthenticatorBindRequest) this.argument;
                TaskDispatcher taskDispatcher2 = (TaskDispatcher) this.extra;
                if (errorCode != ErrorCode.BAD_SIGNATURE) {
                    authenticatorService2.register(authenticatorBindRequest);
                }
                taskDispatcher2.onResult(errorCode, (Authenticator) result);
                return;
            // ITEM_NOT_FOUND and EXPIRED start a conversation update job on the executor. The
            // listener is then answered through the ContactFactoryCallback of kind 1 that carries
            // it, not here. Every other error is logged and forwarded with the entry.
            case 4:
                TwinmeContext twinmeContext = (TwinmeContext) this.target;
                ContactEntry contactEntry = (ContactEntry) this.argument;
                Listener listener = (Listener) this.extra;
                if (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED) {
                    twinmeContext.executor.execute(new ItemTask(new ConversationUpdateJob(twinmeContext, 0L, (CallReceiver) contactEntry, new ContactFactoryCallback((byte) 1, contactEntry, listener)), (byte) 13));
                    return;
                } else if (errorCode == ErrorCode.SUCCESS) {
                    listener.onResult(errorCode, contactEntry);
                    return;
                } else {
                    Log.e("CallReceiverFactory", new StringBuilder().append("Error invoking twincode: ").append(errorCode).append(" for call receiver ").append(contactEntry).toString());
                    listener.onResult(errorCode, contactEntry);
                    return;
                }
            // Only a successful lookup with a non-null peer sets up the call. Otherwise the call
            // is terminated with reason 1. handleCall runs in both cases, so the call's state
            // machine advances whichever way the lookup ended.
            case 5:
                CallService callService = (CallService) this.target;
                CallDataHolder callDataHolder = (CallDataHolder) this.argument;
                CallSession2 callSession = (CallSession2) this.extra;
                ContactChange peer = (ContactChange) result;
                if (errorCode == ErrorCode.SUCCESS && peer != null) {
                    callService.setupCall(callDataHolder, peer);
                    // A group-member peer whose call data carries flag 4096 gets behaviour version
                    // 2.3 and an invite before the timeout is armed.
                    if (peer.getType() == SubjectType.GROUP_MEMBER && callDataHolder.hasFlags(4096)) {
                        callDataHolder.version = new BehaviorVersion(2, 3);
                        callSession.sendInvite(callService.newRequestId(callDataHolder, 4096), callDataHolder);
                    }
                    // The timeout value 15 is paired with the session's current status.
                    callDataHolder.schedule(callService.handler, new CallTimeoutTask(callService, (byte) 13), 15, callDataHolder.session.getStatus());
                } else {
                    callService.terminate(callDataHolder, 1, errorCode);
                }
                callService.handleCall(callDataHolder);
                return;
            // Here argument is the peer connection id and extra is the contact id, as the
            // broadcast extras show. Unless a receiver arrives with capability 12, nothing
            // happens, and the error code is not examined.
            case 6:
                CallService callService2 = (CallService) this.target;
                UUID uuid = (UUID) this.argument;
                UUID uuid2 = (UUID) this.extra;
                CallReceiver callReceiver = (CallReceiver) result;
                if (callReceiver != null && callReceiver.getCapabilities().hasFlag(12)) {
                    // The calls map is read and changed while holding the service's monitor, so
                    // the lookup and setReceiver happen together with respect to other code
                    // locking the service.
                    synchronized (callService2) {
                        CallDataHolder callDataHolder2 = callService2.calls.get(uuid);
                        if (callDataHolder2 != null) {
                            callDataHolder2.setReceiver(callReceiver, null, null);
                        }
                    }
                    Intent intent = new Intent("org.evroren.device.android.twinme.CallServiceMessage");
                    intent.putExtra("event", "transferRequest");
                    intent.putExtra("contactId", uuid2);
                    intent.putExtra("peerConnectionId", uuid);
                    // setPackage limits delivery of the broadcast to receivers in this app's own
                    // package.
                    intent.setPackage(callService2.getPackageName());
                    callService2.sendBroadcast(intent);
                }
                return;
            // Adds every available member of a group to the active call session. Nothing happens,
            // and no error is reported, when the service has no context, no peer context or no
            // active session. A failed or null member list terminates with no specific connection.
            case 7:
                CallService callService3 = (CallService) this.target;
                Group group = (Group) this.argument;
                CallState requestedMode = (CallState) this.extra;
                List list = (List) result;
                if (errorCode == ErrorCode.SUCCESS && list != null) {
                    if (callService3.context != null && callService3.peerContext != null) {
                        CallSession2 callSession2 = callService3.getActiveSession();
                        if (callSession2 != null) {
                            // Capability 15 on the group sets session flags 2 and 4 before any
                            // member connection is made.
                            if (group.getCapabilities().hasFlag(15)) {
                                callSession2.trySetFlag(2);
                                callSession2.trySetFlag(4);
                            }
                            // An active video session forces every new member connection to
                            // OUTGOING_VIDEO_CALL, whatever mode was requested.
                            CallState callMode = callSession2.videoActive ? CallState.OUTGOING_VIDEO_CALL : requestedMode;
                            // Connections are collected first and started only after the loop.
                            // Every member is therefore attached to the session, and the
                            // notification and state are updated, before any connection begins.
                            // For example, with three members of whom one is outside its schedule,
                            // two holders are created, added and then started in order.
                            ArrayList<CallDataHolder> connections = new ArrayList<>();
                            for (GroupMemberProxy member : (List<GroupMemberProxy>) list) {
                                Capabilities capabilities = member.getCapabilities();
                                // The capabilities are parsed before schedule is read, since the
                                // schedule field is filled in by parsing.
                                capabilities.parse();
                                CallScheduleTimeline availability = capabilities.schedule;
                                // Skip members that are currently not available for calls.
                                if (availability != null && !availability.isInSchedule()) {
                                    continue;
                                }
                                CallDataHolder callDataHolder3 = new CallDataHolder(callService3.context, callService3.peerConnectionService, callSession2, null, callMode, null);
                                callSession2.addConnection(callDataHolder3);
                                callService3.setupCall(callDataHolder3, member);
                                connections.add(callDataHolder3);
                            }
                            // computeState runs after all connections are added, so the
                            // audio-or-video decision covers the new members too.
                            if (!CallState.isVideoCall(callSession2.computeState())) {
                                callService3.updateCallMode(3);
                            }
                            // The notification is built only once per call id; later batches for
                            // the same call reuse the stored one.
                            if (callService3.notifications.get(callSession2.callId) == null) {
                                Notification notification = callService3.pendingNotification = callService3.notificationFactory.build(callMode, group, callSession2.callId);
                                callService3.notifications.put(callSession2.callId, notification);
                            }
                            callService3.updateState(false);
                            callService3.onSessionStarted(callSession2);
                            int size = connections.size();
                            while (i < size) {
                                CallDataHolder callDataHolder4 = connections.get(i);
                                i++;
                                // Each connection posts a task of kind 1 to the static handler,
                                // arms a timeout of 45 with the chosen call mode, then is handled.
                                CallService.HANDLER.post(new CallServiceTask2(callService3, callDataHolder4, (byte) 1));
                                callDataHolder4.schedule(callService3.handler, new CallTimeoutTask(callService3, (byte) 13), 45, callMode);
                                callService3.handleCall(callDataHolder4);
                            }
                        }
                    }
                } else {
                    callService3.terminate(null, 1, errorCode);
                }
                return;
            // Kind 10 reorders its inputs: the result becomes the contact entry, while argument
            // and extra become the event and cache entry.
            case 10:
                ((ConversationNotificationHandler) this.target).notifyPopDescriptor(errorCode, (ContactEntry) result, (ConversationEvent) this.argument, (CacheEntry) this.extra);
                return;
            // The member proxy is stored and a UI task posted only on success. processDescriptor
            // runs in every case, so descriptor processing continues even when the member lookup
            // failed.
            case 11:
                ConversationActivityService conversationService2 = (ConversationActivityService) this.target;
                UUID uuid3 = (UUID) this.argument;
                CacheEntry cacheEntry = (CacheEntry) this.extra;
                GroupMemberProxy groupMemberProxy = (GroupMemberProxy) result;
                if (errorCode == ErrorCode.SUCCESS && groupMemberProxy != null) {
                    conversationService2.pendingDescriptors.put(uuid3, groupMemberProxy);
                    conversationService2.post(new ConversationUiTask(conversationService2, (byte) 5));
                }
                conversationService2.processDescriptor(cacheEntry, new ConversationUpdateHandler(conversationService2, (byte) 5));
                return;
            // On success the looked-up entry becomes the reply target. On failure replyTo keeps
            // its previous value, and the consumer still receives the descriptor through a posted
            // task.
            case 12:
                ConversationActivityService conversationService22 = (ConversationActivityService) this.target;
                CacheEntry cacheEntry2 = (CacheEntry) this.argument;
                ValueConsumer valueConsumer = (ValueConsumer) this.extra;
                CacheEntry cacheEntry3 = (CacheEntry) result;
                if (errorCode == ErrorCode.SUCCESS) {
                    ((Descriptor) cacheEntry2).replyTo = (Descriptor) cacheEntry3;
                }
                conversationService22.post(new ConsumerTask(valueConsumer, cacheEntry2, (byte) 1));
                return;
            case 13:
                handleResult(errorCode, result);
                return;
            // Success clears the dirty mark, stores a synchronize request and dispatches it with a
            // delay of 500. ITEM_NOT_FOUND removes this member from its group, or removes the
            // conversation as an orphan when it has no group. Any other code does nothing, leaving
            // the dirty mark as it was.
            case 14:
                ConversationServiceImpl conversationService3 = (ConversationServiceImpl) this.target;
                MemberConversation memberConversation = (MemberConversation) this.argument;
                Connection2 connection22 = (Connection2) this.extra;
                UUID uuid4 = (UUID) result;
                if (errorCode == ErrorCode.SUCCESS && uuid4 != null) {
                    memberConversation.dirty = false;
                    SynchronizeConversationIq synchronizeConversationIq = new SynchronizeConversationIq(memberConversation);
                    conversationService3.conversationStore.add(synchronizeConversationIq);
                    conversationService3.scheduler.dispatch(memberConversation, synchronizeConversationIq, true, 500L);
                    return;
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    GroupDescriptor groupDescriptor = memberConversation.getGroup();
                    if (groupDescriptor != null) {
                        conversationService3.groupContext.removeMember(groupDescriptor.groupTwincodeId, connection22.twincodeId);
                        return;
                    } else {
                        conversationService3.removeOrphan(memberConversation);
                        return;
                    }
                } else {
                    return;
                }
            // Drives a secret exchange in steps keyed by the descriptor's name. A first name
            // invokes the on-refresh-secret step with type 17. The on-refresh-secret reply updates
            // the secret flags and invokes the validate-secret step with type 1. The
            // validate-secret reply updates the flags and finishes the request.
            case 15:
                SecretExchangeHandler secretExchangeHandler = (SecretExchangeHandler) this.target;
                DescriptorInfo descriptorInfo = (DescriptorInfo) this.argument;
                Connection2 connection23 = (Connection2) this.extra;
                Connection2 connection24 = (Connection2) result;
                // A null connection with SUCCESS also lands here and finishes the request with
                // SUCCESS.
                if (connection24 == null || errorCode != ErrorCode.SUCCESS) {
                    secretExchangeHandler.service.finishRequest(descriptorInfo.uuid, errorCode);
                    return;
                } else if (descriptorInfo.name.equals("evroren::conversation::validate-secret")) {
                    secretExchangeHandler.service.evroren.messageService.updateSecretFlags(connection23, connection24);
                    // The elapsed time is reported only when a positive request timestamp was
                    // recorded. For example, a timestamp of 1000 read at 1750 sends a duration of
                    // "750", tagged with the invocation id.
                    long requestTimestamp = AttributeNameValue.getLong(0L, "requestTimestamp", descriptorInfo.members);
                    if (requestTimestamp > 0L) {
                        long currentTimeMillis = System.currentTimeMillis();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("duration", Long.toString(currentTimeMillis - requestTimestamp));
                        hashMap.put("invocationId", descriptorInfo.uuid.toString());
                        secretExchangeHandler.service.evroren.managementService.enqueueEvent("evroren::conversation::secret-exchange", hashMap);
                    }
                    secretExchangeHandler.service.finishRequest(descriptorInfo.uuid, errorCode);
                    return;
                } else {
                    String nextName;
                    int requestType;
                    if (descriptorInfo.name.equals("evroren::conversation::on-refresh-secret")) {
                        secretExchangeHandler.service.evroren.messageService.updateSecretFlags(connection23, connection24);
                        nextName = "evroren::conversation::validate-secret";
                        requestType = 1;
                    } else {
                        nextName = "evroren::conversation::on-refresh-secret";
                        requestType = 17;
                    }
                    // The next step reuses the same members and continues through a TaggedListener
                    // of kind 17 that carries the handler and this descriptor.
                    secretExchangeHandler.service.evroren.twincodeOutboundService.invokeTwincode(connection23, connection23, connection24, requestType, nextName, descriptorInfo.members, new TaggedListener(secretExchangeHandler, descriptorInfo, (byte) 17));
                    return;
                }
            // An offline error resets sentTime to -1 and leaves the operation with the scheduler.
            // Every other code, success or failure, completes it there.
            case 21:
                GroupContext groupContext = (GroupContext) this.target;
                GroupMemberRemoveOperation groupMemberRemoveOperation = (GroupMemberRemoveOperation) this.argument;
                MemberConversation memberConversation2 = (MemberConversation) this.extra;
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    groupMemberRemoveOperation.sentTime = -1L;
                } else {
                    ((RequestScheduler) groupContext.scheduler).complete(memberConversation2, groupMemberRemoveOperation);
                }
                return;
            // ITEM_NOT_FOUND and EXPIRED both delete the local group record and report
            // ITEM_NOT_FOUND. Success submits a twincode update whose SwitchCallback of kind 8
            // carries the listener, so the listener is answered from there. Other errors are
            // logged and forwarded.
            case 22:
                Group group2 = (Group) this.target;
                TwinmeContext twinmeContext2 = (TwinmeContext) this.argument;
                Listener listener2 = (Listener) this.extra;
                if (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED) {
                    Log.e("GroupFactory", new StringBuilder().append("Group's Twincode not found, deleting from local database : ").append(group2).toString());
                    twinmeContext2.deleteRecord(-1L, group2);
                    listener2.onResult(ErrorCode.ITEM_NOT_FOUND, group2);
                    return;
                } else if (errorCode == ErrorCode.SUCCESS) {
                    twinmeContext2.submit(new GroupTwincodeUpdater(twinmeContext2, group2, new SwitchCallback(group2, listener2, (byte) 8)));
                    return;
                } else {
                    Log.e("GroupFactory", new StringBuilder().append("Error updating twincode: ").append(errorCode).append(" for group ").append(group2).toString());
                    listener2.onResult(errorCode, group2);
                    return;
                }
            // Every kind not listed above lands here, so callers must use this branch's types for
            // any unlisted kind. A SUCCESS code with a null result reports SUCCESS with null.
            default:
                FactoryProvider requestHandler = (FactoryProvider) this.target;
                ChangeInfo requestParameters = (ChangeInfo) this.argument;
                ResultCallback2 resultListener = (ResultCallback2) this.extra;
                KredTransaction fetchResult = (KredTransaction) result;
                if (errorCode == ErrorCode.SUCCESS && fetchResult != null) {
                    requestHandler.processSubscription(fetchResult, requestParameters, resultListener);
                } else {
                    resultListener.onResult(errorCode, null);
                }
                return;
        }
    }

    @Override
    public Object supply() {
        EventScheduler eventScheduler = (EventScheduler) this.target;
        RequestRef eventDestination = (RequestRef) this.argument;
        EventInternal eventRecord = (EventInternal) this.extra;
        EventStore eventStore = eventScheduler.eventStore;
        Priority priority = eventDestination.priority;
        String name = eventRecord.transportName;
        String destinationName = eventDestination.backendName;
        String tag = ShortcutUtils.getLogTag("SQLiteEventStore");
        // Checking isLoggable first avoids building the message string when debug logging is off
        // for the tag.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + name + " for destination " + destinationName);
        }
        eventStore.runInTransaction(new TaskCallback(eventStore, eventRecord, eventDestination, (byte) 4));
        eventScheduler.workScheduler.reschedule(eventDestination, 1, false);
        return null;
    }

    @Override
    public void accept(Object value) {
        switch (this.flags) {
            // The shared counter tracks outstanding avatar loads, and the selection is refreshed
            // once, when it reaches zero. If it started at 3, the third callback takes it from 1
            // to 0 and refreshes. Once it drops below zero no further refresh happens.
            case 1:
                AddGroupMemberActivity addGroupMemberActivity = (AddGroupMemberActivity) this.target;
                Argument argument = (Argument) this.argument;
                AtomicInteger atomicInteger = (AtomicInteger) this.extra;
                addGroupMemberActivity.selectedAdapter.setAvatar(argument, (Bitmap) value);
                if (atomicInteger.decrementAndGet() == 0) {
                    addGroupMemberActivity.refreshSelection();
                    return;
                }
                return;
            case 8:
                ListPanel externalCallHostActivity = (ListPanel) this.target;
                ListItem externalCall = (ListItem) this.argument;
                ViewGroup drawerLayout = (DrawerLayout) this.extra;
                // The loaded image becomes the dialog picture, and the dialog shows no cancel
                // button. Its message joins two strings with a blank line between them.
                AbstractConfirmView confirmDialogView = new ConfirmDialogView(externalCallHostActivity.activity, (byte) 1);
                confirmDialogView.image = (Bitmap) value;
                confirmDialogView.displayCancel = false;
                confirmDialogView.setMessage(externalCallHostActivity.getString(R.string.edit_external_call_view_delete_message) + "\n\n"
                        + externalCallHostActivity.getString(R.string.edit_external_call_view_delete_confirm_message));
                confirmDialogView.setObserver(new LoadState(externalCallHostActivity, externalCall, confirmDialogView, drawerLayout, (byte) 5));
                // The dialog is added to the drawer layout before show, so it is in the view tree
                // when shown.
                drawerLayout.addView(confirmDialogView);
                confirmDialogView.show();
                // The status bar colour is the overlay colour composited over the toolbar colour,
                // so the bar matches the dimmed toolbar while the dialog is up.
                int statusBarColor = ColorHelper.compositeColors(Theme.OVERLAY_VIEW_COLOR, Theme.TOOLBAR_COLOR);
                externalCallHostActivity.activity.updateSystemBarColors(statusBarColor, Theme.NAVIGATION_BAR_COLOR);
                return;
            case 9:
                Activity conversationActivity = (ConversationActivity) this.target;
                Object conversationData = this.argument;
                AvatarView avatarView = (AvatarView) this.extra;
                Bitmap bitmap = (Bitmap) value;
                // The view update is posted to the UI thread, so this callback can be invoked from
                // any thread without touching views here.
                conversationActivity.runOnUiThread(new UiUpdateRunnable(conversationActivity, conversationData, avatarView, bitmap, (byte) 10));
                return;
            case 16:
                ConnectionState chatTab = (ConnectionState) this.target;
                Group group = (Group) this.argument;
                GroupDescriptor groupDescriptor = (GroupDescriptor) this.extra;
                Bitmap bitmap2 = (Bitmap) value;
                TwinmeActivity activity = chatTab.activity;
                // When the tab has no activity the bitmap is dropped and groupsLoaded is left
                // unchanged.
                if (activity != null) {
                    GroupItem groupItem = new GroupItem(activity.application, group, bitmap2);
                    chatTab.avatars.put(group.id, groupItem);
                    chatTab.updateGroupItem(groupDescriptor, groupItem);
                    chatTab.refresh();
                    chatTab.groupsLoaded = true;
                    return;
                }
                return;
            // The member's avatar is updated, then the item is found by id in both the full and
            // the visible list. It replaces the old item in the full list, and the adapter is
            // notified at its visible index. For example, a member at visible index 2 triggers
            // notifyItemChanged(2). An id missing from a list gives -1 there and that step is
            // skipped.
            case 17:
                ConnectionState chatTab2 = (ConnectionState) this.target;
                MemberItem memberItem = (MemberItem) this.argument;
                UUID uuid = (UUID) this.extra;
                Bitmap bitmap3 = (Bitmap) value;
                ArrayList visibleItems = chatTab2.visibleItems;
                ArrayList memberItems = chatTab2.items;
                memberItem.updateAvatar(chatTab2.avatars, uuid, bitmap3);
                UUID memberId = memberItem.id;
                int memberIndex = 0;
                while (true) {
                    if (memberIndex >= memberItems.size()) {
                        memberIndex = -1;
                        break;
                    }
                    if (((ListItem) memberItems.get(memberIndex)).id.equals(memberId)) {
                        break;
                    }
                    memberIndex++;
                }
                if (memberIndex != -1) {
                    memberItems.set(memberIndex, memberItem);
                }
                int visibleIndex = 0;
                while (true) {
                    if (visibleIndex >= visibleItems.size()) {
                        visibleIndex = -1;
                        break;
                    }
                    if (((ListItem) visibleItems.get(visibleIndex)).id.equals(memberId)) {
                        break;
                    }
                    visibleIndex++;
                }
                if (visibleIndex != -1) {
                    chatTab2.recyclerView.getAdapter().notifyItemChanged(visibleIndex);
                    return;
                }
                return;
            // Same counting scheme as kind 1: the adapter is redrawn in full only after the last
            // expected avatar arrives.
            case 18:
                CreateGroupActivity createGroupActivity = (CreateGroupActivity) this.target;
                Contact contact = (Contact) this.argument;
                AtomicInteger atomicInteger2 = (AtomicInteger) this.extra;
                createGroupActivity.membersAdapter.setAvatar(contact, (Bitmap) value);
                if (atomicInteger2.decrementAndGet() == 0) {
                    createGroupActivity.membersAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 23:
                GroupMemberActivity groupMemberActivity = (GroupMemberActivity) this.target;
                ContactInfo group2 = (ContactInfo) this.argument;
                List list = (List) this.extra;
                Bitmap avatar = (Bitmap) value;
                groupMemberActivity.avatar = avatar;
                // A null bitmap is replaced by the application's default avatar before the members
                // are updated.
                if (avatar == null) {
                    groupMemberActivity.avatar = groupMemberActivity.application.getDefaultAvatar();
                }
                groupMemberActivity.updateMembers(group2, list);
                return;
            case 24:
                InfoItemActivity infoItemActivity = (InfoItemActivity) this.target;
                Contact contact2 = (Contact) this.argument;
                Bitmap bitmap4 = (Bitmap) this.extra;
                Bitmap bitmap5 = (Bitmap) value;
                // The delivered bitmap is stored as avatarBitmap, but the image shown is the one
                // captured in extra, or the default avatar when the contact has none.
                infoItemActivity.avatarBitmap = bitmap5 == null ? infoItemActivity.application.getDefaultAvatar() : bitmap5;
                if (contact2.hasAvatar()) {
                    infoItemActivity.setAvatar(bitmap4);
                } else {
                    infoItemActivity.setAvatar(infoItemActivity.application.getDefaultAvatar());
                }
                Space space = contact2.space;
                // The space's own settings are used only when the contact has a space whose
                // DefaultAppearanceSettings is false. A missing flag reads as true and selects the
                // default settings.
                if (space != null && !space.getSettings().getBoolean("DefaultAppearanceSettings", true)) {
                    Space contactSpace = contact2.space;
                    if (contactSpace != null) {
                        infoItemActivity.style = new AppearanceHelper(infoItemActivity, contactSpace.getSettings());
                    }
                } else {
                    infoItemActivity.style = new AppearanceHelper(infoItemActivity, infoItemActivity.getTwinmeContext().getDefaultSettings());
                }
                // applyStyle runs after the style has been chosen in either branch.
                infoItemActivity.applyStyle();
                return;
            // Kinds 26 to 28 and the default each start a further load through the space loader.
            // The CallbackHolder they create carries the bitmap just received, so the next step
            // has both images; its kind byte (12 to 15) picks how it uses them.
            case 26:
                MainActivity mainActivity = (MainActivity) this.target;
                ServerConnection serverConnection = (ServerConnection) this.argument;
                String str = (String) this.extra;
                // The bitmap received here travels with the server connection and string into the
                // callback for the profile load.
                mainActivity.spaceLoader.loadInto(mainActivity.profile, new CallbackHolder(mainActivity, (Bitmap) value, serverConnection, str, (byte) 12));
                return;
            case 27:
                MainActivity mainActivity2 = (MainActivity) this.target;
                Space space2 = (Space) this.argument;
                AtomicInteger atomicInteger3 = (AtomicInteger) this.extra;
                Bitmap bitmap6 = (Bitmap) value;
                mainActivity2.spaceLoader.loadInto(space2.getProfile(), new CallbackHolder(mainActivity2, space2, bitmap6, atomicInteger3, (byte) 13));
                return;
            case 28:
                MainActivity mainActivity3 = (MainActivity) this.target;
                Space space3 = (Space) this.argument;
                ServerConnection serverConnection2 = (ServerConnection) this.extra;
                Bitmap bitmap7 = (Bitmap) value;
                mainActivity3.spaceLoader.loadInto(mainActivity3.profile, new CallbackHolder(mainActivity3, space3, bitmap7, serverConnection2, (byte) 14));
                return;
            default:
                MainActivity mainActivity4 = (MainActivity) this.target;
                Space space4 = (Space) this.argument;
                ImageData imageData = (ImageData) this.extra;
                Bitmap bitmap8 = (Bitmap) value;
                // Unlike kinds 26 and 28, which load into the main profile, the default loads into
                // the captured image data and also hands that data to the next callback.
                mainActivity4.spaceLoader.loadInto(imageData, new CallbackHolder(mainActivity4, space4, bitmap8, imageData, (byte) 15));
                return;
        }
    }

    /**
     * A picked image is saved: kind 4 makes it the avatar of the group being created.
     */
    @Override
    public void onImagesSaved(String path, Bitmap thumbnail, Bitmap largeImage) {
        // Only kind 4 acts; every other kind ignores saved images. The file and thumbnail are
        // stored before refreshViews so the refreshed views show the new avatar.
        if (this.flags == 4) {
            CreateGroupActivity createGroupActivity = (CreateGroupActivity) this.target;
            createGroupActivity.avatarFile = new java.io.File(path);
            createGroupActivity.avatarBitmap = thumbnail;
            createGroupActivity.refreshViews();
        }
    }
}
