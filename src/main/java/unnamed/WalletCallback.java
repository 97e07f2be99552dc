/*
 * Receives asynchronous results for a WalletController, with the kind byte telling which request a
 * result answers. Most cases store what arrived on the controller, OR a bit into updateFlags to
 * mark the step as answered, and call refreshView. Some also start a follow-up task through
 * runTask. Kinds 0 to 6 and 8 have their own cases, and any other kind treats the result as a
 * header bitmap. accept handles a list of subscription specs the same way.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;
import java.util.UUID;

public final class WalletCallback implements SubscriptionMarker, RequestResultCallback, ValueConsumer {

    public final byte kind;
    public final WalletController owner;

    public WalletCallback(WalletController walletController, byte kind) {

        this.kind = kind;
        this.owner = walletController;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object object) {

        switch (this.kind) {

            case 0: {

                ContactInfo profile = (ContactInfo) object;
                // Bit 4096 is set before any check, so the step counts as answered even on error.
                this.owner.updateFlags |= 4096;
                if (profile != null) {
                    // A profile without a twincode is accepted but not stored as the contact.
                    if (profile.getTwincode() != null) {
                        this.owner.contact = this.owner.context.services.repository.profileStore.resolveProfile(profile);
                    }

                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {

                    // A missing item is reported against the view; any other failure without a
                    // profile records error bit 2048.
                    this.owner.reportNotFound(this.owner.view, errorCode);
                } else {

                    this.owner.setError(2048, errorCode, null);
                }

                this.owner.refreshView();
                break;
            }

            case 1: {

                Contact contact = (Contact) object;
                // 114688 is bits 16384, 32768 and 65536 set at once (0x1C000).
                this.owner.updateFlags |= 114688;
                if (contact != null) {

                    this.owner.contact = this.owner.context.services.repository.resolveContact(contact);
                    // A contact the repository cannot resolve is recorded as not found under bit
                    // 32768.
                    if (this.owner.contact == null) {

                        this.owner.setError(32768, ErrorCode.ITEM_NOT_FOUND, null);
                    }

                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {

                    this.owner.reportNotFound(this.owner.view, errorCode);
                }

                this.owner.refreshView();
                break;
            }

            case 2: {

                DatabaseObject twincode = (DatabaseObject) object;
                this.owner.updateFlags |= 262144;
                // Only a successful, non-null twincode starts the follow-up action of kind 14.
                if (errorCode == ErrorCode.SUCCESS && twincode != null) {
                    this.owner.runTask(new ActionRunnable(this.owner, twincode, (byte) 14));
                }

                this.owner.refreshView();
                break;
            }

            case 3: {

                List members = (List) object;
                // The member list is replaced, not extended, and a null result leaves it empty.
                this.owner.members.clear();

                if (members != null) {
                    this.owner.members.addAll(members);
                }

                WalletController controller = this.owner;
                // 268435456 is bit 28 (0x10000000).
                controller.updateFlags |= 268435456;
                controller.refreshView();
                break;
            }

            case 4: {

                Space space = (Space) object;
                // Cases 4 and 5 are handled alike: the space replaces the stored one even when
                // null, but image data is copied only from a non-null space, so a null space keeps
                // the previous imageData.
                this.owner.space = space;
                if (space != null) {

                    this.owner.imageData = space.imageData;
                }

                this.owner.updateSpace(this.owner.view, space, null);
                this.owner.updateFlags |= 0x2;
                this.owner.refreshView();
                break;
            }

            case 5: {

                Space space = (Space) object;
                this.owner.space = space;
                if (space != null) {

                    this.owner.imageData = space.imageData;
                }

                this.owner.updateSpace(this.owner.view, space, null);
                this.owner.updateFlags |= 0x2;
                this.owner.refreshView();
                break;
            }

            case 6: {

                BarcodeResult result = (BarcodeResult) object;
                this.owner.updateFlags |= 0x10;
                // The follow-up task of kind 9 gets the error code and result whatever the
                // outcome; the twincode ids are copied only on success.
                this.owner.runTask(new CallReceiverTask(this.owner, errorCode, result, (byte) 9));
                if (errorCode == ErrorCode.SUCCESS && result != null) {

                    this.owner.twincodeId = result.twincodeId;
                    this.owner.sourceTwincodeId = result.sourceTwincodeId;
                }

                this.owner.refreshView();
                break;
            }

            case 8: {

                Connection2 connection = (Connection2) object;
                // On failure the error is recorded under bit 128 and the method returns without
                // setting bit 256 or refreshing.
                if (errorCode != ErrorCode.SUCCESS || connection == null) {

                    this.owner.setError(128, errorCode, null);
                    return;

                }

                UUID twincodeOutboundId = connection.twincodeOutboundId;
                this.owner.updateFlags |= 256;

                TwinmeContext context = this.owner.context;
                context.reportError(ErrorReason.INVALID_TWINCODE, twincodeOutboundId, this.owner.twincodeId);

                // If the outbound twincode is pending in the context, a ResolveTask of kind 3
                // takes over and the connection is not stored here.
                if (context.isPending(twincodeOutboundId)) {

                    this.owner.runTask(new ResolveTask(this.owner, (byte) 3));
                } else {

                    this.owner.connection = connection;
                    this.owner.peerTwincodeId = connection.peerTwincodeId;
                    this.owner.updateHeader(this.owner.view, connection, null);
                    this.owner.refreshView();
                }

                break;
            }

            default: {

                Bitmap bitmap = (Bitmap) object;
                // A null bitmap leaves the header unchanged, but bit 1024 is still set.
                if (bitmap != null) {

                    this.owner.updateHeader(this.owner.view, this.owner.connection, bitmap);
                }

                WalletController controller = this.owner;
                controller.updateFlags |= 1024;
                controller.refreshView();
            }
        }
    }

    @Override
    public void accept(Object thiz) {

        List subcriptionSpecList = (List) thiz;
        this.owner.updateFlags |= 64;
        // An empty list only sets bit 64 and refreshes; a non-empty one also starts action kind
        // 13.
        if (!subcriptionSpecList.isEmpty()) {

            this.owner.runTask(new ActionRunnable(this.owner, subcriptionSpecList, (byte) 13));
        }

        this.owner.refreshView();
    }
}
