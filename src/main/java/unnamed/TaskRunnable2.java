/*
 * Runs one of many small jobs picked by kind; each job casts target and payload to the types it
 * expects, so a kind paired with the wrong objects throws ClassCastException. Kinds 0 and 1 form a
 * paged search loop. 0 queries the conversation store for a page of matching messages and posts
 * kind 1 with the result. 1 turns that page into search entries and, while more pages remain and
 * the query is not empty, queues kind 0 again. Many other kinds hand a result to an activity,
 * adapter or listener and skip the work when that receiver is null.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.media3.effect.DefaultGlFrameProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InvitationSubscriptionActivity;
import org.evroren.twinme.ui.AddProfileActivity;
import org.evroren.twinme.ui.settingsActivity.DiagnosticsActivity;
import org.evroren.twinme.utils.FileInfo;

/**
 * Any kind with no matching case, such as 24, 26 or 27, runs the default branch and is treated as
 * an image delivery.
 */
public final class TaskRunnable2 implements Runnable {
    public final Object target;
    public final Object payload;
    public final byte kind;

    public TaskRunnable2(Object target, Object payload, byte kind) {

        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds a kind 16 task that stores the service as target and the group descriptor as payload.
     */
    public TaskRunnable2(ConversationActivityService service, GroupDescriptor groupDescriptor, UUID groupId) {

        this.kind = 16;
        this.target = service;
        this.payload = groupDescriptor;
    }

    /**
     * Builds a kind 23 task that stores the view as target and the rectangle as payload.
     */
    public TaskRunnable2(FragmentTransitionImpl transition, View view, Rect bounds) {

        this.kind = 23;
        this.target = view;
        this.payload = bounds;
    }

    @Override
    public final void run() {

        switch (this.kind) {
            case 0: {
                ConnectionOwner owner = (ConnectionOwner)this.target;
                String content = (String)this.payload;
                // list stays null when the service is not ready. In that case reachedEnd and
                // beforeDate are left as they were and kind 1 receives null.
                ArrayList<Pair<ConversationEvent, CacheEntry>> list = null;

                ConversationServiceImpl conversationService = owner.context.services.conversationService;
                ArrayList<ConversationEvent> conversations = owner.conversations;
                long beforeDate = owner.beforeDate;
                if (conversationService.isReady) {
                    ArrayList<CacheEntry> descriptors;
                    final ConversationStore store = conversationService.store;

                    // Maps each store row id back to its conversation; two conversations sharing a
                    // row id leave only the later one in the map.
                    ArrayList<Long> identifiers = new ArrayList<>(conversations.size());
                    HashMap<Long, ConversationEvent> conversationMap = new HashMap<>();
                    for (ConversationEvent descriptor : conversations) {
                        long conversationId = store.conversationRow(descriptor.getSubjectId());
                        identifiers.add(conversationId);

                        conversationMap.put(conversationId, descriptor);
                    }

                    System.currentTimeMillis();
                    // The left join keeps messages that have no reply, with their replyTo columns
                    // null.
                    final QueryBuilder queryBuilder = new QueryBuilder("d.id, d.cid, d.sequenceId, d.twincodeOutbound, d.sentTo, replyTo.id, replyTo.sequenceId, replyTo.twincodeOutbound, d.descriptorType, d.creationDate, d.sendDate, d.receiveDate, d.readDate, d.updateDate, d.peerDeleteDate, d.deleteDate, d.expireTimeout, d.flags, d.content, d.value FROM descriptor AS d LEFT JOIN descriptor AS replyTo ON d.replyTo = replyTo.id");

                    // Restricts the query to messages created before the current paging cutoff,
                    // within the listed conversations, with descriptor type 2.
                    queryBuilder.whereCreatedBefore(beforeDate);
                    queryBuilder.whereIn("d.cid", identifiers);
                    queryBuilder.whereEqualsInt("d.descriptorType", 2);

                    StringBuilder condition = (StringBuilder) queryBuilder.target;
                    // The text is bound as a parameter inside a LIKE pattern, wrapped in % on both
                    // sides so it matches anywhere in the content.
                    if (content != null) {
                        queryBuilder.beginCondition();
                        condition.append("d.content").append(" LIKE ?");
                        // The LIKE wildcards % and _ are escaped with ^ so they match literally.
                        // Carets are doubled first so they are not read as escapes. For example,
                        // 50%_a^b becomes 50^%^_a^^b. Text without % or _ gets no ESCAPE clause,
                        // so a ^ there stays an ordinary character.
                        if (content.indexOf('%') >= 0 || content.indexOf('_') >= 0) {
                            content = content.replace("^", "^^"); // Must be done first
                            content = content.replace("%", "^%");
                            content = content.replace("_", "^_");
                            condition.append(" ESCAPE '^'");
                        }
                        ((ArrayList) queryBuilder.values).add("%" + content + "%");
                    }

                    // Newest first, so the last row of a page is the oldest one.
                    queryBuilder.appendRaw(" ORDER BY d.creationDate DESC");
                    // One page holds at most 100 rows; the same number decides below whether the
                    // end has been reached.
                    int limit = 100; // can search the last 100 messages
                    queryBuilder.limit(limit);

                    descriptors = store.queryDescriptors(queryBuilder, null, limit);
                    list = new ArrayList<>(descriptors.size());
                    for (CacheEntry descriptorImpl : descriptors) {
                        // Rows whose conversation id is not in the map are left out of the result.
                        final ConversationEvent conversation = conversationMap.get(((Descriptor) descriptorImpl).conversationId);
                        if (conversation != null) {

                            list.add(new Pair<>(conversation, descriptorImpl));
                        }
                    }
                    final int logLevel = LogSettings.level;
                }

                // A page shorter than the limit marks the search as finished, which stops kind 1
                // from asking for another page.
                if (list != null && list.size() < 100) {
                    owner.reachedEnd = true;
                }

                if (list != null && !list.isEmpty()) {
                    // The oldest row's creation time becomes the next cutoff. A page ending at a
                    // row created at time 1000 makes the next query ask for messages created
                    // before 1000.
                    owner.beforeDate = ((Descriptor) list.get(list.size() - 1).second).createdTime;
                }

                // The result goes back through owner.post as kind 1, including a null list.
                owner.post(new TaskRunnable2(owner, list, (byte)1));
                return;
            }
            case 1: {
                ConnectionOwner owner = (ConnectionOwner)this.target;
                List<Pair<ConversationEvent, CacheEntry>> list = (List<Pair<ConversationEvent, CacheEntry>>)this.payload;

                final ConnectionState state = owner.observer;
                // With no observer or a null list nothing happens, not even a change notification.
                if (state != null && list != null) {
                    final ArrayList items = state.searchItems;
                    for (Pair<ConversationEvent, CacheEntry> pair : list) {
                        final ConversationEvent conversation = pair.first;

                        // Group conversations are looked up in the group map and other
                        // conversations in the contact map, both keyed by subject id.
                        BadgeAwareAvatar image = (BadgeAwareAvatar) (conversation.isGroup() ? state.groupMap : state.contactMap).get(conversation.getSubjectId());
                        // A row is skipped when its conversation is inactive or its contact or
                        // group is not listed.
                        if (conversation.isActive() && image != null) {
                            final SuggestionEntry item;
                            final CacheEntry descriptorImpl = pair.second;

                            item = new SuggestionEntry(conversation.getId(), image);
                            // Both checks must pass for the group entry; a group conversation of
                            // another class falls back to the plain entry.
                            if (conversation.isGroup() && conversation instanceof GroupDescriptor) {
                                final GroupDescriptor group = (GroupDescriptor)conversation;
                                GroupEntry groupEntry = new GroupEntry(group.conversationId, image, group.getState());
                                // The member count is the size of the list that getMembers returns
                                // for argument 2.
                                groupEntry.memberCount = group.getMembers(2).size();
                                groupEntry.update(state.context, descriptorImpl);

                                items.add(groupEntry);
                            } else {
                                item.update(state.context, descriptorImpl);

                                items.add(item);
                            }
                        }
                    }

                    // The list is refreshed once per page, after all of that page's rows are
                    // added.
                    state.notifySearchChanged();
                    if (!state.searchService.reachedEnd) {
                        final SearchView search = state.searchView;
                        // The next page is queued only while the search box holds text. The query
                        // is re-read from the view, so it uses whatever is typed at that moment.
                        if (search != null && !search.getQuery().toString().isEmpty()) {
                            BaseService service = state.searchService;
                            String query = state.searchView.getQuery().toString();
                            service.context.execute(new TaskRunnable2(service, query, (byte)0));
                        }
                    }
                }
                return;
            }
            case 2: {
                BaseService owner = (ConnectionOwner)this.target;
                ContactEntry entry = (ContactEntry)this.payload;
                final ConversationServiceImpl conversationService = owner.context.services.conversationService;

                // A contact whose conversation is not in the store is skipped. Otherwise status 4
                // is recorded with the current time.
                final ConversationEvent conversation = conversationService.store.findConversation(entry.getId());
                if (conversation != null) {
                    conversationService.setStatus(conversation, System.currentTimeMillis(), 4);
                }
                return;
            }
            case 3: {
                ConnectionOwner owner = (ConnectionOwner)this.target;
                MemberConversation member = (MemberConversation)this.payload;
                final ConnectionState state = owner.observer;
                // Both the member update and the view refresh are skipped when no observer is
                // attached.
                if (state != null) {
                    state.updateMember(member, false);
                    state.updateViews();
                }
                return;
            }
            case 4: {
                ConnectionOwner owner = (ConnectionOwner)this.target;
                GroupMemberProxy proxy = (GroupMemberProxy)this.payload;
                final ConnectionState state = owner.observer;
                if (state != null) {
                    final UUID contactId = proxy.peerTwincode.getId();
                    // The proxy is stored under its peer twincode id even when no group entry
                    // matches that id.
                    state.memberProxies.put(contactId, proxy);

                    GroupEntry entry = (GroupEntry)state.groupEntries.get(contactId);
                    // The member's image is loaded only for ids that already have a group entry.
                    // The result comes back through a kind 17 dispatch callback.
                    if (entry != null) {
                        BaseService service = state.searchService;
                        DispatchCallback callback = new DispatchCallback(state, entry, contactId, (byte)17);
                        service.loadMemberImage(proxy, callback);
                    }
                }
                return;
            }
            case 5: {
                CleanUpCallback callback = (CleanUpCallback)this.target;
                Space space = (Space)this.payload;

                final CleanUpActivity activity = callback.activity;
                // The space is kept as the activity's conversation object, and its name is stored
                // as the file name.
                if (activity != null) {
                    activity.conversationObject = space;
                    activity.fileName = space.getName();
                }
                return;
            }
            case 6: {
                Event event = (Event)this.target;
                Releasable releasable = (Releasable)this.payload;
                final int initialState = Event.INITIAL_STATE;
                // Wraps the releasable and the event in an observer of kind 0. Each lifecycle
                // event is later mapped by its name to Event2.valueOf, which throws
                // IllegalArgumentException for a name Event2 lacks.
                LifecycleObserverImpl observer = new LifecycleObserverImpl(releasable, event, (byte)0);
                // From the main thread on, the observer hears the screen's lifecycle events.
                event.handler.post(() -> event.getLifecycle().addObserver((LifecycleEventObserver) (owner, lifecycleEvent) -> observer.notifyUpdate(null, Event2.valueOf(lifecycleEvent.name()))));
                return;
            }
            case 7: {
                Pair pair = (Pair)this.target;
                // The packet goes to the handler held as the pair's second element.
                BinaryPacketIQ packet = (BinaryPacketIQ)this.payload;

                ((BinaryPacketHandler) pair.second).handlePacket(packet);
                return;
            }
            case 8: {
                ConversationActivity activity = (ConversationActivity)this.target;
                final Uri uri = (Uri)this.payload;
                final int initialState = ConversationActivity.INITIAL_STATE;

                final FileInfo fileInfo = new FileInfo(activity.getApplicationContext(), uri);

                FileInfo f;
                // Images and videos are copied with copyMedia and argument 1, and every other file
                // with copyFile.
                if (!fileInfo.isImage() && !fileInfo.isVideo()) {
                    f = fileInfo.copyFile(activity.getApplicationContext());
                } else {
                    f = fileInfo.copyMedia(activity.getApplicationContext(), 1);
                }
                // A failed copy returns null. The error is then shown on the UI thread through an
                // ErrorRunnable of kind 2, and the preview is not opened.
                if (f != null) {
                    final Intent intent = new Intent(activity, PreviewFileActivity.class);
                    final ArrayList<FileInfo> fileInfoList = new ArrayList<>();
                    fileInfoList.add(f);
                    intent.putExtra("org.evroren.device.android.twinme.SelectedFiles", fileInfoList);
                    intent.putExtra("org.evroren.device.android.twinme.AllowCopyFile", activity.getConversationSettings().allowCopy);
                    intent.putExtra("org.evroren.device.android.twinme.AllowEphemeral", activity.allowEphemeral);
                    intent.putExtra("org.evroren.device.android.twinme.ExpireTimeout", activity.expireTimeout);
                    // The contact id and the draft text are attached only when present. The draft
                    // text lets the preview start from what was already typed.
                    if (activity.subject != null) {
                        intent.putExtra("org.evroren.device.android.twinme.ContactId", ((Profile) activity.subject).id.toString());
                    }
                    if (activity.editText.getText() != null) {
                        intent.putExtra("org.evroren.device.android.twinme.TextMessage", activity.editText.getText().toString());
                    }

                    // Request code 3 is how the activity's result handler recognises the preview's
                    // reply.
                    activity.startActivityForResult(intent, 3);
                } else {
                    activity.runOnUiThread(new ErrorRunnable(activity, (byte)2));
                }
                return;
            }
            case 9: {
                ConversationActivity activity = (ConversationActivity)this.target;
                ErrorInfo info = (ErrorInfo)this.payload;
                final int initialState = ConversationActivity.INITIAL_STATE;

                // Joins the generic send failure text and the specific error text on two lines.
                activity.showMessage(activity.getString(R.string.conversation_view_cannot_send) + "\n" + activity.getString(info.messageId));
                return;
            }
            case 10: {
                ConversationActivity activity = (ConversationActivity)this.target;
                ArrayList medias = (ArrayList)this.payload;
                final int initialState = ConversationActivity.INITIAL_STATE;

                // The keyboard is hidden before the preview and overlay appear. The bars are
                // tinted with the overlay color blended over the background.
                activity.hideKeyboard();
                activity.mediaPreview.setVisibility(View.VISIBLE);
                activity.mediaOverlay.setVisibility(View.VISIBLE);
                activity.mediaPreview.setItems(medias);
                activity.setBarColors(ColorHelper.blend(Theme.OVERLAY_COLOR, Theme.BACKGROUND_COLOR), Theme.BAR_COLOR);
                return;
            }
            case 11: {
                ConversationFilesLoader loader = (ConversationFilesLoader)this.target;
                final CacheEntry descriptor = (CacheEntry)this.payload;

                final BaseConversationActivity listener = loader.listener;
                // The update is skipped when no listener is attached.
                if (listener != null) {
                    listener.onDescriptorUpdated(descriptor);
                }
                return;
            }
            case 12: {
                ConversationFilesLoader loader = (ConversationFilesLoader)this.target;
                HashSet descriptors = (HashSet)this.payload;

                final BaseConversationActivity listener = loader.listener;
                // The deletion is skipped when no listener is attached.
                if (listener != null) {
                    listener.onDescriptorsDeleted(descriptors);
                }
                return;
            }
            case 13: {
                ConversationActivityService service = (ConversationActivityService)this.target;
                ArrayList conversations = (ArrayList)this.payload;
                final ConversationActivity activity = service.activity;
                // The descriptors are delivered only while an activity is attached.
                if (activity != null) {
                    activity.addDescriptors(conversations);
                }
                return;
            }
            case 14: {
                ConversationActivityService service = (ConversationActivityService)this.target;
                UUID groupId = (UUID)this.payload;
                final ConversationActivity activity = service.activity;
                // Acts only when the id matches the open conversation. The activity finishes at
                // once if resumed; otherwise only finishPending is set.
                if (activity != null && groupId.equals(activity.contactId)) {
                    activity.finishPending = true;
                    if (activity.resumed) {
                        activity.finish();
                    }
                }
                return;
            }
            case 15: {
                ConversationActivityService service = (ConversationActivityService)this.target;
                HashSet identifiers = (HashSet)this.payload;
                final ConversationActivity activity = service.activity;
                if (activity != null) {

                    final ArrayList conversationItems = activity.items;
                    // Walks from the end so that removing item i does not shift the items still to
                    // visit.
                    for (int i = conversationItems.size() - 1; i >= 0; i--) {
                        final ConversationItem conversationItem = (ConversationItem) conversationItems.get(i);

                        // remove consumes each found id from the payload set, so the caller's set
                        // shrinks as items are handled.
                        if (identifiers.remove(conversationItem.descriptorId)) {
                            // Messages deleted by the peer stay in the list: call items are hidden
                            // and others are marked deleted, and the adapter is told about
                            // position i. Every other match is removed.
                            if (!conversationItem.isLocal() && conversationItem.peerDeleteDate > 0L) {
                                if (conversationItem.type == ItemType.CALL) {
                                    conversationItem.visibility = View.GONE;
                                } else {
                                    conversationItem.markDeleted();
                                }
                                CommonUtils.notifyItemShifted(activity.adapter, i, 1);
                            } else {
                                activity.removeItem(conversationItem, i);
                            }

                            // Stops as soon as every requested id has been found, without scanning
                            // older items.
                            if (identifiers.isEmpty()) {
                                return;
                            }
                        }
                    }
                }
                return;
            }
            case 16: {
                ConversationActivityService service = (ConversationActivityService)this.target;
                GroupDescriptor groupDescriptor = (GroupDescriptor)this.payload;
                final ConversationActivity activity = service.activity;
                if (activity != null) {
                    // A group being left closes the screen, with the same resumed check as kind
                    // 14. Any other state reloads the conversation.
                    if (groupDescriptor.getState() == GroupDescriptor.LEAVING) {
                        activity.finishPending = true;
                        if (activity.resumed) {
                            activity.finish();
                        }
                    } else {
                        activity.conversationService.loadConversation(activity.contactId, activity.originator.getId(), activity.conversationCallback);
                    }
                }
                break;
            }
            case 17: {
                ConversationActivityService service = (ConversationActivityService)this.target;
                ConversationEvent conversation = (ConversationEvent)this.payload;
                final ConversationActivity activity = service.activity;
                if (activity != null) {

                    // Refreshing and marking the conversation active happen only while resumed,
                    // but the conversation is stored on the activity in every case.
                    if (activity.resumed) {
                        activity.conversationService.refresh();
                        activity.getTwinmeContext().activeConversation.set(conversation.getId());
                    }
                    activity.conversation = conversation;
                }
                break;
            }
            case 18: {
                ConversationServiceImpl service = (ConversationServiceImpl)this.target;
                ArrayList<MemberConversation> members = (ArrayList<MemberConversation>)this.payload;

                // Each member is removed from the operation queue, and any request it still holds
                // is finished with SUCCESS.
                for (final MemberConversation retried : members) {
                    service.operationQueue.discard(retried);
                    final IqEnvelope pendingRequest = retried.request;
                    if (pendingRequest != null) {
                        service.finishRequest(pendingRequest.requestId, ErrorCode.SUCCESS);
                    }
                }
                return;
            }
            case 19: {
                ConversationServiceImpl service = (ConversationServiceImpl)this.target;
                MemberConversation member = (MemberConversation)this.payload;
                service.executeOperation(member);
                return;
            }
            case 20: {
                // Same as kind 19 but reached through the scheduler's service.
                RequestScheduler scheduler = (RequestScheduler)this.target;
                MemberConversation member = (MemberConversation)this.payload;
                scheduler.service.executeOperation(member);
                return;
            }
            case 21: {
                SpaceService service = (SpaceService)this.target;
                Profile profile = (Profile)this.payload;

                // Nothing happens if no add-profile screen is attached.
                final AddProfileActivity addProfileActivity = (AddProfileActivity)service.descriptor;
                if (addProfileActivity != null) {
                    // The pending request and saving flag are cleared and the new profile id is
                    // stored before any next screen is chosen.
                    addProfileActivity.pendingRequest = null;
                    addProfileActivity.saving = false;
                    addProfileActivity.profileId = profile.id;
                    // Only the first of three options applies: an invitation link, then a contact
                    // invitation for this profile, then the subscription screen. With none set,
                    // the screen just closes.
                    if (addProfileActivity.startNext) {
                        if (addProfileActivity.invitationLink != null) {
                            final Intent intent;
                            intent = new Intent(addProfileActivity, AcceptInvitationActivity.class);
                            intent.putExtra("org.evroren.device.android.twinme.InvitationLink", addProfileActivity.invitationLink);
                            addProfileActivity.startActivity(intent);
                        } else if (addProfileActivity.inviteContact && addProfileActivity.profileId != null) {
                            Intent intent = new Intent(addProfileActivity, AddContactActivity.class);
                            intent.putExtra("org.evroren.device.android.twinme.InvitationMode", InvitationKind.INVITE);
                            intent.putExtra("org.evroren.device.android.twinme.ProfileId", addProfileActivity.profileId.toString());
                            addProfileActivity.startActivity(intent);
                        } else if (addProfileActivity.showSubscription) {
                            final Intent intent2;
                            intent2 = new Intent();
                            intent2.setClass(addProfileActivity, InvitationSubscriptionActivity.class);
                            addProfileActivity.startActivity(intent2);
                        }
                    }
                    // The add-profile screen closes in every case, whether or not a next screen
                    // was started.
                    addProfileActivity.finish();
                }
                return;
            }
            case 22: {
                DefaultGlFrameProcessor processor = (DefaultGlFrameProcessor)this.target;

                // The exception is handed to the processor's static u method together with the
                // processor.
                DefaultGlFrameProcessor.u(processor, (Exception)this.payload);
                return;
            }
            case 23: {
                // The rectangle and the view go to getBoundsOnScreen; the rectangle is the one
                // given at construction.
                FragmentTransitionImpl.getBoundsOnScreen((Rect)this.payload, (View)this.target);
                return;
            }
            case 25: {
                DiagnosticsActivity target = (DiagnosticsActivity)this.target;
                String message = (String)this.payload;
                final int initialState = DiagnosticsActivity.INITIAL_STATE;
                final CapabilitiesAdapter adapter = target.adapter;
                final String connected = target.getString(R.string.application_connected);
                // findItem returns the item with key 1 together with its adapter position, or null
                // when that item is not in the list.
                final Pair<DiagnosticItem, Integer> item = adapter.findItem(1);
                if (item != null) {
                    final DiagnosticItem diagnosticItem = item.first;
                    final int intValue = (int)item.second;
                    diagnosticItem.title = connected;
                    diagnosticItem.text = message;
                    // Title, text and level 1 are set before the single position change is
                    // reported.
                    diagnosticItem.level = 1;

                    adapter.notifyItemChanged(intValue);
                }
                return;
            }
            case 28: {
                ImageHolder holder = (ImageHolder)this.target;
                Bitmap bitmap = (Bitmap)this.payload;
                // The bitmap is set directly on the holder's image view.
                holder.imageView.setImageBitmap(bitmap);
                return;
            }
            default: {
                ImageOwnerHolder holder = (ImageOwnerHolder)this.target;
                Bitmap bitmap = (Bitmap)this.payload;

                final ImageOwner owner = holder.listener;
                // The image is delivered only when an owner is attached.
                if (owner != null) {
                    owner.onImageLoaded(bitmap);
                }
            }
        }
    }
}
