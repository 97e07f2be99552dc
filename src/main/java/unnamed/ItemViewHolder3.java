package unnamed;

import android.view.View;

import org.evroren.twinme.utils.AvatarView;

/**
 * Base of the rows of the peer's items: the peer's avatar beside the content, the annotations under it.
 */
public abstract class ItemViewHolder3 extends PhotoViewHolder {

    public final ConversationItemBase activity;
    public final ConversationItemBase baseActivity;
    public final View containerView;
    public final View overlayView;
    public final View annotationView;
    public final AvatarView avatarView;

    /**
     * The overlay takes the selection-mode clicks and the selected view holds the check mark, as in the own items' rows.
     */
    public ItemViewHolder3(ConversationItemBase listener, View view, int containerId, int avatarId, int overlayId, int annotationId, int selectedViewId, int selectedImageId) {
        super(listener, view, containerId, overlayId, selectedViewId, selectedImageId);

        this.activity = listener;
        this.baseActivity = listener;
        this.containerView = view.findViewById(containerId);
        this.overlayView = view.findViewById(overlayId);
        this.annotationView = view.findViewById(annotationId);
        this.avatarView = view.findViewById(avatarId);
    }

    public void onBind(ConversationItem item) {
        bind(item);
    }

    public void unbind() {
        reset();
    }

    public void dispose() {
        reset();
    }
}
