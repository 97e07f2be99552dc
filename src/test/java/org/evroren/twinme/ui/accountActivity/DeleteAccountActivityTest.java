package org.evroren.twinme.ui.accountActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.DeletedAccountActivity;
import org.evroren.twinme.ui.TwoAccounts;
import unnamed.Profile;

/** Deleting the account: the panel's confirm button first asks to confirm, then, once the word is typed, confirms, then the account's profile is gone and the deleted-account screen shows. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void deletesTheAccountOnceConfirmed() throws Exception {
        accounts.startWithProfile("Alice");
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        Finger.tap(activity.findViewById(R.id.delete_account_activity_delete_view));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConfirmDeleteAccountActivity.class.getName(), request.intent.getComponent().getClassName());

        ConfirmDeleteAccountActivity confirm = Robolectric.buildActivity(ConfirmDeleteAccountActivity.class, request.intent).setup().get();
        // On a phone the panel holds the field and, under it, the confirm button, on the screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TwoAccounts.showsImage(confirm, R.id.confirm_delete_account_activity_close_button_view);
        EditText field = confirm.findViewById(R.id.confirm_delete_account_activity_text_field_view_text_field);
        View button = confirm.findViewById(R.id.confirm_delete_account_activity_confirm_button);
        View panel = confirm.findViewById(R.id.confirm_delete_account_activity_alert_view);
        int[] at = new int[2];
        field.getLocationOnScreen(at);
        int fieldBottom = at[1] + field.getHeight();
        button.getLocationOnScreen(at);
        assertTrue(field.getHeight() > 0 && button.getHeight() > 0 && at[1] >= fieldBottom);
        int buttonBottom = at[1] + button.getHeight();
        panel.getLocationOnScreen(at);
        assertTrue(buttonBottom <= at[1] + panel.getHeight() && at[1] + panel.getHeight() <= confirm.getWindow().getDecorView().getHeight());
        // The panel, slid up, rests at the bottom of the screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(panel.getRootView().findViewById(android.R.id.content).getHeight(), (int) panel.getY() + panel.getHeight());
        // The first tap dims the field and asks to confirm the deletion; the screen stays.
        Finger.tap(button);
        assertEquals(0.5f, confirm.findViewById(R.id.confirm_delete_account_activity_text_field_view).getAlpha(), 0f);
        assertEquals(confirm.getString(R.string.deleted_account_view_confirm_message), ((TextView) confirm.findViewById(R.id.confirm_delete_account_activity_explanation_title)).getText().toString());
        assertEquals(confirm.getString(R.string.application_confirm_deletion), ((TextView) confirm.findViewById(R.id.confirm_delete_account_activity_confirm_title)).getText().toString());
        // A wrong word leaves the deletion off; "OK" lets the second tap slide the panel out and confirm.
        field.setText("ok");
        Finger.tap(button);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!confirm.isFinishing());
        field.setText("OK");
        Finger.tap(button);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        shadowOf(activity).receiveResult(request.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());

        assertTrue(TwoAccounts.await(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && DeletedAccountActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // The account's objects are gone from the engine's repository too, not only from memory.
        unnamed.RepositoryService repository = accounts.twinme.twinmeContext.evroren.repositoryService;
        for (unnamed.Participant schema : repository.store.defaultFlags) {
            assertTrue(repository.store.listObjects(schema, null).isEmpty());
        }
        synchronized (accounts.twinme.twinmeContext.objects) {
            for (Object object : accounts.twinme.twinmeContext.objects.values()) {
                assertTrue(!(object instanceof Profile));
            }
        }
    }
}
