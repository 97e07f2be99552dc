package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AddContactActivity;

/**
 * The presenter of the add-contact screen: the profile's avatar, the picture of the invitation to
 * share, and the check of a scanned invitation link.
 */
public final class ShareProfileService extends BaseService {

    public final AddContactActivity screen;
    // What the invitation is shared for and to whom (0: any contact).
    public int reason;
    public int channelScope;

    public ShareProfileService(String name, AddContactActivity activity, TwinmeContext twinmeContext, Object observer) {
        super(name, activity, twinmeContext, observer);
        this.screen = activity;
    }

    public void onCreate() {
        ensureConnected();
    }

    public void onDestroy() {
        dispose();
    }

    /**
     * Loads the profile that the screen shows and the invitation of its twincode: the link that
     * the QR code shows, the twincode's id as its code, and the link as the text that is copied.
     */
    public void loadProfile(UUID profileId) {
        this.twinmeContext.loadObject(profileId, ProfileFactory.DESCRIPTOR.uuid, (errorCode, result) -> runOnUiThread(() -> {
            Connection2 twincode = result instanceof Profile ? ((Profile) result).getTwincodeOutbound() : null;
            if (twincode == null) {
                return;
            }
            BarcodeResult invitation = new BarcodeResult(0, twincode.twincodeId, null, null, null, null);
            invitation.twincodeId = twincode.twincodeId;
            invitation.link = String.format(this.screen.getString(R.string.capture_activity_qrcode_url), this.screen.getString(R.string.invitation_link_host), twincode.twincodeId);
            invitation.code = twincode.twincodeId.toString();
            invitation.content = invitation.link;
            this.screen.contact = (Profile) result;
            this.screen.invitation = invitation;
            this.screen.updateQrcode();
            this.screen.refreshContact();
        }));
    }

    /** Checks a scanned link: the consumer gets it when it is an invitation link (a host and an invitation in its path or query), else null. */
    public void processUri(Uri uri, ValueConsumer consumer) {
        boolean invitation = uri.getAuthority() != null && (uri.getLastPathSegment() != null || uri.getQuery() != null);
        consumer.accept(invitation ? uri : null);
    }

    /** Loads the profile's avatar; the consumer gets it on the screen's thread. */
    public void loadProfileImage(Profile profile, ValueConsumer consumer) {
        ImageSource avatarSource = profile.getAvatar();
        this.twinmeContext.executor.execute(() -> {
            Bitmap avatar = avatarSource == null ? null : this.twinmeContext.evroren.imageService.getImage(avatarSource, 1);
            runOnUiThread(() -> consumer.accept(avatar));
        });
    }

    /** Writes the picture of the profile's invitation to a file to share; the consumer gets the file, or null. */
    public void loadInvitation(Profile profile, ValueConsumer consumer) {
        Bitmap picture = this.screen.captureTwincodeView();
        File file = new File(this.screen.getCacheDir(), "invitation.png");
        try (FileOutputStream output = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, output);
            consumer.accept(file);
        } catch (Exception exception) {
            consumer.accept(null);
        }
    }

    /**
     * Loads the contact's avatar; the listener gets it, or null, on the main thread.
     */
    public void getAvatar(ContactChange contact, CompletionListener listener) {
        loadAvatar(contact, listener::accept);
    }
}
