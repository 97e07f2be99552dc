package unnamed;

import android.view.View;

/**
 * Forwards a click to owner.appearance.showAppearanceOptions with the stored item and both ints. Both kind
 * branches make the same call, so kind does not change behaviour.
 */
public final class AppearanceItemClickListener implements View.OnClickListener {
    public final int arg1;
    public final int arg2;
    public final CodeLabelHolder item;
    public final ConversationAppearanceAdapter owner;
    public final byte kind;

    public AppearanceItemClickListener(ConversationAppearanceAdapter conversationAppearanceAdapter, CodeLabelHolder codeLabelHolder, int arg1, int arg2, byte kind) {
        this.kind = kind;
        this.owner = conversationAppearanceAdapter;
        this.item = codeLabelHolder;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.appearance.showAppearanceOptions(this.item, this.arg1, this.arg2);
                return;
            default:
                this.owner.appearance.showAppearanceOptions(this.item, this.arg1, this.arg2);
                return;
        }
    }
}
