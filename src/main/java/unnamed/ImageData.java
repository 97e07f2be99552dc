package unnamed;

import java.util.UUID;

/**
 * An identity that we show to contacts of a space: its name, avatar and twincodes, the
 * capabilities that it grants and the priority that picks the image of its space.
 */
public class ImageData extends Profile implements AvatarModel {

    public Space space;
    public Capabilities capabilities;
    public ImageRowId avatarId;
    public int priority;

    public ImageData(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, long modificationDate) {

        super(tableRowId, twincodeInboundId, attributeSorting, modificationDate);
    }

    public synchronized ImageRowId getAvatarId() {

        return avatarId;
    }

    /**
     * Our twincode, as made or read back, carries the profile's avatar.
     */
    @Override
    public synchronized void setTwincodeOutbound(Connection2 twincodeOutbound) {

        super.setTwincodeOutbound(twincodeOutbound);
        avatarId = twincodeOutbound != null ? twincodeOutbound.avatarId : avatarId;
    }

    /**
     * The twincode that peers invite through: the outbound twincode that we publish.
     */
    public Connection2 getInboundTwincode() {

        return getTwincodeOutbound();
    }
}
