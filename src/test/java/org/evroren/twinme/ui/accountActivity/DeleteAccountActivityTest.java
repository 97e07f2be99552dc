package org.evroren.twinme.ui.accountActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import mobi.skred.app.R;
import org.evroren.twinme.ui.DeletedAccountActivity;
import org.evroren.twinme.ui.TwoAccounts;
import unnamed.Profile;

/** Deleting the account: the delete button asks for the typed confirmation, then the account's profile is gone and the deleted-account screen shows. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void deletesTheAccountOnceConfirmed() throws Exception {
        accounts.startWithProfile("Alice");
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        activity.findViewById(R.id.delete_account_activity_delete_view).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConfirmDeleteAccountActivity.class.getName(), request.intent.getComponent().getClassName());

        ConfirmDeleteAccountActivity confirm = Robolectric.buildActivity(ConfirmDeleteAccountActivity.class, request.intent).setup().get();
        ((EditText) confirm.findViewById(R.id.confirm_delete_account_activity_text_field_view_text_field)).setText("OK");
        confirm.findViewById(R.id.confirm_delete_account_activity_confirm_button).performClick();
        assertTrue(confirm.isFinishing());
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
