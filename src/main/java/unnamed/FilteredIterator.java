/*
 * Yields only the elements of an underlying iterator that pass a test chosen by mode. Mode 0 uses
 * a Condition, mode 1 keeps members of a SetPair's second set, and mode 2 drops the single element
 * of that second set; modes 1 and 2 walk the SetPair's first set. hasNext looks ahead and stores
 * the found element in nextValue, and next hands it out and marks state so that the following
 * hasNext searches again.
 */
package unnamed;

import java.util.Iterator;

public final class FilteredIterator extends ObjectIterator {
    /**
     * Holds 2 when a search is due (at construction and after each next), 4 while hasNext is
     * searching, 1 when nextValue holds a found element, and 3 once the source is used up.
     */
    public int state;
    public byte mode;
    public Object nextValue;
    public Object source;
    public Iterator iterator;

    public FilteredIterator() {
        this.state = 2;
    }

    public FilteredIterator(SetPair setPair) {
        this();
        this.mode = 1;
        this.source = setPair;
        this.iterator = setPair.first.iterator();
    }

    public FilteredIterator(Iterator iterator, Condition predicate) {
        this();
        this.mode = 0;
        this.iterator = iterator;
        this.source = predicate;
    }

    /**
     * This overload selects mode 2; the other SetPair constructor selects mode 1.
     */
    public FilteredIterator(SetPair setPair, byte b) {
        this();
        this.mode = 2;
        this.source = setPair;
        this.iterator = setPair.first.iterator();
    }

    @Override
    public final boolean hasNext() {
        // A predicate that calls back into hasNext during a search finds state 4 and fails this
        // check. Any call after a predicate has thrown fails it too, because state then stays 4.
        MiscUtils.checkState(this.state != 4);
        // Ordinal 0: a value is waiting, ordinal 2: the iteration is over
        int stateVal = IntEnums.ordinal(this.state);
        if (stateVal == 0) {
            return true;
        } else if (stateVal != 2) {
            this.state = 4;
            Object candidate;
            Object predicateArg = this.source;
            Iterator iter = this.iterator;
            // Stays null when nothing passes, so nextValue is cleared once the source is
            // exhausted.
            Object resultValue = null;
            switch (this.mode) {
                case 0:
                    while (true) {
                        if (!iter.hasNext()) {
                            this.state = 3;
                            break;
                        }
                        candidate = iter.next();
                        if (((Condition) predicateArg).apply(candidate)) {
                            resultValue = candidate;
                            break;
                        }
                    }
                    break;
                case 1:
                    while (true) {
                        if (!iter.hasNext()) {
                            this.state = 3;
                            break;
                        }
                        candidate = iter.next();
                        // For example, first {1, 2, 3} with second {2, 3, 4} yields 2, then 3.
                        if (((SetPair) predicateArg).second.contains(candidate)) {
                            resultValue = candidate;
                            break;
                        }
                    }
                    break;
                default:
                    while (true) {
                        if (!iter.hasNext()) {
                            this.state = 3;
                            break;
                        }
                        candidate = iter.next();
                        // For example, first {a, b, c} with second {b} yields a, then c.
                        SingleElementSet singleton = (SingleElementSet) ((SetPair) predicateArg).second;
                        if (!singleton.element.equals(candidate)) {
                            resultValue = candidate;
                            break;
                        }
                    }
                    break;
            }
            this.nextValue = resultValue;
            if (this.state != 3) {
                this.state = 1;
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.state = 2;
            Object val = this.nextValue;
            this.nextValue = null;
            return val;
        }
        ExtractorFactoryAdapter.throwNoSuchElement();
        return null;
    }
}
