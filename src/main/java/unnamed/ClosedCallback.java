package unnamed;

import android.graphics.Bitmap;

/**
 * What the screen of a subscription invitation hears from its presenter: the invitation and its
 * sender's avatar were loaded, the contact information was wrong, or the presenter is done.
 */
public interface ClosedCallback {

    void onInvitationLoaded(Connection2 connection, Bitmap avatar);

    void onIncorrectContactInformation();

    void onClosed();
}
