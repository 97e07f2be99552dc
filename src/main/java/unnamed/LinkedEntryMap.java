/*
 * Keeps key/value nodes in a doubly linked list between head and tail and tracks their count in
 * size. Every iterator handed out is registered in a weak map, and remove() passes the removed
 * node to each registered iterator before unlinking it. equals, hashCode and toString walk the
 * list through such iterators, so each call also registers one.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedEntryMap implements Iterable {
    /**
     * Weak keys let iterators that are no longer referenced drop out without being deregistered;
     * the stored values carry no meaning.
     */
    public final WeakHashMap listeners = new WeakHashMap<>();
    public ListNode head;
    public ListNode tail;
    public int size = 0;

    /**
     * Scans linearly from head, comparing each stored key with equals; returns null when no key
     * matches or the list is empty.
     */
    public ListNode findEntry(Object node) {
        ListNode current = head;
        while (current != null && !(current.key.equals(node))) {
            current = current.next;
        }

        return current;
    }

    public Object remove(Object node) {
        ListNode node1 = findEntry(node);
        if (node1 == null) {
            return null;
        } else {
            size--;

            // Notify the iterators handed out by iterator()
            if (!listeners.isEmpty()) {
                Set<TextEventHandler> keys = (Set<TextEventHandler>) listeners.keySet();
                for (TextEventHandler textEventHandler : keys) {
                    textEventHandler.handle(node1);
                }
            }

            // Unlinking happens only after the handlers have run, so they see the node with its
            // previous and next links still set.
            ListNode node2 = node1.previous;
            ListNode node3 = node1.next;

            // A node with no predecessor was the head and one with no successor was the tail, so
            // those ends move to the neighbour.
            if (node2 != null) {
                node2.next = node3;
            } else {
                head = node3;
            }

            ListNode node4 = node1.next;
            if (node4 != null) {
                node4.previous = node2;
            } else {
                tail = node2;
            }

            node1.next = null;
            node1.previous = null;
            return node1.value;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof LinkedEntryMap)) {
            return false;
        } else {
            LinkedEntryMap m = (LinkedEntryMap) o;
            if (size != m.size) {
                return false;
            } else {
                Iterator itr1 = this.iterator();
                Iterator itr2 = m.iterator();

                // Runs only once the sizes match, and order matters: the same items in a different
                // order are unequal.
                while (itr1.hasNext() && itr2.hasNext()) {
                    Object val1 = itr1.next();
                    Object val2 = itr2.next();
                    if (!(val1 == null ? val2 == null : val1.equals(val2))) {
                        return false;
                    }
                }

                return !itr1.hasNext() && !itr2.hasNext();
            }
        }
    }

    @Override
    public final int hashCode() {
        int h = 0;
        Iterator i = this.iterator();

        while (i.hasNext()) {
            // A plain sum does not depend on order and stays consistent with equals.
            h += i.next().hashCode();
        }

        return h;
    }

    @Override
    public final Iterator iterator() {
        TreeNodeIterator iterator = new TreeNodeIterator(head, tail, (byte) 0);
        listeners.put(iterator, false);
        return iterator;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("[");
        Iterator itr = this.iterator();

        while (itr.hasNext()) {
            builder.append(itr.next().toString());
            if (itr.hasNext()) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }
}
