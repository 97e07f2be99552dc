/*
 * Collects the settings for one notification action and turns them into a NotificationAction.
 * Callers fill the public fields after construction and then call build once. Build checks that a
 * contextual action has an intent, sorts the remote inputs, and hands everything else over
 * unchanged.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Iterator;

public final class NotificationActionBuilder {
    public boolean allowGeneratedReplies;
    public boolean authenticationRequired;
    public final PendingIntent actionIntent;
    public boolean contextual;
    public final Bundle extras;
    public final IconCompat icon;
    public final CharSequence title;
    public ArrayList remoteInputs;
    public int semanticAction;
    public int actionType;
    public boolean showsUserInterface;
    public int style;

    /**
     * Defaults are generated replies allowed, user interface shown, style 0, no authentication,
     * not contextual and no remote inputs. semanticAction and actionType keep the int default of
     * 0.
     */
    public NotificationActionBuilder(IconCompat icon, CharSequence title, PendingIntent intent, Bundle extras) {
        this.allowGeneratedReplies = true;
        this.showsUserInterface = true;
        this.icon = icon;
        // The title is stored only after NotificationBuilder.limitCharSequenceLength has trimmed
        // it, so later reads see the shortened text.
        this.title = NotificationBuilder.limitCharSequenceLength(title);
        this.actionIntent = intent;
        this.extras = extras;
        this.remoteInputs = null;
        this.allowGeneratedReplies = true;
        this.style = 0;
        this.showsUserInterface = true;
        this.authenticationRequired = false;
        this.contextual = false;
    }

    public NotificationActionBuilder(IconCompat icon, CharSequence title, PendingIntent intent) {
        this(icon, title, intent, new Bundle());
    }

    public NotificationActionBuilder(CharSequence title, int icon, PendingIntent intent) {
        // An icon id of 0 produces an action with a null icon instead of a resource icon.
        this(icon != 0 ? IconCompat.createWithResource(null, "", icon) : null, title, intent, new Bundle());
    }

    public final NotificationAction build() {
        // A contextual action must carry an intent. If throwNullPointer
        // returns, build returns null.
        if (this.contextual && this.actionIntent == null) {
            MultiRoleHelper.throwNullPointer("Contextual Actions must contain a valid PendingIntent");
            return null;
        }
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = this.remoteInputs;
        if (arrayList3 != null) {
            Iterator it = arrayList3.iterator();
            while (it.hasNext()) {
                RemoteInputData remoteInputData = (RemoteInputData) it.next();
                // An input counts as data-only when it takes no free-form text, has no choices and
                // lists at least one data type. For example, allowFreeFormInput false, choices
                // null and allowedDataTypes {"image/png"} puts it in the data-only list.
                // allowedDataTypes is read only when the first two checks fail, and in that case
                // it must be non-null.
                if (remoteInputData.allowFreeFormInput || ((remoteInputData.choices != null && remoteInputData.choices.length != 0) || remoteInputData.allowedDataTypes.isEmpty())) {
                    arrayList2.add(remoteInputData);
                } else {
                    arrayList.add(remoteInputData);
                }
            }
        }
        // Data-only inputs are collected but not passed on to the action.
        RemoteInputData[] dataOnlyInputs = !arrayList.isEmpty() ? (RemoteInputData[]) arrayList.toArray(new RemoteInputData[arrayList.size()]) : null;
        // An empty list becomes null rather than a zero-length array, so an action without regular
        // inputs passes null.
        return new NotificationAction(this.icon, this.title, this.actionIntent, this.extras, !arrayList2.isEmpty() ? (RemoteInputData[]) arrayList2.toArray(new RemoteInputData[arrayList2.size()]) : null, this.allowGeneratedReplies, this.style, this.showsUserInterface, this.authenticationRequired, this.semanticAction, this.actionType, this.contextual);
    }
}
