/*
 * Holds an items collection tagged with a type byte, and each method casts items to the shape it
 * needs: List, ArrayDeque or MultiServiceHandler. The no-argument constructor starts with an
 * ArrayDeque of capacity 20 and type 1, while the other constructor accepts any object.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

public abstract class EventQueue implements Bufferable, ComponentRegistrar2 {

    public final byte type;
    public final Object items;

    public EventQueue(Object object, byte byte0) {
        type = byte0;
        items = object;
    }

    public EventQueue() {
        type = 1;
        items = new ArrayDeque<>(20);
    }

    @Override
    public ModelLoader build(MultiHandler factory) {
        return new TypedModelLoader(((MultiServiceHandler) items), (byte) 2);
    }

    @Override
    public List getItems() {
        return (List) items;
    }

    @Override
    public boolean isIdle() {
        List items = (List) this.items;
        // The queue counts as idle when it is empty, or when its single entry is a Keyframe whose
        // isStatic returns true.
        return items.isEmpty() || items.size() == 1 && ((Keyframe) items.get(0)).isStatic();
    }

    public void enqueue(Object node) {
        ArrayDeque items = (ArrayDeque) this.items;
        // Once 20 entries are held, further nodes are dropped without error instead of growing the
        // deque.
        if (items.size() < 20) {
            items.offer(node);
        }
    }

    @Override
    public String toString() {
        // Type 0 prints "values=[a, b]" only for a non-empty list, so an empty list gives "".
        // Every other type uses Object.toString.
        switch (type) {
            default:
                return super.toString();

            case 0:
                StringBuilder stringbuilder = new StringBuilder();
                List list = (List) items;
                if (!list.isEmpty()) {
                    stringbuilder.append("values=");
                    stringbuilder.append(Arrays.toString(list.toArray()));
                }
                return stringbuilder.toString();
        }
    }
}
