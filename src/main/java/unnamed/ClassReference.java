/*
 * Builds a fixed table from Java class names to Kotlin names once, when the class loads, and wraps
 * a single Java class. ClassReferences.toJavaClass hands that class back unchanged.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A Java class seen as a Kotlin class: FQ_NAMES gives the Kotlin name of the Java classes that have another one. */
public final class ClassReference {
    public static final Map FQ_NAMES = new HashMap();

    static {
        // Each row is a Java name followed by its Kotlin name. A primitive and its box share a
        // target, so both "int" and "java.lang.Integer" give "kotlin.Int". The nested Entry is
        // keyed by its binary name with '$', which is the form Class.getName returns, while the
        // Kotlin side uses a dot.
        String[][] names = {
            {"boolean", "kotlin.Boolean"}, {"char", "kotlin.Char"}, {"byte", "kotlin.Byte"},
            {"short", "kotlin.Short"}, {"int", "kotlin.Int"}, {"float", "kotlin.Float"},
            {"long", "kotlin.Long"}, {"double", "kotlin.Double"},
            {"java.lang.Boolean", "kotlin.Boolean"}, {"java.lang.Character", "kotlin.Char"},
            {"java.lang.Byte", "kotlin.Byte"}, {"java.lang.Short", "kotlin.Short"},
            {"java.lang.Integer", "kotlin.Int"}, {"java.lang.Float", "kotlin.Float"},
            {"java.lang.Long", "kotlin.Long"}, {"java.lang.Double", "kotlin.Double"},
            {"java.lang.Object", "kotlin.Any"}, {"java.lang.String", "kotlin.String"},
            {"java.lang.CharSequence", "kotlin.CharSequence"}, {"java.lang.Throwable", "kotlin.Throwable"},
            {"java.lang.Cloneable", "kotlin.Cloneable"}, {"java.lang.Number", "kotlin.Number"},
            {"java.lang.Comparable", "kotlin.Comparable"}, {"java.lang.Enum", "kotlin.Enum"},
            {"java.lang.annotation.Annotation", "kotlin.Annotation"}, {"java.lang.Iterable", "kotlin.collections.Iterable"},
            {"java.util.Iterator", "kotlin.collections.Iterator"}, {"java.util.Collection", "kotlin.collections.Collection"},
            {"java.util.List", "kotlin.collections.List"}, {"java.util.Set", "kotlin.collections.Set"},
            {"java.util.ListIterator", "kotlin.collections.ListIterator"}, {"java.util.Map", "kotlin.collections.Map"},
            {"java.util.Map$Entry", "kotlin.collections.Map.Entry"},
        };
        // No key appears twice, so no put overwrites another. A name that isn't listed, such as
        // java.util.Date, gets null from the map.
        for (String[] pair : names) {
            FQ_NAMES.put(pair[0], pair[1]);
        }
    }

    /**
     * The wrapped class, returned as it is by ClassReferences.toJavaClass.
     */
    public final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }
}
