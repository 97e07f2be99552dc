/*
 * Looks up three non-public list-view methods by reflection once, when the class loads, and makes
 * them callable through setAccessible. Each lookup runs in order, and a NoSuchMethodException
 * stops the rest and prints its stack trace. In that case any method found before the failure
 * stays set and the later ones stay null. Callers must therefore check INITIALIZED before invoking
 * any of these fields.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.reflect.Method;

public abstract class AbsListViewReflection {

    public static final Method POSITION_SELECTOR_METHOD;

    public static final Method SET_SELECTED_POSITION_INT_METHOD;

    public static final Method SET_NEXT_SELECTED_POSITION_INT_METHOD;

    /**
     * True only when all three lookups and setAccessible calls finished without a
     * NoSuchMethodException.
     */
    public static final boolean INITIALIZED;

    static {

        Method positionSelectorMethod = null;
        Method setSelectedPositionIntMethod = null;
        Method setNextSelectedPositionInt = null;
        boolean initialized = false;

        try {

            positionSelectorMethod = AbsListView.class.getDeclaredMethod("positionSelector",
                    int.class, View.class, boolean.class, float.class, float.class);
            positionSelectorMethod.setAccessible(true);

            setSelectedPositionIntMethod = AdapterView.class.getDeclaredMethod(
                    "setSelectedPositionInt", int.class);
            setSelectedPositionIntMethod.setAccessible(true);

            setNextSelectedPositionInt = AdapterView.class.getDeclaredMethod(
                    "setNextSelectedPositionInt", int.class);
            setNextSelectedPositionInt.setAccessible(true);

            initialized = true;
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        }

        // The finals are assigned from locals after the try so each is assigned exactly once,
        // whether or not the lookups succeeded.
        POSITION_SELECTOR_METHOD = positionSelectorMethod;
        SET_SELECTED_POSITION_INT_METHOD = setSelectedPositionIntMethod;
        SET_NEXT_SELECTED_POSITION_INT_METHOD = setNextSelectedPositionInt;
        INITIALIZED = initialized;
    }
}
