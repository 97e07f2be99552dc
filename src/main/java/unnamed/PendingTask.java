/*
 * Defers one of two calls until run: kind 0 applies the target Typeface to the payload TextView
 * through FontApplier.applyFont with code, and kind 1 passes code and the payload Bundle to the
 * target ResultReceiver. Each constructor fixes kind together with matching field types, which the
 * casts in run rely on.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.widget.TextView;

public final class PendingTask implements Runnable {
	public final byte kind; // 0 or 1
	public final Object target; // Typeface or ResultReceiver
	public final int code;
	public final Object payload; // TextView or Bundle

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				FontApplier.applyFont((TextView) this.payload, (Typeface) this.target, this.code);
				break;
			case 1:
				((ResultReceiver) this.target).onReceiveResult(this.code, (Bundle) this.payload);
				break;
		}
	}
	public PendingTask(final ResultReceiver receiver, final int code, final Bundle payload) {
		this.kind = 1;
		this.target = receiver;
		this.code = code;
		this.payload = payload;
	}
	public PendingTask(final TextView textView, final Typeface typeface, final int code) {
		this.kind = 0;
		this.payload = textView;
		this.target = typeface;
		this.code = code;
	}
}
