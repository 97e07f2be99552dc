package unnamed;

/**
 * A room's configuration as the room keeps it: the context text (its description), four levels
 * (each a 1-based ordinal) and the barcode result of its invitation, which is also its value.
 */
public final class RoomConfig {

    public final Object context;
    public final int level1;
    public final int level2;
    public final int level3;
    public final int level4;
    public final Object barcodeResult;
    public Object value;

    public RoomConfig(String context, int level1, int level2, int level3, int level4, BarcodeResult barcodeResult) {
        this.context = context;
        this.level1 = level1;
        this.level2 = level2;
        this.level3 = level3;
        this.level4 = level4;
        this.barcodeResult = barcodeResult;
        this.value = barcodeResult;
    }
}
