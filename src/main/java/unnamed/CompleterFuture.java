/*
 * Gives a pending future's description from the completer's reference: when the reference yields
 * null, the text warns that the future will fail, and otherwise it shows the holder's tag.
 */
package unnamed;

public final class CompleterFuture extends FeatureFlags {

    public final CompleterRef completer;

    public CompleterFuture(CompleterRef completer) {
        this.completer = completer;
    }

    @Override
    public final String pendingToString() {

        // The cast requires the referenced object to be a SessionFutureHolder.
        final SessionFutureHolder futureHolder = (SessionFutureHolder)this.completer.reference.get();

        if (futureHolder == null) {
            return "Completer object has been garbage collected, future will fail soon";
        }
        else {
            return "tag=[" + futureHolder.tag + "]";
        }
    }
}
