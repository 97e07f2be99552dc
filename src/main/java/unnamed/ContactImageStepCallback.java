/*
 * Handles the two asynchronous steps of a ContactImageRequest, chosen by kind: kind 0 receives the
 * contact info and any other kind receives the bitmap. Each step sets its own bit in the request's
 * loadedFlags (2 or 0x20), passes the result to the request's callback when one is set, and then
 * moves the request on through afterInfoLoaded or afterBitmapLoaded; a failed or null info lookup
 * goes to fail instead.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ContactImageStepCallback implements CapabilityListener {
    public final byte kind;
    public final ContactImageRequest request;

    public ContactImageStepCallback(ContactImageRequest request, byte kind) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public final void onResult(ErrorCode code, Object result) {
        switch (this.kind) {
            case 0:
                ContactRef contact = (ContactRef) result;
                ContactImageRequest owner = this.request;
                // The bit is set before the error check, so it marks the step as finished even
                // when it fails.
                owner.loadedFlags |= 2;

                if (code == ErrorCode.SUCCESS && contact != null) {
                    String label = owner.label = contact.label;
                    ImageSource source = owner.imageSource = contact.imageSource;
                    ImageCallback callback = owner.callback;
                    // Without an image source, the callback gets the label at once with a null
                    // bitmap.
                    if (callback != null && source == null) {
                        callback.onImageLoaded(code, label, null);
                    }
                    owner.afterInfoLoaded();
                } else {
                    owner.fail(code);
                }
                break;
            default:
                Bitmap bitmap = (Bitmap) result;
                ContactImageRequest loader = this.request;
                loader.loadedFlags |= 0x20;
                ImageCallback imageCallback = loader.callback;
                if (imageCallback != null) {
                    imageCallback.onImageLoaded(ErrorCode.SUCCESS, loader.label, bitmap);
                }
                loader.afterBitmapLoaded();
                break;
        }
    }
}
