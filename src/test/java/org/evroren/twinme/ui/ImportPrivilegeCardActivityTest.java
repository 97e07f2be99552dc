package org.evroren.twinme.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import unnamed.Contact;

/**
 * A privilege card opened from its link, as a browser opens it, shows whose card it is, beside the
 * account's profile; accepting it binds the card's twincode to the profile's and goes to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class ImportPrivilegeCardActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void acceptsTheCard() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Map<String, String> card = new LinkedHashMap<>();
        card.put("name", "Bob");
        String cardId = accounts.bobRequest(null, card, null);

        ImportPrivilegeCardActivity activity = Robolectric.buildActivity(ImportPrivilegeCardActivity.class, open("https://app.example/privilege?id=" + cardId)).setup().get();
        TextView peerName = activity.findViewById(R.id.import_privilege_card_activity_peer_name_view);
        assertTrue(TwoAccounts.await(() -> "Bob".equals(peerName.getText().toString())));
        assertTrue(TwoAccounts.await(() -> "Alice".equals(((TextView) activity.findViewById(R.id.import_privilege_card_activity_name_view)).getText().toString())));

        // On a phone our name stands over the peer's, and the accept button under both on the screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View name = activity.findViewById(R.id.import_privilege_card_activity_name_view);
        View accept = activity.findViewById(R.id.import_privilege_card_activity_accept_button);
        int[] at = new int[2];
        name.getLocationOnScreen(at);
        int nameBottom = at[1] + name.getHeight();
        peerName.getLocationOnScreen(at);
        int peerBottom = at[1] + peerName.getHeight();
        assertTrue(name.getHeight() > 0 && at[1] >= nameBottom);
        accept.getLocationOnScreen(at);
        assertTrue(accept.getHeight() > 0 && at[1] >= peerBottom && at[1] + accept.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertEquals(activity.getString(R.string.import_privilege_card_view_title), TwoAccounts.words(activity, R.id.import_privilege_card_activity_title_view));
        assertTrue(activity.findViewById(R.id.import_privilege_card_activity_close_image_view).getBackground() != null);
        Finger.tap(accept);
        assertTrue(TwoAccounts.await(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // Once bound it closes, so that no later event of the engine brings the main screen again.
        assertTrue(activity.isFinishing());
        // Accepting binds the twincodes; only the other path makes a contact of the card.
        synchronized (accounts.twinme.twinmeContext.objects) {
            for (Object object : accounts.twinme.twinmeContext.objects.values()) {
                assertFalse(object instanceof Contact);
            }
        }
    }

    @Test
    public void makesNoContactBeforeItsImage() throws Exception {
        // Before any profile, accepting takes the other path: an image for the contact first.
        accounts.start();
        accounts.signInBob();
        Map<String, String> card = new LinkedHashMap<>();
        card.put("name", "Bob");
        String cardId = accounts.bobRequest(null, card, null);
        ImportPrivilegeCardActivity activity = Robolectric.buildActivity(ImportPrivilegeCardActivity.class, open("https://app.example/privilege?id=" + cardId)).setup().get();
        assertTrue(TwoAccounts.await(() -> "Bob".equals(((TextView) activity.findViewById(R.id.import_privilege_card_activity_peer_name_view)).getText().toString())));
        assertEquals("Bob", TwoAccounts.words(activity, R.id.import_privilege_card_activity_peer_name_view));
        Finger.tap(activity.findViewById(R.id.import_privilege_card_activity_accept_button));

        // The same link opened again: the card, read anew, reaches the first screen too.
        ImportPrivilegeCardActivity again = Robolectric.buildActivity(ImportPrivilegeCardActivity.class, open("https://app.example/privilege?id=" + cardId)).setup().get();
        assertTrue(TwoAccounts.await(() -> "Bob".equals(((TextView) again.findViewById(R.id.import_privilege_card_activity_peer_name_view)).getText().toString())));
        assertEquals("Bob", TwoAccounts.words(again, R.id.import_privilege_card_activity_peer_name_view));
        // No contact is asked for without its image, nor does the first screen go on to the main one.
        assertFalse(TwoAccounts.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
    }

    /** The link opened in a browser: the activity that the manifest offers for it gets it. */
    private static Intent open(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        return link.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
    }
}
