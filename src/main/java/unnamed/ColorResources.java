package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.LocusId;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/** Colour lists, permissions, locus ids and receivers through the platform's compatibility layer. */
public final class ColorResources {

    public static ColorStateList getColorStateList(Context context, int resId) {
        return AppCompatResources.getColorStateList(context, resId);
    }

    public static ColorStateList getColorStateListById(Context context, int resId) {
        return AppCompatResources.getColorStateList(context, resId);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static LocusId createLocusId(String id) {
        return new LocusId(id);
    }

    /**
     * The permission that keeps a receiver registered as not exported private to the app.
     */
    public static String receiverPermission(Context context) {
        String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Permission " + permission + " is required by your application to receive broadcasts, please add it to your manifest");
        }
        return permission;
    }

    /**
     * Registers the receiver with the export flags (2: exported, 4: not exported) on every API level.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, int flags) {
        return ContextCompat.registerReceiver(context, receiver, filter, broadcastPermission, null, flags);
    }
}
