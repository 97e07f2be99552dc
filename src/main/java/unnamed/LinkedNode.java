/*
 * Node of a circular up/down list. A new node links to itself in both directions, so it forms a
 * loop of one until it is relinked.
 */
package unnamed;

import java.util.ArrayList;

public final class LinkedNode {

    public final Object value;
    public LinkedNode up;
    public ArrayList<Object> items;
    public LinkedNode down;

    public LinkedNode(Node value) {

        up = this;
        down = this;
        this.value = value;
    }
}
