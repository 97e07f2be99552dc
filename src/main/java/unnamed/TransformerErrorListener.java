package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.transformer.ExportException;

/**
 * Tells the listener of a media, on the main thread, that its export or its player failed.
 */
public final class TransformerErrorListener {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ErrorListener listener;

    public TransformerErrorListener(ErrorListener listener) {
        this.listener = listener;
    }

    public void onError(ExportException exception) {
        handler.post(new DispatchTask2(this, exception, (byte) 1));
    }
}
