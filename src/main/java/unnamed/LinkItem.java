/*
 * A conversation item of type LINK that wraps an object descriptor and its URL, taking its content
 * text from the descriptor's description and its reply target from the descriptor. It is
 * selectable, never expandable, and sorts by timestamp; its debug string shows the shared item
 * fields followed by the content.
 */
package unnamed;

import java.net.URL;

public final class LinkItem extends ConversationItem {

    public final String content;
    public final ObjectDescriptor link;
    public final URL url;

    public LinkItem(ObjectDescriptor objectDescriptor, CacheEntry cacheEntry, URL url) {
        super(ItemType.LINK, objectDescriptor, cacheEntry);

        this.content = objectDescriptor.getDescription();
        this.link = objectDescriptor;
        this.url = url;
        this.replyTo = objectDescriptor.replyTo;
        this.selectable = true;
    }

    public final boolean isExpandable() {
        return false;
    }

    public final long getSortKey() {
        return this.timestamp;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LinkItem\n");
        appendTo(sb);
        sb.append(" content: ");
        return DrawableUtils.appendToString(sb, this.content, "\n");
    }
}
