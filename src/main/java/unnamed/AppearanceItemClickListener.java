package unnamed;

import android.view.View;

/**
 * Forwards a click to owner.appearance.showAppearanceOptions with the stored item and both ints. Both kind
 * branches make the same call, so kind does not change behaviour.
 */
public final class AppearanceItemClickListener implements View.OnClickListener {
    public final int color;
    public final int textColor;
    public final CodeLabelHolder item;
    public final ConversationAppearanceAdapter owner;
    public final byte kind;

    public AppearanceItemClickListener(ConversationAppearanceAdapter conversationAppearanceAdapter, CodeLabelHolder codeLabelHolder, int color, int textColor, byte kind) {
        this.kind = kind;
        this.owner = conversationAppearanceAdapter;
        this.item = codeLabelHolder;
        this.color = color;
        this.textColor = textColor;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.appearance.showAppearanceOptions(this.item, this.color, this.textColor);
                return;
            default:
                this.owner.appearance.showAppearanceOptions(this.item, this.color, this.textColor);
                return;
        }
    }
}
