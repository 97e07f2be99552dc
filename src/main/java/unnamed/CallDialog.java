package unnamed;

import android.content.Context;

/**
 * The panel that asks to confirm an audio or video call to a contact, with the contact's name,
 * avatar and the kind of call.
 */
public class CallDialog extends PanelLayout {

    public CallDialog(Context context) {

        super(context);
    }
}
