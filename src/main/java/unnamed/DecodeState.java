/*
 * Mutable, field-only holder for decoder progress: integer cursors and counters, two booleans, an
 * optional int array, a growing item list and the current Decoder.
 */
package unnamed;

import java.util.ArrayList;

public final class DecodeState {
    public int bits;
    public int count;
    public boolean finished;
    public boolean flag;
    public int index;
    public final ArrayList items;
    public int length;
    public int offset;
    public int position;
    public int[] data = null;
    public Decoder state;

    public DecodeState() {
        this.flag = false;
        this.index = 0;
        this.items = new ArrayList();
    }
}
