/*
 * A PlanCodec whose isEmptyText answers true exactly when the sequence is a PrecomputedText, and
 * false otherwise, including for null.
 */
package unnamed;

import android.text.PrecomputedText;

public final class PrecomputedSpanStrategy extends PlanCodec {

    public PrecomputedSpanStrategy(byte kind) {
        super(kind);
    }

    @Override
    public final boolean isEmptyText(CharSequence charSequence) {

        if (!(charSequence instanceof PrecomputedText)) {
            return false;
        }
        return true;
    }
}
