/*
 * Step job that refreshes a contact or group from its twincode. It first fetches the twincode. If
 * a new avatar is waiting, it then fetches that image and removes the old one. It then refreshes
 * the subject itself. Finally it may post a notice about a changed name or avatar before saving
 * the contact or group. execute sends one request and returns, and it does nothing further until
 * that step's done bit is set; the job advances only through repeated execute calls. The bit pairs
 * are 1/2 for the twincode fetch, 4/8 for the avatar and 16/32 for the subject refresh. When the
 * job ends, the pair refresh it belongs to is reported.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.mainActivity.MainActivity;

public final class RefreshObjectExecutor extends StepJob {
    /**
     * The step bits: each step sets its start bit when it issues its request and its done bit
     * when the answer comes.
     */
    public int state;

    /**
     * Pair refresh this job answers for. It is cleared once its outcome has been reported, so
     * markFinished does not report it a second time.
     */
    public PairRefreshInvocation pendingRequest;
    public final ContactChange subject;
    /**
     * Twincode fetched in the first step; when null, that step is skipped.
     */
    public final Connection2 twincode;
    /**
     * Avatar of the chosen twincode at construction. It is removed once a new avatar has been
     * requested.
     */
    public final ImageRowId avatarId;
    /**
     * Group member found through the pair's attributes. When set, no notice is posted and the
     * group is not saved.
     */
    public final ConversationImpl linkedObject;
    public final String twincodeKey;
    public final Contact contact;
    public final ContactInfo group;
    /**
     * New avatar fetched in the second step; when null, that step is skipped.
     */
    public ImageRowId pendingAvatar;
    /**
     * Changed attributes; the notice step looks in this list for name and avatarId.
     */
    public List updatedAttributes;

    public RefreshObjectExecutor(TwinmeContext twinmeContext, PairRefreshInvocation pendingRequest, ContactChange subject) {

        super(0L, twinmeContext, "RefreshObjectExecutor");
        // Starts from the subject's own twincode; the contact and group branches below replace it.
        Connection2 twincode = subject.getTwincode();
        ConversationImpl member;
        this.subject = subject;
        if (subject instanceof Contact) {
            this.contact = (Contact) subject;
            this.group = null;
            member = null;
            // A contact's twincode to refresh is its peer's, whose name and avatar it shows.
            twincode = this.contact.getPeerTwincodeOutbound();
        } else if (subject instanceof ContactInfo) {
            ContactInfo group = this.group = (ContactInfo) subject;
            this.contact = null;
            // A group's twincode to refresh is the group's own, whose name and avatar it shows.
            twincode = group.getTargetInfo();
            // The pair's attributes may name the member that sent it. If that id (X) differs from
            // the group's own id (Y), both are non-null, and the group has member X, then member
            // X's twincode is refreshed instead of the group's.
            List attributes = pendingRequest.pairs;
            if (attributes != null) {
                UUID twincodeOutboundIdFrom = AttributeNameValue.getUuid("twincodeOutboundId", attributes);
                UUID twincodeOutboundId = group.getTwincodeOutboundId();
                if (twincodeOutboundIdFrom != null && !twincodeOutboundIdFrom.equals(twincodeOutboundId) && twincodeOutboundId != null) {
                    RepositoryService repository = twinmeContext.services.repositoryService;
                    GroupDescriptor groupDescriptor = twinmeContext.services.conversationService.groupContext.findGroup(twincodeOutboundId);
                    // An unknown group or an unknown member leaves the group's own twincode in
                    // place.
                    if (groupDescriptor == null) {
                        member = null;
                    } else {
                        member = groupDescriptor.getMember(twincodeOutboundIdFrom);
                    }

                    if (member != null) {
                        twincode = member.status;
                    }
                } else {
                    member = null;
                }
            } else {
                member = null;
            }
        } else {
            // Any other subject keeps its own twincode and, at the end, is saved neither as a
            // contact nor as a group.
            this.group = null;
            this.contact = null;
            member = null;
        }

        this.twincode = twincode;
        this.linkedObject = member;
        String key;
        // Key and avatar come from whichever twincode was chosen; with no twincode, both stay
        // null.
        if (twincode != null) {
            key = twincode.key;
        } else {
            key = null;
        }

        this.twincodeKey = key;
        ImageRowId avatar;
        if (twincode != null) {
            avatar = twincode.avatar;
        } else {
            avatar = null;
        }

        this.avatarId = avatar;
        this.pendingRequest = pendingRequest;
    }

    /**
     * While stopping, a step that was started but not answered has its start bit cleared, so a
     * later execute sends its request again. Only the twincode and avatar steps are reset. For
     * example, state 5 (bits 1 and 4, without 2 or 8) becomes 0.
     */
    @Override
    public final void onError() {
        if (stopping) {
            int flags = state;
            if ((flags & 1) != 0 && (flags & 2) == 0) {
                flags &= ~1;
                state = flags;
            }
            if ((flags & 4) != 0 && (flags & 8) == 0) {
                state = flags & ~4;
            }
        }
        super.onError();
    }

    @Override
    public final void execute() {
        if (finished) {
            return;
        }

        if (twincode != null) {
            int flags = this.state;
            // First step: fetch by the twincode's id, with the answer going to RefreshCallback
            // kind 0.
            if ((flags & 1) == 0) {
                state = flags | 1;
                twinmeContext.services.twincodeOutboundService.getTwincode(twincode.id, 0L, new RefreshCallback(this, (byte) 0));
                return;
            }
            // Started but not yet answered, so wait.
            if ((flags & 2) == 0) {
                return;
            }
        }

        if (pendingAvatar != null) {
            int flags = state;
            if ((flags & 4) == 0) {
                state = flags | 4;
                ImageServiceImpl imageService = twinmeContext.services.imageService;
                RefreshCallback refreshCallback = new RefreshCallback(this, (byte) 1);
                imageService.requestImage(pendingAvatar, 1, refreshCallback);
                // The old avatar is removed as soon as the new one is requested, without waiting
                // for the fetch.
                if (avatarId != null) {
                    MultiRoleHelper multiRoleHelper = new MultiRoleHelper((byte) 16);
                    imageService.removeImage(avatarId, multiRoleHelper);
                }
                return;
            } else if ((flags & 8) == 0) {
                return;
            }
        }

        int flags = state;
        // The subject refresh runs even with no twincode and no avatar.
        if ((flags & 16) == 0) {
            state = flags | 16;
            RefreshCallback refreshCallback = new RefreshCallback(this, (byte) 2);
            twinmeContext.services.twincodeService.refreshSubject(subject, refreshCallback);
            return;
        } else if ((flags & 32) == 0) {
            return;
        }

        // Notify the user about a changed name or avatar; other attribute changes post nothing.
        notification:
        if (twinmeContext.isNotificationNeeded(subject) && updatedAttributes != null && linkedObject == null) {
            List attributes = updatedAttributes;
            NotificationCenter center = twinmeContext.notificationCenter;
            TwinmeApplicationImpl application = center.application;

            Context context = center.context;

            String name = subject.getName();
            Bitmap avatar = center.getAvatar(subject);
            NotificationType type;
            String message;
            // A name change wins when both changes are present. With neither, nothing is posted,
            // but the subject is still saved below.
            if (AttributeNameValue.findByName("name", attributes) != null) {
                type = NotificationType.UPDATED_CONTACT;
                message = context.getString(R.string.notification_center_updated_contact_name);
            } else {
                if (AttributeNameValue.findByName("avatarId", attributes) == null) {
                    break notification;
                }
                type = NotificationType.UPDATED_AVATAR_CONTACT;
                message = context.getString(R.string.notification_center_updated_contact_avatar);
            }
            int notificationId = center.nextNotificationId();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("org.evroren.device.android.twinme.ShowSplashScreen", false);
            if (subject instanceof ContactInfo) {
                // The subject is cast to Profile to get its id, so contacts and groups alike must
                // be Profiles.
                intent.putExtra("org.evroren.device.android.twinme.GroupId", ((Profile) subject).id.toString());
            } else {
                intent.putExtra("org.evroren.device.android.twinme.ContactId", ((Profile) subject).id.toString());
            }
            intent.putExtra("org.evroren.device.android.twinme.NewContact", true);
            PendingIntent pendingIntent = center.createPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT, intent);
            NotificationBuilder builder = new NotificationBuilder(context, center.channelId);

            builder.setContentTitle(name);
            builder.contentIntent = pendingIntent;
            builder.setContentText(message);
            builder.notification.icon = 2131231261;
            builder.setLargeIcon(avatar);
            builder.category = "msg";
            builder.priority = -1;
            center.setBigText(builder, center.channelId, message);

            builder.setAutoCancel(true);
            Uri sound = application.getSoundUri(3);
            if (sound != null) {
                builder.setSound(sound);
            }

            // The vibration pattern waits 0 ms and then vibrates for 500 ms. With no sound URI, no
            // sound is set.
            if (application.isVibrate(3)) {
                builder.notification.vibrate = new long[]{0L, 500L};
            }

            // The system notice appears only when notifications are enabled for this subject, but
            // postNotification below records it in either case.
            if (center.isNotificationEnabled(subject)) {
                center.showNotification(notificationId, builder.build());
            }

            twinmeContext.postNotification(type, notificationId, subject, null, null, null);
        }

        // A contact is always saved; a group is saved only when no member was the target.
        if (contact != null) {
            twinmeContext.updateContact(requestId, contact);
        } else if (group != null && linkedObject == null) {
            twinmeContext.updateGroup(requestId, group);
        }
        markFinished();
        return;
    }

    /**
     * Only a missing or expired twincode on operation 1 ends the job early; every other error goes
     * to the base handling.
     */
    @Override
    public final void handleError(int operation, ErrorCode errorCode, String errorMessage) {
        if ((errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED) && operation == 1) {
            // 0x32 is 50, which sets bits 2, 16 and 32: the twincode fetch is marked done and the
            // subject refresh is marked both started and done.
            state |= 0x32;
            // For a contact, the pair refresh goes to handlePairRefresh and is then cleared, so
            // markFinished does not also report success for it.
            if (pendingRequest != null && contact != null) {
                long requestId = this.requestId;
                UUID pairId = pendingRequest.id;
                twinmeContext.handlePairRefresh(requestId, pairId, contact);
                pendingRequest = null;
            }
            markFinished();
            return;
        }
        super.handleError(operation, errorCode, errorMessage);
    }

    /**
     * A pair refresh still held here is reported as SUCCESS before the base class finishes the
     * job.
     */
    @Override
    public final void markFinished() {
        if (pendingRequest != null) {
            UUID pairId = pendingRequest.id;
            ErrorCode errorCode = ErrorCode.SUCCESS;
            twinmeContext.completePairRefresh(pairId, errorCode);
        }

        super.markFinished();
    }
}
