/*
 * Handles three kinds of request results for a ConversationUpdateJob, chosen by variant. A success
 * with a non-null result sets a bit in the job's state and then calls onOperation so the job
 * continues. Any other outcome calls handleError with a code instead. A SUCCESS code with a null
 * result counts as failure.
 */
package unnamed;

import java.util.UUID;

public final class SessionCallback implements RequestResultCallback {
    public final byte variant;

    public final ConversationUpdateJob job;

    @Override
    public final void onResult(ErrorCode errorCode, Object object) {

        ErrorCode errorCode1 = ErrorCode.SUCCESS;

        switch (variant) {
            case 0:

                // Variant 0: the result is an identity key, which is stored on the job's call.
                IdentityKey identityKey = (IdentityKey) object;

                ConversationUpdateJob conversationUpdateJob6 = job;

                if (errorCode == errorCode1 && identityKey != null) {

                    // The bit is set before onOperation runs, so the job's state already shows
                    // this result when it continues.
                    conversationUpdateJob6.state |= 8;
                    conversationUpdateJob6.call.setIdentityKey(identityKey);
                    conversationUpdateJob6.onOperation();
                } else {

                    // Here the error code is 4. The other two variants use 256.
                    conversationUpdateJob6.handleError(4, errorCode, null);
                }

                return;

            case 1:

                // Variant 1: the returned entry's id is asserted to equal the call's id before bit
                // 0x80 is set.
                ContactEntry contactEntry = (ContactEntry) object;

                ConversationUpdateJob conversationUpdateJob7 = job;

                if (errorCode == errorCode1 && contactEntry != null) {

                    conversationUpdateJob7.owner.assertEqual(EngineAssertPoint.INVALID_SUBJECT, contactEntry.getId(), conversationUpdateJob7.call.getId());
                    conversationUpdateJob7.state |= 0x80;
                    conversationUpdateJob7.onOperation();
                } else {

                    conversationUpdateJob7.handleError(256, errorCode, null);
                }

                return;
        }

        // Any other variant: the returned UUID is asserted to equal the job's twincodeId, and bit
        // 0x200 is set.
        UUID uuid = (UUID) object;

        ConversationUpdateJob conversationUpdateJob8 = job;

        if (errorCode == errorCode1 && uuid != null) {

            conversationUpdateJob8.owner.assertEqual(EngineAssertPoint.INVALID_FACTORY_ID, uuid, conversationUpdateJob8.twincodeId);
            conversationUpdateJob8.state |= 0x200;
            conversationUpdateJob8.onOperation();

        } else {

            conversationUpdateJob8.handleError(256, errorCode, null);
        }

    }

    public SessionCallback(ConversationUpdateJob conversationUpdateJob, byte variant) {

        this.variant = variant;
        this.job = conversationUpdateJob;
    }
}
