/*
 * Lists the user's invitation codes in a RecyclerView backed by mInvitations, with the
 * InvitationCodeService presenter behind it. onResume starts the presenter while the list is
 * empty; onGetInvitationCodes and onCreateInvitationCode prepend entries built by
 * buildInvitationItem, and onDeleteInvitationCode removes one, each then passing the list to the
 * adapter. A tap copies a code to the clipboard, the item menu opens it as a full-screen QR code,
 * and a swipe asks the presenter to delete it. A boolean intent extra turns on authenticator mode,
 * which drops the copy toast, the info menu and the onboarding dialog and changes the new-code
 * message.
 */
package org.evroren.twinme.ui.contacts;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import mobi.skred.app.R;
import org.evroren.twinme.ui.captureActivity.FullscreenQRCodeActivity;
import unnamed.FeatureView;
import unnamed.ActionFrameView;
import unnamed.BaseCallActivity;
import unnamed.ChildView;
import unnamed.ConfirmObserver;
import unnamed.ColorHelper;
import unnamed.Connection2;
import unnamed.Contact;
import unnamed.ContactInvitationListener;
import unnamed.ErrorCode;
import unnamed.ExpirationInfo;
import unnamed.InvitationCodeService;
import unnamed.MediaAdapter;
import unnamed.PeerInfo;
import unnamed.SwipeCallback;
import unnamed.Theme;
import unnamed.TimestampedEntry;
import unnamed.TouchHelper;

/**
 * Activity used to display and manage the invitation codes.
 */
public class InvitationCodeActivity extends BaseCallActivity implements ContactInvitationListener {

    public static final int NONE = 0;

    /**
     * Intent extra key for authenticator mode; a missing extra reads as false.
     */
    private static final String AUTHENTICATOR_MODE_CONFIG = "org.evroren.device.android.twinme.AuthenticatorMode";

    @Nullable
    public InvitationCodeService mPresenter;
    /**
     * Shared with MediaAdapter and passed again through updateItems after each change; positions
     * from the swipe and item callbacks index this list.
     */
    @NonNull
    public final ArrayList<TimestampedEntry> mInvitations = new ArrayList<>();

    public View mOverlayView;
    public MediaAdapter mAdapter;
    /**
     * Set once the automatic onboarding dialog is shown, so onResume and onContentReady together
     * show it at most once per instance.
     */
    public boolean mInvitationRequested = false;
    public boolean mAuthenticatorMode = false;
    /**
     * Last entry built by onCreateInvitationCode; null if the created peer had no expiration info.
     */
    @Nullable
    public TimestampedEntry mCurrentInvitationCode;

    //
    // Override Activity methods
    //
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mAuthenticatorMode = intent.getBooleanExtra(AUTHENTICATOR_MODE_CONFIG, false);

        setContentView(R.layout.invitation_code_activity);
        resetStatusBar();
        setTitle(getString(R.string.add_contact_view_invitation_code_title));
        styleToolbar(R.id.invitation_code_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);
        setBackgroundColorValue(Theme.SECONDARY_BACKGROUND_COLOR);
        applyInsetsPadding(R.id.invitation_code_activity_layout, R.id.invitation_code_activity_tool_bar, R.id.invitation_code_activity_list_view, Theme.TOOLBAR_COLOR, false);

        LinearLayoutManager listViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        RecyclerView listView = findViewById(R.id.invitation_code_activity_list_view);
        listView.setLayoutManager(listViewLayoutManager);
        listView.setItemViewCacheSize(32);
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.SECONDARY_BACKGROUND_COLOR);

        // Swiping only asks the presenter to delete by the entry's owner; the row leaves
        // mInvitations when onDeleteInvitationCode reports the owner's id.
        SwipeCallback swipeCallback = new SwipeCallback(listView, RecyclerView.VERTICAL, position -> {
            TimestampedEntry invitationCode = mInvitations.get(position);
            if (mPresenter != null) {
                mPresenter.deleteInvitationCode(invitationCode.owner);
            }
        });
        TouchHelper touchHelper = new TouchHelper(swipeCallback);
        touchHelper.attach(listView);

        MediaAdapter.Delegate delegate = new MediaAdapter.Delegate() {
            @Override
            public void onItemClick(int position) {
                final TimestampedEntry invitationCode = mInvitations.get(position);
                if (invitationCode != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // Copies the entry's label under the clip label invitation_code; in
                        // authenticator mode the copy happens without a toast.
                        ClipData clip = ClipData.newPlainText("invitation_code", invitationCode.label);
                        clipboard.setPrimaryClip(clip);
                    }

                    if (!mAuthenticatorMode) {
                        Toast.makeText(InvitationCodeActivity.this, R.string.invitation_code_view_clipboard_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onMenuClick(int position) {
                TimestampedEntry invitationCode = mInvitations.get(position);
                if (invitationCode != null) {
                    // The QR code encodes the same label that a tap copies.
                    showQrcode(invitationCode.label);
                }
            }
        };

        mAdapter = new MediaAdapter(this, mInvitations, delegate);
        listView.setAdapter(mAdapter);

        mOverlayView = findViewById(R.id.invitation_code_activity_overlay_view);
        mOverlayView.setBackgroundColor(Theme.OVERLAY_COLOR);
        loadingIndicator = findViewById(R.id.invitation_code_activity_progress_bar);

        // Created but not started here; onResume starts it while no entries are loaded.
        mPresenter = new InvitationCodeService(this, twinmeContext, this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (mAuthenticatorMode) {
            return false;
        }

        getMenuInflater().inflate(R.menu.onboarding_menu, menu);
        MenuItem item = menu.findItem(R.id.info_action);
        ImageView onboardingInfoView = (ImageView) item.getActionView();
        if (onboardingInfoView != null) {
            onboardingInfoView.setImageDrawable(getResources().getDrawable(R.drawable.onboarding_info_icon, null));
            onboardingInfoView.setColorFilter(Color.WHITE);

            int infoPadding = Theme.TOOLBAR_ICON_PADDING;
            onboardingInfoView.setPadding(infoPadding, 0, infoPadding, 0);
            onboardingInfoView.setOnClickListener(v -> showSuccessDialog(true));
        }

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.dispose();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Starts the presenter only when nothing is listed, because onGetInvitationCodes adds to
        // the list without clearing it and a second load would duplicate entries.
        if (mInvitations.isEmpty()) {
            // Schedule the service work and run it.
            mPresenter.required |= 0x100;
            mPresenter.state &= ~0x300;
            mPresenter.startOperation();
        }

        // From API 35 on, the onboarding is shown by onContentReady().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM && !mAuthenticatorMode && !mInvitationRequested
                && twinmeApplication.shouldShowOnboarding(7)) {
            // Set before showing so onContentReady opens no second dialog; flag 7 is the number
            // the do-not-display button clears.
            mInvitationRequested = true;
            showSuccessDialog(false);
        }
    }

    @Override
    public final void onContentReady() {
        if (!mAuthenticatorMode && !mInvitationRequested && twinmeApplication.shouldShowOnboarding(7)) {
            mInvitationRequested = true;
            showSuccessDialog(false);
        }
    }

    //
    // Private Methods
    //

    public final void showSuccessDialog(boolean canOverride) {
        ViewGroup parent = findViewById(R.id.invitation_code_activity_layout);
        ChildView welcomeDialog = new ChildView(this);
        if (welcomeDialog.titleView != null) {
            welcomeDialog.titleView.setVisibility(View.GONE);
        }

        if (welcomeDialog.imageView != null) {
            welcomeDialog.imageView.getLayoutParams().height = (int) (Theme.DESIGN_HEIGHT_RATIO * 400);
        }

        welcomeDialog.setImage(getResources().getDrawable(R.drawable.certification, null));
        String message = getString(R.string.invitation_code_view_onboarding_message) + "\n\n" + getString(R.string.invitation_code_view_success_message);
        welcomeDialog.setMessage(message);

        // From the info icon (true) there is only an OK button; from automatic onboarding (false)
        // there is a do-not-display cancel and an enter confirm.
        if (canOverride) {
            welcomeDialog.hideCancelView();
            welcomeDialog.setConfirmTitle(getString(R.string.application_ok));
        } else {
            welcomeDialog.setCancelTitle(getString(R.string.application_do_not_display));
            welcomeDialog.setConfirmTitle(getString(R.string.welcome_view_enter));
        }

        welcomeDialog.setObserver(new ConfirmObserver() {
            @Override
            public void onDismissClick() {
                welcomeDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                // Clears flag 7, the number checked with shouldShowOnboarding before the automatic
                // dialog.
                twinmeApplication.setFlag(7, false);
                welcomeDialog.dismiss();
            }

            @Override
            public void performAction() {
                parent.removeView(welcomeDialog);
                resetStatusBar();
            }
        });
        parent.addView(welcomeDialog);
        welcomeDialog.open();
        setBarColors(ColorHelper.compositeOver(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR), Theme.POPUP_BACKGROUND_COLOR);
    }

    /**
     * Returns null when peerInfo or its expirationInfo is null; callers skip such entries.
     */
    @Nullable
    public static TimestampedEntry buildInvitationItem(@Nullable PeerInfo peerInfo) {

        if (peerInfo != null) {
            ExpirationInfo expirationInfo = peerInfo.expirationInfo;
            if (expirationInfo != null) {
                long expirationTime = 0;
                expirationTime += peerInfo.creationDate / 1000;
                // The expiration value is creationDate / 1000 plus validityPeriod * 3600, in long
                // arithmetic; for example, creationDate 1,700,000,000,000 and validityPeriod 24
                // give 1,700,000,000 + 86,400 = 1,700,086,400.
                expirationTime += expirationInfo.validityPeriod * 3600L;
                return new TimestampedEntry(peerInfo, expirationInfo.code, expirationTime);
            }
        }

        return null;
    }

    //
    // Implement ContactInvitationListener
    //

    @Override
    public final void onGetContact(@NonNull Contact contact) {
    }

    @Override
    public final void onGetTwincode(@Nullable Connection2 twincodeOutbound) {
    }

    @Override
    public final void onLimitReached() {
        mOverlayView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);

        showMessage(getString(R.string.invitation_code_view_limit_message), 0L, new DialogAction(R.string.application_ok));
    }

    @Override
    public final void onInvitationCodeError() {
        mOverlayView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void onCreateInvitationCode(@Nullable PeerInfo peer) {
        mOverlayView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        resetStatusBar();
        // A null result, from no peer or no expiration info, leaves only the overlay hidden.
        mCurrentInvitationCode = buildInvitationItem(peer);
        if (mCurrentInvitationCode != null) {
            // Inserted at index 0, so the new code appears first.
            mInvitations.add(0, mCurrentInvitationCode);
            mAdapter.updateItems(mInvitations);
            ViewGroup parent = findViewById(R.id.invitation_code_activity_layout);
            ActionFrameView welcomeDialog = new FeatureView(this);
            // The dialog title is the new entry's label, and its observer removes the dialog and
            // resets the status bar on either button.
            welcomeDialog.setTitle(mCurrentInvitationCode.label);
            welcomeDialog.setConfirmTitle(getString(R.string.application_ok));
            if (mAuthenticatorMode) {
                welcomeDialog.setMessage(getString(R.string.authenticator_view_mini_code_message));
            } else {
                String message = getString(R.string.invitation_code_view_onboarding_message) + "\n\n" + getString(R.string.invitation_code_view_success_message);
                welcomeDialog.setMessage(message);
            }
            welcomeDialog.setObserver(isCancel -> {
                parent.removeView(welcomeDialog);
                resetStatusBar();
            });
            parent.addView(welcomeDialog);
            welcomeDialog.show();
            setBarColors(ColorHelper.compositeOver(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR), Theme.POPUP_BACKGROUND_COLOR);
        }
    }

    @Override
    public final void onLocalTwincode() {
    }

    @Override
    public final void onGetInvitationCodes(@Nullable ArrayList<PeerInfo> peerInfos) {
        // A null list changes nothing, not even the adapter.
        if (peerInfos == null) {
            return;
        }

        // Each entry is inserted at index 0, so the received order is reversed ahead of existing
        // entries; for example, receiving A, B, C gives C, B, A. Entries without expiration info
        // are skipped.
        final int size = peerInfos.size();
        for (int i = 0; i < size; i++) {
            TimestampedEntry invitationItem = buildInvitationItem(peerInfos.get(i));
            if (invitationItem != null) {
                mInvitations.add(0, invitationItem);
            }
        }

        mAdapter.updateItems(mInvitations);
    }

    @Override
    public final void onDeleteInvitationCode(@NonNull UUID peerId) {
        for (TimestampedEntry timestampedEntry : mInvitations) {
            if (peerId.equals(timestampedEntry.owner.id)) {
                // Breaks right after removing, since continuing a for-each loop over a list just
                // changed would throw ConcurrentModificationException; only the first matching
                // entry is removed.
                mInvitations.remove(timestampedEntry);
                break;
            }
        }
        // The adapter is refreshed even when no entry matched.
        mAdapter.updateItems(mInvitations);
    }

    @Override
    public final void showError(@NonNull ErrorCode errorCode, @Nullable String errorMessage, @Nullable Runnable okAction) {
        mOverlayView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        resetStatusBar();

        // The caller's message and action are dropped; the base dialog gets nulls for both.
        super.showError(errorCode, null, null);
    }

    /**
     * Shows the invitation code as a QR code on the whole screen.
     */
    public final void showQrcode(String code) {
        try {
            // Encodes the code into a 512 by 512 matrix, then paints set cells black and others
            // white, one pixel each.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 512, 512);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect; the bytes travel to the
            // full-screen activity as an intent extra.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            Intent intent = new Intent(this, FullscreenQRCodeActivity.class);
            intent.putExtra("org.evroren.device.android.twinme.QRCodeBytes", output.toByteArray());
            startActivity(intent);
        } catch (WriterException exception) {
            // An encoding failure only shows a toast; no screen is opened.
            Toast.makeText(this, R.string.capture_view_incorrect_qrcode, Toast.LENGTH_SHORT).show();
        }
    }

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int instanceCount;
}
