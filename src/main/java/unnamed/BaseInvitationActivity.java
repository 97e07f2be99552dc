package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.evroren.util.UuidUtils;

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
    public View avatarView;
    public View qrCodeView;
    public TextView twincodeView;
    public View clickToCallView;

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
     * The card shows the call receiver's name and the link that calls it: its twincode's link.
     */
    public void showCallReceiver(CallReceiver callReceiver) {

        this.callReceiver = callReceiver;
        if (callReceiver == null) {
            return;
        }
        nameView.setText(callReceiver.getName());
        Connection2 twincode = callReceiver.getTwincodeOutbound();
        if (twincode != null) {
            twincodeView.setText(String.format(getString(R.string.capture_activity_qrcode_url), getString(R.string.invitation_link_host), twincode.twincodeId));
        }
    }

    /**
     * Sets the screen's layout and finds its card's views.
     */
    public abstract void setupContentView();
}
