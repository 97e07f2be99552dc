package unnamed;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Every path ends in exactly one onResult call, with a null result on any failure.
 */
public final class ResponseHandler2 implements ReadCallback {
    public final byte mode;
    public final ResultCallback4 callback;

    public ResponseHandler2(KredClient owner, ResultCallback4 callback, byte mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void onError(IOException cause) {
        switch (mode) {
            default:
                ((ResultCallback4) this.callback).onResult(KredClient.fromIOException(cause), null);
                return;
        }
    }

    @Override
    public final void onData(HttpResponse response) {
        switch (this.mode) {
            default:
                ResponseBody body = response.body;
                int status = response.code;
                // Success needs both status 200 and a body; a 200 with no body is reported through
                // fromHttpStatus(200).
                if (status == 200 && body != null) {
                    try {
                        String responseText = body.string();
                        ErrorCode err = ErrorCode.SUCCESS;
                        ((ResultCallback4) this.callback).onResult(err, KredClient.kredFromJson(new JSONObject(responseText)));
                        return;
                    } catch (Exception e) {
                        ((ResultCallback4) this.callback).onResult(ErrorCode.LIBRARY_ERROR, null);
                        return;
                    }
                }
                ((ResultCallback4) this.callback).onResult(KredClient.fromHttpStatus(status), null);
                return;
            // Mode 0 runs the same steps as every other mode.
            case 0:
                ResponseBody body2 = response.body;
                int status2 = response.code;
                if (status2 == 200 && body2 != null) {
                    try {
                        String responseText2 = body2.string();
                        ErrorCode err2 = ErrorCode.SUCCESS;
                        ((ResultCallback4) this.callback).onResult(err2, KredClient.kredFromJson(new JSONObject(responseText2)));
                        return;
                    } catch (Exception e2) {
                        ((ResultCallback4) this.callback).onResult(ErrorCode.LIBRARY_ERROR, null);
                        return;
                    }
                }
                ((ResultCallback4) this.callback).onResult(KredClient.fromHttpStatus(status2), null);
                return;
        }
    }
}
