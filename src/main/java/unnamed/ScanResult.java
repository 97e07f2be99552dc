package unnamed;

import java.util.EnumMap;

/**
 * The text read from a scanned code, with what the decoder learned about it.
 */
public final class ScanResult {
    public final String text;
    public final EnumMap<ResultMetadataType, Object> metadata = new EnumMap<>(ResultMetadataType.class);

    public ScanResult(String text) {
        this.text = text;
    }

    public void putMetadata(ResultMetadataType type, Object value) {
        this.metadata.put(type, value);
    }
}
