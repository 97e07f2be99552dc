/*
 * Turns a view click into a call to openContent on the owner; every kind value ends in that same
 * call.
 */
package unnamed;

import android.view.View;

public final class ClickRouter implements View.OnClickListener {
    public final ClickTarget owner;
    public final byte kind;

    public ClickRouter(ClickTarget owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // Kind 0 and every other kind take the same action.
        switch (this.kind) {
            case 0: {
                this.owner.openContent();
                return;
            }
            default: {
                this.owner.openContent();
            }
        }
    }
}
