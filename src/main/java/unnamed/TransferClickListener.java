package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import mobi.skred.app.R;

import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.TransferCallActivity;

/**
 * One listener serves the transfer call card, and kind picks the action: 0 zooms the QR code,
 * 1 copies the link, 2 asks to reset it, 3 edits the call, 4 saves the QR code, 5 shares the link.
 */
public final class TransferClickListener implements View.OnClickListener {

    public final TransferCallActivity activity;
    public final byte kind;

    public TransferClickListener(TransferCallActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TransferCallActivity a = activity;
        switch (kind) {
            case 0: {
                // A tap toggles the QR code between its size and a zoom that fills the card.
                float scale = a.qrCodeView.getScaleX() > 1.0f ? 1.0f : 1.5f;
                a.qrCodeView.animate().scaleX(scale).scaleY(scale).start();
                return;
            }
            case 1: {
                ClipboardHelper.copyText(a, a.twincodeView.getText().toString());
                Toast.makeText(a, R.string.conversation_view_menu_item_view_copy_message, Toast.LENGTH_SHORT).show();
                return;
            }
            case 2: {
                // The link of a transfer call is reset by removing the call, after the confirmation.
                a.removeClickListener.handled = false;
                a.removeClickListener.onClick(view);
                return;
            }
            case 3: {
                Intent intent = new Intent(a, EditExternalCallActivity.class);
                intent.putExtra("org.evroren.device.android.twinme.CallReceiverId", a.getIntent().getStringExtra("org.evroren.device.android.twinme.CallReceiverId"));
                a.startActivity(intent);
                return;
            }
            case 4: {
                View qrCodeView = a.qrCodeView;
                if (qrCodeView.getWidth() > 0 && qrCodeView.getHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(qrCodeView.getWidth(), qrCodeView.getHeight(), Bitmap.Config.ARGB_8888);
                    qrCodeView.draw(new Canvas(bitmap));
                    if (MediaStore.Images.Media.insertImage(a.getContentResolver(), bitmap, a.twincodeView.getText().toString(), null) != null) {
                        Toast.makeText(a, R.string.capture_view_qrcode_saved, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            default: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, a.twincodeView.getText().toString());
                a.startActivity(Intent.createChooser(intent, null));
                return;
            }
        }
    }
}
