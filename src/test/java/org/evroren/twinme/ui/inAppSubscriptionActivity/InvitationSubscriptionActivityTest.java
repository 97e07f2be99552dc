/*
 * Checks the subscription's invitation scanner on a 411 by 891 dp phone: its layout, a link from
 * another host that it refuses with a panel, and an invitation link that it accepts by starting
 * AcceptInvitationSubscriptionActivity and finishing.
 */
package org.evroren.twinme.ui.inAppSubscriptionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;

/** The invitation scanner of the subscription: a typed invitation link opens the invitation's screen. */
@RunWith(RobolectricTestRunner.class)
public class InvitationSubscriptionActivityTest {

    /**
     * A new TwoAccounts rule wraps each test and supplies the profile the scanner opens with.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aTypedInvitationOpensItsScreen() throws Exception {
        accounts.startWithProfile("Alice");
        InvitationSubscriptionActivity activity = Robolectric.buildActivity(InvitationSubscriptionActivity.class).setup().get();
        // Idling the main looper lets layout finish, so screen positions and heights are real.
        ShadowLooper.idleMainLooper();
        // On a phone the camera takes the middle, the gallery button and the code field lie under it, on the screen.
        int[] camera = new int[2];
        int[] gallery = new int[2];
        int[] code = new int[2];
        activity.overlayView.getLocationOnScreen(camera);
        activity.importGalleryView.getLocationOnScreen(gallery);
        activity.twincodeContentView.getLocationOnScreen(code);
        // Each view's top must be at or below the bottom of the view above it, and the code
        // field's bottom must be within the decor view's height, so all three lie on screen in
        // order.
        assertTrue(activity.overlayView.getHeight() > 0 && gallery[1] >= camera[1] + activity.overlayView.getHeight());
        assertTrue(code[1] >= gallery[1] + activity.importGalleryView.getHeight() && code[1] + activity.twincodeContentView.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertEquals(activity.getString(R.string.application_photo_gallery), TwoAccounts.words(activity, R.id.invitation_subscription_activity_import_gallery_title_view));

        // A link of another host is refused; the invitation's link opens its screen.
        activity.twincodeEditText.setText("https://other.example/?skredcodeId=alice");
        // With text in the field, the invite button must show its image.
        TwoAccounts.showsImage(activity, R.id.invitation_subscription_activity_twincode_invite_view);
        Finger.tap(activity.twincodeInviteView);
        // No activity is started for the other host's link, and the scanner stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Its panel says so; its button closes it.
        ArrayList<View> confirm = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(confirm, activity.getString(R.string.application_confirm), View.FIND_VIEWS_WITH_TEXT);
        // The panel's confirm button is found in the decor view by its text and tapped.
        Finger.tap(confirm.get(0));
        // The panel has closed once that button is detached from the window.
        assertTrue(TwoAccounts.await(() -> !confirm.get(0).isAttachedToWindow()));
        activity.twincodeEditText.setText("https://invite.app.example/?skredcodeId=alice");
        // The invite button is visible for the accepted link before it is tapped.
        assertEquals(View.VISIBLE, activity.twincodeInviteView.getVisibility());
        Finger.tap(activity.twincodeInviteView);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcceptInvitationSubscriptionActivity.class.getName(), next.getComponent().getClassName());
        // Starting the invitation screen also finishes the scanner.
        assertTrue(activity.isFinishing());
    }
}
