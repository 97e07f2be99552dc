/*
 * Collects unrelated static helpers. They check themes and text appearances, reporting through
 * MultiModeAdapter.throwMessage when a component's theme is unsuitable, and handle suppressed
 * exceptions. Others wait on a timeout queue, join long arrays, flush a platform resource cache
 * reflectively, name entity types, log, and wrap results. Reflection results live in static fields
 * paired with fetched flags, so once a lookup has been tried, successful or not, it is not
 * repeated. obtainStyledAttributesChecked runs the material theme check, then the text appearance
 * check, and only then returns the attributes.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import mobi.skred.app.R;

public abstract class ThemeUtils extends StateListener {
    public static Field cachedField;

    public static boolean cachedFieldFetched;

    /**
     * Filled by flushThemedResourceCache. The paired flag turns true even when the lookup fails,
     * so a missing class stays null and is not searched for again.
     */
    public static Class themedResourceCacheClass;

    public static boolean themedResourceCacheClassFetched;

    /**
     * Same pattern for the mUnthemedEntries field: looked up once, made accessible, and left null
     * on failure.
     */
    public static Field unthemedEntriesField;

    public static boolean unthemedEntriesFieldFetched;

    public static Field otherCachedField;

    public static boolean otherCachedFieldFetched;

    public static final NamedToken REMOVED_TASK = new NamedToken("REMOVED_TASK", (byte) 1);

    public static final NamedToken CLOSED_EMPTY = new NamedToken("CLOSED_EMPTY", (byte) 1);
    /**
     * Single-attribute arrays handed to checkThemeAttrs; the theme must define every attribute
     * listed.
     */
    public static final int[] COLOR_PRIMARY_ATTRS = new int[]{R.attr.colorPrimary};
    public static final int[] COLOR_PRIMARY_VARIANT_ATTRS = new int[]{R.attr.colorPrimaryVariant};

    public static void addSuppressed(Throwable exception, Throwable suppressed) {
        // An exception is never added to itself; passing the same object returns with nothing
        // done.
        if (exception != suppressed) {
            Integer version = PlatformVersion.version;
            // An unknown platform version counts as new enough for a direct call. On older
            // versions the reflective method is used when it was found; if not, the suppressed
            // exception is dropped.
            if (version == null || version.intValue() >= 19) {
                exception.addSuppressed(suppressed);
                return;
            }
            Method method = SuppressedExceptionHelper.addSuppressedMethod;
            if (method != null) {
                try {
                    method.invoke(exception, new Object[]{suppressed});
                } catch (Throwable thrown) {
                    // Errors from the reflective call are rethrown unchecked.
                    throw sneakyThrow(thrown);
                }
                return;
            }
            return;
        }
    }

    // Waits for the next timeout; returns the expired node, the head once idle long enough, or null when woken early.
    public static WatchdogTimeout awaitTimeout() throws InterruptedException {
        WatchdogTimeout head = WatchdogTimeout.head;
        WatchdogTimeout node = head.next;
        // Empty queue: waits for the idle timeout. If the queue is still empty and the full idle
        // time has passed, the head itself is returned as the idle signal; otherwise null lets the
        // caller loop.
        if (node == null) {
            long startNanos = System.nanoTime();
            // Condition.await needs the lock behind condition to be held by the caller.
            WatchdogTimeout.condition.await(WatchdogTimeout.idleTimeoutMillis, TimeUnit.MILLISECONDS);
            WatchdogTimeout currentHead = WatchdogTimeout.head;
            if (currentHead.next != null || System.nanoTime() - startNanos < WatchdogTimeout.idleTimeoutNanos) {
                return null;
            }
            return WatchdogTimeout.head;
        }
        long nanoTime = System.nanoTime();
        // Only the first node after head is examined. If its deadline is 5 ms away, this waits
        // 5,000,000 ns and returns null, so the caller checks again.
        long waitNanos = node.timeoutAt - nanoTime;
        if (waitNanos > 0) {
            WatchdogTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        WatchdogTimeout currentHead = WatchdogTimeout.head;
        // The deadline has passed, so the node is unlinked from the head and returned with its
        // next cleared.
        currentHead.next = node.next;
        node.next = null;
        return node;
    }

    public static void checkMaterialTheme(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ThemeEnforcement, defStyleAttr, defStyleRes);
        // Index 1 of the ThemeEnforcement attributes is the flag that turns on the material theme
        // check.
        boolean enforceMaterialTheme = attributes.getBoolean(1, false);
        attributes.recycle();
        if (enforceMaterialTheme) {
            TypedValue typedValue = new TypedValue();
            // The theme fails if it lacks isMaterialTheme, or has it with type 18 and zero data;
            // in either case colorPrimaryVariant is required.
            if (!context.getTheme().resolveAttribute(R.attr.isMaterialTheme, typedValue, true) || (typedValue.type == 18 && typedValue.data == 0)) {
                checkThemeAttrs(context, COLOR_PRIMARY_VARIANT_ATTRS, "Theme.MaterialComponents");
            }
        }
        // colorPrimary is checked whether or not the flag was set.
        checkThemeAttrs(context, COLOR_PRIMARY_ATTRS, "Theme.AppCompat");
    }

    public static void checkNotNullElements(int count, Object[] array) {
        int index = 0;
        // Only the first count entries are checked, and the first null stops the scan. A count
        // above the array length throws ArrayIndexOutOfBoundsException.
        while (index < count) {
            if (array[index] == null) {
                MultiRoleHelper.throwNullPointer(Concat.prefixed(index, "at index "));
                return;
            }
            index++;
        }
    }

    public static void checkTextAppearance(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes, int... textAppearanceIndices) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ThemeEnforcement, defStyleAttr, defStyleRes);
        boolean valid = false;
        // With the flag at index 2 unset, the attributes are recycled and no check runs.
        if (!attributes.getBoolean(2, false)) {
            attributes.recycle();
            return;
        }
        if (textAppearanceIndices.length != 0) {
            TypedArray textAppearances = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
            int length = textAppearanceIndices.length;
            int index = 0;
            while (true) {
                // Valid only when every listed index resolves to a resource id. With indices {0,
                // 3} and nothing at 3, the loop breaks and valid stays false.
                if (index >= length) {
                    valid = true;
                    break;
                } else if (textAppearances.getResourceId(textAppearanceIndices[index], -1) == -1) {
                    break;
                } else {
                    index++;
                }
            }
            textAppearances.recycle();
        } else {
            // Without indices, the text appearance at index 0 of ThemeEnforcement must resolve
            // instead.
            valid = attributes.getResourceId(0, -1) != -1;
        }
        // Both typed arrays are recycled before any failure is reported.
        attributes.recycle();
        if (!valid) {
            MultiModeAdapter.throwMessage("This component requires that you specify a valid TextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).");
        }
    }

    public static void checkThemeAttrs(Context context, int[] attrs, String themeName) {
        TypedArray attributes = context.obtainStyledAttributes(attrs);
        boolean success = true;
        for (int index = 0; index < attrs.length; index++) {
            // Once one attribute lacks a value, success stays false for the rest of the loop.
            if (!success || !attributes.hasValue(index)) {
                success = false;
            }
        }
        attributes.recycle();
        if (!success) {
            MultiModeAdapter.throwMessage(DrawableUtils.concat("The style on this component requires your app theme to be ", themeName, " (or a descendant)."));
        }
    }

    public static long[] concatLongArrays(long[]... arrays) {
        // Lengths are summed as a long, so an overflow shows up when the int cast does not equal
        // the total.
        long total = 0;
        for (long[] array : arrays) {
            total += (long) array.length;
        }
        int size = (int) total;
        // The check gets the total and whether the cast kept it, before anything is allocated.
        MiscUtils.checkArgumentLong("the total number of elements (%s) in the arrays must fit in an int", total, ((long) size) == total);
        long[] result = new long[size];
        int offset = 0;
        for (long[] array : arrays) {
            int length = array.length;
            // Lengths 2 and 3 give a 5-element result, with the second array copied from offset 2.
            System.arraycopy(array, 0, result, offset, length);
            offset += length;
        }
        return result;
    }

    public static void flushThemedResourceCache(Object cache) {
        LongSparseArray longSparseArray;
        // Class and field lookups are each tried once; any failure is logged and leaves the cache
        // untouched.
        if (!themedResourceCacheClassFetched) {
            try {
                themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            } catch (ClassNotFoundException e) {
                Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e);
            }
            themedResourceCacheClassFetched = true;
        }
        Class<?> cls = themedResourceCacheClass;
        if (cls != null) {
            if (!unthemedEntriesFieldFetched) {
                try {
                    Field declaredField = cls.getDeclaredField("mUnthemedEntries");
                    unthemedEntriesField = declaredField;
                    declaredField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e);
                }
                unthemedEntriesFieldFetched = true;
            }
            Field field = unthemedEntriesField;
            if (field != null) {
                try {
                    // cache must be an instance of the resolved class. IllegalAccessException is
                    // caught here, but other failures of get are not.
                    longSparseArray = (LongSparseArray) field.get(cache);
                } catch (IllegalAccessException e) {
                    Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e);
                    longSparseArray = null;
                }
                if (longSparseArray != null) {
                    // Clearing the unthemed entries is the only change made to the cache.
                    longSparseArray.clear();
                    return;
                }
                return;
            }
            return;
        }
    }

    public static String getEntityName(int type) {
        // Ordinals 0 to 15 map to entity names, and anything else gives null.
        switch (DrawableUtils.ordinalOf(type)) {
            case 0:
                return "twincodeInbound";
            case 1:
                return "twincodeOutbound";
            case 2:
                return "twincodeKeys";
            case 3:
                return "secretKeys";
            case 4:
                return "repository";
            case 5:
                return "repositoryContent";
            case 6:
                return "conversation";
            case 7:
                return "descriptor";
            case 8:
                return "annotation";
            case 9:
                return "invitation";
            case 10:
                return "notification";
            case 11:
                return "operation";
            case 12:
                return "image";
            case 13:
                return "sequenceId";
            case 14:
                return "kredNote";
            case 15:
                return "kredTransaction";
            default:
                return null;
        }
    }

    public static int hashLong(long value) {
        // Folds the high 32 bits into the low ones by XOR; for example, 1L << 32 hashes to 1.
        return (int) (value ^ (value >>> 32));
    }

    public static void logVerbose(String message) {
        // The level is checked first, so the message is written only when that level is enabled
        // for the tag.
        if (Log.isLoggable("InstallReferrerClient", Log.VERBOSE)) {
            Log.v("InstallReferrerClient", message);
        }
    }

    public static void logWarning(String message) {
        if (Log.isLoggable("InstallReferrerClient", Log.WARN)) {
            Log.w("InstallReferrerClient", message);
        }
    }

    public static TypedArray obtainStyledAttributesChecked(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes, int... textAppearanceIndices) {
        checkMaterialTheme(context, attributeSet, defStyleAttr, defStyleRes);
        checkTextAppearance(context, attributeSet, attrs, defStyleAttr, defStyleRes, textAppearanceIndices);
        // The caller owns the returned TypedArray and must recycle it.
        return context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
    }

    public static final Object toResult(Object value) {
        // A CompletedWithError becomes a FailureResult carrying its cause; any other value, null
        // included, passes through unchanged.
        if (value instanceof CompletedWithError) {
            Throwable cause = ((CompletedWithError) value).cause;
            return new FailureResult(cause);
        }
        return value;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Erasure makes the cast unchecked, so checked throwables escape without a declaration; the
     * return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
