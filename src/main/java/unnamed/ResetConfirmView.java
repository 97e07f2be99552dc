package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

/**
 * The panel that confirms the reset of a conversation, with the avatar of the peer.
 */
public class ResetConfirmView extends ConfirmView {
    public final byte style;

    public ResetConfirmView(Context context, byte style) {
        super(context);
        this.style = style;
    }

    @Override
    public void show() {
        // A default avatar says nothing of the peer: the panel then shows no image.
        setImage(avatar != null && !defaultAvatar ? new BitmapDrawable(getResources(), avatar) : null);
        super.show();
    }
}
