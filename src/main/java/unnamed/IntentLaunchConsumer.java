package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen once the details it needs are loaded: the intent is started from the activity.
 */
public final class IntentLaunchConsumer implements CompletionListener {

    public final Activity activity;
    public final Intent intent;
    public final byte kind;

    public IntentLaunchConsumer(Activity activity, Intent intent, byte kind) {
        this.activity = activity;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public final void accept(Object result) {
        // A screen closed meanwhile opens nothing.
        if (!this.activity.isFinishing()) {
            this.activity.startActivity(this.intent);
        }
    }
}
