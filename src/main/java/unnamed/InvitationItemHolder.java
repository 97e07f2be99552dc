package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * The row of an invitation in a conversation.
 */
public class InvitationItemHolder extends PhotoViewHolder {

    public InvitationItemHolder(ConversationItemBase listener, View view, int actionId) {
        super(listener, view, actionId);
    }

    /** Our own card shows the name of the twincode that we shared, once it is read. */
    @Override
    public void bind(ConversationItem item) {
        super.bind(item);
        TextView nameView = (TextView) actionView;
        nameView.setText(null);
        listener.getTwinmeContext().loadTwincode(((InvitationContactItem) item).contact.twincodeId, (errorCode, twincode) -> listener.runOnUiThread(() -> {
            if (errorCode == ErrorCode.SUCCESS && this.item == item) {
                nameView.setText(((Connection2) twincode).name);
            }
        }));
    }
}
