/*
 * Counts per-contact statistics for conversation events and decides whether and how to notify the
 * user about them. Push and pop events turn a descriptor's type into a sent or received counter
 * through the static tables, with calls chosen by their video flag, and countStatistic records the
 * count and may show a notification. Timeout, pop and release events then find the contact: when
 * the conversation is not sent and the event's twincode matches the conversation's, its peer is
 * used directly, otherwise the twincode is loaded and a notify helper runs from the callback. Each
 * helper ignores failed loads, uses the notification center for contacts that context.isActive
 * accepts, and posts a notification for the others.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * Handle conversation notifications and conversation events to count statistics.
 */
public final class ConversationNotificationHandler extends EventListenerAdapter {

    /**
     * Received counter for each descriptor type, read by onPopDescriptor; both file descriptor
     * kinds share NB_FILE_RECEIVED, and a type with no entry, such as an invitation, is counted
     * nowhere.
     */
    public static final Map<ExportFile, StatType> receivedCounters = Map.of(
            ExportFile.OBJECT_DESCRIPTOR, StatType.NB_MESSAGE_RECEIVED,
            ExportFile.FILE_DESCRIPTOR, StatType.NB_FILE_RECEIVED,
            ExportFile.NAMED_FILE_DESCRIPTOR, StatType.NB_FILE_RECEIVED,
            ExportFile.IMAGE_DESCRIPTOR, StatType.NB_IMAGE_RECEIVED,
            ExportFile.VIDEO_DESCRIPTOR, StatType.NB_VIDEO_RECEIVED,
            ExportFile.AUDIO_DESCRIPTOR, StatType.NB_AUDIO_RECEIVED,
            ExportFile.GEOLOCATION_DESCRIPTOR, StatType.NB_GEOLOCATION_RECEIVED,
            ExportFile.TWINCODE_DESCRIPTOR, StatType.NB_TWINCODE_RECEIVED,
            ExportFile.POLL_DESCRIPTOR, StatType.NB_POLL_RECEIVED,
            ExportFile.CONTACT_SHARE_DESCRIPTOR, StatType.NB_CONTACT_SHARE_RECEIVED
    );

    /**
     * Sent counters read by onPushDescriptor, with the same keys as receivedCounters; calls are
     * absent because their counter depends on the video flag.
     */
    public static final Map<ExportFile, StatType> sentCounters = Map.of(
            ExportFile.OBJECT_DESCRIPTOR, StatType.NB_MESSAGE_SENT,
            ExportFile.FILE_DESCRIPTOR, StatType.NB_FILE_SENT,
            ExportFile.NAMED_FILE_DESCRIPTOR, StatType.NB_FILE_SENT,
            ExportFile.IMAGE_DESCRIPTOR, StatType.NB_IMAGE_SENT,
            ExportFile.VIDEO_DESCRIPTOR, StatType.NB_VIDEO_SENT,
            ExportFile.AUDIO_DESCRIPTOR, StatType.NB_AUDIO_SENT,
            ExportFile.TWINCODE_DESCRIPTOR, StatType.NB_TWINCODE_SENT,
            ExportFile.GEOLOCATION_DESCRIPTOR, StatType.NB_GEOLOCATION_SENT,
            ExportFile.POLL_DESCRIPTOR, StatType.NB_POLL_SENT,
            ExportFile.CONTACT_SHARE_DESCRIPTOR, StatType.NB_CONTACT_SHARE_SENT
    );

    /**
     * Notification type posted by notifyPopDescriptor for a contact that is not active; with
     * eleven entries this needs Map.ofEntries, since Map.of takes at most ten pairs, and a type
     * such as FILE_DESCRIPTOR that is missing here posts nothing.
     */
    public static final Map<ExportFile, NotificationType> notificationTypes = Map.ofEntries(
            Map.entry(ExportFile.OBJECT_DESCRIPTOR, NotificationType.NEW_TEXT_MESSAGE),
            Map.entry(ExportFile.IMAGE_DESCRIPTOR, NotificationType.NEW_IMAGE_MESSAGE),
            Map.entry(ExportFile.AUDIO_DESCRIPTOR, NotificationType.NEW_AUDIO_MESSAGE),
            Map.entry(ExportFile.VIDEO_DESCRIPTOR, NotificationType.NEW_VIDEO_MESSAGE),
            Map.entry(ExportFile.NAMED_FILE_DESCRIPTOR, NotificationType.NEW_FILE_MESSAGE),
            Map.entry(ExportFile.INVITATION_DESCRIPTOR, NotificationType.NEW_GROUP_INVITATION),
            Map.entry(ExportFile.GEOLOCATION_DESCRIPTOR, NotificationType.NEW_GEOLOCATION),
            Map.entry(ExportFile.TWINCODE_DESCRIPTOR, NotificationType.NEW_CONTACT_INVITATION),
            Map.entry(ExportFile.CLEAR_DESCRIPTOR, NotificationType.RESET_CONVERSATION),
            Map.entry(ExportFile.POLL_DESCRIPTOR, NotificationType.NEW_POLL_MESSAGE),
            Map.entry(ExportFile.CONTACT_SHARE_DESCRIPTOR, NotificationType.NEW_CONTACT_SHARE)
    );

    /**
     * Shared context through which every handler reaches the executor, services, preferences and
     * notification center.
     */
    public final TwinmeContext context;

    /**
     * Keeps the context that every handler and helper below reads from.
     */
    public ConversationNotificationHandler(TwinmeContext twinmeContext, TwinmeApplicationImpl twinmeApplicationImpl) {

        this.context = twinmeContext;
    }

    //
    // Override EventListenerAdapter methods
    //

    /**
     * Compute the sent statistics and remember the last geolocation that was sent.
     *
     * @param requestId the request id.
     * @param conversation the conversation.
     * @param descriptor the pushed descriptor.
     */
    @Override
    public final void onPushDescriptor(long requestId, ConversationEvent conversation, CacheEntry descriptor) {

        //
        // Compute a sent statistics
        //

        StatType statType;

        // A call picks its counter from the video flag, so a video call counts NB_VIDEO_CALL_SENT;
        // other types go through sentCounters, so an image gives NB_IMAGE_SENT.
        final ExportFile descriptorType = descriptor.getType();
        if (descriptorType == ExportFile.CALL_DESCRIPTOR) {
            final CallDescriptor call = (CallDescriptor) descriptor;
            statType = (call.video ? StatType.NB_VIDEO_CALL_SENT : StatType.NB_AUDIO_CALL_SENT);

        } else {
            statType = sentCounters.get(descriptorType);
        }

        // A type missing from sentCounters gives null here and nothing is counted.
        if (statType != null) {
            countStatistic(conversation.getPeer(), statType);
        }

        // A sent geolocation is saved as the last known location: the timestamp as a long and the
        // three coordinates narrowed from double to float, all in the preferences file named by
        // the timestamp key.
        if (descriptorType == ExportFile.GEOLOCATION_DESCRIPTOR) {
            final GeolocationDescriptor geolocationDescriptor = (GeolocationDescriptor) descriptor;
            PreferencesFile preferenceStore = this.context.securePreferences.openPreferences(LocationKeys.TIMESTAMP.fileName);
            preferenceStore.getEditor().putLong(LocationKeys.TIMESTAMP.key, geolocationDescriptor.timestamp);
            preferenceStore.getEditor().putFloat(LocationKeys.LATITUDE.key, (float) geolocationDescriptor.latitude);
            preferenceStore.getEditor().putFloat(LocationKeys.LONGITUDE.key, (float) geolocationDescriptor.longitude);
            preferenceStore.getEditor().putFloat(LocationKeys.ALTITUDE.key, (float) geolocationDescriptor.altitude);
            // Applies the four values written through the editor above together.
            preferenceStore.apply();
        }
    }

    /**
     * Runs per-type side effects for an updated descriptor, then hands it to
     * notifyUpdateDescriptor unless the type's branch returns or the conversation carries the
     * current twincode.
     */
    @Override
    public final void onTimeout(long requestId, ConversationEvent conversation, CacheEntry descriptor, int operationId) {

        // The descriptor types are handled by their ordinal.
        switch (descriptor.getType().ordinal()) {
            // Branch for the ordinal whose descriptor is a CallDescriptor; it acts only for
            // operation 1 and returns, so calls never reach the notification step below.
            case 11:
                if (operationId == 1) {
                    final CallDescriptor call = (CallDescriptor) descriptor;
                    StatType statType;

                    // Duration counter from the two flags: an incoming video call gives
                    // VIDEO_CALL_RECEIVED_DURATION, an outgoing audio call
                    // AUDIO_CALL_SENT_DURATION.
                    if (call.video) {
                        statType = call.incoming ? StatType.VIDEO_CALL_RECEIVED_DURATION : StatType.VIDEO_CALL_SENT_DURATION;
                    } else {
                        statType = call.incoming ? StatType.AUDIO_CALL_RECEIVED_DURATION : StatType.AUDIO_CALL_SENT_DURATION;
                    }

                    // A positive duration is added as the amount of the update; with zero duration
                    // only an incoming call ended by TIMEOUT counts as missed, so an unanswered
                    // outgoing call counts nothing.
                    if (call.duration > 0) {
                        this.context.services.repositoryService.applyUpdateAt(conversation.getPeer(), statType, call.duration);

                    } else {
                        if (call.incoming && call.terminateReason == ResultCode.TIMEOUT) {
                            countStatistic(conversation.getPeer(), (call.video ? StatType.NB_VIDEO_CALL_MISSED : StatType.NB_AUDIO_CALL_MISSED));
                        }
                    }
                }
                return;

            // For operation 2, a descriptor with any media time or size gets a participant update
            // task on the executor; either way the code falls through to the notification step.
            case 10:
                if (operationId == 2) {
                    final DescriptorImpl descriptorImpl = (DescriptorImpl) descriptor;
                    if (descriptorImpl.mediaTime != 0 || descriptorImpl.mediaSize != 0) {
                        final ParticipantUpdate participantUpdate = new ParticipantUpdate((ParticipantRecord) descriptor, (byte) 4);
                        final ResultHandler resultHandler = new DescriptorUpdateHandler((byte) 2);
                        this.context.executor.execute(new ContextTask(this.context, participantUpdate, resultHandler, (byte) 0));
                    }
                }
                break;

            // Acts only when the descriptor was created under the conversation's local twincode
            // and the operation is 1; states 1 and 2 each load the shared contact's twincode with
            // a ContactShareCallback that differs only in its byte argument, and both need a
            // twincode id and a shared contact.
            case 14:
                final ContactShareDescriptor contactShareDescriptor = (ContactShareDescriptor) descriptor;
                final UUID contactTwincodeId = contactShareDescriptor.contactTwincodeId;
                if (contactShareDescriptor.descriptorId.twincodeId.equals(conversation.getLocalTwincodeId()) && operationId == 1) {
                    final int state = DrawableUtils.stateIndex(contactShareDescriptor.state);
                    if (state == 1) {
                        if (contactTwincodeId != null && contactShareDescriptor.sharedContact != null) {
                            this.context.loadTwincode(contactTwincodeId, new ContactShareCallback(this, contactShareDescriptor, (byte) 0));
                        }
                    } else if (state == 2 && contactTwincodeId != null && contactShareDescriptor.sharedContact != null) {
                        this.context.loadTwincode(contactTwincodeId, new ContactShareCallback(this, contactShareDescriptor, (byte) 1));
                    }
                }
                break;

            default:
                break;
        }

        // Conversations carrying the context's current twincode id get no notification.
        if (conversation.hasId(this.context.currentTwincode.get())) {
            return;
        }

        ErrorCode errorCode = ErrorCode.SUCCESS;
        // If the conversation is not sent and the descriptor's twincode is the conversation's own,
        // the peer is already known and is notified at once; otherwise the twincode is loaded and
        // notifyUpdateDescriptor gets the load result and the loaded peer.
        if (!conversation.isSent() && ((DescriptorImpl) descriptor).descriptorId.twincodeId.equals(conversation.getTwincodeId())) {
            notifyUpdateDescriptor(errorCode, conversation.getPeer(), conversation, descriptor, operationId);
        } else {
            this.context.loadTwincode((ContactChange) conversation.getPeer(), ((DescriptorImpl) descriptor).descriptorId.twincodeId,
                    (result, peer) -> notifyUpdateDescriptor(result, peer, conversation, descriptor, operationId));
        }
    }

    /**
     * Counts a received descriptor and then notifies about it.
     */
    @Override
    public final void onPopDescriptor(long requestId, ConversationEvent conversation, CacheEntry descriptor) {

        //
        // Compute a received statistics
        //

        final ExportFile descriptorType = descriptor.getType();
        // Calls count NB_VIDEO_CALL_RECEIVED or NB_AUDIO_CALL_RECEIVED and return, so this handler
        // never notifies about calls.
        if (descriptorType == ExportFile.CALL_DESCRIPTOR) {
            final CallDescriptor call = (CallDescriptor) descriptor;
            countStatistic(conversation.getPeer(), call.video ? StatType.NB_VIDEO_CALL_RECEIVED : StatType.NB_AUDIO_CALL_RECEIVED);
            return;

        } else {
            // Types with no received counter give null and are not counted, but still go on to the
            // notification step.
            final StatType statType = receivedCounters.get(descriptorType);
            if (statType != null) {
                countStatistic(conversation.getPeer(), receivedCounters.get(descriptor.getType()));
            }
        }

        // Same current-twincode check as in onTimeout.
        if (conversation.hasId(this.context.currentTwincode.get())) {
            return;
        }

        ErrorCode errorCode = ErrorCode.SUCCESS;
        // Same choice as in onTimeout between the known peer and a twincode load, ending in
        // notifyPopDescriptor.
        if (!conversation.isSent() && ((DescriptorImpl) descriptor).descriptorId.twincodeId.equals(conversation.getTwincodeId())) {
            notifyPopDescriptor(errorCode, conversation.getPeer(), conversation, descriptor);
        } else {
            this.context.loadTwincode((ContactChange) conversation.getPeer(), ((DescriptorImpl) descriptor).descriptorId.twincodeId,
                    (result, peer) -> notifyPopDescriptor(result, peer, conversation, descriptor));
        }
    }

    /**
     * When a connection binds to the contact's own twincode and is connected, the contact is saved
     * again with its trusted capability set to that twincode.
     */
    @Override
    public final void onBind(ConversationEvent conversation, Connection2 connection) {

        final UUID conversationId = connection.peerTwincodeId;
        final ContactEntry contact = conversation.getPeer();
        // Objects.equals also matches when both ids are null, which is why the trusted value below
        // allows for null.
        if (contact instanceof Contact && Objects.equals(((Contact) contact).getTwincodeId(), conversationId) && connection.isConnected()) {

            // Works on a new Capabilities built from the contact's serialized form; it is parsed,
            // given the trusted id, then serialized before being passed to the task.
            final Capabilities capabilities = new Capabilities(((Contact) contact).getCapabilities().serialized);
            capabilities.parse();
            capabilities.trusted = conversationId == null ? null : conversationId.toString();
            capabilities.serialize();
            final Capabilities currentIdentityCapabilities = ((Contact) contact).identityCapabilities;
            // A contact with no identity capabilities gets an empty Capabilities, so the task is
            // given a value either way.
            final Capabilities identityCapabilities = currentIdentityCapabilities == null ? new Capabilities() : currentIdentityCapabilities;
            // Name and description are taken from the contact as they are now.
            final PairUpdateTask updateContactTask = new PairUpdateTask(this.context, 0L, (Contact) contact, ((Contact) contact).getName(),
                    null, null, ((Contact) contact).getDescription(), capabilities, identityCapabilities);
            this.context.executor.execute(new DispatchRunnable3(updateContactTask, (byte) 27));
        }
    }

    /**
     * Reports annotation changes on a descriptor, matching on the connection's peer twincode
     * instead of the descriptor's.
     */
    @Override
    public final void onRelease(ConversationEvent conversation, CacheEntry descriptor, Connection2 connection, Set annotations) {

        if (conversation.hasId(this.context.currentTwincode.get())) {
            return;
        }

        ErrorCode errorCode = ErrorCode.SUCCESS;
        // Known peer when not sent and the twincodes match; otherwise the twincode is loaded and
        // notifyUpdateAnnotation runs from the callback.
        if (!conversation.isSent() && connection.peerTwincodeId.equals(conversation.getTwincodeId())) {
            notifyUpdateAnnotation(errorCode, conversation.getPeer(), conversation, descriptor, connection, annotations);
        } else {
            this.context.loadTwincode((ContactChange) conversation.getPeer(), connection.peerTwincodeId,
                    (result, peer) -> notifyUpdateAnnotation(result, peer, conversation, descriptor, connection, annotations));
        }
    }

    /**
     * Passes the peer to onUpdateContact with request id 0 when it is a Contact; other peer kinds
     * are ignored.
     */
    @Override
    public final void onCancel(ConversationEvent conversation) {

        final ContactEntry contact = conversation.getPeer();
        if (contact instanceof Contact) {
            this.context.onUpdateContact(0L, null, (Contact) contact);
        }
    }

    /**
     * Finishes a group request: invalidates the cached entry for the conversation, drops its
     * pending request, and cancels the group's notification.
     */
    @Override
    public final void onComplete(long requestId, GroupDescriptor groupDescriptor, UUID requestConversationId) {

        this.context.services.connectivity.cache.invalidate(null, requestConversationId);
        // pendingRequests is locked on itself for the removal, so it should be locked the same way
        // wherever it is changed.
        synchronized (this.context.pendingRequests) {
            this.context.pendingRequests.remove(requestConversationId);
        }
        final NotificationCenter notificationCenter = this.context.notificationCenter;
        final ContactEntry owner = groupDescriptor.group;
        if (owner instanceof Group) {
            final Group group = (Group) owner;
            // The notification tag is NotificationTag.GROUP, an underscore and the group id, so
            // one group notification is cancelled per call.
            NotificationUtils.cancel(notificationCenter.application, Collections.singletonList(NotificationTag.GROUP + "_" + group.id));
        }
    }

    //
    // Notification and statistics helpers
    //

    public final void notifyUpdateDescriptor(ErrorCode errorCode, Object contact, final ConversationEvent conversationEvent,
                                             final CacheEntry cacheEntry, int operationId) {

        // A failed twincode load or a missing contact ends the call without notice.
        if (errorCode != ErrorCode.SUCCESS || contact == null) {

            return;
        }

        // A contact that is not a ContactChange is reported through assertion with its description
        // and nothing is shown.
        if (!(contact instanceof ContactChange)) {
            this.context.assertion(EventType.ON_UPDATE_DESCRIPTOR, StringUtils.describe(contact));

            return;
        }

        if (this.context.isActive((ContactChange) contact)) {
            final NotificationCenter notificationCenter = this.context.notificationCenter;
            // Descriptors that are not NotifiableDescriptor always pass this test; notifiable ones
            // pass only when canNotify is true.
            if (!(cacheEntry instanceof NotifiableDescriptor) || ((NotifiableDescriptor) cacheEntry).canNotify()) {
                // The share policy is read lazily: the cached setting.value is used if set;
                // otherwise the default is turned into an int, looked up in the preferences,
                // converted back through fromValue and cached. Without preferences the default is
                // used but not cached, so the lookup runs again on the next call.
                final EnumSetting setting = AppSettings.CONTACT_SHARE_POLICY;
                SettingValue sharePolicy = setting.value;
                if (sharePolicy == null) {
                    final PreferenceStore preferences = AppSettings.preferences;
                    sharePolicy = setting.defaultValue;
                    if (preferences != null) {
                        sharePolicy = (SettingValue) sharePolicy.fromValue(preferences.getInt(sharePolicy.toValue(), setting.key));
                        setting.value = sharePolicy;
                    }
                }

                // Only operation 1 notifies, and it is suppressed in one case: policy NEVER with a
                // contact share in state 4 whose descriptor twincode is the contact's own. The
                // same descriptor under policy ASK is notified.
                if ((sharePolicy != SharePolicy.NEVER || !(cacheEntry instanceof ContactShareDescriptor)
                        || ((ContactShareDescriptor) cacheEntry).state != 4
                        || !((DescriptorImpl) cacheEntry).descriptorId.twincodeId.equals(((ContactChange) contact).getTwincodeId()))
                        && operationId == 1) {
                    notificationCenter.notifyDescriptor((ContactChange) contact, conversationEvent, cacheEntry);
                }
            }
        } else {
            // For a contact that is not active only four descriptor ordinals post a notification;
            // every other type posts nothing.
            NotificationType notificationType = null;
            // The descriptor types are handled by their ordinal.
            switch (cacheEntry.getType().ordinal()) {
                case 4:
                    notificationType = NotificationType.NEW_IMAGE_MESSAGE;
                    break;

                case 5:
                    notificationType = NotificationType.NEW_AUDIO_MESSAGE;
                    break;

                case 6:
                    notificationType = NotificationType.NEW_VIDEO_MESSAGE;
                    break;

                case 7:
                    notificationType = NotificationType.NEW_FILE_MESSAGE;
                    break;

                default:
                    break;
            }

            if (notificationType != null) {
                this.context.postNotification(notificationType, 0, (ContactChange) contact, ((DescriptorImpl) cacheEntry).descriptorId, null, null);
            }
        }
    }

    /**
     * Records a statistic for any contact, then may show a notification for it.
     */
    public final void countStatistic(ContactEntry contact, StatType statType) {

        // The statistic is applied before every check, so it counts even when no notification
        // follows.
        this.context.services.repositoryService.applyUpdate(contact, statType);

        // Only ContactChange contacts can be notified.
        if (!(contact instanceof ContactChange)) {
            return;
        }

        final ContactChange contactChange = (ContactChange) contact;
        // No notification when notifications are off, content is hidden, the contact's space is
        // secret, or its capabilities have the flag checked here.
        if (!AppSettings.NOTIFICATIONS.isEnabled() || AppSettings.HIDE_CONTENT.isEnabled() || (contactChange.getSpace() != null && contactChange.getSpace().isSecret()) || contactChange.getCapabilities().hasFlag(15)) {
            return;
        }

        final NotificationCenter notificationCenter = this.context.notificationCenter;
        // Sound is requested only for stat types in CALL_TYPES.
        final boolean notificationSound = StatType.CALL_TYPES.contains(statType);

        final TwinmeApplicationImpl application = notificationCenter.application;
        final NotificationContent notification = NotificationFactory.create(application, contactChange,
                notificationCenter.getNotificationTitle(contactChange), notificationSound);
        // The factory may return null, in which case nothing is shown.
        if (notification != null) {
            NotificationUtils.show(application, notification);
        }
    }

    /**
     * Reacts to a received descriptor for a resolved contact, first applying the contact share
     * policy, then notifying in the app for an active contact or posting a notification for an
     * inactive one.
     */
    public final void notifyPopDescriptor(ErrorCode errorCode, Object contact, final ConversationEvent conversationEvent, final CacheEntry cacheEntry) {

        if (errorCode != ErrorCode.SUCCESS || contact == null) {
            return;
        }

        if (!(contact instanceof ContactChange)) {
            this.context.assertion(EventType.ON_POP_DESCRIPTOR, StringUtils.describe(contact));
            return;
        }

        NotificationType notificationType;
        if (cacheEntry.getType() == ExportFile.CONTACT_SHARE_DESCRIPTOR) {
            // Same lazy policy read and caching as in notifyUpdateDescriptor.
            final EnumSetting setting = AppSettings.CONTACT_SHARE_POLICY;
            SettingValue sharePolicy = setting.value;
            if (sharePolicy == null) {
                final PreferenceStore preferences = AppSettings.preferences;
                sharePolicy = setting.defaultValue;
                if (preferences != null) {
                    sharePolicy = (SettingValue) sharePolicy.fromValue(preferences.getInt(sharePolicy.toValue(), setting.key));
                    setting.value = sharePolicy;
                }
            }

            // Under ASK nothing runs here and the share is notified normally; AUTOMATIC schedules
            // a transfer with operation 2 and still notifies, while any other policy, such as
            // NEVER, schedules operation 4 and returns without notice.
            if (sharePolicy != SharePolicy.ASK) {
                int operation = (sharePolicy == SharePolicy.AUTOMATIC ? 2 : 4);

                final ContactShareDescriptor contactShareDescriptor = (ContactShareDescriptor) cacheEntry;
                final TransferAction transferAction = new TransferAction(this.context, conversationEvent, contactShareDescriptor, ((ContactChange) contact).getSpace(), operation, true);
                this.context.executor.execute(new ItemTask(transferAction, (byte) 3));

                if (operation == 4) {
                    return;
                }
            }
        }

        // Active contacts go to the notification center with the descriptor itself.
        if (this.context.isActive((ContactChange) contact)) {
            this.context.notificationCenter.notifyDescriptor((ContactChange) contact, conversationEvent, cacheEntry);
        } else {
            // Inactive contacts get the type from notificationTypes; a type without an entry posts
            // nothing.
            notificationType = notificationTypes.get(cacheEntry.getType());
            if (notificationType != null) {
                this.context.postNotification(notificationType, 0, (ContactChange) contact,
                        ((DescriptorImpl) cacheEntry).descriptorId, null, null);
            }
        }
    }

    /**
     * Notifies about annotation changes on a descriptor once the contact is resolved, one
     * notification per annotation.
     */
    public final void notifyUpdateAnnotation(ErrorCode errorCode, Object contact,
                                             ConversationEvent conversationEvent, CacheEntry cacheEntry,
                                             Connection2 connection, Set<? extends AnnotationEntry> annotations) {

        // Same guards as the other helpers: failed load or null contact ends here, a wrong contact
        // type is reported.
        if (errorCode != ErrorCode.SUCCESS || contact == null) {

            return;
        }

        if (!(contact instanceof ContactChange)) {
            this.context.assertion(EventType.ON_UPDATE_ANNOTATION, StringUtils.describe(contact));

            return;
        }

        if (this.context.isActive((ContactChange) contact)) {
            final NotificationCenter notificationCenter = this.context.notificationCenter;
            // One timestamp is taken for the whole event, so every notification from this set
            // carries the same time.
            final long now = System.currentTimeMillis();

            for (AnnotationEntry annotation : annotations) {
                int messageId;
                // Only two annotation ordinals choose a message string; any other annotation is
                // skipped by continue and shows nothing.
                switch (annotation.type.ordinal()) {
                    case 3:
                        messageId = R.string.notification_center_reaction_message_received;
                        break;

                    case 4:
                        messageId = R.string.notification_center_poll_vote;
                        break;

                    default:
                        continue;
                }
                // The chosen string is wrapped in a SpannableStringBuilder and passed with the
                // descriptor, connection and annotation.
                notificationCenter.notifyAnnotation((ContactChange) contact, conversationEvent,
                        new SpannableStringBuilder(notificationCenter.application.getString(messageId)), now,
                        NotificationType.UPDATED_ANNOTATION, cacheEntry, connection, annotation);
            }
        } else {

            // For an inactive contact every annotation posts one UPDATED_ANNOTATION notification
            // whatever its type; an empty set posts none.
            for (AnnotationEntry annotation : annotations) {
                this.context.postNotification(NotificationType.UPDATED_ANNOTATION, 0, (ContactChange) contact, ((DescriptorImpl) cacheEntry).descriptorId, connection, annotation);
            }
        }
    }
}
