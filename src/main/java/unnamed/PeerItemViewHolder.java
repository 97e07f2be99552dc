package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.utils.AvatarView;

/**
 * Base of the rows of the peer's items: the peer's avatar beside the content, the annotations under it.
 */
public abstract class PeerItemViewHolder extends PhotoViewHolder {

    public final ConversationItemBase activity;
    public final ConversationItemBase baseActivity;
    public final View containerView;
    public final View overlayView;
    public final RecyclerView annotationView;
    public final AnnotationAdapter adapter;
    public final AvatarView avatarView;
    /** The item's state beside its content, in the rows that have one. */
    public final View stateView;

    /**
     * The overlay takes the selection-mode clicks and the selected view holds the check mark, as in the own items' rows.
     */
    public PeerItemViewHolder(ConversationItemBase listener, View view, int containerId, int avatarId, int overlayId, int annotationId, int selectedViewId, int selectedImageId) {
        super(listener, view, containerId, overlayId, selectedViewId, selectedImageId);

        this.activity = listener;
        this.baseActivity = listener;
        this.containerView = view.findViewById(containerId);
        this.overlayView = view.findViewById(overlayId);
        // The annotation view is the strip of the item's reactions, as in the own items' rows; a row without one passes View.NO_ID.
        this.annotationView = view.findViewById(annotationId);
        this.adapter = new AnnotationAdapter(listener, true);
        if (annotationView != null) {
            annotationView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
            annotationView.setAdapter(adapter);
        }
        this.avatarView = view.findViewById(avatarId);
        this.stateView = view.findViewById(mobi.skred.app.R.id.base_item_activity_peer_item_state_view);
    }

    @Override
    public void bind(ConversationItem item) {
        super.bind(item);
        // The strip is hidden while the item has no reactions.
        if (annotationView != null) {
            adapter.setItems(item.annotations, item.descriptorId);
            annotationView.setVisibility(item.annotations.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // A deleted item shows the deleted state, as the rows of ours do (MessageViewHolder).
        if (stateView != null) {
            stateView.setBackgroundResource(mobi.skred.app.R.drawable.deleted_state);
            stateView.setVisibility(StatusUtils.toIndex(item.status) == 5 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The peer's item is shown: an unread one is marked read, which starts an ephemeral one's time.
     */
    public void onBind(ConversationItem item) {
        bind(item);
        if (item.descriptor != null && item.descriptor.readTime == 0) {
            baseActivity.markDescriptorRead(item.descriptorId);
        }
    }

    public void unbind() {
        reset();
    }

    public void dispose() {
        reset();
    }
}
