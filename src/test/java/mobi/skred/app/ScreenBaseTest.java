/*
 * Opens screens built on several of the app's activity bases under Robolectric and checks what
 * each base adds. One helper builds an intent with at most one extra and runs the activity up to
 * resumed and visible. The other asserts that the toolbar and action bar show and that onBackClick
 * turns a non-finishing activity into a finishing one. The remaining tests drive a slide-up panel,
 * keyboard-aware scrolling, taps that clear focus and the scanner's camera permission flow against
 * a shadow camera, and each builds its own activity.
 */
package mobi.skred.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.UUID;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.WebViewActivity;
import org.evroren.twinme.ui.contacts.ContactCapabilitiesActivity;
import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;
import org.evroren.twinme.ui.externalCallActivity.CreateExternalCallActivity;
import org.evroren.twinme.ui.rooms.AdminRoomActivity;
import org.evroren.twinme.ui.settingsActivity.SettingsAdvancedActivity;
import org.evroren.twinme.ui.spaces.OnboardingSpaceActivity;
import org.evroren.twinme.ui.spaces.SettingsSpaceActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import unnamed.Camera2Controller;
import unnamed.InvitationKind;
import unnamed.KeyboardAwareActivity;
import unnamed.TwinmeActivity;

/** A screen on each base opens, shows its toolbar and goes back; the keyboard and scanner bases do their part. */
@RunWith(RobolectricTestRunner.class)
public class ScreenBaseTest {

    /**
     * Only a String or an InvitationKind value is put on the intent, so any other value, null
     * included, leaves the extra name unused. setup() runs create, start, postCreate, resume and
     * visible in that order.
     */
    private static <T extends TwinmeActivity> T open(Class<T> screen, String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (value instanceof String) {
            intent.putExtra(extra, (String) value);
        } else if (value instanceof InvitationKind) {
            intent.putExtra(extra, (InvitationKind) value);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertToolbarAndBack(TwinmeActivity activity) {
        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        // This is checked before the back call, so finishing can only come from onBackClick.
        assertFalse(activity.isFinishing());
        activity.onBackClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenShowsToolbarAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.Title", "Terms");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();

        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Terms", activity.getToolbar().getTitle().toString());
        assertFalse(activity.isFinishing());

        activity.onBackClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostScreenShowsItsTitleAndHomeFinishes() {
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertTrue(activity.getSupportActionBar().isShowing());
        // The title is read from the layout's own toolbar_title text view, not from the action
        // bar's title.
        assertEquals(activity.getString(R.string.wallet_view_title), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Selecting android.R.id.home goes through the options-menu path that the up arrow uses,
        // rather than calling onBackClick.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callBaseScreenShowsToolbarAndGoesBack() {
        assertToolbarAndBack(open(SettingsAdvancedActivity.class, null, null));
    }

    @Test
    public void capabilitiesScreenShowsToolbarAndGoesBack() {
        // The contact id is a random UUID string made here, and the screen must still show its
        // toolbar and go back with it.
        assertToolbarAndBack(open(ContactCapabilitiesActivity.class, "org.evroren.device.android.twinme.ContactId", UUID.randomUUID().toString()));
    }

    @Test
    public void conversationBaseScreenShowsToolbarAndGoesBack() {
        assertToolbarAndBack(open(ConversationFilesActivity.class, "org.evroren.device.android.twinme.ContactId", UUID.randomUUID().toString()));
    }

    @Test
    public void spaceSettingsScreenShowsToolbarAndGoesBack() {
        // Back first asks the content view (the root layout) for an open panel.
        assertToolbarAndBack(open(SettingsSpaceActivity.class, "org.evroren.device.android.twinme.SpaceId", UUID.randomUUID().toString()));
    }

    /**
     * The qualifiers fix a 411 by 891 dp phone screen, so the panel and overlay sizes don't depend
     * on the default device.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void panelSlidesUpAndATapOutsideClosesIt() {
        OnboardingSpaceActivity activity = Robolectric.buildActivity(OnboardingSpaceActivity.class).setup().get();
        // One second of main-looper time lets the slide-up finish before any positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The panel has slid up by its height and rests on the overlay's bottom.
        assertTrue(activity.shown);
        assertTrue(activity.panelView.getHeight() > 0);
        // With overlay height H and panel height h, the panel's top must sit at H minus h, so 1800
        // and 600 give 1200. The 0.5 tolerance absorbs float rounding in getY().
        assertEquals(activity.overlayView.getHeight(), activity.panelView.getY() + activity.panelView.getHeight(), 0.5f);

        // Above the panel, where the overlay shows.
        Finger.tapBare(activity.overlayView, 0.05f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardAwareScreenMakesRoomAndScrollsToTheFocusedField() {
        AdminRoomActivity activity = open(AdminRoomActivity.class, "org.evroren.device.android.twinme.ContactId", UUID.randomUUID().toString());
        // Draining the main looper runs the work posted after setup, so the content height read
        // below is final.
        shadowOf(Looper.getMainLooper()).idle();
        // The content is made taller than the visible frame by the keyboard's offset.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // For example, a visible frame of 1000 px and an offset of 300 px must give a content
        // height of 1300 px.
        assertEquals(frame.height() + KeyboardAwareActivity.keyboardOffset, activity.contentView.getLayoutParams().height);

        activity.secondEditText.requestFocus();
        // Focus starts the scroll, and a second of looper time lets any posted or animated scroll
        // come to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The field's box comes to the top, or as near as the content lets the view scroll.
        int fieldTop = ((View) activity.secondEditText.getParent()).getTop() + activity.secondEditText.getTop();
        // The scroll can't go past the content height minus the scroll view height. A field at 900
        // in 1300 px of content seen through 800 px expects 500, and a field at 200 expects 200.
        assertEquals(Math.min(fieldTop, activity.contentView.getHeight() - activity.scrollView.getHeight()), activity.scrollView.getScrollY());

        Finger.tapBare(activity.contentView, 0.5f);
        assertFalse(activity.secondEditText.hasFocus());
        activity.onBackClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void externalCallEditorOpensAndATapHidesTheKeyboard() {
        CreateExternalCallActivity activity = open(CreateExternalCallActivity.class, null, null);
        // On a phone the avatar, the name and description fields and the save button lie one under the other.
        org.evroren.twinme.ui.externalCallActivity.ExternalCallLinkTest.oneUnderAnother(activity.avatarView, activity.nameField, activity.descriptionField, activity.saveView);
        activity.nameField.requestFocus();
        // The keyboard itself isn't observed here; the test asserts only that the name field loses
        // focus.
        Finger.tapBare(activity.contentView, 0.5f);
        assertFalse(activity.nameField.hasFocus());
    }

    @Test
    public void scannerAsksForTheCameraAndOpensItOnceGranted() {
        Context context = RuntimeEnvironment.getApplication();
        // The characteristics describe a back-facing lens whose stream map offers 640x480 in
        // YUV_420_888 and PRIVATE. The camera manager then lists them as camera "0", the id the
        // controller is expected to hold at the end.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480)).addOutputSize(ImageFormat.PRIVATE, new Size(640, 480)).build());
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);

        AddContactActivity activity = open(AddContactActivity.class, "org.evroren.device.android.twinme.InvitationMode", InvitationKind.SCAN);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertFalse(activity.cameraPermitted);

        // The grant is made before the callback, so any permission check the screen runs inside
        // the callback sees CAMERA granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        // Calling the texture callback directly gives the controller a 320x470 surface to preview
        // on.
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        // The camera is opened on the controller's own handler thread, and idling that looper runs
        // the open and its device callback.
        shadowOf(activity.camera.handler.getLooper()).idle();
        assertTrue(activity.cameraPermitted);
        assertEquals("0", ((Camera2Controller) activity.camera).cameraId);
        assertNotNull(((Camera2Controller) activity.camera).cameraDevice);
    }
}
