/*
 * Lets a screen observe call receivers, their space, avatars and QR codes by overriding only the
 * callbacks it needs. Each default passes the event down a chain of names until a method with an
 * empty body ends it. For example, onDescriptorAdded goes to onCreateCallReceiver, then to
 * onCallReceiverAdded, which does nothing unless it is overridden. Overriding a method in the
 * middle of a chain stops the calls below it unless the override calls the next one itself.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * Told when a call receiver (an external call link) or its space is loaded, changed or deleted,
 * and when its QR code is ready. The screens name these callbacks differently: each callback
 * passes on to the next name, so a screen hears it under whichever name it implements.
 */
public interface CallReceiverObserver extends EventObserver {

    default void onDescriptorAdded(CallReceiver callReceiver) {
        onCreateCallReceiver(callReceiver);
    }

    /**
     * An update runs onUpdateCallReceiver, then onCallReceiverUpdated, then onEvent(CallReceiver).
     */
    default void onDescriptorUpdated(CallReceiver callReceiver) {
        onUpdateCallReceiver(callReceiver);
    }

    default void onCreateCallReceiver(CallReceiver callReceiver) {
        onCallReceiverAdded(callReceiver);
    }

    default void onCallReceiverAdded(CallReceiver callReceiver) {
    }

    /**
     * A load carries the avatar along: onGetCallReceiver goes to onCallReceiverLoaded and then to
     * updateCallReceiver.
     */
    default void onGetCallReceiver(CallReceiver callReceiver, Bitmap avatar) {
        onCallReceiverLoaded(callReceiver, avatar);
    }

    default void onCallReceiverLoaded(CallReceiver callReceiver, Bitmap avatar) {
        updateCallReceiver(callReceiver, avatar);
    }

    default void updateCallReceiver(CallReceiver callReceiver, Bitmap avatar) {
    }

    default void onUpdateCallReceiver(CallReceiver callReceiver) {
        onCallReceiverUpdated(callReceiver);
    }

    default void onCallReceiverUpdated(CallReceiver callReceiver) {
        onEvent(callReceiver);
    }

    default void onEvent(CallReceiver callReceiver) {
    }

    /**
     * Deletion by id and deletion by object are separate chains chosen by parameter type, so
     * passing a bare null to these names will not compile because it is ambiguous.
     */
    default void onDeleted(UUID callReceiverId) {
        onCallReceiverDeleted(callReceiverId);
    }

    default void onCallReceiverDeleted(UUID callReceiverId) {
        onCallReceiverRemoved(callReceiverId);
    }

    default void onCallReceiverRemoved(UUID callReceiverId) {
    }

    default void onCallReceiverDeleted(CallReceiver callReceiver) {
        onCallReceiverRemoved(callReceiver);
    }

    default void onCallReceiverRemoved(CallReceiver callReceiver) {
    }

    /**
     * A loaded space and a changed one both end in onEvent(Space), the overload of onEvent for
     * spaces.
     */
    default void onGetSpace(Space space) {
        onRemoteSettingsChanged(space);
    }

    default void onRemoteSettingsChanged(Space space) {
        onSpaceUpdated(space);
    }

    default void onSpaceUpdated(Space space) {
        onEvent(space);
    }

    default void onEvent(Space space) {
    }

    /**
     * A missing space ends in onError, the only error callback here.
     */
    default void onGetSpaceNotFound() {
        onError();
    }

    default void onError() {
    }

    default void onUpdateAvatar(Bitmap avatar) {
        onAvatarLoaded(avatar);
    }

    default void onAvatarLoaded(Bitmap avatar) {
        onAvatarUpdated(avatar);
    }

    default void onAvatarUpdated(Bitmap avatar) {
    }

    /**
     * The identity avatar has its own end, onDefaultAvatarUpdated, apart from the chain for the
     * receiver's avatar.
     */
    default void onUpdateIdentityAvatar(Bitmap identityAvatar) {
        onDefaultAvatarUpdated(identityAvatar);
    }

    default void onDefaultAvatarUpdated(Bitmap avatar) {
    }

    /**
     * This method, onUpdateScheme and onCapabilitiesLoaded start no chain, so only a screen that
     * overrides them hears these events.
     */
    default void onAvatarRemoved(Bitmap avatar) {
    }

    default void onUpdateScheme(UUID schemeId) {
    }

    /**
     * A QR code passes through four names before onBarcodeResult ends the chain.
     */
    default void onGetQrCode(BarcodeResult qrCode) {
        onSettingsChanged(qrCode);
    }

    default void onSettingsChanged(BarcodeResult qrCode) {
        onBarcodeUpdated(qrCode);
    }

    default void onBarcodeUpdated(BarcodeResult qrCode) {
        onBarcodeResult(qrCode);
    }

    default void onBarcodeResult(BarcodeResult qrCode) {
    }

    /**
     * refresh takes no argument and reaches onStateChanged.
     */
    default void refresh() {
        onStateChanged();
    }

    default void onStateChanged() {
    }

    default void onCapabilitiesLoaded() {
    }
}
