package unnamed;

import java.util.UUID;

/**
 * An identity that we show to contacts of a space: its name, avatar and twincodes, the
 * capabilities that it grants and the priority that picks the image of its space.
 */
public class ImageData extends Profile implements AvatarModel {

    public Space space;
    public Capabilities capabilities;
    public Certificate2 avatarId;
    public int priority;

    public ImageData(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, long modificationDate) {

        super(tableRowId, twincodeInboundId, attributeSorting, modificationDate);
    }

    public synchronized Certificate2 getAvatarId() {

        return avatarId;
    }

    /**
     * The twincode that peers invite through: the outbound twincode that we publish.
     */
    public Connection2 getInboundTwincode() {

        return getTwincodeOutbound();
    }
}
