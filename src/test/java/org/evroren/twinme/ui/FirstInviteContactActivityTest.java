/*
 * Tests the first invitation screen under Robolectric with native graphics, so the QR code's
 * bitmap holds real pixels to decode. open() puts a default profile with a known twincode id into
 * the app's TwinmeContext and marks the engine started before building the screen, then settle
 * polls until the profile's name shows. The skip and engine-error tests build the screen without a
 * profile. Each screen the tests move to is read through next(), and assertMain checks that the
 * main screen's intent has its class, the splash-bypass extra and the clear-top flag. Links and
 * invitation texts are compared against the twincode id.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mobi.skred.app.R;
import org.evroren.twinme.ui.captureActivity.CaptureActivity;
import org.evroren.twinme.ui.contactPickerActivity.ContactPickerActivity;
import org.evroren.twinme.ui.contactPickerActivity.ContactPickerActivityTest;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import unnamed.Contact;
import unnamed.ContactRef;
import unnamed.ErrorCode;
import unnamed.Profile;
import unnamed.TwinmeContext;

/**
 * The first invitation screen shows the default profile once the engine is ready; in person opens
 * the scanner with the profile's QR code, the contact picker lists the phonebook and sends the
 * invitation by SMS, the share sheet carries the invitation; skipping, coming back, or a new contact
 * lead to the main screen; an engine error to the fatal error screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class FirstInviteContactActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test expects links with its own id.
     */
    private final UUID twincodeId = UUID.randomUUID();

    /** Opens the screen once the engine's services are up with the default profile "A.li:ce". */
    private FirstInviteContactActivity open() throws InterruptedException {
        // The profile and the started flag are set on the app's context before the activity
        // exists, so the screen finds them when it is built.
        TwinmeContext context = TwinmeApplicationImpl.getInstance(RuntimeEnvironment.getApplication()).m();
        Profile profile = new Profile(null, UUID.randomUUID(), 0, 0);
        profile.name = "A.li:ce";
        // The outbound twincode's id is the one that the invitation link carries.
        profile.twincodeOutbound = new ContactRef(null, twincodeId, 0, 0, new ArrayList<>(), 0);
        context.profile = profile;
        context.evroren.started = true;
        FirstInviteContactActivity activity = Robolectric.buildActivity(FirstInviteContactActivity.class).setup().get();
        TextView nameView = activity.findViewById(R.id.first_invite_contacts_activity_name_view);
        // The name comes from the engine's executor, so it is awaited; the next assertion fails if
        // the wait ran out.
        settle(() -> "A.li:ce".contentEquals(nameView.getText()));
        assertEquals("A.li:ce", nameView.getText().toString());
        return activity;
    }

    /** Lets the engine's executor answer and the main thread show it. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 3000 rounds of 10 ms, about 30 s. The sleep lets the executor run and idling the
        // main looper then runs what it posted. It stops quietly on timeout, so callers assert
        // afterwards.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity consumes the intent, so successive calls return successive
        // started screens.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("org.evroren.device.android.twinme.BypassSplascreen", false));
        // Masking checks only the clear-top bit, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void skipOpensTheMainScreen() {
        // Skipping needs no profile, so the screen is built without open().
        FirstInviteContactActivity activity = Robolectric.buildActivity(FirstInviteContactActivity.class).setup().get();
        Finger.tap(activity.findViewById(R.id.first_invite_contact_activity_ignore_view));
        assertMain(next(activity));
    }

    @Test
    public void inPersonOpensTheScannerShowingTheProfilesCode() throws Exception {
        FirstInviteContactActivity activity = open();
        Finger.tap(activity.findViewById(R.id.first_invite_contact_activity_in_person_view));
        Intent intent = next(activity);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();

        ImageView qrcodeView = capture.findViewById(R.id.capture_activity_qrcode_view);
        Bitmap bitmap = ((BitmapDrawable) qrcodeView.getDrawable()).getBitmap();
        // The code has no quiet zone: a white border is put around it before it is read.
        int size = bitmap.getWidth(), border = 16, full = size + 2 * border;
        int[] pixels = new int[full * full];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < size; y++) {
            // Row y goes to offset (y + 16) * full + 16 with stride full, so the border stays
            // white.
            bitmap.getPixels(pixels, (y + border) * full + border, full, 0, y, size, 1);
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(full, full, pixels)))).getText();
        assertEquals("https://invite.app.example/?skredcodeId=" + twincodeId, text);

        Finger.tap(capture.findViewById(R.id.capture_activity_close_view));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void contactPickerInvitesAPhonebookContactBySms() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The test phonebook is registered under the contacts authority, and READ_CONTACTS is
        // granted so the picker may query it.
        Robolectric.buildContentProvider(ContactPickerActivityTest.Phonebook.class).create(ContactsContract.AUTHORITY);
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS);
        FirstInviteContactActivity activity = open();
        Finger.tap(activity.findViewById(R.id.first_invite_contact_activity_contact_picker_view));
        Intent intent = next(activity);
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, intent).setup().get();

        ListView list = picker.findViewById(R.id.contact_picker_activity_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Runs posted work before the first row's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView numbers = list.getChildAt(0).findViewById(R.id.phonebookcontact_row_phone_view);
        // The row joins the numbers with ", ", whereas the SMS address below joins them with ";".
        assertEquals("+111, +222", numbers.getText().toString());
        Finger.tap(list.getChildAt(0).findViewById(R.id.phonebookcontact_row_invite_view));

        Intent sms = next(picker);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+111;+222", sms.getData().toString());
        // The name's period and colon reach the text as U+2024 and U+02D0.
        assertEquals("A\u2024li\u02D0ce invites you: https://invite.app.example/?skredcodeId=" + twincodeId, sms.getStringExtra("sms_body"));
        // The invited contact leaves the list.
        assertEquals(1, list.getAdapter().getCount());

        // Back from the picker, whatever it answers, the main screen opens.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertMain(next(activity));
    }

    @Test
    public void shareSendsTheInvitationThenOpensTheMainScreen() throws Exception {
        FirstInviteContactActivity activity = open();
        Finger.tap(activity.findViewById(R.id.first_invite_contact_activity_share_view));
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A\u2024li\u02D0ce invites you: https://invite.app.example/?skredcodeId=" + twincodeId, send.getStringExtra(Intent.EXTRA_TEXT));

        // The chooser's result alone moves the screen on to the main one.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertMain(next(activity));
    }

    @Test
    public void aNewContactOpensTheMainScreen() throws Exception {
        FirstInviteContactActivity activity = open();
        // Reports a new contact through the context as the engine would. The screen reacts
        // asynchronously, so the test waits with peek, which leaves the intent in place for
        // next().
        TwinmeApplicationImpl.getInstance(activity).m().onCreateContact(1, new Contact(null, UUID.randomUUID(), 0, 0));
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertMain(next(activity));
    }

    @Test
    public void anEngineErrorShowsTheFatalErrorScreen() {
        FirstInviteContactActivity activity = Robolectric.buildActivity(FirstInviteContactActivity.class).setup().get();
        // Called directly on a screen built without a profile.
        activity.onError(ErrorCode.LIBRARY_ERROR);
        assertTrue(activity.isFinishing());
        FatalErrorActivity error = Robolectric.buildActivity(FatalErrorActivity.class, next(activity)).setup().get();
        TextView message = error.findViewById(R.id.fatal_error_activity_message_view);
        // The message names the error code's constant.
        assertEquals("The application stopped on an error: LIBRARY_ERROR", message.getText().toString());
    }
}
