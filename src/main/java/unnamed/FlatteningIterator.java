/*
 * Walks currentIterator until it runs dry, then takes the next inner iterator from outerIterator.
 * When that is exhausted, it falls back to outer iterators saved on pendingStack. hasNext
 * dereferences currentIterator, so that field must be set before the first call. remove acts on
 * whichever iterator produced the last element.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Iterates over the elements of a sequence of iterators, unwrapping nested instances of this class
 * onto an explicit stack instead of delegating through them.
 */
public final class FlatteningIterator implements Iterator {
    /**
     * The iterator that produced the last element from next. remove clears it to block a second
     * removal.
     */
    public Iterator lastIterator;
    public Iterator currentIterator;
    public Iterator outerIterator;
    /**
     * Created lazily; its first element is the next outer iterator to resume.
     */
    public ArrayDeque pendingStack;

    @Override
    public final boolean hasNext() {
        while (true) {
            Iterator current = this.currentIterator;
            // hasNext advances state and may replace currentIterator and outerIterator, so next
            // depends on calling it first.
            if (current.hasNext()) {
                return true;
            }
            Iterator outer;
            // Pops saved outer iterators until one has elements or the stack is empty.
            while (true) {
                Iterator candidate = this.outerIterator;
                if (candidate != null && candidate.hasNext()) {
                    outer = this.outerIterator;
                    break;
                }
                ArrayDeque stack = this.pendingStack;
                if (stack == null || stack.isEmpty()) {
                    outer = null;
                    break;
                }
                this.outerIterator = (Iterator) this.pendingStack.removeFirst();
            }
            this.outerIterator = outer;
            if (outer == null) {
                return false;
            }
            Iterator next = (Iterator) outer.next();
            this.currentIterator = next;
            // A nested FlatteningIterator is spliced in rather than delegated to. Its current
            // iterator becomes ours and our outer iterator is pushed. Its pending outers are
            // drained onto our stack ahead of ours, keeping their order, and its outer becomes
            // ours. Deep nesting therefore grows the deque instead of the call depth.
            if (next instanceof FlatteningIterator) {
                FlatteningIterator nested = (FlatteningIterator) next;
                this.currentIterator = nested.currentIterator;
                ArrayDeque stack = this.pendingStack;
                if (stack == null) {
                    stack = new ArrayDeque<>();
                    this.pendingStack = stack;
                }
                stack.addFirst(this.outerIterator);
                if (nested.pendingStack != null) {
                    while (!nested.pendingStack.isEmpty()) {
                        this.pendingStack.addFirst((Iterator) nested.pendingStack.removeLast());
                    }
                }
                this.outerIterator = nested.outerIterator;
            }
        }
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            // Records the producing iterator before advancing, so remove targets it.
            return (lastIterator = currentIterator).next();
        }
        // On exhaustion Errors.noSuchElement is called; the null return is reached only if that
        // call returns.
        Errors.noSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        Iterator last = this.lastIterator;
        if (last != null) {
            last.remove();
            this.lastIterator = null;
            return;
        }
        Errors.illegalState("no calls to next() since the last call to remove()");
    }
}
