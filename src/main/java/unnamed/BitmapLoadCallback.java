/*
 * Receives results for a MigrationScannerService and writes them into that service's fields. Type
 * 0 handles a contact lookup and stores the contact, its avatar state and a cached image, then
 * reports the contact, a not-found or an error. Any other type handles a bitmap load. Each path
 * first sets a bit in _serviceInitialized, 2 for the contact and 8 for the bitmap, and then calls
 * the owner's onOperation.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapLoadCallback implements SubscriptionMarker, RequestResultCallback {
    public final byte type;
    public final MigrationScannerService owner;

    public BitmapLoadCallback(MigrationScannerService scanner, byte type) {
        this.type = type;
        this.owner = scanner;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object result) {
        switch (this.type) {
            case 0:
                Contact contact = (Contact) result;
                MigrationScannerService scanner = this.owner;
                scanner._serviceInitialized |= 2;
                if (contact != null) {
                    scanner.contact = contact;
                    scanner._avatarIsDefault = !contact.hasAvatar();
                    scanner._avatarId = contact.getAvatarId();
                    // Clears bits 0x10 and 0x20 once a contact has arrived; for example, flags
                    // 0x32 become 0x02.
                    scanner._serviceInitialized &= ~0x30;
                    // The cached image is taken from the owner for the new contact, so a bitmap
                    // from an earlier contact is replaced, possibly by null.
                    scanner._cachedBitmap = this.owner.getContactImage(contact);
                    // An avatar id with no cached bitmap clears bits 4 and 8, including the bit the
                    // bitmap case sets.
                    if (((ImageRowId) this.owner._avatarId) != null && scanner._cachedBitmap == null) {
                        scanner._serviceInitialized &= ~0xc;
                    }
                    scanner.notifyContact((BitmapTarget) scanner.twinmeApplicationActivity, contact, (Bitmap) scanner._cachedBitmap);
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    scanner.notifyContactNotFound((BitmapTarget) scanner.twinmeApplicationActivity, scanner.contactId);
                } else {
                    // Any failure other than a missing item goes to onError with the number 1 and
                    // a null third argument.
                    scanner.onError(1, errorCode, null);
                }
                // Runs after each outcome, whether the contact was found, missing or failed.
                this.owner.onOperation();
                return;
            default:
                Bitmap bitmap = (Bitmap) result;
                MigrationScannerService scanner2 = this.owner;
                scanner2._serviceInitialized |= 8;
                // A null bitmap keeps the earlier bitmap and shows nothing new.
                if (bitmap != null) {
                    scanner2._cachedBitmap = bitmap;
                    scanner2.notifyContact((BitmapTarget) scanner2.twinmeApplicationActivity, (Contact) scanner2.contact, bitmap);
                }
                this.owner.onOperation();
                return;
        }
    }
}
