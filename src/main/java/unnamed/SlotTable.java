/*
 * Allocates value and handler arrays of the same length, each slot starting null.
 */
package unnamed;

public final class SlotTable {
    public final Object[] values;
    public final SlotHandler[] handlers;

    public SlotTable(int numSlots, Pipeline pipeline) {

        this.values = new Object[numSlots];
        this.handlers = new SlotHandler[numSlots];
    }
}
