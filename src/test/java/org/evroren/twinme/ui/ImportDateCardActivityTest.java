/*
 * Opens the date card import screen with a view intent whose link ends in a fresh random UUID. It
 * checks that the close image is shown, then that an alert gives the not-found message, and that
 * its OK button finishes the activity.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import mobi.skred.app.R;

/** A date card's link that names no card: the card shows its close icon, and the screen says so and closes on OK. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImportDateCardActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void aLinkToNoCardSaysSo() throws Exception {
        accounts.startWithProfile("Alice");
        // A fresh random UUID, so no card can match the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/date/" + UUID.randomUUID()));
        ImportDateCardActivity activity = Robolectric.buildActivity(ImportDateCardActivity.class, link).setup().get();
        TwoAccounts.showsImage(activity, R.id.import_date_card_activity_close_image_view);
        // The alert appears only after the lookup answers, so it is polled for.
        assertTrue(TwoAccounts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No card was found for this link.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Tapped through the dialog's window, so the button must be shown and show its word.
        Finger.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
