/*
 * Joins or creates a group conversation as a resumable chain of asynchronous steps kept in one int
 * bit field. Each step sets a request bit, starts a service call with a callback tagged by a byte,
 * and returns. The next execute call moves past the step only once the matching completion bit is
 * set. All paths share the cache lookup, avatar handling, member search, peer connect and final
 * storage. Creation adds a group search, member update, join invitation and member creation before
 * the connect. The conversation path adds a subscribe. On the offline error the task pauses, and
 * onError clears unfinished request bits so those steps are retried.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public final class ConversationJoinTask extends AsyncJob {
    public final CallRequest callRequest;

    public final String name;
    public final String description;

    public UUID groupId;
    public GroupDescriptor cachedResult;
    public BitMask joinPermissions;
    public BitMask permissions;

    public final Bitmap avatar;
    public ImageSource avatarId;
    public ImageSource pendingImage;

    public final File avatarFile;

    public String memberName;
    public Attributes contactPermissions;
    public Attributes groupAvatar;
    public PeerDescriptor pendingMember;
    public PeerDescriptor peerDescriptor;

    public final boolean isCreation;
    public final UUID invitedBy;

    public ContactRef memberInfo;
    public ContactRef groupTwincode;
    public GroupKey groupKey;
    public final GroupInvitationDescriptor request;

    public Group member;
    public final ContactRef conversationId;

    /**
     * Builds a join from a conversation descriptor with a timeout argument of 0. The group id is
     * parsed from the descriptor's "channel" attribute.
     */
    public ConversationJoinTask(TwinmeContext context, long id, CallRequest callRequest, ContactRef descriptor) {
        super(context, id, 0L);

        this.callRequest = callRequest;
        name = descriptor.name;
        description = descriptor.description;
        avatar = null;
        avatarFile = null;
        // This parse result drives the whole flow. When no id results, the task is marked finished
        // below and execute does nothing.
        groupId = UuidUtil.parse((String) descriptor.getAttribute("channel"));
        isCreation = false;
        invitedBy = null;
        cachedResult = null;
        request = null;
        conversationId = descriptor;

        // Join permissions and permissions start as the same mask. Only the creation constructor
        // lets them differ.
        joinPermissions = BitMask.COMBINED_3_7_14;
        permissions = joinPermissions;

        // Member name and avatar come from the caller's profile when one is present. They feed the
        // avatar load and the member search filters.
        Profile profile = callRequest.profile;
        if (profile != null) {
            memberName = profile.getName();
            avatarId = profile.getAvatar();
        }
        if (groupId == null) {
            finished = true;
        }
    }

    /**
     * Builds a join from a group invitation with a 15000 timeout argument. It keeps the invitation
     * for its peer key and permissions and records who invited.
     */
    public ConversationJoinTask(TwinmeContext context, long id, CallRequest callRequest, GroupInvitationDescriptor item) {
        super(context, id, 15000L);

        this.callRequest = callRequest;
        name = item.name;
        description = null;
        avatar = null;
        avatarFile = null;
        groupId = item.groupId;
        invitedBy = item.invitedBy;
        isCreation = false;
        cachedResult = null;
        request = item;
        conversationId = null;

        joinPermissions = BitMask.COMBINED_3_7_14;
        permissions = joinPermissions;

        Profile profile = callRequest.profile;
        if (profile != null) {
            memberName = profile.getName();
            avatarId = profile.getAvatar();
        }
    }

    /**
     * Builds a group creation. The first mask becomes the group's permissions and the second its
     * join permissions.
     */
    public ConversationJoinTask(TwinmeContext context, long id, CallRequest callRequest, String name, String description, Bitmap avatar, File path, BitMask permission, BitMask permission1) {
        super(context, id, 15000L);

        this.callRequest = callRequest;
        this.name = name;
        this.description = description;
        this.avatar = avatar;
        avatarFile = path;
        groupId = null;
        isCreation = true;
        invitedBy = null;
        cachedResult = null;
        request = null;
        conversationId = null;

        joinPermissions = permission1;
        this.permissions = permission;
        // Pre-setting bit 0x1 skips the cache lookup, which would not run anyway because there is
        // no group id yet.
        state = 1;

        Profile profile = callRequest.profile;
        if (profile != null) {
            memberName = profile.getName();
            avatarId = profile.getAvatar();
        }
    }

    // Runs the next pending step: a step sets its request bit and waits until its completion bit is set.
    @Override
    public final void execute() {
        // Passed to every log call below, along with a subject and a numeric code.
        var checkPoint = CheckPoint.NULL_OBJECT;

        if (!this.finished) {

            // The cache lookup runs at most once and completes inline, so it has no completion
            // bit.
            if (this.groupId != null && (this.state & 0x1) == 0) {
                this.state |= 0x1;
                var chatService = this.owner.services.chatService;
                var groupDescriptor = chatService.groupCache.getGroup(this.groupId);
                this.cachedResult = groupDescriptor;
                if (groupDescriptor != null) {
                    var group = (Group) groupDescriptor.group;
                    this.member = group;
                    ContactRef memberTwincode;
                    // The member twincode is read under the group's lock because other threads may
                    // write it.
                    synchronized (group) {
                        memberTwincode = group.memberTwincode;
                    }
                    this.memberInfo = memberTwincode;
                    if (memberTwincode != null) {
                        // With a known member twincode, the group was already joined. 0x60007e
                        // sets the request and completion bits for the avatar upload (0x2/0x4),
                        // avatar load (0x8/0x10) and member search (0x20/0x40). It also sets them
                        // for the contact fetch (0x200000/0x400000), so execution goes straight to
                        // the peer connect.
                        this.state |= 0x60007e;
                    }
                }
            }

            // Only the creation constructor supplies a bitmap. Later steps wait until the upload's
            // completion bit 0x4 is set.
            if (this.avatar != null) {
                if ((this.state & 0x2) == 0) {
                    this.state |= 0x2;
                    this.owner.services.imageService.uploadImage(this.avatarFile, this.avatar, new ConversationJoinCallback(this, (byte) 0));
                    return;
                }
                if ((this.state & 0x4) == 0) {
                    return;
                }
            }

            // Loads the profile avatar once. Everything below waits for 0x10.
            if (this.avatarId != null) {
                if ((this.state & 0x8) == 0) {
                    this.state |= 0x8;
                    this.owner.services.imageService.loadImage(this.avatarId, new ConversationJoinCallback(this, (byte) 10));
                    return;
                }
                if ((this.state & 0x10) == 0) {
                    return;
                }
            }

            // Searches for this user's member identity. The filters carry the name, a "member"
            // attribute, the avatar held in contactPermissions when set, and the inviter's id for
            // invitations.
            if ((this.state & 0x20) == 0) {
                this.state |= 0x20;

                ArrayList identityAttributes = new ArrayList();
                AttributeUtils.addDefaults(identityAttributes);
                ArrayList identityFilters = new ArrayList();
                if (this.memberName != null) {
                    MiscUtils.writeName(this.memberName, identityFilters);
                    identityFilters.add(new AttributeNameStringValue("member", this.memberName));
                }
                if (this.contactPermissions != null) {
                    MiscUtils.addAvatarId(identityFilters, this.contactPermissions);
                }
                if (this.invitedBy != null) {
                    identityFilters.add(new AttributeNameStringValue("invited-by", this.invitedBy.toString()));
                }

                this.owner.services.memberService.searchMembers(identityAttributes, null, identityFilters, GroupMember.MEMBER_SCHEMA_ID, new ConversationJoinCallback(this, (byte) 11));
                return;
            }

            // Nothing past here runs until the member search has completed (0x40).
            if ((this.state & 0x40) != 0) {

                // The creation chain runs in order: group search (0x80/0x100), find group member
                // (0x8000/0x10000), update member (0x20000/0x40000), join invitation
                // (0x80000/0x100000), then create member (0x200/0x400).
                if (this.isCreation) {
                    if ((this.state & 0x80) == 0) {
                        this.state |= 0x80;
                        this.owner.log(checkPoint, this.name, 371);

                        ArrayList identityAttributes = new ArrayList();
                        AttributeUtils.addDefaults(identityAttributes);
                        this.owner.services.memberService.searchMembers(identityAttributes, null, null, Group.SCHEMA_ID, new ConversationJoinCallback(this, (byte) 12));
                        return;
                    }

                    if ((this.state & 0x100) == 0) {
                        return;
                    }

                    if ((this.state & 0x8000) == 0) {
                        this.state |= 0x8000;
                        this.owner.services.groupService.findGroupMember(0, Group.SCHEMA_ID, this.groupTwincode, new ConversationJoinCallback(this, (byte) 13));
                        return;
                    }

                    if ((this.state & 0x10000) == 0) {
                        return;
                    }

                    if ((this.state & 0x20000) == 0) {
                        this.state |= 0x20000;
                        this.owner.services.groupService.updateMember(this.groupKey, this.groupTwincode, this.groupTwincode, new ConversationJoinCallback(this, (byte) 1));
                        return;
                    }

                    if ((this.state & 0x40000) == 0) {
                        return;
                    }

                    if ((this.state & 0x80000) == 0) {
                        this.state |= 0x80000;
                        // The invitation grants a single permission mask to the member's twincode.
                        var permissions = Collections.singletonList(BitMask.RANGE_0_18);
                        var groupService = this.owner.services.groupService;
                        var callback = new ConversationJoinCallback(this, (byte) 2);
                        // These checks answer the callback synchronously, so the error path runs
                        // before execute returns.
                        if (!groupService.serviceOn) {
                            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
                            return;
                        }
                        // The invitation is encrypted to the member's public key. Without one it
                        // fails with NO_PUBLIC_KEY.
                        byte[] publicKey = groupService.provider.keyManager.getPublicKey(this.memberInfo);
                        if (publicKey == null) {
                            callback.onResult(ErrorCode.NO_PUBLIC_KEY, null);
                            return;
                        }
                        groupService.createJoinMemberInvitation(this.groupKey, this.groupTwincode, this.memberInfo.twincodeId, permissions, EncodedKey.fromBytes(publicKey), callback);
                        return;
                    }

                    if ((this.state & 0x100000) == 0) {
                        return;
                    }

                    if ((this.state & 0x200) == 0) {
                        this.state |= 0x200;
                        this.owner.log(checkPoint, this.name, 371);

                        // The group's identity attributes are its name, a "group" attribute, the
                        // optional avatar and description, and the creator's twincode id. They
                        // also hold the group key and the join mask written as a decimal long.
                        ArrayList identityAttributes = new ArrayList();
                        MiscUtils.writeName(this.name, identityAttributes);
                        identityAttributes.add(new AttributeNameStringValue("group", this.name));
                        if (this.groupAvatar != null) {
                            MiscUtils.addAvatarId(identityAttributes, this.groupAvatar);
                        }
                        if (this.description != null) {
                            MiscUtils.writeDescription(this.description, identityAttributes);
                        }
                        identityAttributes.add(new AttributeNameStringValue("created-by", this.memberInfo.twincodeId.toString()));
                        Constants.addGroupKey(identityAttributes, this.groupKey);
                        identityAttributes.add(new AttributeNameStringValue("joinPermissions", Long.toString(this.joinPermissions.value)));
                        this.owner.services.connectionService.createMember(this.groupTwincode, identityAttributes, null, new ConversationJoinCallback(this, (byte) 3));
                        return;
                    }

                    if ((this.state & 0x400) == 0) {
                        return;
                    }
                }

                // The peer connect is shared by every path.
                if ((this.state & 0x800) == 0) {
                    this.state |= 0x800;
                    this.owner.log(checkPoint, this.groupId, 407);

                    EncodedKey peerKey = null;
                    // An invitation's text content is decoded as the peer key. When it yields a
                    // key, the peer is connected directly. Otherwise it is fetched with a 3600000
                    // ms (one hour) argument.
                    if (this.request != null) {
                        peerKey = EncodedKey.fromString(this.request.textContent);
                    }
                    if (peerKey != null) {
                        this.owner.services.connectionService.connectPeer(this.groupId, peerKey, BarcodeFormat.PEER, new ConversationJoinCallback(this, (byte) 4));
                    } else {
                        this.owner.services.connectionService.fetchPeer(this.groupId, 3600000L, new ConversationJoinCallback(this, (byte) 4));
                    }
                    return;

                } else if ((this.state & 0x1000) != 0) {

                    // An image found during the connect is fetched before members are resolved.
                    if (this.pendingImage != null) {
                        if ((this.state & 0x2000) == 0) {
                            this.state |= 0x2000;
                            this.owner.services.imageService.fetchImage(this.pendingImage, 1, new ConversationJoinCallback(this, (byte) 5));
                            return;
                        }

                        if ((this.state & 0x4000) == 0) {
                            return;
                        }
                    }

                    // Fetches contacts with two callbacks, tagged 6 and 7. The steps after this
                    // need completion bit 0x400000, which the cached-member case sets up front.
                    if (this.pendingMember != null && (this.state & 0x200000) == 0) {
                        state |= 0x200000;
                        this.owner.log(checkPoint, this.memberInfo, 455);
                        this.owner.services.contactService.fetchContacts(ContactSchema.SCHEMA_ID, new ConversationJoinCallback(this, (byte) 6), new ConversationJoinCallback(this, (byte) 7));
                        return;

                    } else if ((this.state & 0x400000) != 0) {

                        // Only the descriptor constructor sets a conversation id, so only that
                        // path subscribes.
                        if (this.conversationId != null) {
                            if ((this.state & 0x800000) == 0) {
                                this.state |= 0x800000;
                                this.owner.log(checkPoint, this.memberInfo, 483);

                                var memberId = this.memberInfo.twincodeId;
                                ArrayList subscribeAttributes = new ArrayList();
                                subscribeAttributes.add(new AttributeNameStringValue("memberTwincodeId", memberId.toString()));
                                // The timeout id passed here equals the subscribe's request bit
                                // 0x800000.
                                addTimeout(8388608);
                                this.owner.services.connectionService.subscribe(this.conversationId, 1, "evroren::conversation::subscribe", subscribeAttributes, new ConversationJoinCallback(this, (byte) 8));
                                return;

                            } else if ((this.state & 0x1000000) == 0) {
                                return;
                            }
                        }

                        this.owner.log(checkPoint, this.member, 503);
                        if (this.member != null) {
                            // A dirty member is saved once. The flag is cleared before the call,
                            // so changes made meanwhile mark it dirty again.
                            if (this.member.dirty && (this.state & 0x8000000) == 0) {
                                this.state |= 0x8000000;
                                this.member.dirty = false;
                                this.owner.services.contactService.updateContact(this.member, new ConversationJoinCallback(this, (byte) 9));
                                return;
                            }
                            // Waits for the update's completion only if an update was actually
                            // sent.
                            if ((this.state & 0x8000000) != 0 && (this.state & 0x10000000) == 0) {
                                return;
                            }
                        }

                        // Stores the group only when the initial lookup found nothing. If the chat
                        // service is off or the add returns null, a database task is started for
                        // the member and the step fails. The error uses id 2097152, which equals
                        // bit 0x200000.
                        if (this.cachedResult == null) {
                            var chatService = this.owner.services.chatService;
                            if (!chatService.serviceOn) {
                                this.cachedResult = null;
                            } else {
                                this.cachedResult = chatService.groupStore.addGroup(this.member, this.isCreation, this.permissions, this.joinPermissions);
                            }
                            if (this.cachedResult == null) {
                                new DatabaseTask(this.owner, this.owner.getDatabase(), this.member, 0L).start();
                                this.handleError(2097152, ErrorCode.DATABASE_ERROR, null);
                                return;
                            }
                        }

                        if (this.member != null) {
                            // For invitations, the invited permissions are applied once. The group
                            // is attached only on success; a failure is reported with id 33554432,
                            // which equals bit 0x2000000. The task then waits for completion bit
                            // 0x4000000.
                            if (this.request != null) {
                                if ((this.state & 0x2000000) == 0) {
                                    this.state |= 0x2000000;
                                    var errorCode = this.owner.services.chatService.updatePermissions(this.requestId, this.request.permissions, this.member);
                                    if (errorCode != ErrorCode.SUCCESS) {
                                        handleError(33554432, errorCode, null);
                                    } else {
                                        this.owner.attachGroup(this.requestId, this.member, this.cachedResult);
                                    }
                                }

                                if ((this.state & 0x4000000) == 0) {
                                    return;
                                }

                            } else {
                                this.owner.attachGroup(this.requestId, this.member, this.cachedResult);
                            }
                        }

                        // Reached only when every step on the chosen path has completed.
                        this.markFinished();
                    }
                }
            }
        }
    }

    // Clears the request bits of steps that did not complete so they run again.
    @Override
    public final void onError() {
        // Resets happen only while paused by the offline error. The cache lookup, contact fetch,
        // permission and contact-update bits are never reset here.
        if (this.paused) {
            if ((this.state & 0x2) != 0 && (this.state & 0x4) == 0) {
                this.state &= ~0x2;
            }
            if ((this.state & 0x8) != 0 && (this.state & 0x10) == 0) {
                this.state &= ~0x8;
            }
            if ((this.state & 0x80) != 0 && (this.state & 0x100) == 0) {
                this.state &= ~0x80;
            }
            if ((this.state & 0x200) != 0 && (this.state & 0x400) == 0) {
                this.state &= ~0x200;
            }
            if ((this.state & 0x8000) != 0 && (this.state & 0x10000) == 0) {
                this.state &= ~0x8000;
            }
            if ((this.state & 0x20000) != 0 && (this.state & 0x40000) == 0) {
                this.state &= ~0x20000;
            }
            if ((this.state & 0x80000) != 0 && (this.state & 0x100000) == 0) {
                this.state &= ~0x80000;
            }
            if ((this.state & 0x20) != 0 && (this.state & 0x40) == 0) {
                this.state &= ~0x20;
            }
            if ((this.state & 0x800) != 0 && (this.state & 0x1000) == 0) {
                this.state &= ~0x800;
            }
            if ((this.state & 0x2000) != 0 && (this.state & 0x4000) == 0) {
                this.state &= ~0x2000;
            }
            if ((this.state & 0x800000) != 0 && (this.state & 0x1000000) == 0) {
                this.state &= ~0x800000;
            }

        }

        super.onError();
    }

    /**
     * An offline error pauses the task instead of failing it, so onError can rearm the pending
     * steps. Every other error is passed to the base handler.
     */
    @Override
    public final void handleError(int operationId, ErrorCode errorCode, String errorParameter) {
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            this.paused = true;

        } else {
            super.handleError(operationId, errorCode, errorParameter);
        }
    }
}
