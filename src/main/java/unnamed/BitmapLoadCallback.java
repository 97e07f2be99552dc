package unnamed;

import android.graphics.Bitmap;

/**
 * Type 0 handles a contact lookup result; any other type handles a loaded bitmap.
 */
public final class BitmapLoadCallback implements SubscriptionMarker, ResultCallback4 {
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
                // Sets bit 2 whatever the outcome; finishLoad runs on every path.
                scanner.stateFlags |= 2;
                if (contact != null) {
                    scanner.model = contact;
                    scanner.hasAvatar = contact.hasAvatar();
                    scanner.modelKey = contact.getModelKey();
                    scanner.stateFlags &= ~0x30;
                    scanner.cachedBitmap = this.owner.loadBitmap(contact);
                    // A model key with no cached bitmap clears bits 4 and 8, including the bit the
                    // bitmap case sets.
                    if (((Certificate2) this.owner.modelKey) != null && scanner.cachedBitmap == null) {
                        scanner.stateFlags &= ~0xc;
                    }
                    scanner.applyContact((BitmapTarget) scanner.activityRef, contact, scanner.cachedBitmap);
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    scanner.applyNoContact((BitmapTarget) scanner.activityRef);
                } else {
                    scanner.reportError(1, errorCode, null);
                }
                this.owner.finishLoad();
                return;
            default:
                Bitmap bitmap = (Bitmap) result;
                MigrationScannerService scanner2 = this.owner;
                scanner2.stateFlags |= 8;
                // A null bitmap keeps the earlier cachedBitmap and posts nothing.
                if (bitmap != null) {
                    scanner2.cachedBitmap = bitmap;
                    this.owner.post(new BitmapDisplayTask(this.owner, bitmap, (byte) 1));
                }
                this.owner.finishLoad();
                return;
        }
    }
}
