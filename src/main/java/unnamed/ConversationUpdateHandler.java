/*
 * Carries the callbacks of a ConversationActivityService presenter. As a value consumer it pushes
 * descriptor changes into the conversation activity. As a request callback it stores a loaded
 * contact, group or member list in the presenter. One mode byte, fixed at construction, picks the
 * branch in both accept and onResult, so each instance serves a single purpose. Branches that
 * touch the activity first read presenter.activity and do nothing when it is null. Result branches
 * set bits in presenter.flags and, except on the member-list error path, end with
 * presenter.onOperation.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

public final class ConversationUpdateHandler implements ValueConsumer, SubscriptionMarker, RequestResultCallback {
    public final ConversationActivityService presenter;
    public final byte mode;

    @Override
    public void accept(Object value) {

        // Modes 0 to 3 have their own branches. Any other mode reaches the default, which adds the
        // value as a descriptor just like mode 1.
        switch (mode) {
            case 0 -> {
                ConversationActivity conversationActivity = this.presenter.activity;
                if (conversationActivity != null) {
                    CacheEntry descriptor = (CacheEntry) value;
                    // Dispatch on the ordinal of the descriptor type.
                    switch (descriptor.getType().ordinal()) {
                        // Ordinals not listed here, such as 0, 2, 3, 8 and 11, are ignored. Each
                        // handled type is cast to its own class, handed to the activity, and then
                        // the item list is refreshed.
                        case 1 -> {
                            conversationActivity.onObjectDescriptor((ObjectDescriptor) descriptor);
                            conversationActivity.refreshItems();
                        }
                        case 4 -> {
                            conversationActivity.onImageMedia((ImageMedia) descriptor);
                            conversationActivity.refreshItems();
                        }
                        case 5 -> {
                            conversationActivity.onAudioMedia((AudioDescriptor) descriptor);
                            conversationActivity.refreshItems();
                        }
                        case 6 -> {
                            conversationActivity.onVideoMedia((VideoDescriptor) descriptor);
                            conversationActivity.refreshItems();
                        }
                        case 7 -> {
                            conversationActivity.onNamedFileDescriptor((NamedFileDescriptor) descriptor);
                            conversationActivity.refreshItems();
                        }
                        case 9 -> {
                            conversationActivity.onGeolocationDescriptor((GeolocationDescriptor) descriptor);
                            conversationActivity.refreshItems();
                        }
                        case 10 -> {
                            conversationActivity.onParticipantRecord((ParticipantRecord) descriptor);
                            conversationActivity.refreshItems();
                        }
                        case 12 -> {
                            conversationActivity.onKeyLink((KeyLink) descriptor);
                            conversationActivity.refreshItems();
                        }
                        case 13 -> {
                            conversationActivity.onPollData((PollData) descriptor);
                            conversationActivity.refreshItems();
                        }
                        case 14 -> {
                            conversationActivity.onFileMedia((MediaDescriptor) descriptor);
                            conversationActivity.refreshItems();
                        }
                    }
                }
            }
            case 1 -> {
                ConversationActivity conversationActivity = this.presenter.activity;
                if (conversationActivity != null) {
                    conversationActivity.onDescriptor((CacheEntry) value);
                }
            }
            case 2 -> {
                ConversationActivity conversationActivity = this.presenter.activity;
                if (conversationActivity != null) {
                    ArrayList<ConversationItem> items = conversationActivity.items;
                    // Searches from the end of the item list backwards and updates the first match
                    // found there, which is the last item whose descriptorId equals the value's
                    // id. Only that position is reported to the adapter. With no match nothing
                    // changes.
                    for (int j = items.size() - 1; j >= 0; j--) {
                        ConversationItem item = items.get(j);
                        if (item.descriptorId.equals(((Descriptor) value).id)) {
                            item.update((CacheEntry) value);
                            CommonUtils.notifyItemShifted(conversationActivity.itemAdapter, j, 1);
                            // Returning leaves accept at once, so at most one item is updated per
                            // call.
                            return;
                        }
                    }
                }
            }
            case 3 -> {
                ConversationActivity conversationActivity = this.presenter.activity;
                if (conversationActivity != null) {
                    ArrayList<ConversationItem> items = conversationActivity.items;
                    // Same search and update as mode 2, again stopping at the first match from the
                    // end.
                    for (int i = items.size() - 1; i >= 0; i--) {
                        ConversationItem item = items.get(i);
                        if (item.descriptorId.equals(((Descriptor) value).id)) {
                            item.update((CacheEntry) value);
                            CommonUtils.notifyItemShifted(conversationActivity.itemAdapter, i, 1);
                            return;
                        }
                    }
                }
            }
            default -> {
                ConversationActivity conversationActivity = this.presenter.activity;
                if (conversationActivity != null) {
                    conversationActivity.onDescriptor((CacheEntry) value);
                }
            }
        }
    }

    public ConversationUpdateHandler(ConversationActivityService convService, byte mode) {
        this.mode = mode;
        this.presenter = convService;
    }

    @Override
    public void onResult(ErrorCode value, Object data) {

        // Mode 4 receives a Contact, and mode 6 a ContactInfo that is stored as both group and
        // contact. Any other mode receives a list of GroupMemberProxy.
        switch (mode) {
            case 4 -> {
                // 14 is 2 | 4 | 8, so these three bits are set whether or not the lookup
                // succeeded.
                this.presenter.flags |= 14;
                Contact contact = (Contact) data;
                this.presenter.group = contact;
                if (contact != null) {
                    // On success the presenter records the contact's own and target twincode ids
                    // and its readiness before the contact is shown.
                    this.presenter.currentTwincodeId = contact.getTwincodeId();
                    this.presenter.targetTwincodeId = contact.getTargetTwincodeId();
                    this.presenter.loadingComplete = contact.isReady();
                    Bitmap avatar = this.presenter.getAvatar(contact);
                    presenter.showContact(presenter.activity, contact, avatar);
                    // When getAvatar gives no bitmap but the contact names an avatar id, the
                    // avatar is requested with a null callback. showContact has already run with
                    // the null avatar by then.
                    if (avatar == null && contact.getAvatarId() != null) {
                        presenter.loadAvatar(contact, (RequestResultCallback) null);
                    }

                } else {
                    // ITEM_NOT_FOUND goes to onNotFound. Any other failure is reported to onError
                    // with code 1.
                    if (value == ErrorCode.ITEM_NOT_FOUND) {
                        this.presenter.onNotFound(presenter.activity);
                    } else {
                        this.presenter.onError(1, value, null);
                    }

                }
                this.presenter.onOperation();
            }
            case 6 -> {
                // 11 sets bits 1, 2 and 8. -113 is ~112, so the next line clears bits 16, 32 and
                // 64.
                this.presenter.flags |= 11;
                this.presenter.flags &= -113;
                ContactInfo contact = (ContactInfo) data;
                this.presenter.group = contact;
                this.presenter.contact = contact;
                // loadingComplete becomes true even when the lookup failed.
                this.presenter.loadingComplete = true;
                if (contact != null) {
                    this.presenter.currentTwincodeId = contact.getTwincodeId();
                    this.presenter.targetTwincodeId = contact.getPeerTwincodeId();

                } else {
                    if (value == ErrorCode.ITEM_NOT_FOUND) {
                        this.presenter.onNotFound(presenter.activity);
                    } else {
                        // Failures are split as in mode 4, but reported with code 4.
                        this.presenter.onError(4, value, null);
                    }
                }
                this.presenter.onOperation();
            }
            default -> {
                List list = (List) data;
                // A failure or a null list skips all the steps below and reports code 32 without
                // calling onOperation.
                if (value == ErrorCode.SUCCESS && list != null) {
                    ArrayList pendingIds = this.presenter.pendingIds;
                    // Bit 1024 marks that ids were still pending when this result came in, and bit
                    // 64 that none were. The pending ids are cleared only after the members have
                    // been stored.
                    if (pendingIds != null && !pendingIds.isEmpty()) {
                        this.presenter.flags |= 1024;
                    } else {
                        this.presenter.flags |= 64;
                    }
                    for (GroupMemberProxy groupMemberProxy : (List<GroupMemberProxy>) list) {
                        // Members are keyed by their peer outbound twincode id, so a later member
                        // with the same id replaces the earlier one.
                        this.presenter.pendingDescriptors.put(groupMemberProxy.peerTwincodeOutbound.id, groupMemberProxy);
                    }
                    ArrayList pendingIds2 = this.presenter.pendingIds;
                    if (pendingIds2 != null) {
                        pendingIds2.clear();
                    }
                    ContactInfo contact = (ContactInfo) this.presenter.contact;
                    // With both a contact and a current descriptor, the list is posted together
                    // with that contact's avatar in a DeferredTask2. Otherwise it goes in a
                    // MemberListTask of mode 0.
                    if (contact != null && this.presenter.currentDescriptor != null) {
                        Bitmap avatar = this.presenter.getAvatar(contact);
                        this.presenter.post(new DeferredTask2(presenter, list, avatar, (byte) 16));
                    } else {
                        this.presenter.post(new MemberListTask(presenter, list, (byte) 0));
                    }
                    // A held lastBatch is posted once in a MemberListTask of mode 1. It is then
                    // set to null so it is not posted again.
                    ArrayList lastBatch = presenter.lastBatch;
                    if (lastBatch != null) {
                        presenter.post(new MemberListTask(presenter, lastBatch, (byte) 1));
                        presenter.lastBatch = null;
                    }

                    this.presenter.onOperation();
                } else {
                    this.presenter.onError(32, value, null);
                }
            }
        }

    }
}
