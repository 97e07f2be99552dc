package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

/**
 * A sharing shortcut as it is stored: its id, labels, rank, component, intents and categories.
 */
public final class TargetInfo {
    public final Context context;
    public final String id;
    public CharSequence shortLabel;
    public CharSequence longLabel;
    public CharSequence disabledMessage;
    public int rank;
    public ComponentName component;
    public Intent[] intents;
    public Set categories;

    public TargetInfo(Context context, String id) {
        this.context = context;
        this.id = id;
    }
}
