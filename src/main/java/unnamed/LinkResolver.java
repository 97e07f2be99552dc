package unnamed;

import android.net.Uri;

import java.util.UUID;

/**
 * Resolves a link, scanned or received, to the twincode URI it points at: the twincode that its
 * id parameter, else its last path segment, names, read through the twincode service.
 */
public final class LinkResolver {
    public final TwinmeContext twinmeContext;

    public LinkResolver(TwinmeContext twinmeContext) {
        this.twinmeContext = twinmeContext;
    }

    /**
     * The callback gets the link as an invitation (kind 1) to the twincode it names once that
     * twincode is read, the twincode service's error when it can't be, or BAD_REQUEST for a link
     * that names no twincode.
     */
    public void resolve(Uri uri, RequestResultCallback callback) {
        String id = uri.isHierarchical() ? uri.getQueryParameter("skredcodeId") : null;
        UUID twincodeId;
        try {
            twincodeId = UUID.fromString(id != null ? id : String.valueOf(uri.getLastPathSegment()));
        } catch (IllegalArgumentException exception) {
            callback.onResult(ErrorCode.BAD_REQUEST, null);
            return;
        }
        this.twinmeContext.evroren.twincodeService.getTwincode(twincodeId, (errorCode, attributes) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                callback.onResult(errorCode, null);
                return;
            }
            BarcodeResult result = new BarcodeResult(1, twincodeId, null, null, null, null);
            result.twincodeId = twincodeId;
            result.link = uri.toString();
            result.uri = result.link;
            result.text = result.link;
            callback.onResult(ErrorCode.SUCCESS, result);
        });
    }
}
