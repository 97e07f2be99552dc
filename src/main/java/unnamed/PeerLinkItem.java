package unnamed;

import java.net.URL;

/**
 * A link that the peer sent in a conversation: the message's text and the address found in it.
 */
public final class PeerLinkItem extends ConversationItem {

    public final String content;
    public final ObjectDescriptor link;
    public final URL url;

    public PeerLinkItem(ObjectDescriptor objectDescriptor, CacheEntry cacheEntry, URL url) {

        super(ItemType.PEER_LINK, objectDescriptor, cacheEntry);

        this.content = objectDescriptor.description;
        this.link = objectDescriptor;
        this.url = url;
    }
}
