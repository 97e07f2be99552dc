/*
 * Creates views in two ways: one method per compat widget type, and, for any other name, a View
 * subclass found by class name and built through its (Context, AttributeSet) constructor. Those
 * constructors are cached in a static map shared by all instances. A name whose lookup succeeded
 * is served from the cache afterwards, with no further class search.
 */
package unnamed;

import androidx.collection.SimpleArrayMap;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;

import mobi.skred.app.R;

public class ViewCreator {
    public static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class<?>[]{Context.class, AttributeSet.class};
    public static final int[] ON_CLICK_ATTRS = new int[]{android.R.attr.onClick};
    public static final int[] ACCESSIBILITY_HEADING_ATTRS = new int[]{android.R.attr.accessibilityHeading};
    public static final int[] ACCESSIBILITY_PANE_TITLE_ATTRS = new int[]{android.R.attr.accessibilityPaneTitle};
    public static final int[] SCREEN_READER_FOCUSABLE_ATTRS = new int[]{android.R.attr.screenReaderFocusable};

    public static final String[] WIDGET_PACKAGE_PREFIXES = new String[]{"android.widget.", "android.view.", "android.webkit."};

    public static final SimpleArrayMap CONSTRUCTOR_CACHE = new SimpleArrayMap(0);


    /**
     * Holds the arguments that createViewByName passes to the constructor. The caller must fill
     * it, because that method uses its own context only for the class loader.
     */
    public final Object[] constructorArgs = new Object[2];

    public CompatTextView createTextView(Context context, AttributeSet attrs) {
        return new CompatTextView(context, attrs);
    }

    public CompatButton createButton(Context context, AttributeSet attrs) {
        // Only the button is given a default style attribute, R.attr.buttonStyle.
        return new CompatButton(context, attrs, R.attr.buttonStyle);
    }

    public CompatEditText createEditText(Context context, AttributeSet attrs) {
        return new CompatEditText(context, attrs);
    }

    public CompatImageView createImageView(Context context, AttributeSet attrs) {
        return new CompatImageView(context, attrs);
    }

    public CompatCheckBox createCheckBox(Context context, AttributeSet attrs) {
        return new CompatCheckBox(context, attrs);
    }

    public final View createViewByName(Context context, String name, String prefix) {
        // The cache key is the bare name without prefix, so the first prefix that resolves a name
        // serves every later call for it.
        Constructor<? extends View> constructor = (Constructor<? extends View>) CONSTRUCTOR_CACHE.get(name);

        // Any failure returns null: no such class, a class that is not a View, no two-argument
        // constructor, or a constructor that throws.
        try {
            if (constructor == null) {
                // Class not found in the cache, see if it's real, and try to add it
                Class<? extends View> clazz = Class.forName(
                                prefix != null ? (prefix + name) : name,
                                false,
                                context.getClassLoader())
                        .asSubclass(View.class);
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
                CONSTRUCTOR_CACHE.put(name, constructor);
            }
            constructor.setAccessible(true);
            return constructor.newInstance(this.constructorArgs);
        } catch (Exception e) {
            return null;
        }
    }

}
