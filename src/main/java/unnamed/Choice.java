/*
 * A selectable option with a non-negative index and a normalized label, ordered by index. A helper
 * keeps the options whose index bit is set in a 64-bit mask.
 */
package unnamed;

import java.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Choice implements Serializable, Comparable {

    public final int index;

    public final String label;

    public Choice(int index, String label) {

        this.index = Math.max(0, index);
        this.label = DrawableResources.normalize(label);
    }

    public static ArrayList<Choice> filterByMask(long mask, List<Choice> choices) {

        ArrayList<Choice> allChoices = new ArrayList<>();
        for (Choice choice: choices) {
            // Java uses only the low six bits of a long shift count, so index 64 tests the same
            // bit as index 0. Example: mask 5 (binary 101) keeps indexes 0 and 2.
            if ((1L << choice.index & mask) != 0) {
                allChoices.add(choice);
            }
        }

        Collections.sort((List) allChoices);
        return allChoices;
    }

    @Override
    public final int compareTo(Object o) {

        return Integer.compare(this.index, ((Choice) o).index);
    }

    @Override
    public final boolean equals(Object obj) {

        return obj != null && this.getClass() == obj.getClass() && (this.index == ((Choice) obj).index && this.label.equals(((Choice) obj).label));
    }

    @Override
    public final int hashCode() {

        return Objects.hash(this.index, this.label);
    }

    @Override
    public final String toString() {

        return "Choice{" + this.index + ":" + this.label + '}';
    }
}
