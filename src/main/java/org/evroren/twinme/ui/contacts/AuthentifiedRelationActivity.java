package org.evroren.twinme.ui.contacts;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.evroren.evroren.util.UuidUtils;

import mobi.skred.app.R;
import unnamed.AuthentifiedRelationClickListener;
import unnamed.BarcodeResult;
import unnamed.BaseScannerActivity;
import unnamed.Contact;
import unnamed.ContactFactory;
import unnamed.ErrorCode;
import unnamed.Relation;
import unnamed.RelationActivityCallback;
import unnamed.ScanTask;
import unnamed.TexturePreview;

/**
 * Certifies the relation with a contact (its ContactId): the screen shows the code of our twincode
 * for the contact and scans the contact's; a scanned code that names the contact's twincode, once
 * confirmed, certifies the relation (level 5).
 */
public class AuthentifiedRelationActivity extends BaseScannerActivity {

    public Contact contact;
    /** The relation once a code is checked, and its level. */
    public Relation relation;
    public int relationLevel;
    /** The camera that scans while no relation is certified, and the check of the code scanned. */
    public boolean scanning = true;
    public TexturePreview scanner;
    public ScanTask scanTask;
    public BarcodeResult scanResult;
    /** A code is being checked; the explanation is shown. */
    public boolean isBusy;
    public boolean isExpanded;

    public TextView scanTextView;
    public View confirmView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        twinmeContext.loadObject(UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId")), ContactFactory.DESCRIPTOR.uuid, (errorCode, result) -> runOnUiThread(() -> {
            if (!(result instanceof Contact) || ((Contact) result).getTwincodeOutbound() == null) {
                finish();
                return;
            }
            contact = (Contact) result;
            relationLevel = contact.getCertificationLevel();
            showQrcode(String.format(getString(R.string.capture_activity_qrcode_url), getString(R.string.invitation_link_host), contact.getTwincodeOutbound().twincodeId));
            updateViews();
        }));
    }

    @Override
    public void initContentViews() {
        setContentView(R.layout.authentified_relation_activity);

        Toolbar toolbar = findViewById(R.id.authentified_relation_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.authentified_relation_activity_title);

        overlayView = findViewById(R.id.authentified_relation_activity_camera_view);
        overlayView.setOnClickListener(view -> requestCamera());
        textureView = findViewById(R.id.authentified_relation_activity_texture_view);
        textureView.setSurfaceTextureListener(this);
        viewFinder = findViewById(R.id.authentified_relation_activity_view_finder_view);
        messageView = findViewById(R.id.authentified_relation_activity_message_view);
        qrImageView = findViewById(R.id.authentified_relation_activity_qrcode_view);
        scanTextView = findViewById(R.id.authentified_relation_activity_scan_view);
        confirmView = findViewById(R.id.authentified_relation_activity_confirm_view);
        confirmView.setOnClickListener(new AuthentifiedRelationClickListener(this, (byte) 0));
        findViewById(R.id.authentified_relation_activity_info_view).setOnClickListener(new AuthentifiedRelationClickListener(this, (byte) 1));
        updateViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (scanning) {
            scanner = camera;
        }
    }

    @Override
    public void onDestroy() {
        if (scanTask != null) {
            scanTask.cancel();
        }

        super.onDestroy();
    }

    /**
     * A scanned link: the twincode that it names is kept until the user confirms it.
     */
    @Override
    public void onUriScanned(Uri uri) {
        BarcodeResult code = new BarcodeResult(0, null, null, null, null, null);
        code.link = uri.toString();
        code.text = code.link;
        code.twincodeId = UuidUtils.parse(uri.getQueryParameter("skredcodeId"));
        new RelationActivityCallback(this, (byte) 1).onResult(ErrorCode.SUCCESS, code);
    }

    @Override
    public void handleScannedText(String qrCodeText) {
        showErrorMessage(getString(R.string.capture_view_incorrect_qrcode));
    }

    @Override
    public void showError(String message) {
        showErrorMessage(message);
    }

    /**
     * The code scanned is checked against the contact.
     */
    public void onConfirmClick() {
        if (scanResult == null || contact == null) {
            return;
        }
        isBusy = true;
        updateViews();
        scanTask = new ScanTask(twinmeContext, this, contact, scanResult, new RelationActivityCallback(this, (byte) 0));
        twinmeContext.executor.execute(scanTask);
    }

    /** The relation is certified: the user is told, and the screen closes. */
    public void onAuthenticated() {
        showMessage(String.format(getString(R.string.authentified_relation_view_certified_message), contact.getName()), this::finish);
    }

    /** A code that does not certify the relation: the user is told, and may scan again. */
    public void showErrorMessage(String message) {
        isBusy = false;
        scanResult = null;
        scanHandled = false;
        updateViews();
        showMessage(message);
    }

    public String getErrorMessage(ErrorCode errorCode, int messageId) {
        return getString(errorCode == ErrorCode.SUCCESS || errorCode == ErrorCode.BAD_REQUEST || errorCode == ErrorCode.ITEM_NOT_FOUND ? messageId : R.string.application_operation_failure);
    }

    public void setScanText(String text) {
        scanTextView.setText(text);
    }

    /**
     * The explanation shows when expanded; Certify is on while a scanned code waits; a certified
     * relation says so.
     */
    public void updateViews() {
        if (scanTextView == null) {
            return;
        }
        messageView.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        confirmView.setEnabled(scanResult != null && !isBusy && relationLevel != 5);
        confirmView.setAlpha(confirmView.isEnabled() ? 1.0f : 0.5f);
        if (relationLevel == 5) {
            scanTextView.setText(R.string.authentified_relation_view_title);
        } else if (scanResult == null) {
            scanTextView.setText(R.string.authentified_relation_activity_scan);
        }
    }
}
