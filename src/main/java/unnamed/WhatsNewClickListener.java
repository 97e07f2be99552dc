package unnamed;

import android.view.View;

/** The taps of the what's new dialog: kinds 1 and 2 (the image, the button) go to the next page, the others close it. */
public final class WhatsNewClickListener implements View.OnClickListener {

    public final WhatsNewDialog dialog;
    public final byte kind;

    public WhatsNewClickListener(WhatsNewDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
            case 2:
                dialog.next();
                return;
            default:
                dialog.cancel();
        }
    }
}
