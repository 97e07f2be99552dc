/*
 * A Linkify match filter that returns true for every match whatever its kind, so each span the
 * Linkify pattern finds becomes a link.
 */
package unnamed;

import android.text.util.Linkify;

import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.welcomeActivity.WelcomeActivity;

public final class LinkMatchFilter implements Linkify.MatchFilter {
    public final byte kind;

    public LinkMatchFilter(byte b) {
        this.kind = b;
    }

    @Override // android.text.util.Linkify.MatchFilter
    public final boolean acceptMatch(CharSequence charSequence, int start, int end) {
        // Kind 0 reads InAppSubscriptionActivity.linkStyle and any other kind reads
        // WelcomeActivity.linkStyle; both accept.
        switch (this.kind) {
            case 0:
                int subscriptionStyle = InAppSubscriptionActivity.linkStyle;
                return true;
            default:
                int welcomeStyle = WelcomeActivity.linkStyle;
                return true;
        }
    }
}
