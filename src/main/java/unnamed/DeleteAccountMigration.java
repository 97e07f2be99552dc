/*
 * Runs one of two step-by-step jobs, fixed by the constructor in state. In state 0 it removes a
 * single pairing: it deletes the inbound twincode, unbinds and evicts the outbound twincode,
 * deletes the peer and the repository object, then notifies observers and the subscriber. In state
 * 1 it schedules a service task and a protocol action, then upgrades groups one at a time by
 * binding inbound twincodes, creating and signing group keys, signing members and republishing
 * twincode attributes. Progress lives in the inherited flags as bit pairs: the lower bit is set
 * when a request is sent, and the next bit up means that step has finished. advance sends the next
 * request and returns until its done bit appears, onFailure marks steps done, skips groups, sets
 * retryable or reports errors, and onRestore clears unfinished request bits so they are sent
 * again.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DeleteAccountMigration extends StepJob {

    /**
     * 0 for the pairing deletion built by the first constructor, 1 for the group upgrade built by
     * the second; every overridden method switches on it.
     */
    public final byte state;

    /**
     * Holds the EventData being deleted in state 0 and, in state 1, a List of ContactInfo groups
     * still to upgrade, consumed from its end by releaseItems.
     */
    public Object pending;

    /**
     * In state 0 the pairing's inbound twincode; in state 1 the ContactInfo group being upgraded,
     * or null once no group is left.
     */
    public Change current;

    /**
     * Outbound twincode of the pairing in state 0; twincode of the current group in state 1.
     */
    public Connection2 group;

    /**
     * Peer UUID in state 0; the current group's GroupKeyPair in state 1, null while the group has
     * none.
     */
    public Object target;

    /**
     * SubscriptionMarker that receives the final result in state 0; the GroupDescriptor of the
     * current group in state 1.
     */
    public Object callback;

    public DeleteAccountMigration(TwinmeContext twinmeContext, EventData pair, SubscriptionMarker callback) {

        // Request id 0 is passed up; the id later reported to the subscriber is the EventData id
        // instead.
        super(0L, twinmeContext, "DeleteAccountMigration");

        this.state = 0;
        this.pending = pair;
        this.current = pair.getTwincodeInbound();
        this.group = pair.twincodeOutbound;
        this.target = pair.getPeerId();
        this.callback = callback;
    }

    @Override
    public void onRestore() {

        switch (this.state) {
            case 0: {

                // Only a job marked retryable by onFailure gets its pending requests reset before
                // the base restore runs.
                if (this.retryable) {

                    // Each test clears a request bit whose done bit is unset, so advance sends
                    // that request again; e.g. flags 0x07 become 0x03: the inbound delete (0x01
                    // with 0x02) stays done and the unbind request 0x04 is sent again.
                    if ((this.flags & 0x01) != 0 && (this.flags & 0x02) == 0) {
                        this.flags &= ~0x01;
                    }

                    if ((this.flags & 0x04) != 0 && (this.flags & 0x08) == 0) {
                        this.flags &= ~0x04;
                    }

                    if ((this.flags & 0x10) != 0 && (this.flags & 0x20) == 0) {
                        this.flags &= ~0x10;
                    }
                }

                super.onRestore();
                return;
            }
            case 1: {

                // State 1 resets seven step pairs in the same way, from 0x01/0x02 up to
                // 0x1000/0x2000.
                if (this.retryable) {

                    if ((this.flags & 0x01) != 0 && (this.flags & 0x02) == 0) {
                        this.flags &= ~0x01;
                    }

                    if ((this.flags & 0x04) != 0 && (this.flags & 0x08) == 0) {
                        this.flags &= ~0x04;
                    }

                    if ((this.flags & 0x10) != 0 && (this.flags & 0x20) == 0) {
                        this.flags &= ~0x10;
                    }

                    if ((this.flags & 0x40) != 0 && (this.flags & 0x80) == 0) {
                        this.flags &= ~0x40;
                    }

                    if ((this.flags & 0x100) != 0 && (this.flags & 0x200) == 0) {
                        this.flags &= ~0x100;
                    }

                    if ((this.flags & 0x400) != 0 && (this.flags & 0x800) == 0) {
                        this.flags &= ~0x400;
                    }

                    if ((this.flags & 0x1000) != 0 && (this.flags & 0x2000) == 0) {
                        this.flags &= ~0x1000;
                    }
                }

                super.onRestore();
            }
        }
    }

    @Override
    public void advance() {

        switch (this.state) {
            case 0: {

                // Once stopped, advance does nothing more, so late callbacks cannot restart the
                // steps.
                if (this.stopped) {
                    return;
                }

                // Each optional step runs only when its object exists: the first call sends the
                // request and returns, later calls return until the done bit is set, and a null
                // object skips the step.
                if ((TwincodeInbound) this.current != null) {
                    if ((this.flags & 0x01) == 0) {
                        this.flags |= 0x01;
                        this.context.evroren.twincodeInboundService.deleteTwincode((TwincodeInbound) this.current, new DeleteAccountStepCallback(this, (byte) 0));
                        return;
                    }

                    if ((this.flags & 0x02) == 0) {
                        return;
                    }
                }

                if (this.group != null) {
                    if ((this.flags & 0x04) == 0) {
                        this.flags |= 0x04;
                        this.context.evroren.twincodeOutboundService.invokeTwincode(this.group, 1, "pair::unbind", null, new DeleteAccountStepCallback(this, (byte) 1));
                        return;
                    }

                    if ((this.flags & 0x08) == 0) {
                        return;
                    }
                }

                if ((UUID) this.target != null) {
                    if ((this.flags & 0x10) == 0) {
                        this.flags |= 0x10;
                        this.context.evroren.peerService.deletePeer((UUID) this.target, new DeleteAccountStepCallback(this, (byte) 2));
                        return;
                    }

                    if ((this.flags & 0x20) == 0) {
                        return;
                    }
                }

                // The repository delete has no null check and is reached only after the three
                // earlier steps finish or are skipped; the eviction is issued alongside it and is
                // not awaited.
                if ((this.flags & 0x40) == 0) {
                    this.flags |= 0x40;
                    this.context.evroren.repositoryService.deleteObject((EventData) this.pending, new DeleteAccountStepCallback(this, (byte) 3));

                    if (this.group != null) {
                        this.context.evroren.twincodeOutboundService.serviceProvider.evictTwincode(this.group, null);
                    }
                } else if ((this.flags & 0x80) != 0) {
                    UUID requestId = ((EventData) this.pending).id;

                    TwinmeContext twinmeContext = this.context;

                    // Each registered observer gets a task with code 10 and the request id, run on
                    // the context executor; a null entry fails the instanceof test and is skipped.
                    for (EvrorenEventObserver eventObserver : twinmeContext.observers) {
                        if (eventObserver instanceof EvrorenEventObserver) {
                            twinmeContext.executor.execute(new TaskRunner2(eventObserver, requestId, (byte) 10));
                        }
                    }

                    ((SubscriptionMarker) this.callback).onResult(ErrorCode.SUCCESS, requestId);

                    // Stopping right after the success callback keeps any later advance call from
                    // notifying a second time.
                    this.stop();
                }
            }
            break;

            case 1: {

                if (this.stopped) {
                    return;
                }

                // First upgrade step: a service task with code 13 is scheduled when the inbound
                // twincode service is on, otherwise the callback gets SERVICE_UNAVAILABLE at once.
                if ((this.flags & 0x01) == 0) {
                    this.flags |= 0x01;
                    BaseService twincodeInboundService = this.context.evroren.twincodeInboundService;
                    UpgradeCallback upgradeCallback = new UpgradeCallback(this, (byte) 0);
                    if (twincodeInboundService.serviceOn) {
                        twincodeInboundService.evrorenImpl.jobService.scheduleJob(new ServiceTask(twincodeInboundService, upgradeCallback, (byte) 13));
                    } else {
                        upgradeCallback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
                    }
                } else if ((this.flags & 0x02) != 0) {
                    if ((this.flags & 0x04) == 0) {
                        this.flags |= 0x04;
                        this.context.execute(new ProtocolHelper((Object) null, (byte) 27), new UpgradeCallback(this, (byte) 1));
                    } else if ((this.flags & 0x08) != 0) {
                        // With no current group this block is skipped and the job goes straight to
                        // cleanup; otherwise the group steps run in order: bind, keys, group
                        // signature, member signatures, attributes.
                        if (this.group != null) {
                            if ((this.flags & 0x10) == 0) {
                                this.flags |= 0x10;

                                // An unsigned group twincode needs its inbound twincode bound
                                // first; a signed one, or one with no matching row, marks 0x20 at
                                // once.
                                if (!this.group.isSigned()) {

                                    // Look for the inbound twincode attached to the group twincode.
                                    TwincodeInboundProvider provider = this.context.evroren.twincodeInboundService.serviceProvider;
                                    TwincodeInboundFactory factory = provider.factory;
                                    TwincodeInbound twincodeInbound;
                                    // Matches the inbound twincode whose twincodeOutbound column
                                    // holds the group's database id; only the first row is used,
                                    // and a query error goes to the provider's handler and counts
                                    // as no match.
                                    try (DatabaseCursor cursor = factory.database.rawQuery("SELECT ti.id, ti.twincodeId, ti.factoryId, ti.twincodeOutbound, ti.modificationDate, ti.capabilities, ti.attributes FROM twincodeInbound AS ti WHERE ti.twincodeOutbound = ?",
                                            new String[] { Long.toString(this.group.databaseId.id) })) {
                                        twincodeInbound = cursor.moveToNext() ? factory.loadTwincodeInbound(cursor, 0) : null;
                                    } catch (Exception exception) {
                                        provider.errorHandler.onException(exception);
                                        twincodeInbound = null;
                                    }

                                    if (twincodeInbound != null) {
                                        this.context.evroren.twincodeOutboundService.bindTwincodeInbound(twincodeInbound, new UpgradeCallback(this, (byte) 2));
                                        return;
                                    }
                                }

                                // Reached when no bind request was sent, so the bind step counts
                                // as done without any callback.
                                this.flags |= 0x20;
                            }

                            // A bind request stays outstanding until 0x20 is set.
                            if ((this.flags & 0x20) == 0) {
                                return;
                            }

                            if ((this.flags & 0x40) == 0) {
                                this.flags |= 0x40;

                                GroupDescriptor groupDescriptor = (GroupDescriptor) this.callback;
                                boolean hasUnsignedMember = false;

                                if (groupDescriptor != null) {
                                    List<ConversationImpl> conversationsList = groupDescriptor.listMembers(1);

                                    // A member whose twincode is present and unsigned makes the
                                    // keys mixed; members without a twincode are ignored. E.g.
                                    // members with signed, null and unsigned twincodes give true
                                    // and MIXED_SCHEMA_ID.
                                    for (ConversationImpl conversation : conversationsList) {
                                        if (conversation.status != null && !conversation.status.isSigned()) {
                                            hasUnsignedMember = true;
                                            break;
                                        }
                                    }
                                }

                                UUID schemaId = hasUnsignedMember ? ContactInfo.MIXED_SCHEMA_ID : ContactInfo.SCHEMA_ID;

                                this.context.evroren.cryptoService.createGroupKeys(hasUnsignedMember, schemaId, this.group, new UpgradeCallback(this, (byte) 3));
                                return;
                            } else if ((this.flags & 0x80) == 0) {
                                // Key creation stays outstanding until 0x80 is set.
                                return;
                            }

                            // With no key pair after key creation, the signing and attribute steps
                            // are skipped and the job goes on to cleanup.
                            if ((GroupKeyPair) this.target != null) {
                                if ((this.flags & 0x100) == 0) {
                                    this.flags |= 0x100;
                                    // The group twincode is passed for both twincode arguments.
                                    this.context.evroren.cryptoService.signGroup((GroupKeyPair) this.target, this.group, this.group, new UpgradeCallback(this, (byte) 4));
                                    return;

                                } else if ((this.flags & 0x200) == 0) {
                                    return;
                                }

                                if ((this.flags & 0x400) == 0) {
                                    this.flags |= 0x400;

                                    if ((GroupDescriptor) this.callback != null) {

                                        CryptoService cryptoService = this.context.evroren.cryptoService;
                                        GroupKeyPair keyPair = (GroupKeyPair) this.target;
                                        GroupDescriptor groupDescriptor = (GroupDescriptor) this.callback;
                                        UpgradeCallback upgradeCallback = new UpgradeCallback(this, (byte) 5);
                                        // An unavailable crypto service reports
                                        // SERVICE_UNAVAILABLE through the callback and returns
                                        // before any signature is built.
                                        if (!cryptoService.serviceOn) {
                                            upgradeCallback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
                                            return;
                                        }

                                        List<ConversationImpl> members = groupDescriptor.listMembers(2);
                                        // Capacity is one per listed member plus one for the local
                                        // member, e.g. 3 members give 4.
                                        ArrayList<MemberSignature> signatures = new ArrayList<>(members.size() + 1);
                                        KeyProvider keyProvider = cryptoService.evrorenImpl.keyProvider;
                                        // Whether the key pair uses the default key type is passed
                                        // unchanged to every signature.
                                        boolean isDefaultKey = keyPair.keyType.equals(Constants.DEFAULT_KEY_TYPE);

                                        // The local member is signed first, then every member that has a twincode.
                                        Connection2 memberTwincode = groupDescriptor.localMember.getTwincode();
                                        if (memberTwincode != null) {
                                            MemberSignature signature = CryptoService.createMemberSignature(keyProvider, memberTwincode, new ConversationService.PermissionSet(groupDescriptor.permissions), isDefaultKey);
                                            if (signature != null) {
                                                signatures.add(signature);
                                            }
                                        }

                                        // Members with no twincode, and signatures that come back
                                        // null, are left out of the list.
                                        for (ConversationImpl member : members) {
                                            Connection2 twincode = member.status;
                                            if (twincode != null) {
                                                MemberSignature signature = CryptoService.createMemberSignature(keyProvider, twincode, new ConversationService.PermissionSet(member.permissions), isDefaultKey);
                                                if (signature != null) {
                                                    signatures.add(signature);
                                                }
                                            }
                                        }

                                        // With nothing to sign, success is reported directly
                                        // instead of calling signMembers.
                                        if (signatures.isEmpty()) {
                                            upgradeCallback.onResult(ErrorCode.SUCCESS, null);
                                            return;
                                        }

                                        cryptoService.signMembers(keyPair, this.group, signatures, upgradeCallback);
                                        return;
                                    }

                                    // Without a group descriptor there are no members to sign, so
                                    // the step is marked done at once.
                                    this.flags |= 0x800;

                                } else if ((this.flags & 0x800) == 0) {
                                    // Member signing stays outstanding until 0x800 is set.
                                    return;
                                }

                                if ((this.flags & 0x1000) == 0) {
                                    this.flags |= 0x1000;

                                    // The published attributes are those derived from the key
                                    // pair, plus joinPermissions as a decimal string when a
                                    // descriptor exists, e.g. 5 becomes "5".
                                    ArrayList attributes = new ArrayList<>();
                                    Constants.addAttributes(attributes, (GroupKeyPair) this.target);

                                    if ((GroupDescriptor) this.callback != null) {
                                        String joinPermissions = Long.toString(((GroupDescriptor) this.callback).joinPermissions);

                                        attributes.add(new StringAttribute("joinPermissions", joinPermissions));
                                    }

                                    this.context.evroren.twincodeOutboundService.updateTwincode(this.group, attributes, null, new UpgradeCallback(this, (byte) 6));
                                    return;
                                } else if ((this.flags & 0x2000) == 0) {
                                    return;
                                }
                            }
                        }

                        // Reached when no group is current or the last group step is done: the
                        // GroupSecureRosterMigration directory under the files directory is
                        // removed recursively and the job stops.
                        AndroidCore evroren = this.context.evroren;
                        File serviceDir = evroren.filesDir;
                        FileUtils.deleteRecursively(new File(serviceDir, "GroupSecureRosterMigration"));

                        this.stop();
                    }
                }
            }
            break;
        }


    }

    @Override
    public void onFailure(int operationID, ErrorCode errorCode, String errorParameter) {

        switch (this.state) {
            case 0: {

                // An offline engine does not fail the job; it is only marked retryable so
                // onRestore can send the request again.
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    this.retryable = true;
                } else {

                    // A missing or expired item counts as already removed: IDs 1, 4, 16 and 64
                    // equal the request bits 0x01, 0x04, 0x10 and 0x40, and each sets the done bit
                    // just above its request bit before resuming.
                    if ((errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED)) {

                        if (operationID == 1) {
                            this.flags |= 0x02;
                            this.advance();
                            return;
                        } else if (operationID == 4) {
                            this.flags |= 0x08;
                            this.advance();
                            return;
                        } else if (operationID == 16) {
                            this.flags |= 0x20;
                            this.advance();
                            return;
                        } else if (operationID == 64) {
                            this.flags |= 0x80;
                            this.advance();
                            return;
                        }
                    }

                    ((SubscriptionMarker) callback).onResult(errorCode, null);
                    // Any other error, or a missing item on another ID, goes to the subscriber
                    // with a null id and ends the job.
                    this.stop();
                }
            }
            break;

            case 1: {

                // Network-type errors mark the job retryable and leave the flags untouched.
                switch (errorCode) {
                    case EVROREN_OFFLINE:
                    case TIMEOUT_ERROR:
                    case SERVER_ERROR:
                        this.retryable = true;
                        break;

                    case ITEM_NOT_FOUND:
                    case EXPIRED:

                        // A group whose object is missing or expired is deleted locally, then
                        // releaseItems moves to the next group and advance resumes with it.
                        if (this.current != null) {
                            this.context.deleteGroup(0L, (ContactInfo) this.current);
                        }
                        this.releaseItems();
                        this.advance();
                        break;

                    case NO_PUBLIC_KEY:
                        // 64 equals the 0x40 key-creation request; for that step the missing key
                        // is reported as an assertion carrying the group twincode and the group is
                        // skipped, while any other ID falls through to the default branch.
                        if (operationID == 64) {
                            ValueEncoder2 data = new ValueEncoder2((byte) 1);
                            data.items.add(this.group);
                            this.context.reportAssertion(EngineAssertPoint.UPGRADE_GROUP_NO_PUBLIC_KEY, data);
                            this.releaseItems();
                            this.advance();
                            break;
                        }

                    default:
                        // Other errors report an assertion with the group, error code and
                        // operation ID, then go to the base failure handling.
                        ValueEncoder2 data = AssertionHelper.forGroup((ContactInfo) this.current);
                        data.addEnum(errorCode);
                        data.addLong(operationID);

                        this.context.reportAssertion(EngineAssertPoint.UPGRADE_GROUP_ERROR, data);
                        super.onFailure(operationID, errorCode, errorParameter);
                        break;
                }
            }
            break;
        }
    }

    /**
     * Moves to the next group still needing an upgrade, or clears every per-group field when none
     * is left.
     */
    public void releaseItems() {

        // Take the next group to upgrade from the end of the pending list.
        if ((List) this.pending != null) {
            while (!((List) this.pending).isEmpty()) {
                this.current = (ContactInfo) ((List) this.pending).remove(((List) this.pending).size() - 1);
                // Entries without a peer twincode are dropped without any action.
                if (((ContactInfo) this.current).peerTwincode != null) {
                    this.group = ((ContactInfo) this.current).getGroupTwincode();

                    if (this.group == null) {
                        this.callback = null;
                    } else {
                        this.callback = this.context.evroren.conversationService.serviceProvider.loadGroupConversation(this.group.id);
                    }

                    // A group lacking its twincode or a stored conversation is deleted; one that
                    // already has a key pair is skipped as upgraded.
                    if (this.group != null && this.callback != null) {
                        if (((ContactInfo) this.current).getGroupKeyPair() == null) {
                            this.target = null;
                            // Resetting flags to 0x0c keeps only 0x04 and 0x08 set, clearing 0x01,
                            // 0x02 and every group step bit from 0x10 up; target is nulled so the
                            // group gets new keys.
                            this.flags = 0x0c;
                            return;
                        }
                    } else {
                        this.context.deleteGroup(0L, (ContactInfo) this.current);
                    }
                }
            }
        }

        // Reached when the list is null or empty; with group null, the next advance in state 1
        // skips the group steps and finishes.
        this.current = null;
        this.group = null;
        this.target = null;
        this.callback = null;
    }

    /**
     * Group upgrade job; every object field starts null.
     */
    public DeleteAccountMigration(long requestId, TwinmeContext twinmeContext, String name) {

        super(requestId, twinmeContext, name);

        this.state = 1;
    }
}
