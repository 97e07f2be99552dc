/*
 * Holds four untyped values and a kind byte, and implements three callback interfaces. The
 * constructor only stores the values; accept and onResult switch on kind, cast the values to the
 * types that branch expects, and run one behaviour, while create ignores kind. Several accept
 * branches share an AtomicInteger counter across many holders, one per pending avatar load. Each
 * delivered bitmap decrements it, and only the holder that reaches zero refreshes the list. In
 * onResult, a failure in kind 18 builds a new holder of kind 19 with its values reordered, which
 * then runs the default branch.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;


import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.skred.app.R;

import org.evroren.twinme.ui.InfoItemActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.groups.GroupMemberActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.AddProfileActivity;
import org.evroren.twinme.ui.spaces.ContactsSpaceActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;
import org.evroren.twinme.utils.CircularImageView;

/**
 * Callback bound to up to four values; {@code kind} selects which behaviour runs.
 */
public final class CallbackHolder
        implements ValueConsumer, ResultCallback, DescriptorFactory {

    /**
     * Their meaning depends on kind: each branch casts them to its own types, so a holder built
     * with values in another order for its kind fails with ClassCastException when that branch
     * runs.
     */
    public final Object first, second, third, fourth;
    /**
     * Selects the branch in accept and onResult; any kind without a case falls to that method's
     * default branch.
     */
    public final byte kind;
    /**
     * Stores the values without checks, so the caller must match their order to the kind; for
     * example, kind 19 expects service, peer id, bundle, error code.
     */
    public CallbackHolder(Object first, Object second, Object third, Object fourth, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Builds a ContentDescriptor whose id joins the given tag and sequence with the event's
     * outbound twincode id, stamped with now and holding the text and UUID. When the list in
     * fourth is empty, receivedTimestamp is set to -1L.
     */
    @Override
    public Descriptor create(long tag, long seq, long now) {
        ConversationEvent event = (ConversationEvent) first;
        String text = (String) second;
        UUID id = (UUID) third;
        ArrayList callee = (ArrayList) fourth;

        DescriptorId descriptorId = new DescriptorId(tag, event.getTwincodeOutboundId(), seq);
        Descriptor descriptor = new ContentDescriptor(descriptorId, now, text, id);
        if (callee.isEmpty()) {
            descriptor.receivedTimestamp = -1L;
        }
        return descriptor;
    }

    /**
     * Receives a loaded bitmap, possibly null where a branch tests for it, and applies it to the
     * screen, holder or adapter held in first.
     */
    @Override
    public void accept(Object bmp) {
        switch (kind) {
            // Binds one call list row: its name, with the count of grouped entries, its
            // placeholder and its avatar.
            case 0: {
                CallItemViewHolder holder = (CallItemViewHolder) first;
                CallItem item = (CallItem) second;
                ContactListRow contactToShow = (ContactListRow) third;
                Context context = (Context) fourth;
                Bitmap avatar = (Bitmap) bmp;

                CircularImageView avatarView = holder.avatarView;
                View noAvatarView = holder.noAvatarView;

                // With more than one entry the count is appended, e.g. contact Ann with 3 entries
                // shows "Ann (3)".
                if (item.entries.size() > 1) {
                    holder.nameView.setText(String.format("%s (%d)", contactToShow.name, item.entries.size()));
                } else {
                    holder.nameView.setText(contactToShow.name);
                }

                // Only a group without an avatar id shows the placeholder and tints the image
                // white; every other originator hides the placeholder.
                if (contactToShow.originator.getAvatarId() == null && contactToShow.originator.isGroup()) {
                    noAvatarView.setVisibility(View.VISIBLE);
                    avatarView.setColorFilter(Color.WHITE);
                } else {
                    noAvatarView.setVisibility(View.GONE);
                }

                avatarView.setImageData(context, null, new RoundedBitmapTransform(avatar, 0.5f));
                break;
            }
            // Builds the picker item for one contact and settles its two selection flags; the
            // counter holds how many contacts are still waiting for their avatar.
            case 1: {
                ContactsSpaceActivity activity = (ContactsSpaceActivity) first;
                Contact contact = (Contact) second;
                List<Contact> contactsInSpace = (ArrayList<Contact>) third;
                AtomicInteger counter = (AtomicInteger) fourth;
                Bitmap avatar = (Bitmap) bmp;

                BitmapImageItem item = activity.contactsAdapter.createItem(contact, avatar);

                ArrayList<BadgeAwareAvatar> selected = activity.selectedContacts;
                boolean inList = false;
                // Matches by id rather than by object, so a contact picked earlier is found even
                // if it arrives as a new object.
                for (BadgeAwareAvatar existing : selected) {
                    if (existing.id.equals(contact.id)) {
                        inList = true;
                        break;
                    }
                }

                // A contact already in the space is added to selectedContacts only when not yet
                // there, and one already selected is just marked, so the list gets no duplicates.
                if (contactsInSpace.contains(contact) && !inList) {
                    item.selected = true;
                    selected.add(item);
                } else if (inList) {
                    item.selected = true;
                }

                Profile currentSpace = activity.currentSpace;
                Profile contactSpace;
                // This check runs last and overrides the flags above. A contact in the current
                // space gets selected true and selected2 false. With no current space, every item
                // gets selected false and selected2 true. A contact in another space keeps the
                // earlier result.
                if (currentSpace != null && (contactSpace = contact.space) != null && contactSpace.id.equals(currentSpace.id)) {
                    item.selected = true;
                    item.selected2 = false;
                } else if (currentSpace == null) {
                    item.selected = false;
                    item.selected2 = true;
                }

                // Only the callback that brings the counter to zero hides loading and refreshes.
                // For 3 contacts it goes 2, 1, 0, and the refresh runs once.
                if (counter.decrementAndGet() == 0) {
                    activity.hideLoading();
                    activity.refreshSelection();
                }
                break;
            }
            // Inserts or refreshes one group member in the adapter list and keeps the list sorted
            // by name, ignoring case.
            case 7: {
                GroupMemberActivity activity = (GroupMemberActivity) first;
                ContactWrapper snapshot = (ContactWrapper) second;
                GroupInvitationDescriptor invitation = (GroupInvitationDescriptor) third;
                AtomicInteger counter = (AtomicInteger) fourth;
                Bitmap avatar = (Bitmap) bmp;

                GroupMemberAdapter adapter = activity.memberAdapter;
                TwinmeActivity context = adapter.context;
                List<MemberItem> items = adapter.items;

                MemberItem item = null;
                // A match by originator id is taken out of the list first, so the updated item is
                // reinserted at its sorted place instead of staying at its old one.
                for (MemberItem candidate : items) {
                    if (candidate.originator.getId().equals(snapshot.member.id)) {
                        item = candidate;
                        break;
                    }
                }

                if (item != null) {
                    items.remove(item);
                    item.update(context.application, snapshot, avatar);
                } else {
                    TwinmeApplicationImpl app = context.application;
                    item = new MemberItem(app, snapshot, avatar);
                }

                item.invitation = invitation;

                int index = 0;
                int size = items.size();
                boolean added = false;

                // The item goes before the first one whose name sorts after it, skipping
                // comparisons where either name is null, and goes last if none does. E.g. Ann,
                // Carl and new Bob: "Ann" vs "Bob" is negative, "Carl" vs "Bob" positive, so Bob
                // goes to index 1.
                while (index < size) {
                    String otherName = items.get(index).name;
                    String name = item.name;
                    if (otherName != null && name != null) {
                        if (otherName.compareToIgnoreCase(name) > 0) {
                            items.add(index, item);
                            added = true;
                            break;
                        }
                    }
                    index++;
                }

                if (!added) {
                    items.add(item);
                }

                // decrementAndGet is evaluated first, so the count still drops when the view is
                // not ready; the redraw happens only for the last member and only with a ready
                // view.
                if (counter.decrementAndGet() == 0 && activity.viewReady) {
                    activity.memberListView.requestLayout();
                    activity.memberAdapter.notifyDataSetChanged();
                }
                break;
            }
            // The member whose outbound twincode id equals memberId becomes the adapter's
            // selfMember rather than a list entry; with a null memberId every member goes to
            // updateMember.
            case 8: {
                GroupMemberActivity activity = (GroupMemberActivity) first;
                UUID memberId = (UUID) second;
                GroupMemberProxy groupMember = (GroupMemberProxy) third;
                AtomicInteger counter = (AtomicInteger) fourth;
                Bitmap avatar = (Bitmap) bmp;

                if (memberId != null && memberId.equals(groupMember.peerTwincodeOutbound.id)) {
                    activity.memberAdapter.selfMember = new BadgeAwareAvatar(activity.memberAdapter.context.application, groupMember, avatar);
                } else {
                    activity.memberAdapter.updateMember(groupMember, avatar);
                }

                if (counter.decrementAndGet() == 0) {
                    activity.updateMemberList();
                }
                break;
            }
            case 9: {
                InfoItemActivity activity = (InfoItemActivity) first;
                Group group = (Group) second;
                List<GroupMemberProxy> gmps = (List<GroupMemberProxy>) third;
                Bitmap defBitmap = (Bitmap) fourth;
                Bitmap bitmap = (Bitmap) bmp;

                // The loaded group avatar, or the default one, goes with the group and its members
                // to the screen, which resolves the sender's avatar and shows the info.
                activity.onGetGroup(group, gmps, null, bitmap == null ? activity.application.getDefaultGroupAvatar() : bitmap);
                break;
            }
            // Completes the main screen for the current space once its avatar is in: avatar views,
            // side menu and spaces list, then the optional profile prompt, referrer check and
            // notification warning.
            case 12: {
                MainActivity activity = (MainActivity) first;
                Bitmap defBitmap = (Bitmap) second;
                ServerConnection serverConnection = (ServerConnection) third;
                String lastLevelName = (String) fourth;
                Bitmap bitmap = (Bitmap) bmp;

                // A null bitmap leaves the three avatar views unchanged, but the side menu profile
                // is still rebuilt with it.
                if (bitmap != null) {
                    activity.profileAvatarView.setImageData(activity, null, new RoundedBitmapTransform(bitmap, 0.5f));
                    activity.drawerAvatarView.setImageData(activity, null, new RoundedBitmapTransform(bitmap, 0.5f));
                    activity.tabAvatarView.setImageData(activity, null, new RoundedBitmapTransform(bitmap, 0.5f));
                }

                // buildItems must run before notifyDataSetChanged so the menu redraws from the new
                // profile.
                ProfileItem profile = new ProfileItem(activity.application, activity.currentSpace, defBitmap, bitmap, serverConnection);

                activity.sideMenuAdapter.profile = profile;
                activity.sideMenuAdapter.buildItems();
                activity.sideMenuAdapter.notifyDataSetChanged();

                if (activity.currentSpace.isVisible()) {
                    activity.spacesAdapter.updateSpace(activity.currentSpace, defBitmap, bitmap);
                }

                ArrayList<ProfileItem> items = activity.spaceItems;
                int length = items.size();
                // Items whose space id matches the current space are selected; all others are
                // cleared.
                for (int i = 0; i < length; i++) {
                    ProfileItem profileItem = items.get(i);
                    profileItem.selected = profileItem.space.id.equals(activity.currentSpace.id);
                }

                activity.spacesAdapter.notifyDataSetChanged();

                // checkProfile is cleared before AddProfileActivity starts, so the prompt opens
                // once per setting of the flag; a space carrying the application's default name is
                // never prompted.
                if (activity.checkProfile) {
                    Space space = activity.currentSpace;
                    if (space.profile == null && !space.getName().equals(activity.getResources().getString(R.string.application_default))) {
                        activity.checkProfile = false;
                        Intent initialIntent = new Intent();
                        initialIntent.putExtra("org.evroren.device.android.twinme.LastLevelName", lastLevelName);
                        initialIntent.setClass(activity, AddProfileActivity.class);
                        activity.startActivity(initialIntent);
                    }
                }

                // checkReferrer is skipped only when referrer handling is enabled and preferences
                // record it as checked.
                if (!activity.referrerEnabled || !activity.preferences.getBoolean("CHECKED_REFERRER", false)) {
                    activity.checkReferrer();
                }

                boolean show = !AppSettings.hideNotificationWarning.getBoolean();
                if (show) {
                    boolean notificationOk = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        notificationOk = activity.checkPermissions(new PermissionType[]{PermissionType.POST_NOTIFICATIONS}, false);
                    }

                    // Times are in seconds. The warning may return once more than 86400 seconds
                    // have passed since the stored time, e.g. stored 1000 and now 88000 gives
                    // 87000. The new time is saved as soon as that holds, even if no dialog
                    // follows.
                    long now = (new Date()).getTime() / 1000L;
                    Analytics analytics = AppSettings.lastNotificationWarning;
                    boolean showRating = (now - analytics.getValue() > 86400);
                    if (showRating) {
                        analytics.setValue(now);
                        Analytics.save();
                    }

                    // The dialog also needs a current space image, and either notifications turned
                    // off or, on Android 13 and later, the POST_NOTIFICATIONS permission missing.
                    if (showRating && activity.currentSpaceImage != null && (!NotificationManagerCompat.from(activity).areNotificationsEnabled() || !notificationOk)) {
                        ChildView dialogView = new ChildView(activity);
                        dialogView.setTitle(activity.getString(R.string.quality_of_service_view_settings));
                        dialogView.setMessage(activity.getString(R.string.quality_of_service_view_enable_notifications_warning));
                        // Dark artwork is used when displayMode is 2, or when it is 0 and the
                        // system is in night mode; other values get the light one.
                        int uiModeNight = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                        int displayMode = AppSettings.displayMode.getValue();
                        boolean dark = (uiModeNight == Configuration.UI_MODE_NIGHT_YES && displayMode == 0)
                                || displayMode == 2;
                        dialogView.setImage(activity.getResources().getDrawable(dark
                                ? R.drawable.on_boarding_notification_dark
                                : R.drawable.on_boarding_notification_light, null));
                        dialogView.setConfirmTitle(activity.getString(R.string.quality_of_service_view_enable_notifications));
                        // The confirm action goes to a FactoryProvider of kind 10 holding the
                        // activity and the dialog.
                        dialogView.setObserver(new FactoryProvider(activity, dialogView, (byte) 10));
                        activity.rootLayout.addView(dialogView);

                        dialogView.show();
                        activity.setStatusBarColor(Theme.OVERLAY_COLOR);
                        activity.setBarColors(ColorHelper.compositeColors(Theme.BACKGROUND_COLOR, Theme.SHADOW_COLOR), Theme.OVERLAY_COLOR);
                    }
                }
                break;
            }
            // Updates one space's entry. After the last pending avatar, selection is recomputed
            // against the current space, skipped if there is none, and the list is redrawn.
            case 13: {
                MainActivity activity = (MainActivity) first;
                Space space = (Space) second;
                Bitmap bitmap = (Bitmap) third;
                AtomicInteger counter = (AtomicInteger) fourth;
                Bitmap avatar = (Bitmap) bmp;

                activity.spacesAdapter.updateSpace(space, bitmap, avatar);

                if (counter.decrementAndGet() == 0) {
                    if (activity.currentSpace != null) {
                        ArrayList<ProfileItem> items = activity.spaceItems;
                        int i = 0;
                        int length = items.size();
                        while (i < length) {
                            ProfileItem item = items.get(i);
                            item.selected = item.space.id.equals(activity.currentSpace.id);
                            i++;
                        }
                    }
                    activity.spacesAdapter.notifyDataSetChanged();
                }
                break;
            }
            // Applies the current space's avatar to its list entry, to the three avatar views when
            // non-null, and to a side menu profile built with the given connection settings.
            case 14: {
                MainActivity activity = (MainActivity) first;
                Space space = (Space) second;
                Bitmap defaultBitmap = (Bitmap) third;
                ServerConnection serverConnection = (ServerConnection) fourth;
                Bitmap bitmap = (Bitmap) bmp;

                activity.spacesAdapter.updateSpace(space, defaultBitmap, bitmap);
                activity.spacesAdapter.notifyDataSetChanged();

                if (bitmap != null) {
                    activity.profileAvatarView.setImageData(activity, null, new RoundedBitmapTransform(bitmap, 0.5f));
                    activity.drawerAvatarView.setImageData(activity, null, new RoundedBitmapTransform(bitmap, 0.5f));
                    activity.tabAvatarView.setImageData(activity, null, new RoundedBitmapTransform(bitmap, 0.5f));
                }

                ProfileItem profile = new ProfileItem(activity.application, activity.currentSpace, defaultBitmap, bitmap, serverConnection);
                activity.sideMenuAdapter.profile = profile;
                activity.sideMenuAdapter.buildItems();
                activity.sideMenuAdapter.notifyDataSetChanged();
                break;
            }
            // The side menu, avatar views and currentSpaceImage change only when this space is the
            // current one; its list entry is updated either way.
            case 15: {
                MainActivity activity = (MainActivity) first;
                Space space = (Space) second;
                Bitmap defaultBitmap = (Bitmap) third;
                ImageData imageData = (ImageData) fourth;
                Bitmap bitmap = (Bitmap) bmp;

                ServerConnection settings = space.getSpaceSettings();
                // When the space's DefaultMessageSettings flag is set (with true passed as the
                // fallback), the context's default space settings go into the profile item instead
                // of the space's own.
                ServerConnection messageSettings = space.getSpaceSettings().getBoolean("DefaultMessageSettings", true)
                        ? activity.twinmeContext.getDefaultSpaceSettings() : settings;

                ProfileItem profile = new ProfileItem(activity.application, space, defaultBitmap, bitmap, messageSettings);

                Profile currentSpace = activity.currentSpace;
                if (currentSpace != null && space.id.equals(currentSpace.id)) {
                    // Case 12 shows the notification dialog only when this field is non-null.
                    activity.currentSpaceImage = imageData;

                    if (bitmap != null) {
                        activity.profileAvatarView.setImageData(activity, null, new RoundedBitmapTransform(bitmap, 0.5f));
                        activity.drawerAvatarView.setImageData(activity, null, new RoundedBitmapTransform(bitmap, 0.5f));
                        activity.tabAvatarView.setImageData(activity, null, new RoundedBitmapTransform(bitmap, 0.5f));
                    }

                    activity.sideMenuAdapter.profile = profile;
                    activity.sideMenuAdapter.buildItems();
                }

                activity.spacesAdapter.updateSpace(space, defaultBitmap, bitmap);
                activity.sideMenuAdapter.notifyDataSetChanged();
                break;
            }

            // Same counting as the main screen's list: the spaces view reloads once, after the
            // last space's avatar.
            case 16: {
                SpacesActivity activity = (SpacesActivity) first;
                Space space = (Space) second;
                Bitmap bitmap = (Bitmap) third;
                AtomicInteger counter = (AtomicInteger) fourth;
                Bitmap avatar = (Bitmap) bmp;

                activity.spacesAdapter.updateSpace(space, bitmap, avatar);
                if (counter.decrementAndGet() == 0) {
                    activity.spacesView.reload();
                }
                break;
            }
            // Every other kind: the same update, driven through a view holder's adapter and spaces
            // view.
            default: {
                ViewHolder holder = (ViewHolder) first;
                Space space = (Space) second;
                Bitmap defaultBitmap = (Bitmap) third;
                AtomicInteger counter = (AtomicInteger) fourth;
                Bitmap bitmap = (Bitmap) bmp;

                holder.spacesAdapter.updateSpace(space, defaultBitmap, bitmap);
                if (counter.decrementAndGet() == 0) {
                    holder.spacesView.reload();
                }
                break;
            }
        }
    }

    /**
     * arg1 carries the result payload, and its type depends on kind.
     */
    @Override
    public void onResult(ErrorCode errorCode, Object arg1) {
        switch (kind) {
            // Finishes a group invitation request once the peer's connection lookup returns;
            // except when offline, every path reports through a kind-1 ConnectionCallback.
            case 2: {
                ConversationServiceImpl service = (ConversationServiceImpl) first;
                IqEnvelope iqEnvelope = (IqEnvelope) second;
                MemberConversation owner = (MemberConversation) third;
                OptionalRefRecord optionalRefRecord = (OptionalRefRecord) fourth;
                Connection2 peerTwincode = (Connection2) arg1;

                // Offline, nothing is answered unless this envelope is still the owner's pending
                // request, which then gets a connectivity error.
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    if (iqEnvelope == owner.pendingRequest) {
                        service.sendErrorResponse(iqEnvelope, ResultCode.CONNECTIVITY_ERROR);
                    }
                    return;
                }
                ConnectionCallback callback = new ConnectionCallback(service, iqEnvelope, owner, peerTwincode, optionalRefRecord, (byte) 1);
                GroupContext ctx = service.groupContext;

                if (peerTwincode != null) {
                    UUID twincodeId = optionalRefRecord.groupTwincodeId;
                    DescriptorId descriptorId = optionalRefRecord.descriptorId;
                    BinaryOrText content = optionalRefRecord.content;

                    // A missing group and a descriptor that is not a GroupInvitationDescriptor are both
                    // reported as ITEM_NOT_FOUND.
                    ErrorCode errorCode2 = ErrorCode.ITEM_NOT_FOUND;
                    GroupDescriptor descriptor = ctx.store.loadGroup(twincodeId);
                    if (descriptor == null) {
                        callback.onResult(errorCode2, null);
                        return;
                    }

                    Descriptor loaded = ctx.store.loadDescriptor(descriptorId);
                    if (!(loaded instanceof GroupInvitationDescriptor)) {
                        callback.onResult(errorCode2, null);
                        return;
                    }
                    GroupInvitationDescriptor invitation = (GroupInvitationDescriptor) loaded;
                    long now = System.currentTimeMillis();

                    int pushType;
                    boolean mark = false;

                    // Status 1 binds the invitation to this peer, stamps the time and sets mark.
                    // Status 3 from the same peer keeps push type 2 without changes. Any other
                    // status, or status 3 from another peer, gets push type 5.
                    if (invitation.status == 1) {
                        invitation.peerTwincodeId = peerTwincode.id;
                        invitation.updatedTimestamp = now;
                        pushType = 2;
                        mark = true;
                    } else if (invitation.status != 3 || !peerTwincode.id.equals(invitation.peerTwincodeId)) {
                        pushType = 5;
                    } else {
                        pushType = 2;
                    }

                    long createdAt = descriptor.getCreationDate();
                    // Keys come from the group's peer connection. The twincode used is that
                    // connection when signed, otherwise the group's own twincode. With keys,
                    // twincode and content present, CreateGroupCallback takes over and this branch
                    // returns.
                    if (pushType == 2) {
                        Connection2 twincode = descriptor.group.getPeerConnection();
                        TwincodeKeys keys = TwincodeKeys.getKeys(twincode);
                        if (twincode == null || !twincode.isSigned()) {
                            twincode = descriptor.group.getTwincode();
                        }
                        if (keys != null && twincode != null && content != null) {
                            BitMask flags = new BitMask(createdAt);
                            CreateGroupCallback handler = new CreateGroupCallback(ctx, callback, owner, twincodeId, descriptor, invitation,
                                    pushType, mark, peerTwincode, content);
                            ((MessageSender) ctx.sender).sendInvitation(keys, twincode, peerTwincode.id,
                                    Collections.singletonList(flags), content, handler);
                            return;
                        }
                    }

                    // Push type 5, or type 2 lacking keys, twincode or content, ends with the
                    // local invitation update reported as success.
                    callback.onResult(ErrorCode.SUCCESS, ctx.updateInvitation(owner, twincodeId, descriptor, invitation, pushType, mark, peerTwincode, content));
                } else {
                    // A null peer means the invitation is removed and success is reported with no
                    // value.
                    ctx.removeInvitation(owner, optionalRefRecord.descriptorId);
                    callback.onResult(ErrorCode.SUCCESS, null);
                }
                break;
            }

            // Acts only when the lookup succeeds with a trusted connection that has the same id as
            // the one in second. It then asks for public key info and, if any, schedules it for
            // the conversation with code 18.
            case 4: {
                ConversationServiceImpl service = (ConversationServiceImpl) first;
                Connection2 connection = (Connection2) second;
                Connection2 subject = (Connection2) third;
                UUID conversationId = (UUID) fourth;
                Connection2 connection2 = (Connection2) arg1;

                if (errorCode == ErrorCode.SUCCESS && connection2 != null && connection2.isTrusted()) {
                    if (connection2.id.equals(connection.id)) {
                        KeyEvent2 keyEvent = service.evroren.messageService.getPublicKeyInfo(connection2, subject, false);
                        if (keyEvent != null) {
                            service.scheduler.schedule(conversationId, 18, keyEvent);
                        }
                    }
                }
                break;
            }

            // On success the transaction id is stored in the pending state through the service
            // held in the factory provider; a response is sent whether or not that happened.
            case 10: {
                FactoryProvider factoryProvider = (FactoryProvider) first;
                PendingState pendingState = (PendingState) second;
                IqEnvelope iqEnvelope = (IqEnvelope) third;
                BinaryPacketIQ request = (TypedSerializer) fourth;
                KredTransaction kredTransaction = (KredTransaction) arg1;

                if (errorCode == ErrorCode.SUCCESS && kredTransaction != null) {
                    pendingState.transactionId = kredTransaction.id;
                    ((ConversationServiceImpl) factoryProvider.first).updatePendingState(pendingState, iqEnvelope);
                }

                // A new request id for the response, drawn from the envelope's service.
                int requestId = iqEnvelope.service.newRequestId(iqEnvelope);
                // The note that received the transaction: positive once it was executed.
                long sequence = kredTransaction != null ? kredTransaction.receiverKredId : 0L;
                ErrorCode.toCode(errorCode);
                PacketSerializer serializer = SequenceDescriptor.SERIALIZER;
                long packetRequestId = request.requestId;
                long createdTimestamp = pendingState.createdTimestamp;
                SequenceDescriptor sequenceDescriptor = new SequenceDescriptor(
                        requestId,
                        packetRequestId,
                        createdTimestamp,
                        sequence,
                        serializer
                );
                // Response 22 carries the new request id, the original request id, the pending
                // state's creation time and the sequence.
                iqEnvelope.sendResponse(22, sequenceDescriptor);
                break;
            }

            // Success hands the identity key to the session. Failure unbinds the peer, with a
            // kind-19 holder as callback whose values are reordered for the default branch.
            case 18: {
                TransferService service = (TransferService) first;
                TransferBundle bundle = (TransferBundle) second;
                IdentityKey identityKey = (IdentityKey) third;
                UUID peerTwincodeOutboundId = (UUID) fourth;

                if (errorCode == ErrorCode.SUCCESS) {
                    ErrorCode errorCode2 = ErrorCode.SUCCESS;
                    bundle.session.onResult(errorCode2, identityKey);
                } else {
                    ResultCallback callback = new CallbackHolder(service, peerTwincodeOutboundId, bundle, errorCode, (byte) 19);
                    service.unbind(peerTwincodeOutboundId, callback);
                }
                break;
            }

            // Reached by the kind-19 holder from case 18: releases the peer and reports the
            // failure saved earlier, regardless of this call's own errorCode.
            default: {
                TransferService service = (TransferService) first;
                UUID peerTwincodeOutboundId = (UUID) second;
                TransferBundle bundle = (TransferBundle) third;
                ErrorCode savedErrorCode = (ErrorCode) fourth;

                service.release(peerTwincodeOutboundId);
                bundle.session.onResult(savedErrorCode, null);
                break;
            }
        }
    }
}
