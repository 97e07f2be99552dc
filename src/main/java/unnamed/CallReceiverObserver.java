package unnamed;

import java.util.UUID;

/**
 * Told when a call receiver (an external call link) or its space is loaded, changed or deleted,
 * and when its QR code is ready.
 */
public interface CallReceiverObserver {

    void onDeleted(UUID callReceiverId);

    void onGetSpace(Space space);

    void onGetSpaceNotFound();

    void onGetQrCode(BarcodeResult qrCode);

    void refresh();
}
