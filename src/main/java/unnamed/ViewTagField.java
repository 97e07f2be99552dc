/*
 * Sets one accessibility-related property of a view, choosing by type between a primary flag, a
 * label and a secondary flag. On Android versions at or above minSdk it calls the platform setter
 * directly. Below that it stores the value as a view tag under key. Only when the value changes
 * does it install an accessibility delegate wrapper and report the change with flag.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public final class ViewTagField {
    public final byte type;
    public final int key;
    public final Class valueClass;
    public final byte flag;
    public final byte minSdk;

    public ViewTagField(int key, Class valueClass, int flag, int minSdk, byte type) {
        this.type = type;
        this.key = key;
        this.valueClass = valueClass;
        // flag and minSdk are narrowed to bytes, so only values from -128 to 127 keep their
        // meaning.
        this.flag = (byte) flag;
        this.minSdk = (byte) minSdk;
    }

    public final void setValue(View view, Object newValue) {
        int currentSdkInt = Build.VERSION.SDK_INT;
        byte currentMinSdk = this.minSdk;
        if (currentSdkInt >= currentMinSdk) {
            switch (type) {
                case 0:
                    ViewAccessibilityApi.setPrimaryFlag(view, (Boolean) newValue);
                    break;
                case 1:
                    ViewAccessibilityApi.setLabel(view, (CharSequence) newValue);
                    break;
                default:
                    ViewAccessibilityApi.setSecondaryFlag(view, (Boolean) newValue);
                    break;
            }
            return;
        }

        final Object oldValue;
        currentSdkInt = Build.VERSION.SDK_INT;
        final int currentKey = this.key;
        if (currentSdkInt >= currentMinSdk) {
            switch (type) {
                case 0:
                    oldValue = ViewAccessibilityApi.getPrimaryFlag(view);
                    break;
                case 1:
                    oldValue = ViewAccessibilityApi.getLabel(view);
                    break;
                default:
                    oldValue = ViewAccessibilityApi.getSecondaryFlag(view);
                    break;
            }
        } else {
            // A tag of any class other than valueClass counts as no value.
            Object tag = view.getTag(currentKey);
            if (this.valueClass.isInstance(tag)) {
                oldValue = tag;
            } else {
                oldValue = null;
            }
        }

        final int type = this.type;
        final boolean shouldUpdate;
        // Labels compare as text. Both flag types compare as booleans with null read as false, so
        // going from no tag to FALSE changes nothing, while going to TRUE does.
        switch (type) {
            case 1:
                shouldUpdate = !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
                break;
            default:
                shouldUpdate = (oldValue != null ? ((Boolean) oldValue).booleanValue() : false)
                        != (newValue != null ? ((Boolean) newValue).booleanValue() : false);
                break;
            case 0:
                shouldUpdate = (oldValue != null ? ((Boolean) oldValue).booleanValue() : false)
                        != (newValue != null ? ((Boolean) newValue).booleanValue() : false);
                break;
        }

        if (shouldUpdate) {
            // An existing bridge delegate has its wrapper reused, any other delegate is wrapped,
            // and a view with none gets a fresh wrapper.
            View.AccessibilityDelegate existingDelegate = ViewAccessibility.getDelegate(view);
            AccessibilityDelegateWrapper compat = null;
            if (existingDelegate != null) {
                if (existingDelegate instanceof AccessibilityDelegateBridge) {
                    compat = ((AccessibilityDelegateBridge) existingDelegate).wrapper;
                } else {
                    compat = new AccessibilityDelegateWrapper(existingDelegate);
                }
            }

            if (compat == null) {
                compat = new AccessibilityDelegateWrapper();
            }

            ViewAccessibility.setDelegate(view, compat);
            // The tag is written after the delegate is in place, and then the change is announced
            // with flag.
            view.setTag(currentKey, newValue);
            ViewAccessibility.notifyStateChanged(this.flag, view);
        }
    }
}
