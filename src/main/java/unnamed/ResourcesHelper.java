package unnamed;

import android.util.TypedValue;

/** The scratch TypedValue of each thread that resource lookups fill, shared under the names its users read. */
public final class ResourcesHelper {

    public static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<TypedValue>() {
        @Override
        protected TypedValue initialValue() {
            return new TypedValue();
        }
    };
    public static final ThreadLocal<TypedValue> tempValue = TYPED_VALUE;
    public static final ThreadLocal<TypedValue> THREAD_LOCAL = TYPED_VALUE;
}
