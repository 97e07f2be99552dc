/*
 * Builds a table once, when the class loads, from each Kotlin function interface Function0 to
 * Function22 to its arity, and wraps a single Java class.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The class a kept service is asked for, with the arity of each function interface.
 */
public final class ClassToken {
    public static final Map<Class, Integer> FUNCTION_ARITIES = new HashMap<>();

    static {
        // The order of this array is what the table depends on. Each class's index is stored as
        // its arity, so moving Function3 to another slot would give it the wrong count.
        Class[] functions = {
                kotlin.jvm.functions.Function0.class,
                kotlin.jvm.functions.Function1.class,
                kotlin.jvm.functions.Function2.class,
                kotlin.jvm.functions.Function3.class,
                kotlin.jvm.functions.Function4.class,
                kotlin.jvm.functions.Function5.class,
                kotlin.jvm.functions.Function6.class,
                kotlin.jvm.functions.Function7.class,
                kotlin.jvm.functions.Function8.class,
                kotlin.jvm.functions.Function9.class,
                kotlin.jvm.functions.Function10.class,
                kotlin.jvm.functions.Function11.class,
                kotlin.jvm.functions.Function12.class,
                kotlin.jvm.functions.Function13.class,
                kotlin.jvm.functions.Function14.class,
                kotlin.jvm.functions.Function15.class,
                kotlin.jvm.functions.Function16.class,
                kotlin.jvm.functions.Function17.class,
                kotlin.jvm.functions.Function18.class,
                kotlin.jvm.functions.Function19.class,
                kotlin.jvm.functions.Function20.class,
                kotlin.jvm.functions.Function21.class,
                kotlin.jvm.functions.Function22.class,
        };
        // The array has 23 entries, so arities run from 0 to 22. For example, Function2 sits at
        // index 2 and maps to 2. A class that isn't listed gets null from the map.
        for (int arity = 0; arity < functions.length; arity++) {
            FUNCTION_ARITIES.put(functions[arity], arity);
        }
    }

    /**
     * The class is kept as given. The constructor doesn't check it against the table.
     */
    public final Class javaClass;

    public ClassToken(Class javaClass) {
        this.javaClass = javaClass;
    }
}
