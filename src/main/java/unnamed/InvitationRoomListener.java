/*
 * Joins BitmapTarget and ListCallback, adding reset and a BarcodeResult listener registration.
 */
package unnamed;

public interface InvitationRoomListener extends BitmapTarget, ListCallback {

    public void reset();

    public void addListener(final BarcodeResult dismissCallback);

}
