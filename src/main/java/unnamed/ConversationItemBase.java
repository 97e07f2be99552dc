package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.evroren.twinme.ui.baseItemActivity.ItemDescriptor;

/**
 * Base for screens that host conversation items. Every hook has a neutral default: null, false,
 * empty, or doing nothing. Subclasses override only what they use.
 */
public abstract class ConversationItemBase extends BaseCallActivity {

    /**
     * Returns null when there is no descriptor, which is always the case by default.
     */
    public String getSourceName() {
        final Contact source = getDescriptor();
        return source != null ? source.getName() : null;
    }

    public Contact getDescriptor() {
        return null;
    }

    /**
     * Each call builds a new appearance object. bind() calls this several times per row.
     */
    public ItemAppearance getAppearance() {
        return new ItemAppearance((byte) 1);
    }

    public boolean canClose() {
        return false;
    }

    /**
     * A short notice over the screen.
     */
    public void showMessage(String message) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the task on the main thread once the screen's pending layout is done.
     */
    public void postRunnable(Runnable runnable) {
        getWindow().getDecorView().post(runnable);
    }

    public ItemPreview getPreview() {
        return null;
    }

    public Bitmap getBitmap() {
        return null;
    }

    public String getDescription() {
        final Contact descriptor = getDescriptor();
        return descriptor != null ? descriptor.getDescription() : null;
    }


    /**
     * The default completes at once with null, on the caller's thread. Listeners must therefore
     * accept a null result delivered synchronously.
     */
    public void fetchDetails(final UUID peerTwincodeOutboundId, final CompletionListener listener) {
        listener.accept(null);
    }

    public TextStyle getTextStyle() {
        return Theme.defaultTextStyle;
    }

    /**
     * Returns an empty string rather than null when no name is known.
     */
    public String getPeerName(final UUID peerTwincode) {
        return "";
    }

    public void fetchAvatar(final UUID avatarId, final CompletionListener listener) {
        listener.accept(null);
    }

    public void fetchContact(final UUID contactId, final CompletionListener listener) {
        listener.accept(null);
    }

    public Bitmap getImage() {
        return null;
    }

    public void subscribeUpdates(final BitmapImageConsumer consumer) {
        consumer.accept(null);
    }

    /**
     * The callback is attached before startLoad, so a result is never delivered without it.
     */
    public final void startOperation(final UUID id, final ImageCallback callback) {
        final ImageLoadTask listener = new ImageLoadTask(getTwinmeContext(), id);
        listener.callback = callback;
        listener.startLoad();
    }

    public abstract void bindView(LinkPreviewHolder holder);

    public abstract void loadContent(ConversationItem content, CompletionListener listener);

    public abstract void deleteDescriptor(DescriptorId descriptorId);

    public List getChildItems() {
        return null;
    }

    public List getExtraItems() {
        return null;
    }

    public boolean isEditing() {
        return false;
    }

    /**
     * With the default false, location rows collapse their state view to a small spacer.
     */
    public boolean isItemVisible() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isEphemeral() {
        return false;
    }
    public boolean isHighlighted(final Descriptor needle) {
        return false;
    }

    public boolean isHighlighted(final DescriptorId descriptorId) {
        return false;
    }

    public boolean hasPeer(final UUID peerTwincodeOutboundId) {
        return false;
    }


    public void onItemClick(final Descriptor attachment) {

    }

    public void onItemLongClick(final Descriptor attachment) {
    }

    public void onItemDelete(final Descriptor attachment) {
    }

    public void onSelect(final Descriptor attachment) {
    }

    public void onEnter(final Descriptor attachment) {
    }

    /** A poll's item was clicked; a screen that shows poll results overrides it. */
    public void onPollClick(final PollData poll) {
    }


    public void onContact(final PollDescriptor descriptor) {
    }

    public void onEvent(final PollDescriptor descriptor, final Choice vote, final HashMap tally) {
    }

    public void onRefresh2() {
    }

    public void onOpenUri(final Uri uri, final Descriptor attachment) {
    }

    public void onBind(final ConversationItem item) {
    }

    public void onMenu(final DescriptorId descriptorId) {
    }

    public void onUnbind(final ConversationItem item) {

    }

    public void onItemUpdated(final ConversationItem item) {
    }

    /**
     * The item's time is up (ScheduledTask, the end of its countdown): the screen that lists it draws it again.
     */
    public void refreshItem(final DescriptorId descriptorId) {
    }

    /**
     * A long press on an item's row.
     */
    public void onAttach(final ConversationItem item) {
    }

    public void onConversationChange(final ItemDescriptor descriptor) {
    }


    public void onUpdate(final ParticipantRecord needle) {
    }


    /**
     * These sizes are 0 until initViews has run.
     */
    public static int THUMBNAIL_WIDTH;
    public static int THUMBNAIL_HEIGHT;
    public static int AVATAR_SIZE;

    @Override
    public void initViews() {
        // Scaled by the vertical factor. For example, a scaleVertical of 2.0 gives a 278×240
        // thumbnail and a 104 px avatar.
        THUMBNAIL_WIDTH = (int) (139 * Theme.scaleVertical);
        THUMBNAIL_HEIGHT = (int) (120 * Theme.scaleVertical);
        AVATAR_SIZE = (int) (52 * Theme.scaleVertical);
    }

    public void onItemsStart() {

    }

    public void onItemsStop() {

    }

    /**
     * Whether a click on a row selects it instead of opening it.
     */
    public boolean isSelectMode() {
        return false;
    }

    public void startAudioCall() {
    }

    public void startVideoCall() {
    }

    public void markDescriptorRead(final DescriptorId descriptorId) {
    }

    public void showFullscreenMedia(final DescriptorId descriptorId) {
    }

    public void showParticipant(final ParticipantRecord participant) {
    }

    /**
     * A click on the content of a row, outside ephemeral mode.
     */
    public void onContentClick() {
    }

    /**
     * Whether the peer's rows show the peer's avatar beside them.
     */
    public boolean showsPeerAvatar() {
        return false;
    }

    public boolean hasSelectedItem() {
        return false;
    }

    public boolean isSelectedItem(final DescriptorId descriptorId) {
        return false;
    }

    public void loadPeerAvatar(final UUID peerTwincodeOutboundId, final CompletionListener listener) {
        listener.accept(null);
    }

    /**
     * Why the maps of location rows can't be shown, or null when they can.
     */
    public String getMapError() {
        return null;
    }

    /**
     * The coordinates of a location as a row shows them in place of its map.
     */
    public String formatLocation(final android.location.Location location) {
        return String.format(java.util.Locale.getDefault(), "%.6f, %.6f", location.getLatitude(), location.getLongitude());
    }

    /**
     * An item's media is tapped again: screens that play it restart it (refreshable holders) or start it.
     */
    public void onRefreshItem() {
    }

    public void onStartItem() {
    }

    /**
     * The contact of the conversation, null when there is none.
     */
    public Contact getContact() {
        return null;
    }

    /**
     * The group of the conversation, null when there is none.
     */
    public Group getGroup() {
        return null;
    }

    /** The item's action (open, play) runs; a screen in selection blocks it. */
    public boolean isActionAllowed() {
        return true;
    }

    /**
     * Shares the image through the system's chooser; the descriptor is the item it was taken from.
     */
    public void shareImage(Uri uri, DescriptorId descriptorId) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(android.content.Intent.createChooser(intent, null));
    }

    /**
     * Opens the file of the item (the descriptor it was taken from) in an app that shows it.
     */
    public void openFile(Uri uri, DescriptorId descriptorId) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getContentResolver().getType(uri));
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException exception) {
            // No installed app shows this file: the screen stays as it is.
        }
    }
}
