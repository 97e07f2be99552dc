package unnamed;

/**
 * Carries the steps of a note merge forward. kind 0 follows the auth challenge of the current
 * note, kind 4 its validation; every other kind passes the final result to the merge's callback.
 */
public final class MergeCallback implements RequestResultCallback {
    public final Object target;
    public final byte kind;

    public MergeCallback(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        MergeAction action = (MergeAction) this.target;
        switch (this.kind) {
            case 0: {
                // The challenge gives the token; the note's number is then validated with it.
                if (errorCode != ErrorCode.SUCCESS || obj == null) {
                    action.onResult(errorCode, null);
                    return;
                }
                action.token = (String) obj;
                NoteRecord note = (NoteRecord) action.actions.get(action.index);
                action.onResult(ErrorCode.SUCCESS, note.id);
                return;
            }
            case 4: {
                // A validated note is kept and the next one is started; after the last one the
                // merge reports all of them.
                if (errorCode != ErrorCode.SUCCESS) {
                    action.callback.onComplete(errorCode, null);
                    return;
                }
                action.results.add(obj);
                action.index++;
                if (action.index < action.actions.size()) {
                    action.processCurrent();
                } else {
                    action.callback.onComplete(ErrorCode.SUCCESS, action.results);
                }
                return;
            }
            default:
                action.callback.onComplete(errorCode, errorCode == ErrorCode.SUCCESS ? obj : null);
        }
    }
}
