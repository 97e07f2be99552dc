package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.evroren.util.UuidUtils;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.ClickToCallView;

/**
 * Base of the screens that show an invitation card (its avatar, name, QR code and twincode) and
 * share it; each screen lays out its own card in setupContentView.
 */
public abstract class BaseInvitationActivity extends BaseCallActivity {

    @ColorInt
    public static final int redColor = ClickToCallView.redColor;
    @ColorInt
    public static final int yellowColor = ClickToCallView.yellowColor;
    @ColorInt
    public static final int greenColor = ClickToCallView.greenColor;
    @ColorInt
    public static final int borderColor = ClickToCallView.transparentGreyColor;
    @ColorInt
    public static int toolbarColor = Color.BLACK;

    @ColorInt
    public int cardColor = ClickToCallView.darkGreyColor;
    @ColorInt
    public int headerColor = ClickToCallView.headerColor;
    @ColorInt
    public int nameColor = ClickToCallView.nameColor;
    @ColorInt
    public int strokeColor = ClickToCallView.transparentGreyColor;

    public TextView nameView;
    public CircularImageView avatarView;
    public ImageView qrCodeView;
    public TextView twincodeView;
    // The card drawn, out of sight, when it is saved as a picture.
    public ClickToCallView clickToCallView;

    /** The avatar and the QR code of the link, once loaded and made. */
    public Bitmap avatar;
    public Bitmap qrCode;
    public BaseService imageLoader;

    /** The call receiver that the card invites to, once it is loaded. */
    public CallReceiver callReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setupContentView();
        UUID callReceiverId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.CallReceiverId"));
        if (callReceiverId != null) {
            services.getCallReceiver(callReceiverId, (errorCode, callReceiver) -> runOnUiThread(() -> showCallReceiver((CallReceiver) callReceiver)));
        }
    }

    /**
     * Shows the call receiver on the card; its avatar follows once loaded.
     */
    public void showCallReceiver(CallReceiver callReceiver) {

        this.callReceiver = callReceiver;
        if (callReceiver == null) {
            return;
        }
        updateViews();
        imageLoader = new BaseService("BaseInvitationActivity", this, services, this);
        imageLoader.loadAvatar(callReceiver, new QrCodeCaptureCallback(this, (byte) 1));
    }

    /**
     * The card shows the call receiver's name and the link that calls it, its twincode's link, as
     * text and as a QR code.
     */
    public void updateViews() {

        nameView.setText(callReceiver.getName());
        Connection2 twincode = callReceiver.getTwincodeOutbound();
        if (twincode != null) {
            String link = String.format(getString(R.string.capture_activity_qrcode_url), getString(R.string.invitation_link_host), twincode.twincodeId);
            twincodeView.setText(link);
            try {
                BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 256, 256);
                qrCode = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
                for (int x = 0; x < matrix.getWidth(); x++) {
                    for (int y = 0; y < matrix.getHeight(); y++) {
                        qrCode.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                qrCodeView.setImageBitmap(qrCode);
            } catch (WriterException exception) {
                qrCode = null;
            }
        }
    }

    /**
     * Saves the card, with the call receiver's avatar, to the pictures.
     */
    public void saveCard() {

        if (callReceiver != null && imageLoader != null) {
            imageLoader.loadAvatar(callReceiver, new QrCodeCaptureCallback(this, (byte) 0));
        }
    }

    /**
     * The card drawn at the size it is laid out to, or null before it is.
     */
    public Bitmap captureQrCode() {

        if (clickToCallView.getWidth() <= 0 || clickToCallView.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(clickToCallView.getWidth(), clickToCallView.getHeight(), Bitmap.Config.ARGB_8888);
        clickToCallView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sets the screen's layout and finds its card's views.
     */
    public abstract void setupContentView();
}
