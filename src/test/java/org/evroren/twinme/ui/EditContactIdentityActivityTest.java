package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import mobi.skred.app.R;
import org.evroren.twinme.utils.CircularImageView;
import unnamed.Contact;
import unnamed.ContactRef;
import unnamed.TwincodeInbound;

/**
 * The identity screen shows the name that we give ourselves towards a contact and saves a new one
 * as that identity's name, leaving the name that we gave the contact as it was; a photo taken
 * becomes the identity's avatar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EditContactIdentityActivityTest {

    private final Contact contact = new Contact(null, UUID.randomUUID(), 0, 0);

    /** Opens the screen on a contact "Bob" whom we show ourselves to as "Me for Bob". */
    private EditContactIdentityActivity open() {
        contact.name = "Bob";
        contact.identityName = "Me for Bob";
        contact.twincodeInbound = new TwincodeInbound(null, UUID.randomUUID(), 0, null);
        contact.twincodeOutbound = new ContactRef(null, UUID.randomUUID(), 0, 0, new ArrayList<>(), 0);
        TwinmeApplicationImpl.getInstance(RuntimeEnvironment.getApplication()).m().onCreateContact(1, contact);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditContactIdentityActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        return Robolectric.buildActivity(EditContactIdentityActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheNewIdentityName() {
        EditContactIdentityActivity activity = open();
        EditText nameView = activity.findViewById(R.id.edit_contact_identity_activity_name_view);
        assertEquals("Me for Bob", nameView.getText().toString());

        // The save word is laid out on the screen, and its control over it has a size to tap.
        nameView.setText(" At work ");
        assertEquals(activity.getString(R.string.application_save), TwoAccounts.words(activity, R.id.edit_contact_identity_activity_save_label_view));
        View save = activity.findViewById(R.id.edit_contact_identity_activity_save_clickable_view);
        assertTrue(save.isShown() && save.getWidth() > 0 && save.getHeight() > 0);
        Finger.tap(save);
        assertEquals("At work", contact.getIdentityName());
        assertEquals("Bob", contact.getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesAPhotoTakenAsTheIdentitysAvatar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditContactIdentityActivity activity = open();
        tapAvatar(activity.findViewById(R.id.edit_contact_identity_activity_avatar_clickable_view), activity.findViewById(R.id.edit_contact_identity_activity_avatar_view));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        Finger.tap(activity.findViewById(R.id.edit_contact_identity_activity_save_clickable_view));
        assertEquals(40, contact.getIdentityAvatar().getWidth());
        assertEquals("Me for Bob", contact.getIdentityName());
        assertTrue(activity.isFinishing());
    }

    /** A finger on the avatar that CircularImageView draws over the control (no ImageView, which Finger looks for): a down and an up at its centre. */
    private static void tapAvatar(View control, CircularImageView avatar) {
        ShadowLooper.idleMainLooper();
        assertTrue(avatar.isShown() && avatar.ready && avatar.getWidth() > 0 && control.isShown() && control.getWidth() > 0);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
