package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.AddContactActivity;

/**
 * What the add-contact screen gets from its presenter. Kind 1: the profile's avatar, or with a
 * name the invitation's picture file, which is shared; kind 2: the avatar once storage may be
 * written, and the invitation's picture is saved to the gallery; kind 3: a scanned link, opened
 * when it is an invitation.
 */
public final class ProfileCallback implements ValueConsumer {

    public final AddContactActivity activity;
    public final String name;
    public final byte kind;

    public ProfileCallback(AddContactActivity activity, byte kind) {
        this(activity, null, kind);
    }

    public ProfileCallback(AddContactActivity activity, String name, byte kind) {
        this.activity = activity;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        switch (this.kind) {
            case 1:
                if (this.name != null) {
                    this.activity.shareInvitation((File) value, this.name);
                } else if (value != null) {
                    this.activity.avatarView.setImageData(this.activity, null, new RoundedBitmapTransform((Bitmap) value, 0.5f));
                }
                return;
            case 2: {
                if (value != null) {
                    this.activity.avatarView.setImageData(this.activity, null, new RoundedBitmapTransform((Bitmap) value, 0.5f));
                }
                Bitmap picture = this.activity.captureTwincodeView();
                if (picture != null) {
                    MediaStore.Images.Media.insertImage(this.activity.getContentResolver(), picture, this.activity.getString(R.string.capture_activity_qrcode_saved), null);
                    Toast.makeText(this.activity, R.string.capture_activity_qrcode_saved, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                if (value == null) {
                    this.activity.showError(this.activity.getString(R.string.capture_view_incorrect_qrcode));
                    return;
                }
                Intent intent = new Intent(this.activity, AcceptInvitationActivity.class);
                intent.putExtra("org.evroren.device.android.twinme.InvitationLink", ((Uri) value).toString());
                this.activity.startActivity(intent);
                this.activity.finish();
        }
    }
}
