/*
 * Converts bubble settings between the platform Notification.BubbleMetadata and the app's
 * BubbleData, in both directions. Two bits of an int carry the booleans: bit 1 for auto-expand and
 * bit 2 for notification suppression. Exactly one of a plain height or a height resource id is
 * kept. A null metadata, bubble or intent gives null rather than an object.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

public abstract class BubbleConverter {

    public static BubbleData fromNotification(Notification.BubbleMetadata metadata) {
        if (metadata == null) {
            return null;
        }
        if (metadata.getIntent() == null) {
            return null;
        }
        PendingIntent intent = metadata.getIntent();
        Icon icon = metadata.getIcon();
        PorterDuff.Mode mode = IconCompat.k;
        IconCompat iconCompat = IconHelper.fromIcon(icon);

        if (intent != null) {
            // Starts the flags from the auto-expand bit, so for example auto-expand true and
            // suppressed true ends as 3.
            int flags = metadata.getAutoExpandBubble() ? 1 : 0;
            PendingIntent deleteIntent = metadata.getDeleteIntent();
            if (metadata.isNotificationSuppressed()) {
                flags |= 2;
            } else {
                flags &= ~2;
            }
            // A zero or negative desired height stays 0.
            int height = 0;
            if (metadata.getDesiredHeight() != 0) {
                height = Math.max(metadata.getDesiredHeight(), 0);
            }
            // height2 keeps the plain height while height is reused for the resource id.
            int height2 = height;
            height = 0;
            // A height resource id takes the place of the plain height.
            if (metadata.getDesiredHeightResId() != 0) {
                height = metadata.getDesiredHeightResId();
                height2 = 0;
            }
            // At most one of desiredHeight and desiredHeightResId is nonzero, so toNotification
            // calls at most one height setter for a converted bubble. For example, height 200 with
            // resId 0 stores 200 and 0.
            BubbleData bubble = new BubbleData();
            bubble.intent = intent;
            bubble.icon = iconCompat;
            bubble.desiredHeight = height2;
            bubble.desiredHeightResId = height;
            bubble.deleteIntent = deleteIntent;
            // No shortcut id is read here, so a converted bubble has none.
            bubble.shortcutId = null;
            bubble.flags = flags;
            return bubble;
        }
        ErrorHelper.reportError("Bubble requires non-null pending intent");
        return null;
    }

    public static Notification.BubbleMetadata toNotification(BubbleData bubble) {
        if (bubble == null) {
            return null;
        }
        PendingIntent intent = bubble.intent;
        if (intent == null) {
            return null;
        }
        Notification.BubbleMetadata.Builder builder = new Notification.BubbleMetadata.Builder();
        IconCompat iconCompat = bubble.icon;
        // Throws NullPointerException when the bubble has no icon, before the builder is touched.
        iconCompat.getClass();
        // Reverses fromNotification's flag packing: flags 3 turns both auto-expand and suppression
        // on, and flags 2 turns only suppression on.
        builder = builder.setIcon(IconHelper.toIcon(iconCompat, null)).setIntent(intent).setDeleteIntent(bubble.deleteIntent).setAutoExpandBubble((bubble.flags & 1) != 0).setSuppressNotification((2 & bubble.flags) != 0);
        // A zero height means unset, so no setter is called for it.
        int i = bubble.desiredHeight;
        if (i != 0) {
            builder.setDesiredHeight(i);
        }
        if (bubble.desiredHeightResId != 0) {
            builder.setDesiredHeightResId(bubble.desiredHeightResId);
        }
        return builder.build();
    }
}
