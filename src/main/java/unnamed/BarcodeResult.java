package unnamed;

import java.util.UUID;

/**
 * A twincode URI, as shown in a QR code or a link: its kind, the twincodes it names, its link and
 * text forms, and the serialized form kept in the cache.
 */
public final class BarcodeResult {
    public int kind;
    public int type;
    public UUID id;
    public UUID uuid;
    public UUID twincodeId;
    public UUID sourceTwincodeId;
    public String link;
    public String invitationLink;
    public String uri;
    public String text;
    public String content;
    public String hash;
    public String parameter;
    public BinaryOrText attributes;
    public BinaryOrText data;
    public BinaryOrText serializedData;
    public String recipe;
    public String jsonData;
    public String jsonDataType;

    public BarcodeResult(int kind, UUID uuid, String jsonData, BinaryOrText serializedData, String recipe, String jsonDataType) {
        this.kind = kind;
        this.type = kind;
        this.uuid = uuid;
        this.id = uuid;
        this.jsonData = jsonData;
        this.serializedData = serializedData;
        this.recipe = recipe;
        this.jsonDataType = jsonDataType;
    }

    /** The invitation code that the link carries, shown to be typed on another device. */
    public String code;
}
