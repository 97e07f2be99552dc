/*
 * Holds a map from observer method references to lifecycle events, plus an inverted index from
 * each event to the methods registered for it. A static helper reflectively calls a list of such
 * methods.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverRegistry {
    public final HashMap observersByMethod;
    public final HashMap methodsByObserver;

    public ObserverRegistry(HashMap hashMap) {
        this.observersByMethod = hashMap;
        this.methodsByObserver = new HashMap();
        // Groups keys by their event value, creating a list the first time an event appears; order
        // within a list follows HashMap iteration, which is not specified.
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            Event2 event = (Event2) entry.getValue();
            List list = (List) this.methodsByObserver.get(event);
            if (list == null) {
                list = new ArrayList();
                this.methodsByObserver.put(event, list);
            }
            list.add((MethodReference) entry.getKey());
        }
    }

    public static void invokeObservers(List list, LifecycleOwner2 lifecycleOwner, Event2 event, Object obj) {
        if (list != null) {
            int size = list.size();
            // Walks the list from the last index to the first, so for three methods the calls go
            // to indices 2, 1, 0; a null list calls nothing.
            do {
                size--;
                if (size >= 0) {
                    MethodReference observerMethodHelper = (MethodReference) list.get(size);
                    Method method = observerMethodHelper.method;
                    try {
                        // callType selects the signature: 0 passes no arguments, 1 passes the
                        // owner, 2 passes owner and event, and any other value skips the method.
                        int b = observerMethodHelper.callType;
                        if (b != 0) {
                            if (b != 1) {
                                if (b == 2) {
                                    method.invoke(obj, lifecycleOwner, event);
                                }
                            } else {
                                method.invoke(obj, lifecycleOwner);
                            }
                        } else {
                            method.invoke(obj, null);
                        }
                    } catch (InvocationTargetException e) {
                        ErrorReporter.report("Failed to call observer method", e.getCause());
                        return;
                    } catch (IllegalAccessException e2) {
                        ExceptionHandler.handle(e2);
                        return;
                    }
                } else {
                    return;
                }
            } while (size >= 0);
        }
    }
}
