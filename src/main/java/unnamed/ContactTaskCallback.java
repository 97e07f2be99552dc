/*
 * Receives the asynchronous results for the steps of a PairInviteTask2 and fills a contact from
 * that task's data. The kind byte chooses which step onResult handles. Each success sets that
 * step's bit in task.state, stores the result where there is one, and calls execute() again so the
 * task can go on. Each failure calls handleError with the step's error bit and an optional detail
 * string. populateContact copies the connection, identity key, space and domain/group ids onto the
 * contact.
 */
package unnamed;

import java.util.UUID;

public final class ContactTaskCallback implements RequestResultCallback, PacketListener {
    public final byte kind;
    public final PairInviteTask2 task;

    public ContactTaskCallback(PairInviteTask2 pairInviteTask, byte b) {
        this.kind = b;
        this.task = pairInviteTask;
    }

    @Override
    public void populateContact(ContactEntry cont) {
        PairInviteTask2 pairInviteTask = this.task;
        TwinmeContext twinmeContext = pairInviteTask.twinmeContext;
        Connection2 connection = (Connection2) pairInviteTask.connection;
        String name = connection.name;
        // A missing connection name is reported as a CREATE_CONTACT1_NAME error and replaced by
        // the localized unknown name, so the contact never gets a null name.
        if (name == null) {
            ErrorType errorType = ErrorType.CREATE_CONTACT1_NAME;
            ValueEncoder2 builder = new ValueEncoder2((byte) 1);
            builder.items.add(connection);
            twinmeContext.reportError(errorType, builder);
            name = twinmeContext.context.getString(mobi.skred.app.R.string.application_unknown_name);
        }
        Contact contact = (Contact) cont;
        contact.name = name;
        IdentityKey identityKey = (IdentityKey) pairInviteTask.identityKey;
        contact.setIdentityKey(identityKey);
        contact.pending = false;
        contact.peerId = connection.peerId;
        contact.setConnection(connection);
        Space space = pairInviteTask.space;
        // The space is written while holding the contact's monitor, the same lock that any code
        // synchronized on the contact uses.
        synchronized (contact) {
            contact.space = space;
        }
        UUID domain = pairInviteTask.domainId;
        // The domain and group ids are set only together, and only when both are non-null;
        // otherwise the contact keeps its earlier values.
        if (domain != null) {
            UUID group = (UUID) pairInviteTask.groupId;
            if (group != null) {
                contact.domainId = domain;
                contact.groupId = group;
            }
        }
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        // Each kind maps to a success bit and an error bit that is half of it: 0 gives 2 or 1, 1
        // gives 8 or 4, 2 gives 32 or 16, 4 gives 128 or 64, and 3 gives 512 or 256. For example,
        // a failed identity lookup (kind 2) calls handleError(16, ...).
        switch (this.kind) {
            case 0: {
                PairInviteTask2 pairInviteTask = this.task;
                Connection2 connection = (Connection2) obj;
                if (ErrorCode.SUCCESS == errorCode) {
                    pairInviteTask.state |= 2;
                    pairInviteTask.execute();
                    return;
                } else {
                    pairInviteTask.handleError(1, errorCode, null);
                    return;
                }
            }
            case 1: {
                PairInviteTask2 pairInviteTask = this.task;
                ConversationItemRef conversationItemRef = (ConversationItemRef) obj;
                // A null result counts as a failure even when the code is SUCCESS.
                if (ErrorCode.SUCCESS == errorCode && conversationItemRef != null) {
                    pairInviteTask.state |= 8;
                    pairInviteTask.conversationItemRef = conversationItemRef;
                    pairInviteTask.execute();
                    return;
                } else {
                    ImageRowId certificate = (ImageRowId) pairInviteTask.certificate;
                    pairInviteTask.handleError(4, errorCode, certificate != null ? certificate.toString() : null);
                    return;
                }
            }
            case 2: {
                PairInviteTask2 pairInviteTask = this.task;
                IdentityKey identityInfo = (IdentityKey) obj;
                if (ErrorCode.SUCCESS == errorCode && identityInfo != null) {
                    pairInviteTask.state |= 32;
                    pairInviteTask.identityKey = identityInfo;
                    pairInviteTask.execute();
                    return;
                } else {
                    pairInviteTask.handleError(16, errorCode, null);
                    return;
                }
            }
            case 3:
            // Because default shares this branch, any kind other than 0, 1, 2 or 4 is handled as a
            // connection-id result.
            default: {
                PairInviteTask2 pairInviteTask = this.task;
                UUID connectionId = (UUID) obj;
                if (ErrorCode.SUCCESS == errorCode && connectionId != null) {
                    pairInviteTask.state |= 512;
                    pairInviteTask.execute();
                    return;
                } else {
                    pairInviteTask.handleError(256, errorCode, ((Connection2) pairInviteTask.connection).toString());
                    return;
                }
            }
            case 4: {
                PairInviteTask2 pairInviteTask = this.task;
                ContactEntry contactEntry = (ContactEntry) obj;
                // The instanceof test also rejects a null entry, so only a real Contact advances
                // the task.
                if (ErrorCode.SUCCESS == errorCode && (contactEntry instanceof Contact)) {
                    pairInviteTask.state |= 128;
                    pairInviteTask.contact = (Contact) contactEntry;
                    pairInviteTask.execute();
                    return;
                } else {
                    pairInviteTask.handleError(64, errorCode, ((Connection2) pairInviteTask.connection).toString());
                    return;
                }
            }
        }
    }
}
