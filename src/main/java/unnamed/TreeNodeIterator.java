/*
 * Walks ListNodes from current toward last, using next when treeHint is 0 and previous otherwise,
 * and stops after last. handle keeps the walk valid when a node is removed by moving last back one
 * step and advancing current past the removed node.
 */
package unnamed;

import java.util.Iterator;

public final class TreeNodeIterator extends TextEventHandler implements Iterator {

    public final byte treeHint;
    public ListNode last;
    public ListNode current;

    public TreeNodeIterator(ListNode listnode, ListNode listnode1, byte byte0) {
        treeHint = byte0;
        last = listnode1;
        current = listnode;
    }

    @Override
    public final boolean hasNext() {
        return current != null;
    }

    @Override
    public final void handle(ListNode listnode) {
        // Removing the only node left ends the iteration at once.
        if (last == listnode && listnode == current) {
            current = null;
            last = null;
        }
        if (last == listnode) {
            // Step the end marker back against the iteration direction
            switch (treeHint) {
                case 0:
                    last = last.previous;
                    break;
                default:
                    last = last.next;
                    break;
            }
        }
        if (current == listnode) {
            // If current was the end node, or last is null, the walk ends instead of moving to a
            // sibling.
            if (current != last && last != null) {
                listnode = getSibling(current);
            } else {
                listnode = null;
            }
            current = listnode;
        }
    }

    /**
     * Returns the node following the given one in the iteration direction.
     */
    public final ListNode getSibling(ListNode listnode) {
    	switch (treeHint) {
        case 0:
            listnode = listnode.next;
        	break;
            
        default:
            listnode = listnode.previous;
        }
    	
    	return listnode;
    	
    }
    
    @Override
    public final Object next() {
    	ListNode listnode = current;
        
    	// With last null only the first node is returned; reaching last sets current to null, so
    	// hasNext becomes false.
    	if (current != last && last != null) {
    		current = getSibling(current);   
        } else {
            current = null;
        }
        return listnode;
    }

}
