/*
 * Wraps an accessibility collection-item object behind InfoWrapper so that callers can pass it
 * around and unwrap it later.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionItemInfoHolder implements InfoWrapper {

    public final Object info;

    public CollectionItemInfoHolder(Object object) {
        info = object;
    }

    /**
     * Heading is always passed as false; only the position, the spans and the selection vary.
     */
    public static CollectionItemInfoHolder obtain(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean selected) {
        return new CollectionItemInfoHolder(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    @Override
    public void release() {}

    @Override
    public Object unwrap() {
        return this.info;
    }
}
