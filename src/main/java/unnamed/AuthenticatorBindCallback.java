/*
 * Receives the Bitmap result of a request and, when it succeeded with an image, adds the
 * connection's twincode id to the request's members, asks the conversation service to create a
 * bind operation from them and queues the holder for binding if one came back. The outcome is
 * always reported to the owning service under the request's id.
 */
package unnamed;

import android.graphics.Bitmap;

public final class AuthenticatorBindCallback implements RequestResultCallback<Bitmap> {
    public final BitmapOwner owner;
    public final DescriptorInfo request;
    public final Connection2 twincode;
    public final PeerInfo context;
    public final long requestId;
    public final AuthenticatorBindRequest holder;

    public AuthenticatorBindCallback(BitmapOwner bitmapOwner, DescriptorInfo request, Connection2 connection, PeerInfo peerInfo, long requestId, AuthenticatorBindRequest holder) {
        this.owner = bitmapOwner;
        this.request = request;
        this.twincode = connection;
        this.context = peerInfo;
        this.requestId = requestId;
        this.holder = holder;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Bitmap bitmap) {
        BitmapOwner bitmapOwner = this.owner;
        DescriptorInfo request = this.request;
        Connection2 connection = this.twincode;
        PeerInfo peerInfo = this.context;
        long requestId = this.requestId;
        AuthenticatorBindRequest holder = this.holder;
        Bitmap image = bitmap;
        // A SUCCESS code with a null image takes the else branch, which reports that code
        // unchanged, so SUCCESS is reported but no bind is attempted.
        if (errorCode == ErrorCode.SUCCESS && image != null) {
            // Adds to the request's own member list, which is then passed as the bind parameters.
            request.members.add(new UuidAttribute("serviceTwincodeId", connection.twincodeId));
            Object bindOperation = bitmapOwner.service.evroren.conversationService.createBindOperation(peerInfo, 1, request.members, requestId).result;
            if (bindOperation != null) {
                holder.binding = (BindingInfo) bindOperation;
                holder.connection = connection;
                bitmapOwner.service.bindingQueue.enqueue(holder);
            }
            // SUCCESS is reported whether or not a bind operation was produced.
            bitmapOwner.service.onOperationResult(request.id, ErrorCode.SUCCESS);
        } else {
            bitmapOwner.service.onOperationResult(request.id, errorCode);
        }
    }
}
