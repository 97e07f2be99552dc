package org.evroren.twinme.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.captureActivity.FullscreenQRCodeActivity;

/**
 * The jobs of the contacts part, each started from its screen as a user starts it, with the
 * application signed in to the server stand-in (and Bob, where a job needs a contact).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** The list laid out, as on a screen of 1000 by 2000. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void aCodeMadeOnTheCodeScreenIsListedAndShownAsAQrCode() throws Exception {
        accounts.startWithProfile("Alice");

        // Alice makes a code (the list's last row): it is listed first, and its row shows it as a QR code.
        InvitationCodeActivity codes = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        RecyclerView list = laidOut(codes.findViewById(R.id.invitation_code_activity_list_view));
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertTrue(TwoAccounts.await(() -> codes.mInvitations.size() == 1));
        String code = codes.mInvitations.get(0).label;
        View row = laidOut(list).getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.settings_activity_item_section_title_view)).getText().toString().startsWith(code));
        row.findViewById(R.id.settings_activity_item_section_accessory_view).performClick();
        Intent shown = shadowOf(codes).getNextStartedActivity();
        assertEquals(FullscreenQRCodeActivity.class.getName(), shown.getComponent().getClassName());

        // The screen opened again lists the code, read again from its row.
        accounts.twinme.core.repositoryService.store.connection.objects.clear();
        InvitationCodeActivity again = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        assertTrue(TwoAccounts.await(() -> again.mInvitations.size() == 1));
        assertEquals(code, again.mInvitations.get(0).label);
    }
}
