/*
 * Routes callbacks of several unrelated interfaces through one object: the kind byte set at
 * construction picks the branch of run, accept, onResult or release, and that branch decides what
 * owner and argument are cast to. Callers build it with the kind that matches the callback it will
 * receive and hand it over as that interface. A kind whose casts do not fit the method invoked
 * ends in ClassCastException. Several branches create further dispatchers or tasks, so one
 * asynchronous step chains into the next: a contact lookup result in onResult kind 2 starts an
 * avatar fetch that returns to accept kind 3.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media3.common.video.SyncFenceWrapper;
import androidx.media3.effect.BitmapToHardwareBufferProcessor;
import androidx.media3.effect.HardwareBufferFrame;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.authenticator.AuthenticatorRequestActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.contacts.SuccessAuthentifiedRelationView;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * Forwards one InvitationCodeService event to its listener. The listener is read only when run, so
 * a listener cleared in the meantime is skipped. The three-argument form dispatches each callback
 * according to the kind given at construction.
 */
public final class CallbackDispatcher implements Runnable, CompletionListener, SubscriptionMarker, HardwareBufferFrame.ReleaseCallback, CallQualityObserver, DualFlagListener, RequestResultCallback {
    /**
     * Second captured object, cast per branch. It is an ActivityTask in onResult(boolean,
     * boolean), a String in accept kinds 0 and 1, a Contact in accept kind 3 and a HardwareBuffer
     * in release kind 6. Both InvitationCodeService constructors leave it null.
     */
    public final Object argument;
    /**
     * Object the callback acts on, such as an activity, fragment, service or view; each branch
     * casts it to the class it expects.
     */
    public final Object owner;
    /**
     * Branch selector shared by every callback method. One value means different things per
     * method, so 6 is the message event in run but the HardwareBuffer branch in release.
     */
    public final byte kind;

    public CallbackDispatcher(Object owner, Object argument, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    /**
     * The bitmap is not stored: the kind is fixed at 6 and argument stays null.
     */
    public CallbackDispatcher(InvitationCodeService owner, Bitmap bitmap) {
        this(owner, null, (byte) 6);
    }

    /**
     * eventType picks the listener call made by run: 0 loading, 1 loaded, 2 code received, 3
     * error, 4 invitations updated, 5 refresh, and any other value the message event.
     */
    public CallbackDispatcher(InvitationCodeService owner, byte eventType) {
        this(owner, null, eventType);
    }

    @Override
    public final void run() {
        byte etype = this.kind;
        InvitationCodeService svc = (InvitationCodeService) this.owner;
        switch (etype) {
            case 0: {
                ContactInvitationListener listener = svc.listener;
                if (listener != null) {
                    listener.onLoading();
                }
                break;
            }
            case 1: {
                ContactInvitationListener listener = svc.listener;
                if (listener != null) {
                    listener.onLoaded();
                }
                break;
            }
            case 2: {
                ContactInvitationListener listener = svc.listener;
                if (listener != null) {
                    // The code is read from the service when run executes, not when this
                    // dispatcher was built; the same holds for pendingInvitations and errorMessage
                    // below.
                    listener.onCodeReceived(svc.invitationCode);
                }
                break;
            }
            case 3: {
                ContactInvitationListener listener = svc.listener;
                if (listener != null) {
                    listener.onError();
                }
                break;
            }
            case 4: {
                ContactInvitationListener listener = svc.listener;
                if (listener != null) {
                    listener.onInvitationsUpdated(svc.pendingInvitations);
                }
                break;
            }
            case 5: {
                ContactInvitationListener listener = svc.listener;
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            }
            default: {
                ContactInvitationListener listener = svc.listener;
                if (listener != null) {
                    listener.onMessage(svc.errorMessage);
                }
                break;
            }
        }
    }

    @Override
    public void onResult(boolean first, boolean second) {
        // second is ignored. When first is false, an ActivityRunnable of kind 9 goes to
        // runOnUiThread, which runs it at once only if the caller is already on the UI thread. The
        // task is then executed directly, so off the UI thread it may run before that runnable.
        Activity activity = (ConversationActivity) this.owner;
        ActivityTask task = (ActivityTask) this.argument;
        int designValue = ConversationActivity.DESIGN_VALUE;
        if (!first) {
            activity.runOnUiThread(new ActivityRunnable(activity, task, (byte) 9));
        }
        task.execute(activity);
    }

    @Override
    public void accept(Object t) {
        // t is the delivered value: a List for kind 4 and a Bitmap, possibly null, for every other
        // kind.
        switch (this.kind) {
            case 0:
                QrCodeActivity qrCodeActivity = (QrCodeActivity) this.owner;
                String message = (String) this.argument;
                Bitmap bitmap = (Bitmap) t;
                // Renders the share image from the originator's name and identifier, the delivered
                // bitmap, the QR code bitmap and the message, then reads the result back to save
                // it.
                qrCodeActivity.imageRenderer.render(qrCodeActivity, qrCodeActivity.originator.getName(), bitmap, qrCodeActivity.qrCodeBitmap, qrCodeActivity.originator.getIdentifier().toString(), message);
                Bitmap capture = qrCodeActivity.getShareBitmap();
                if (capture != null) {
                    // The saved-confirmation string depends on whether the originator is a
                    // transfer call.
                    new SaveImageTask(qrCodeActivity, capture, qrCodeActivity.originator.isTransferCall() ? R.string.transfert_call_view_saved_message : R.string.capture_view_qrcode_saved).start();
                    return;
                } else {
                    // A null share bitmap shows the generic operation-failure message and nothing
                    // is saved.
                    qrCodeActivity.showMessage(qrCodeActivity.getString(R.string.application_operation_failure));
                    return;
                }
            case 1:
                AddContactActivity addContactActivity = (AddContactActivity) this.owner;
                String profileName = (String) this.argument;
                Bitmap avatarBitmap = (Bitmap) t;
                int zeroPad = AddContactActivity.ZERO_PAD;
                // Rendering needs both contact and invitation. When either is null, rendering is
                // skipped but the capture and share still happen.
                if (!(addContactActivity.contact == null || addContactActivity.invitation == null)) {
                    String format = String.format(addContactActivity.getString(R.string.add_contact_view_share_image_message), new Object[]{profileName});
                    addContactActivity.imageRenderer.render(addContactActivity, profileName, avatarBitmap, addContactActivity.qrcodeBitmap, addContactActivity.invitation.code, format);
                }
                Bitmap shareBitmap = addContactActivity.captureTwincodeView();
                // Always the same qrcode.png in the external cache directory, so each share
                // overwrites the last. A null cache directory turns into the literal path
                // null/qrcode.png.
                File file = new File(addContactActivity.getExternalCacheDir() + "/qrcode.png");
                // Falls back to the bare QR code bitmap when the capture returns null.
                if (shareBitmap == null) {
                    shareBitmap = addContactActivity.qrcodeBitmap;
                }
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 100 is ignored.
                    shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    addContactActivity.shareInvitation(file, profileName);
                } catch (Exception e) {
                    // Any failure, including a null bitmap reaching compress, is logged and the
                    // invitation is still shared with a null file.
                    Log.e("AddContactActivity", "Cannot save QR-code: " + e.getMessage());
                    addContactActivity.shareInvitation(null, profileName);
                }
                return;
            case 3:
                AddContactActivity contactActivity = (AddContactActivity) this.owner;
                Contact contact = (Contact) this.argument;
                Bitmap contactAvatar = (Bitmap) t;
                int padding = AddContactActivity.ZERO_PAD;
                // Shows a certified-relation popup for the contact found by onResult kind 2. It
                // uses the avatar without the icon and the name as title, with a MultiHandler of
                // kind 8 holding the popup and layout as observer. The system bar colors become
                // the overlay composited over the background, plus the popup background.
                String name = contact.getName();
                ViewGroup viewGroup = (ViewGroup) contactActivity.findViewById(R.id.add_contact_activity_layout);
                SuccessAuthentifiedRelationView successAuthentifiedRelationView = new SuccessAuthentifiedRelationView(contactActivity, null);
                successAuthentifiedRelationView.avatar = contactAvatar;
                successAuthentifiedRelationView.iconVisible = false;
                successAuthentifiedRelationView.setTitle(name);
                successAuthentifiedRelationView.setMessage(String.format(contactActivity.getString(R.string.authentified_relation_view_certified_message), new Object[]{name}));
                successAuthentifiedRelationView.setConfirmTitle(contactActivity.getString(R.string.application_ok));
                successAuthentifiedRelationView.setObserver((ConfirmObserver) new MultiHandler(contactActivity, successAuthentifiedRelationView, viewGroup, (byte) 8));
                viewGroup.addView(successAuthentifiedRelationView);
                successAuthentifiedRelationView.show();
                contactActivity.setSystemBarColors(ColorHelper.compositeColors(Theme.overlayColor, Theme.backgroundColor), Theme.popupBackgroundColor);
                return;
            case 4:
                ListComponent listComponent = (ListComponent) this.owner;
                TaskDispatcher dispatcher = (TaskDispatcher) this.argument;
                List list = (List) t;
                // getClass() only forces a null check, so a null owner throws here before anything
                // is posted.
                listComponent.getClass();
                // The list and dispatcher are handed to a DispatchTask2 of kind 5 posted through
                // the component instead of being used on the calling thread.
                listComponent.post(new DispatchTask2(dispatcher, list, (byte) 5));
                return;
            case 5:
                ShapeableImageView shapeableImageView = (ShapeableImageView) this.owner;
                View view = (View) this.argument;
                Bitmap image = (Bitmap) t;
                int backgroundColor = AuthenticatorRequestActivity.iconBackgroundColor;
                // A null image leaves both views' visibility unchanged.
                if (image != null) {
                    shapeableImageView.setImageBitmap(image);
                    shapeableImageView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }
                return;
            case 8:
                // The component is closed before the invite popup is added. The title is the name
                // of the current call's peer.
                CallActivity callActivity = (CallActivity) this.owner;
                BaseComponent component = (BaseComponent) this.argument;
                Bitmap inviteAvatar = (Bitmap) t;
                int callDesignValue = CallActivity.DESIGN_VALUE;
                component.close();
                InviteConfirmView inviteView = new InviteConfirmView(callActivity);
                inviteView.setForceDarkMode(true);
                inviteView.avatar = inviteAvatar;
                inviteView.iconVisible = false;
                inviteView.setTitle(callActivity.application.callState.originator.getName());
                inviteView.setConfirmTitle(callActivity.getString(R.string.add_contact_view_invite));
                inviteView.setMessage(callActivity.getString(R.string.group_member_view_invite_personnal_relation));
                // Confirmation goes to a ProtocolHelper of kind 13 holding the activity and the
                // popup.
                inviteView.setObserver(new ProtocolHelper(callActivity, inviteView, (byte) 13));
                callActivity.rootLayout.addView(inviteView);
                inviteView.show();
                callActivity.setSystemBarColors(ColorHelper.compositeColors(Theme.overlayColor, Theme.backgroundColor), Theme.popupBackgroundColor);
                return;
            case 11:
                CallsFragment callsFragment = (CallsFragment) this.owner;
                DrawerLayout drawerLayout = (DrawerLayout) this.argument;
                Bitmap popupImage = (Bitmap) t;
                // Reset confirmation: the message joins the irreversible-operation warning and the
                // reset text with a blank line. The reset title serves as both title and button
                // label, and a MultiHandler of kind 25 holding the drawer observes the choice.
                DefaultConfirmView confirmView = new DefaultConfirmView(callsFragment.hostActivity, (byte) 1);
                confirmView.avatar = popupImage;
                confirmView.iconVisible = false;
                confirmView.setMessage(callsFragment.getString(R.string.application_operation_irreversible) + "\n\n" + callsFragment.getString(R.string.calls_view_reset));
                confirmView.setTitle(callsFragment.getString(R.string.calls_view_reset_title));
                confirmView.setConfirmTitle(callsFragment.getString(R.string.calls_view_reset_title));
                confirmView.setObserver((ConfirmObserver) new MultiHandler(callsFragment, confirmView, drawerLayout, (byte) 25));
                drawerLayout.addView(confirmView);
                confirmView.show();
                int statusBarColor = ColorHelper.compositeColors(Theme.overlayColor, Theme.backgroundColor);
                callsFragment.hostActivity.setSystemBarColors(statusBarColor, Theme.popupBackgroundColor);
                return;
            case 13:
                ConversationActivity conversationActivity = (ConversationActivity) this.owner;
                BitmapImageConsumer bitmapImageConsumer = (BitmapImageConsumer) this.argument;
                Bitmap avatar = (Bitmap) t;
                int designValue = ConversationActivity.DESIGN_VALUE;
                // The delivered avatar is cached on the activity, with null replaced by the
                // application's default avatar, and the consumer receives exactly the cached
                // value.
                conversationActivity.contactAvatar = avatar;
                if (avatar == null) {
                    avatar = conversationActivity.application.getDefaultAvatar();
                    conversationActivity.contactAvatar = avatar;
                }
                bitmapImageConsumer.accept(avatar);
                return;
            default:
                ConnectionState connectionState = (ConnectionState) this.owner;
                ContactInfo contactInfo = (ContactInfo) this.argument;
                Bitmap contactImage = (Bitmap) t;
                TwinmeActivity twinmeActivity = connectionState.activity;
                // Nothing happens once the state has no activity.
                if (twinmeActivity != null) {
                    // One wrapper is built and swapped into the first list item whose contact has
                    // an identity and the same id, with at most one notifyChanged. The wrapper is
                    // stored in avatars by id even when no item matched.
                    BadgeAwareAvatar badgeAwareAvatar = new BadgeAwareAvatar(twinmeActivity.application, contactInfo, contactImage);
                    ArrayList items = connectionState.items;
                    int size = items.size();
                    int i = 0;
                    while (i < size) {
                        AvatarItem item = (AvatarItem) items.get(i);
                        i++;
                        if (item.avatar.contact.hasIdentity() && contactInfo.id.equals(item.avatar.contact.getId())) {
                            item.avatar = badgeAwareAvatar;
                            connectionState.notifyChanged();
                            break;
                        }
                    }
                    connectionState.avatars.put(contactInfo.id, badgeAwareAvatar);
                    return;
                }
                return;
        }
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        // result is cast per kind: a Contact for 2, a Map for 14 and a UUID for 15; kind 10, kind
        // 16 and the default ignore it.
        switch (this.kind) {
            case 2:
                AddContactActivity addContactActivity = (AddContactActivity) this.owner;
                ErrorCode storedErrorCode = (ErrorCode) this.argument;
                Contact contact = (Contact) result;
                int zeroPad = AddContactActivity.ZERO_PAD;
                // Only success with a non-null contact fetches the avatar, which comes back to a
                // dispatcher of kind 3 holding that contact. Otherwise the error text is built
                // from the ErrorCode stored in argument, not the received one, together with the
                // incorrect-link string.
                if (errorCode == ErrorCode.SUCCESS && contact != null) {
                    addContactActivity.contactService.getAvatar(contact, new CallbackDispatcher(addContactActivity, contact, (byte) 3));
                } else {
                    addContactActivity.showError(addContactActivity.getErrorMessage(storedErrorCode, R.string.add_contact_view_scan_error_incorrect_link));
                }
                return;
            case 10:
                Listener listener = (Listener) this.owner;
                ContactEntry contactEntry = (ContactEntry) this.argument;
                // Forwards the received error code with the entry captured at construction.
                listener.onResult(errorCode, contactEntry);
                return;
            case 14:
                ConversationActivity conversationActivity = (ConversationActivity) this.owner;
                PollData pollData = (PollData) this.argument;
                Map map = (Map) result;
                int designValue = ConversationActivity.DESIGN_VALUE;
                // Poll results are built only when reactions arrived and the activity still holds
                // a poll dialog.
                if (map != null && conversationActivity.pollDialog != null) {
                    // One ChoiceItem per poll choice, in the poll's order, before any votes are
                    // counted.
                    ArrayList arrayList = new ArrayList();
                    int size = pollData.choices.size();
                    int index = 0;
                    while (index < size) {
                        arrayList.add(new ChoiceItem(pollData.choices.get(index)));
                        index++;
                    }
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        for (AnnotationEntry reaction : (List<AnnotationEntry>) entry.getValue()) {
                            // Only POLL reactions count; Choice.filterByMask turns the reaction's
                            // mask into the voter's chosen choices.
                            if (reaction.type == ReactionType.POLL) {
                                String displayName = ((Connection2) entry.getKey()).name;
                                Bitmap avatar = conversationActivity.avatarProvider.getAvatar((Connection2) entry.getKey());
                                List selectedChoices = Choice.filterByMask(reaction.mask, pollData.choices);
                                // A voter lacking a name or an avatar is not counted. Each counted
                                // voter is added to every choice they picked, so a voter with two
                                // choices raises two counts by one each.
                                if (!(displayName == null || avatar == null)) {
                                    int size2 = arrayList.size();
                                    for (int i = 0; i < size2; i++) {
                                        ChoiceItem choiceItem = (ChoiceItem) arrayList.get(i);
                                        if (selectedChoices.contains(choiceItem.choice)) {
                                            VoterInfo voterInfo = new VoterInfo(displayName, avatar);
                                            choiceItem.voters.add(voterInfo);
                                            choiceItem.voteCount++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The list holds one item per choice whatever the votes, so the UI task is
                    // skipped only for a poll with no choices.
                    if (!arrayList.isEmpty()) {
                        conversationActivity.runOnUiThread(new DeferredTask2(conversationActivity, pollData, arrayList, (byte) 12));
                    }
                }
                return;
            case 15:
                ConversationServiceImpl conversationService3 = (ConversationServiceImpl) this.owner;
                IqEnvelope iqEnvelope = (IqEnvelope) this.argument;
                UUID requestId = (UUID) result;
                if (errorCode == ErrorCode.SUCCESS && requestId != null) {
                    // State 3, the request id and the map entry are set together under the service
                    // lock; the timeout is scheduled after the lock is released.
                    synchronized (conversationService3.lock) {
                        iqEnvelope.state = 3;
                        iqEnvelope.requestId = requestId;
                        conversationService3.pendingRequests.put(requestId, iqEnvelope);
                    }
                    // A DeferredItemTask of kind 1 runs 30 seconds later, and its future is kept
                    // on the envelope.
                    iqEnvelope.timeoutFuture = conversationService3.executor.schedule(new DeferredItemTask(conversationService3, iqEnvelope, (byte) 1), 30L, TimeUnit.SECONDS);
                    return;
                }
                // A failure or a null id finishes the request at once, with false, null and a
                // result code mapped from the error.
                conversationService3.onRequestFinished(iqEnvelope, false, null, ResultCode.fromErrorCode(errorCode));
                return;
            case 16:
                // Completes the descriptor's pending operation with the received error code; the
                // default branch does the same for every other kind.
                BaseHandler handler = (BaseHandler) this.owner;
                DescriptorInfo descriptorInfo = (DescriptorInfo) this.argument;
                ((ConversationServiceImpl) handler.service).conversationService.completeOperation(descriptorInfo.requestId, errorCode);
                return;
            default:
                BaseHandler defaultHandler = (BaseHandler) this.owner;
                DescriptorInfo descriptorInfo2 = (DescriptorInfo) this.argument;
                ((ConversationServiceImpl) defaultHandler.service).conversationService.completeOperation(descriptorInfo2.requestId, errorCode);
                return;
        }
    }

    @Override
    public void release(SyncFenceWrapper syncFenceWrapper) {
        byte kind = this.kind;
        Object argument = this.argument;
        Object owner = this.owner;
        // Kind 6 passes the stored HardwareBuffer, the fence and the processor owner to
        // BitmapToHardwareBufferProcessor.m. Any other kind treats owner and argument as two
        // HardwareBufferFrames passed to o with the fence.
        switch (kind) {
            case 6:
                BitmapToHardwareBufferProcessor.m((HardwareBuffer) argument, syncFenceWrapper, (BitmapToHardwareBufferProcessor) owner);
                return;
            default:
                BitmapToHardwareBufferProcessor.o((HardwareBufferFrame) owner, (HardwareBufferFrame) argument, syncFenceWrapper);
                return;
        }
    }
}
