package unnamed;

/**
 * A room's settings as stored and loaded: the context text, four levels (each a 1-based ordinal),
 * the barcode result of its invitation and the loaded value (the description, or that result).
 */
public final class ValueHolder2 {

    public final Object context;
    public final int level1;
    public final int level2;
    public final int level3;
    public final int level4;
    public final Object barcodeResult;
    public Object value;

    public ValueHolder2(String context, int level1, int level2, int level3, int level4, BarcodeResult barcodeResult) {
        this.context = context;
        this.level1 = level1;
        this.level2 = level2;
        this.level3 = level3;
        this.level4 = level4;
        this.barcodeResult = barcodeResult;
        this.value = barcodeResult;
    }

    /** The room's configuration once loaded, or null when the room has none. */
    public RoomConfig config;
}
