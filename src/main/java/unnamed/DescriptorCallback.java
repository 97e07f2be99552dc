package unnamed;

/**
 * The lookups of a conversation's file list, by mode: 0 the contact, 1 the group whose files are listed; then the loading goes on.
 */
public final class DescriptorCallback implements RequestResultCallback {
    public final ConversationFilesLoader loader;
    public final byte mode;

    public DescriptorCallback(ConversationFilesLoader loader, byte mode) {
        this.loader = loader;
        this.mode = mode;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object obj) {
        ConversationFilesLoader loader = this.loader;
        if (errorCode != ErrorCode.SUCCESS || obj == null) {
            // 0x1 and 0x4 are IMAGE_REQUESTED and OBJECT_REQUESTED, which onError reports.
            loader.onError(this.mode == 0 ? 0x1 : 0x4, errorCode == ErrorCode.SUCCESS ? ErrorCode.ITEM_NOT_FOUND : errorCode, null);
            return;
        }
        switch (this.mode) {
            case 0:
                // 0x2 is IMAGE_RESULT.
                loader.conversation = (Contact) obj;
                loader.contactId = loader.imageUuid;
                loader.loadState |= 0x2;
                break;
            default:
                // 0x8 is OBJECT_RESULT.
                loader.fileSource = (ContactChange) obj;
                loader.contactId = loader.objectUuid;
                loader.loadState |= 0x8;
                break;
        }
        loader.loadFiles();
    }
}
