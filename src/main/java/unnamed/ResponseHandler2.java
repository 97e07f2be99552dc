/*
 * Turns an HTTP read outcome into a single callback result: I/O failures and non-200 or bodiless
 * responses map to error codes, and a 200 body is parsed as JSON into a KredNote.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONObject;

public final class ResponseHandler2 implements ReadCallback {
    /**
     * Mode 0 and every other mode take the same parsing path.
     */
    public final byte mode;
    public final RequestResultCallback callback;

    public ResponseHandler2(KredClient owner, RequestResultCallback callback, byte mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void onError(IOException cause) {
        switch (mode) {
            default:
                // No response exists here, so the result is always null.
                this.callback.onResult(KredClient.fromIOException(cause), null);
                return;
        }
    }

    @Override
    public final void onData(HttpResponse response) {
        switch (this.mode) {
            default:
                ResponseBody body = response.body;
                int status = response.code;
                // A 200 with a null body falls through and is reported via fromHttpStatus(200)
                // with no result.
                if (status == 200 && body != null) {
                    KredNote kred;
                    try {
                        String responseText = body.string();
                        kred = KredClient.kredFromJson(new JSONObject(responseText));
                    } catch (Exception e) {
                        // Any failure reading the body, parsing JSON or building the note becomes
                        // LIBRARY_ERROR with a null result.
                        this.callback.onResult(ErrorCode.LIBRARY_ERROR, null);
                        return;
                    }
                    // Success is reported outside the try, so an exception thrown by the callback
                    // itself is not turned into LIBRARY_ERROR.
                    this.callback.onResult(ErrorCode.SUCCESS, kred);
                    return;
                }
                this.callback.onResult(KredClient.fromHttpStatus(status), null);
                return;
            case 0:
                ResponseBody body2 = response.body;
                int status2 = response.code;
                if (status2 == 200 && body2 != null) {
                    KredNote kred2;
                    try {
                        String responseText2 = body2.string();
                        kred2 = KredClient.kredFromJson(new JSONObject(responseText2));
                    } catch (Exception e2) {
                        this.callback.onResult(ErrorCode.LIBRARY_ERROR, null);
                        return;
                    }
                    this.callback.onResult(ErrorCode.SUCCESS, kred2);
                    return;
                }
                this.callback.onResult(KredClient.fromHttpStatus(status2), null);
                return;
        }
    }
}
