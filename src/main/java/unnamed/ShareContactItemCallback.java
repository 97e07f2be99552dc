package unnamed;

/**
 * The callbacks of a share-contact row: the shared contact's item is loaded (its avatar goes to
 * the left), and the row's delete countdown is over (the item is deleted).
 */
public final class ShareContactItemCallback implements CompletionListener, CompletionCallback {
    public final ConversationItemHolder holder;

    public ShareContactItemCallback(ConversationItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void accept(Object result) {
        if (result instanceof SendShareContactConversationItem) {
            holder.leftAvatarView.setImageBitmap(((SendShareContactConversationItem) result).avatar);
        }
    }

    @Override
    public final void onComplete() {
        if (holder.item != null) {
            holder.deleteMessage(holder.item);
        }
    }
}
