/*
 * Caches arrays of exclusion rectangles for ten single-bit types, loaded from a RectProvider when
 * the object is built. load requests primary rects for each of 1, 2, 4, … 512, and secondary rects
 * for every one of them except 8. Each array goes into the slot that BufferUtils.indexOf returns
 * for that type.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public abstract class ZoneRectCache {
    public final Rect[][] primaryRects = new Rect[10][];
    /**
     * The slot for type 8 is never filled here and stays null, so readers must check for it.
     */
    public final Rect[][] secondaryRects = new Rect[10][];

    public ZoneRectCache() {
        this(new RectProvider());
    }

    public ZoneRectCache(RectProvider provider) {
        load(provider);
    }

    public abstract void onEnter(Insets2 insets);

    public abstract void onExit(Insets2 insets);

    public abstract RectProvider getRectProvider();

    public void load(RectProvider provider) {
        // Walks every single-bit type from 1 up to 512
        for (int i = 1; i <= 512; i <<= 1) {
            List<Rect> primaryZone = provider.source.getPrimaryExclusionRects(i);
            int index = BufferUtils.indexOf(i);

            // toArray fills an array of the exact size, so 3 rects give a 3-element array that no
            // longer depends on the provider's list.
            Rect[] copy = new Rect[primaryZone.size()];
            copy = primaryZone.toArray(copy);

            this.primaryRects[index] = copy;

            // Type 8 has no secondary rects
            if (i != 8) {
                List<Rect> secondaryZone = provider.source.getSecondaryExclusionRects(i);
                Rect[] privacy = new Rect[secondaryZone.size()];
                privacy = secondaryZone.toArray(privacy);

                this.secondaryRects[index] = privacy;
            }
        }
    }

    public final void apply() {
    }
}
