/*
 * Supplies a list of items and builds the view for an item from an Android Context.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ItemProvider {
    Object createItemView(Context context);

    List getItems();
}
