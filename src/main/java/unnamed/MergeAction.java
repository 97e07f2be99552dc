/*
 * KredClient step that walks a list of NoteRecord actions, combining their values and requesting
 * an auth challenge for each note's key. processCurrent handles the note at index. onResult takes
 * the returned total and validates it against baseAmount. Both methods hand a MergeCallback, in
 * mode 0 or 4, to the next asynchronous step. Failures end the run by reporting to the callback
 * with a null result.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.evroren.evroren.crypto.CryptoKey;

public final class MergeAction extends KredClient {
	public long total, previousTotal, amount;
	public String description, label;

	public KredAmount accumulated;
	public KredAmount mergedAmount;
	public CryptoKey currentKey;
	public CryptoKey secretKey;
	public final KredAmount baseAmount;
	public final DatabaseProvider source;
	public final KredTransaction destination;
	public final List actions;
	public final ArrayList results;
	public final byte[] privateKeyBytes;
	public final OperationResultCallback callback;

	/**
	 * Position of the note that processCurrent reads; it starts at 0 and must lie within the
	 * bounds of actions.
	 */
	public int index;
	public List pending;

	public MergeAction(DatabaseProvider source, KredTransaction destination, List actions,
					   CryptoKey meccaCapsule, KredAmount baseAmount, OperationResultCallback callback) {
		super(meccaCapsule);
		this.source = source;
		this.destination = destination;
		this.actions = actions;
		results = new ArrayList(actions.size());
		privateKeyBytes = meccaCapsule.getPrivateKey(false);
		this.baseAmount = baseAmount;
		this.callback = callback;
		index = 0;
		accumulated = null;
	}

	public final void processCurrent() {
		NoteRecord note = (NoteRecord) actions.get(index);
		amount = note.amount.value;
		KredAmount currentValue = note.value;
		currentKey = note.getKey();

		try {
			// The first note's value is taken as it is. Later notes build a new KredAmount from
			// the running value and the current one. If that constructor throws, the run ends with
			// BAD_REQUEST.
			accumulated = accumulated == null ? currentValue : new KredAmount(accumulated, currentValue);

		} catch (Exception e) {
			Log.e("MergeAction", "Total amount is invalid", e);
			callback.onComplete(ErrorCode.BAD_REQUEST, null);
			return;
		}

		MergeCallback callback = new MergeCallback(this, (byte)0);

		requestAuthChallenge(currentKey, null, callback);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("MergeAction[");
		builder.append(total);
		builder.append(", ");
		return StringUtils.appendAndClose(builder, previousTotal, "]");
	}

	public final void onResult(ErrorCode errorCode, Long result) {
		// A null result is treated as an error, and the code is passed through even when it is
		// SUCCESS.
		if (errorCode != ErrorCode.SUCCESS || result == null) {
			callback.onComplete(errorCode, null);
			return;
		}

		// Unboxing is reached only after the null check above.
		total = result;
		long amountValue = total;

		MergeCallback callback = new MergeCallback(this, (byte)4);

		// key and token come from the KredClient base class, not from this class.
		validateKred(key, token, amountValue, baseAmount, callback);
	}
}
