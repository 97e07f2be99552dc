/*
 * Passes the answers of a CreateSpaceTask's requests back to that task. For each mode, a
 * successful result is stored on the task, a done bit is added to its state and the task resumes
 * through execute(). A failed or empty answer goes to handleError with that step's start bit.
 * onLoaded also gives a loaded ImageData the task's identity and space.
 */
package unnamed;

public final class ContactLoadCallback implements RequestResultCallback, PacketListener {
    public final byte mode;

    public final CreateSpaceTask owner;

    public ContactLoadCallback(CreateSpaceTask owner, byte mode) {

        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onLoaded(ContactEntry value) {

        ImageData group = (ImageData) value;

        group.setIdentity(owner.identity);
        Space space = owner.space;
        // A null space leaves whatever space the image already had unchanged.
        if (space != null) {
            group.space = space;
        }
    }

    @Override
    public void onResult(ErrorCode errorCode, Object value) {

        // The mode picks the step. Mode 0 sets 0x02 or reports 0x01, mode 1 sets 0x08 or reports
        // 0x04, and any other mode sets 0x80 or reports 0x40. Only that last case also checks that
        // the value is an ImageData.
        switch (mode) {
            case 0:
                if (errorCode == ErrorCode.SUCCESS && value != null) {
                    owner.state |= 0x02;
                    owner.avatar = (ConversationItemRef) value;
                    owner.execute();

                } else {
                    owner.handleError(0x01, errorCode, null);
                }
                break;

            case 1:
                if (errorCode == ErrorCode.SUCCESS && value != null) {
                    owner.state |= 0x08;
                    owner.identity = (IdentityKey) value;
                    owner.execute();

                } else {
                    owner.handleError(0x04, errorCode, null);
                }
                break;

            default:
                if (errorCode == ErrorCode.SUCCESS && value instanceof ImageData) {
                    owner.state |= 0x80;
                    owner.imageData = (ImageData) value;
                    owner.execute();

                } else {
                    owner.handleError(0x40, errorCode, null);
                }
                break;
        }
    }
}
