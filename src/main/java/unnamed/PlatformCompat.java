/*
 * Static wrappers around newer Android platform calls, each forwarding to one framework method.
 * They cover back dispatchers and callbacks, package info, typed Bundle reads, accessibility node
 * queries, app locales, shortcut surfaces and list selection flags. Several take Object and cast
 * it inside, so passing the wrong object fails with ClassCastException. Back callbacks are
 * registered at priority 1000000 and removed through unregisterOnBackInvokedCallback with the same
 * instance.
 */
package unnamed;

import android.app.Activity;
import android.app.LocaleManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public abstract class PlatformCompat {
    public static OnBackInvokedDispatcher getToolbarBackDispatcher(Toolbar toolbar) {
        return toolbar.findOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher getActivityBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static PackageInfo getCurrentPackageInfo(PackageManager manager, Context context) throws PackageManager.NameNotFoundException {
        // Looks up this app's own package using the flags-object overload with no flags;
        // NameNotFoundException propagates to the caller.
        return manager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
    }

    /**
     * Uses the typed overload, which checks the stored value against type.
     */
    public static Object getParcelable(Bundle bundle, String key, Class type) {
        return bundle.getParcelable(key, type);
    }

    public static ArrayList getParcelableArrayList(Bundle bundle, String key) {
        // Reads the list with Bundle as its element class.
        return bundle.getParcelableArrayList(key, Bundle.class);
    }

    public static String getUniqueId(AccessibilityNodeInfo info) {
        return info.getUniqueId();
    }

    public static boolean isSelectedChildViewEnabled(PopupListView listView) {
        return listView.isSelectedChildViewEnabled();
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo info) {
        return info.isTextSelectable();
    }

    public static LocaleList getApplicationLocales(Object localeManager) {
        return ((LocaleManager)localeManager).getApplicationLocales();
    }

    public static void setApplicationLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager)localeManager).setApplicationLocales(locales);
    }

    /**
     * Wraps owner in a new BackInvokeCallback of kind 0, registers it, and returns it so the
     * caller can later pass that same instance to unregisterBackCallback or removeBackCallback.
     */
    public static BackInvokeCallback registerBackCallback(Object dispatcher, BackCallbackOwner owner) {
        BackInvokeCallback callback = new BackInvokeCallback(owner, ((byte)0));
        ((OnBackInvokedDispatcher)dispatcher).registerOnBackInvokedCallback(1000000, callback);
        return callback;
    }

    public static void setExcludedFromSurfaces(final ShortcutInfo.Builder builder) {
        // Passing 0 as the surface mask excludes the shortcut from no surface.
        builder.setExcludedFromSurfaces(0);
    }

    public static void setSelectedChildViewEnabled(DropDownListView listView, boolean enabled) {
        listView.setSelectedChildViewEnabled(enabled);
    }

    public static void registerOnBackInvokedCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher)dispatcher).registerOnBackInvokedCallback(1000000, (OnBackInvokedCallback)callback);
    }

    public static void unregisterBackCallback(Object dispatcher, BackInvokeCallback callback) {
        ((OnBackInvokedDispatcher)dispatcher).unregisterOnBackInvokedCallback(callback);
    }

    public static void removeBackCallback(Object dispatcher, BackInvokeCallback callback) {
        ((OnBackInvokedDispatcher)dispatcher).unregisterOnBackInvokedCallback(callback);
    }
}
