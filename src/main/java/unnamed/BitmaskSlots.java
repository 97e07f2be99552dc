/*
 * Stores ten int slots with a bitmask recording which ones were set, so a read can tell an unset
 * slot from a stored zero.
 */
package unnamed;

public final class BitmaskSlots {
    public final int[] slots = new int[10];
    public int filledSlots;

    public final int getSlot7OrDefault() {
        // Until setSlot(7, …) has run, this returns 65535 instead of the slot's value.
        return (this.filledSlots & (1 << 7)) != 0 ? this.slots[7] : 65535;
    }

    public final void setSlot(int index, int value) {
        // Indexes outside 0–9 are ignored silently, so only mask bits 0–9 are ever set.
        if (index >= 0 && index < this.slots.length) {
            this.filledSlots |= (1 << index);
            this.slots[index] = value;
        }
    }
}
