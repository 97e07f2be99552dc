/*
 * Reads one constraint-state entry from the attributes of the parser's current XML element and
 * stores its dimensions, position and layout reference. The attributes are read through the
 * Styleable.ConstraintLayoutState array, and each index found is routed to one field. When the
 * referenced resource is a layout, it is loaded at once through a LayoutLoader.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;

import androidx.annotation.NonNull;

public final class ConstraintLayoutState {

    public float width;
    public float height;

    public float x;
    public float y;

    public int layoutId;
    public LayoutLoader layout;

    /**
     * Reads one state entry from the parser's current element. Dimensions that are absent stay
     * NaN, layoutId stays -1 and layout stays null.
     */
    public ConstraintLayoutState(@NonNull Context context, @NonNull XmlResourceParser parser) {
        this.width = Float.NaN;
        this.height = Float.NaN;
        this.x = Float.NaN;
        this.y = Float.NaN;
        this.layoutId = -1;


        // getIndex returns positions in the Styleable.ConstraintLayoutState array, so the numbers
        // tested below depend on that array's order.
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), Styleable.ConstraintLayoutState);
        try {
        int n = a.getIndexCount();

        for (int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);

            if (attr == 0) {
                this.layoutId = a.getResourceId(attr, this.layoutId);
                String type = context.getResources().getResourceTypeName(this.layoutId);
                String name = context.getResources().getResourceName(this.layoutId);
                // Only resources whose type name is "layout" are loaded; a reference of any other
                // type still sets layoutId but leaves layout null.
                if ("layout".equals(type)) {
                    LayoutLoader loader = new LayoutLoader();
                    loader.load(context, this.layoutId);
                    this.layout = loader;
                }
            } else if (attr == 1) {
                // getDimension converts to pixels and falls back to the NaN set above, so an
                // element giving only attribute 4 ends with a pixel width and NaN for x, y and
                // height.
                this.y = a.getDimension(attr, this.y);
            } else if (attr == 2) {
                this.height = a.getDimension(attr, this.height);
            } else if (attr == 3) {
                this.x = a.getDimension(attr, this.x);
            } else if (attr == 4) {
                this.width = a.getDimension(attr, this.width);
            } else {
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
        }

        } finally {
        // Recycling sits in finally, so the TypedArray is released even when loading the layout
        // throws.
        a.recycle();
        }
    }
}
