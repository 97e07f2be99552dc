package unnamed;

import java.util.Arrays;

/**
 * A variable of the layout solver's linear system: its id, its value and the rows that use it.
 */
public class LinearVariable {
    public int id = -1;
    public int definitionId = -1;
    public int index;
    public int usageCount;
    public float computedValue;
    public boolean isFinalValue;
    public final int type;
    public LinearRow[] rows = new LinearRow[16];
    public int rowCount;

    public LinearVariable(int type) {
        this.type = type;
    }

    /**
     * Records that the row uses this variable; a row is kept once.
     */
    public final void addToRow(LinearRow row) {
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == row) {
                return;
            }
        }
        if (rowCount >= rows.length) {
            rows = Arrays.copyOf(rows, rows.length * 2);
        }
        rows[rowCount++] = row;
    }

    public final void removeFromRow(LinearRow row) {
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == row) {
                System.arraycopy(rows, i + 1, rows, i, rowCount - i - 1);
                rows[--rowCount] = null;
                return;
            }
        }
    }

    public final void reset() {
        id = -1;
        definitionId = -1;
        index = 0;
        usageCount = 0;
        computedValue = 0.0f;
        isFinalValue = false;
        Arrays.fill(rows, 0, rowCount, null);
        rowCount = 0;
    }
}
