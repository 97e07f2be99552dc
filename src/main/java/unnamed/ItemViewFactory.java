/*
 * Base for factories that build the holders of a list's rows. It keeps the activity, the service,
 * the row layout id, the items, and the ids of the views that a row looks up. Each subclass turns
 * a row view into a ContactItemHolder through createViewHolder.
 */
package unnamed;

import android.view.View;

import java.util.List;

/**
 * Makes the holders of a list's rows, with the ids of the views each row looks up.
 */
public abstract class ItemViewFactory {
    public final BaseCallActivity activity;
    public final BaseService service;
    public final int layoutId;
    public final List items;
    public final int primaryViewId;
    public final int secondaryViewId;
    public final int[] otherViewIds;

    public ItemViewFactory(BaseCallActivity activity, BaseService service, int layoutId, List items, int primaryViewId, int secondaryViewId, int id3, int id4, int id5, int id6, int id7) {
        this.activity = activity;
        this.service = service;
        this.layoutId = layoutId;
        this.items = items;
        this.primaryViewId = primaryViewId;
        this.secondaryViewId = secondaryViewId;
        // The third to seventh view ids are kept in their given order, so id3 sits at index 0 and
        // id7 at index 4.
        this.otherViewIds = new int[]{id3, id4, id5, id6, id7};
    }

    public abstract ContactItemHolder createViewHolder(View view);
}
