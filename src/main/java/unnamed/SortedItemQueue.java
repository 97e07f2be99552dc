/*
 * Holds the goal row of a linear solver as a list of variables, each with nine weighted values
 * that are compared from the highest index down. pickPivot chooses the entering variable.
 * updateFromRow substitutes a pivot row into the goal and keeps the list in step with each
 * variable's inBasis flag. insertSorted and removeItem maintain the list, re-sorting it when a new
 * id is lower than the last one. The shared cursor field points at each variable in turn and is
 * read back through its target.
 */
package unnamed;

import java.util.Arrays;

public final class SortedItemQueue extends LinearRow {

    /**
     * Its target is reset to whichever variable is being examined, so it is valid only during one
     * call.
     */
    public FactoryProvider cursor;
    /**
     * Only the first size slots are live.
     */
    public LinearVariable[] items;
    /**
     * Scratch array used for re-sorting, at least as long as items.
     */
    public LinearVariable[] sortBuffer;
    public int size;

    // Picks the candidate whose values, compared from the highest index down, are the smallest and negative
    @Override
    public final LinearVariable pickPivot(boolean[] invalid) {
        int best = -1;
        labelUpper:
        for (int index = 0; index < size; index++) {
            LinearVariable current = items[index];
            // Variables whose id is flagged in invalid are skipped.
            if (invalid[current.id]) {
                continue;
            }

            FactoryProvider cursor = this.cursor;
            cursor.target = current;
            if (best == -1) {
                // With no candidate yet, the first nonzero value from index 8 down decides. A
                // positive value rejects the variable, and a negative one makes it the candidate,
                // so values[8]=0 with values[7]=-2 qualifies. All zeros leave no candidate.
                for (int i = 8; i >= 0; --i) {
                    float value = ((LinearVariable) cursor.target).values[i];
                    if (value > 0) {
                        continue labelUpper;
                    }
                    if (value < 0) {
                        best = index;
                        break;
                    }
                }
            } else {
                LinearVariable lowest = items[best];
                // Against a candidate, the first differing value from index 8 down decides:
                // smaller replaces it (-3 beats -1) and larger skips. When all values are equal,
                // the earlier variable stays.
                for (int i = 8; i >= 0; --i) {
                    float bestVal = lowest.values[i];
                    float currentVal = ((LinearVariable) cursor.target).values[i];
                    if (currentVal == bestVal) {

                        continue;
                    }
                    if (!(currentVal < bestVal)) {
                        continue labelUpper;
                    } else {
                        best = index;
                        break;
                    }
                }
            }
        }
        // Null when no variable has a negative leading value.
        if (best == -1) {
            return null;
        }
        return items[best];
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final void updateFromRow(LinearSystem system, LinearRow row, boolean removeFromSystem) {
        LinearVariable pivot = row.variable;
        if (pivot == null) {
            return;
        }

        float[] values2 = pivot.values;
        VariableRow curRow = row.coefficients;
        int curRowSize = curRow.getSize();
        for (int i = 0; i < curRowSize; i++) {
            LinearVariable currentPivot = curRow.getVariable(i);
            float value = curRow.getCoefficientAt(i);
            FactoryProvider cursor = this.cursor;
            cursor.target = currentPivot;
            // A variable already in the list adds the scaled values, with magnitudes below 0.0001
            // snapped to zero. If all nine end at zero, it is removed.
            if (currentPivot.inBasis) {
                boolean allZero = true;
                for (int i3 = 0; i3 < 9; i3++) {
                    ((LinearVariable) cursor.target).values[i3] += values2[i3] * value;
                    if (Math.abs(((LinearVariable) cursor.target).values[i3]) < 0.0001F) {
                        ((LinearVariable) cursor.target).values[i3] = 0;
                    } else {
                        allZero = false;
                    }
                }
                if (allZero) {
                    // Removal goes through the cursor's owner, cast to this queue type.
                    SortedItemQueue owner = (SortedItemQueue) cursor.owner;
                    owner.removeItem((LinearVariable) cursor.target);
                }
            } else {
                // A variable not in the list takes the scaled pivot values outright and is then
                // inserted.
                for (int i3 = 0; i3 < 9; i3++) {
                    if (values2[i3] != 0) {
                        float filtered_value = values2[i3] * value;
                        if (Math.abs(filtered_value) < 0.0001F) {
                            filtered_value = 0;
                        }
                        ((LinearVariable) cursor.target).values[i3] = filtered_value;
                    } else ((LinearVariable) cursor.target).values[i3] = 0;
                }

                insertSorted(currentPivot);
            }
            // The constant grows by the row's constant times each coefficient, so 2 and 0.5 add 1.
            constant += row.constant * value;
        }
        // The pivot variable is removed last.
        removeItem(pivot);
    }

    public final void insertSorted(LinearVariable linearVariable) {
        // On growth, items doubles and sortBuffer gets twice the new length, so 8 slots become 16
        // and 32.
        if (size + 1 > items.length) {
            LinearVariable[] nextItems = Arrays.copyOf(items, items.length * 2);
            // Expand both the items array and the auxiliary sortBuffer array
            items = nextItems;
            sortBuffer = Arrays.copyOf(nextItems, nextItems.length * 2);
        }
        items[size++] = linearVariable;
        // A full re-sort runs only when the new id is lower than the previous last one; appending
        // in rising id order needs no sort.
        if (size > 1 && items[size - 2].id > linearVariable.id) {
            for (int index = 0; index < size; index++) {
                sortBuffer[index] = items[index];
            }
            Arrays.sort(sortBuffer, 0, size, new MultiComparator((byte) 4));

            for (int i = 0; i < size; i++) {
                items[i] = sortBuffer[i];
            }
        }
        // Marks the variable as listed and links it to this row.
        linearVariable.inBasis = true;
        linearVariable.addToRow(this);
    }

    public final void removeItem(LinearVariable linearVariable) {
        int i = 0;
        while (i < size) {
            if (items[i] == linearVariable) {
                // Shifts the later items down one to close the gap and keep the order. A variable
                // that is not present leaves everything unchanged.
                while (i < (size - 1)) {
                    items[i] = items[i + 1];
                    ++i;
                }
                --size;
                linearVariable.inBasis = false;
                return;
            }

            i++;
        }

    }

    @Override
    public final String toString() {
        FactoryProvider cursor = this.cursor;

        // Prints the constant, then each variable as the cursor renders it.
        String string = " goal -> (" + constant + ") : ";
        for (int i = 0; i < size; ++i) {
            cursor.target = items[i];
            string += cursor + " ";
        }
        return string;
    }


    public SortedItemQueue(AtomicFile system) {
        super(system);
    }
}
