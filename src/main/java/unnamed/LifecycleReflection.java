/*
 * Classifies lifecycle observer classes by reflection and caches the answer. getObserverKind first
 * looks for a generated adapter class named after the class; failing that, and if the class has no
 * Tag-annotated methods, it gathers adapter constructors from its superclass and interfaces,
 * recursing into each. Kind 2 means a constructor list was stored in eventsCache, kind 1 means
 * none was. Both static maps are filled as classes are examined, so repeat lookups return from
 * kindCache at once.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class LifecycleReflection {
    /**
     * Class to observer kind, so a class already examined is answered without reflection.
     */
    public static final HashMap kindCache = new HashMap<>();
    /**
     * Class to its list of adapter constructors, present for every class of kind 2.
     */
    public static final HashMap eventsCache = new HashMap<>();

    /**
     * Reflection failures while constructing are wrapped in RuntimeException.
     */
    public static void validateAdapter(Constructor constructor, Object object) {
        try {
            constructor.newInstance(object).getClass();
            throw new ClassCastException();
        } catch (IllegalAccessException illegalAccessException) {
            throw new RuntimeException(illegalAccessException);
        } catch (InstantiationException instantiationException) {
            throw new RuntimeException(instantiationException);
        } catch (InvocationTargetException invocationTargetException) {
            throw new RuntimeException(invocationTargetException);
        }
    }

    // Returns 2 when the class or its supertypes have generated _LifecycleAdapter constructors, else 1.
    public static int getObserverKind(Class cls) {
        HashMap kinds = kindCache;
        Integer cachedKind = (Integer) kinds.get(cls);
        if (cachedKind != null) {
            return cachedKind;
        }
        // Anonymous and local classes have no canonical name and stay kind 1 without any search.
        String canonicalName = cls.getCanonicalName();
        int kind = 1;
        if (canonicalName != null) {
            int index = 0;
            List list = null;
            AccessibleObject constructor;
            try {
                Package pkg = cls.getPackage();
                String className = cls.getCanonicalName();
                String packageName;
                if (pkg != null) {
                    packageName = pkg.getName();
                } else {
                    packageName = "";
                }
                packageName.getClass();
                // For a class in a package the package prefix and its dot are cut off:
                // a.b.Outer.Inner becomes Outer.Inner, then with dots turned into underscores by
                // replaceAllOccurrences, Outer_Inner_LifecycleAdapter looked up in package a.b.
                if (packageName.length() != 0) {
                    className.getClass();
                    className = className.substring(packageName.length() + 1);
                }
                className.getClass();
                String adapterName = StringUtils2.replaceAllOccurrences(className, ".", "_").concat("_LifecycleAdapter");
                // The adapter must declare a constructor taking exactly the observer class; it is
                // made accessible so a non-public one can still be called.
                constructor = Class.forName(packageName.length() != 0 ? packageName + "." + adapterName : adapterName).getDeclaredConstructor(cls);
                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }
            } catch (ClassNotFoundException classNotFoundException) {
                // No adapter class: fall through to the annotation and supertype search.
                constructor = null;
            } catch (NoSuchMethodException noSuchMethodException) {
                // An adapter class lacking that constructor is reported through throwRuntime; 0 is
                // returned only if that call comes back, and nothing is cached.
                ExtractorFactoryAdapter.throwRuntime(noSuchMethodException);
                return 0;
            }
            HashMap adapters = eventsCache;
            if (constructor != null) {
                adapters.put(cls, ShortcutUtils.singletonList(constructor));
                kind = 2;
            } else {
                ReflectionCache cache = ReflectionCache.INSTANCE;
                HashMap annotationCache = cache.annotationCache;
                Boolean cachedAnnotations = (Boolean) annotationCache.get(cls);
                boolean hasAnnotations;
                // Whether the class declares a method annotated with Tag is cached in
                // ReflectionCache, and record receives the methods when one is found.
                if (cachedAnnotations == null) {
                    Method[] methods;
                    try {
                        methods = cls.getDeclaredMethods();
                    } catch (NoClassDefFoundError noClassDefFoundError) {
                        // getDeclaredMethods throws NoClassDefFoundError when a method signature
                        // names a class this OS version lacks; it is rethrown with advice.
                        throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.",
                                noClassDefFoundError);
                    }
                    int methodCount = methods.length;
                    int methodIndex = 0;
                    while (true) {
                        if (methodIndex >= methodCount) {
                            annotationCache.put(cls, Boolean.FALSE);
                            hasAnnotations = false;
                            break;
                        }
                        if (methods[methodIndex].getAnnotation(Tag.class) != null) {
                            cache.record(cls, methods);
                            hasAnnotations = true;
                            break;
                        }
                        methodIndex++;
                    }
                } else {
                    hasAnnotations = cachedAnnotations;
                }
                // Annotated classes skip the supertype search and end as kind 1.
                if (!hasAnnotations) {
                    Class superclass = cls.getSuperclass();
                    // Only supertypes that pass the cl1 isAssignableFrom test are searched.
                    if (superclass != null && cl1.class.isAssignableFrom(superclass)) {
                        superclass.getClass();
                        // One kind 1 supertype makes the whole class kind 1, with no list stored
                        // for it.
                        if (getObserverKind(superclass) == 1) {
                            kinds.put(cls, kind);
                            return kind;
                        }
                        // A kind 2 supertype always has an entry, since every path returning 2
                        // stores one first; the list is copied so additions for this class leave
                        // the supertype's list unchanged.
                        Object superAdapters = adapters.get(superclass);
                        superAdapters.getClass();
                        list = new ArrayList<>((Collection) superAdapters);
                    }
                    Class[] interfaces = cls.getInterfaces();
                    interfaces.getClass();
                    int interfaceCount = interfaces.length;
                    // Interface lists are appended after the superclass's, in declaration order.
                    for (; index < interfaceCount; index++) {
                        Class iface = interfaces[index];
                        if (iface != null && cl1.class.isAssignableFrom(iface)) {
                            iface.getClass();
                            if (getObserverKind(iface) == 1) {
                                kinds.put(cls, kind);
                                return kind;
                            }
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            Object interfaceAdapters = adapters.get(iface);
                            interfaceAdapters.getClass();
                            list.addAll((Collection) interfaceAdapters);
                        }
                    }
                    // list is non-null only when some supertype was searched and found to be kind
                    // 2.
                    if (list != null) {
                        adapters.put(cls, list);
                        kind = 2;
                    }
                }
            }
        }
        // Every finished result is cached, whether it came from the adapter lookup or the
        // supertype search.
        kinds.put(cls, kind);
        return kind;
    }

}
