/*
 * Serves as the item view factory for call screens and as the send-option listener for a preview
 * activity. As a listener it sends the preview and shows the label of the chosen option. The views
 * it creates are contact item holders built from the service and its two view ids.
 */
package unnamed;

import android.view.View;

import java.util.Collections;
import java.util.List;

import org.evroren.twinme.ui.conversationActivity.AbstractPreviewActivity;

public final class ViewHolderFactory extends ItemViewFactory implements ViewStateListener {
    public AbstractPreviewActivity previewActivity;
    public byte kind;

    public ViewHolderFactory(BaseCallActivity activity, BaseService service, int layoutId, List items, int primaryViewId, int secondaryViewId, int id3, int id4, int id5, int id6, int id7) {
        super(activity, service, layoutId, items, primaryViewId, secondaryViewId, id3, id4, id5, id6, id7);
    }

    /**
     * Builds a listener-only instance with no activity, no service, empty items and zero ids,
     * keeping the preview activity and kind.
     */
    public ViewHolderFactory(AbstractPreviewActivity previewActivity, byte kind) {
        super(null, null, 0, Collections.emptyList(), 0, 0, 0, 0, 0, 0, 0);
        this.previewActivity = previewActivity;
        this.kind = kind;
    }

    /**
     * The timeout and permission arguments are ignored. This needs the preview-activity
     * constructor, since the other one leaves previewActivity null.
     */
    @Override
    public void onSendClick(int expireTimeout, boolean copyAllowed, boolean ephemeralAllowed) {
        previewActivity.sendPreview();
    }

    /**
     * The send options show the label of the chosen value.
     */
    @Override
    public void onSelected(int selected, List values, List labels) {
        // The selected value is boxed and looked up in values. Example: values [0, 60, 3600] with
        // selected 60 give index 1, which shows labels[1]. A value that is not found changes
        // nothing.
        int index = values.indexOf(selected);
        if (index >= 0 && index < labels.size()) {
            previewActivity.menuSendOption.updateTimeout(String.valueOf(labels.get(index)));
        }
    }

    @Override
    public final ContactItemHolder createViewHolder(View view) {
        TextStyle style = Theme.defaultStyle;
        BaseService baseService = this.service;

        int nameViewId = this.primaryViewId;
        int avatarViewId = this.secondaryViewId;

        // Only the name and avatar view ids are passed on. Every other id is 0, and the holder
        // uses the default text style.
        return new ContactItemHolder(baseService, view, 0, nameViewId, avatarViewId, 0, 0, 0, 0, 0, 0, style);
    }
}
