/*
 * Imports a privilege card named by the "id" query parameter of a view link. It shows the peer
 * taken from the card and the account's default profile, then either binds the two twincodes or
 * creates a contact from the card, and finally returns to MainActivity. A CardObserver registered
 * with the TwinmeContext moves each event onto the UI thread and calls continueFlow. continueFlow
 * is a step machine that records its progress in stateFlags bits, so each request goes out only
 * once. Requests that carry an id are entered in pendingRequests, and replies whose id is not
 * there are dropped.
 */
package org.evroren.twinme.ui;

import unnamed.ContactRef;
import unnamed.ImageId;

import unnamed.TwinmeActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;

import unnamed.ErrorCode;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedButton;

import unnamed.TwinmeContext;

import models.Card;
import unnamed.Contact;
import unnamed.Profile;

import unnamed.BaseService;

import mobi.skred.app.R;

import unnamed.Theme;

public class ImportPrivilegeCardActivity extends TwinmeActivity {

    /**
     * One-shot latch: accepting runs once, and later taps do nothing because the flag is never
     * cleared.
     */
    private class AcceptClickListener implements View.OnClickListener {

        private boolean clicked = false;

        @Override
        public void onClick(View v) {

            if (this.clicked) {
                return;
            }
            this.clicked = true;

            onAcceptClicked();
        }
    }

    /**
     * Same one-shot latch; refusing simply finishes the screen.
     */
    private class RefuseClickListener implements View.OnClickListener {

        private boolean clicked = false;

        @Override
        public void onClick(View v) {

            if (this.clicked) {
                return;
            }
            this.clicked = true;

            onRefuseClicked();
        }
    }

    /**
     * Each callback hops onto the UI thread with runOnUiThread before touching views or flags, and
     * each handled event ends in continueFlow. Online, offline and card events carry no pending
     * check; profile, contact and error replies are matched against pendingRequests first.
     */
    private class CardObserver extends TwinmeContext.DefaultObserver {

        private CardObserver() {
        }

        @Override
        public void onEvrorenOffline() {

            // Offline and online both advance the flow, and whichever event comes first triggers
            // continueFlow's initial card request.
            runOnUiThread(this::onRefreshDone);
        }

        @Override
        public void onEvrorenOnline() {

            runOnUiThread(this::onRefreshReady);
        }

        @Override
        public void onUpdateCard(final long requestId, Card card) {

            // No pendingRequests check here, so any card update that reaches this observer goes to
            // enableActions, which acts only the first time.
            runOnUiThread(() -> onInboundChanged(card));

        }

        private void onRefreshReady() {

            onRefreshed();
            continueFlow();
        }

        private void onRefreshDone() {

            clearRefresh();
            continueFlow();
        }

        private void onInboundChanged(Card card) {

            enableActions(card);
            continueFlow();
        }

        //
        // TwinmeContextObserver methods
        //

        @Override
        public void onUpdateProfile(long requestId, final Profile profile) {

            final CardObserver self = this;
            // The id is removed under the map's lock, so each reply is handled at most once. A
            // repeated reply, or one for a request this screen never sent, finds nothing and
            // returns.
            synchronized (ImportPrivilegeCardActivity.this.pendingRequests) {
                if (ImportPrivilegeCardActivity.this.pendingRequests.remove(requestId) == null) {
                    return;
                }
            }
            runOnUiThread(() -> self.onProfileRefreshed(profile));
        }

        private void onProfileRefreshed(Profile profile) {

            ImportPrivilegeCardActivity.this.onProfileUpdated(profile);
            continueFlow();
        }

        @Override
        public void onCreateContact(long requestId, final Contact twincodeOutbound) {

            final CardObserver self = this;
            synchronized (ImportPrivilegeCardActivity.this.pendingRequests) {
                if (ImportPrivilegeCardActivity.this.pendingRequests.remove(requestId) == null) {
                    return;
                }
            }
            runOnUiThread(() -> self.onTwincodeCreated(twincodeOutbound));
        }

        private void onTwincodeCreated(Contact twincodeOutbound) {

            ImportPrivilegeCardActivity.this.onTwincodeRefreshed(twincodeOutbound);
            continueFlow();
        }

        @Override
        public void onError(long requestId, final ErrorCode errorCode, final String errorParameter) {

            final CardObserver self = this;
            synchronized (ImportPrivilegeCardActivity.this.pendingRequests) {
                if (ImportPrivilegeCardActivity.this.pendingRequests.remove(requestId) == null) {
                    return;
                }
            }
            runOnUiThread(() -> self.onFailure(errorCode, errorParameter));
        }

        private void onFailure(ErrorCode errorCode, String errorParameter) {

            // ITEM_NOT_FOUND is not logged, but every failure that passes the id check ends in the
            // not-found message, which closes the screen.
            if (errorCode != ErrorCode.ITEM_NOT_FOUND) {
                ImportPrivilegeCardActivity.this.reportError("TwinmeContextObserver.DefaultServiceObserver", errorCode, errorParameter);
            }

            ImportPrivilegeCardActivity.this.showNotFoundError();
            continueFlow();
        }

    }

    private UUID cardId;
    private CircularImageView avatarView;
    private TextView nameView;
    private TextView descriptionView;
    private CircularImageView peerAvatarView;
    private TextView peerNameView;
    private TextView peerDescriptionView;
    private RoundedButton acceptButton;
    private RoundedButton refuseButton;
    private ProgressBar loadingBar;
    private ContactRef localTwincode;
    private ContactRef peerTwincode;
    private ImageId createdImage;
    private String contactName;
    private Bitmap avatar;
    private CardObserver observer;
    private boolean viewCreated = false;
    /**
     * acceptEnabled waits for the default profile's twincode, while refuseEnabled is set as soon
     * as the card is shown. continueFlow branches on the two Requested flags.
     */
    private boolean acceptEnabled = false;
    private boolean refuseEnabled = false;
    private boolean acceptRequested = false;
    private boolean refuseRequested = false;
    /**
     * Progress bits: 0x01 card requested, 0x02 card shown, 0x04 image requested, 0x08 image ready,
     * 0x10 bind sent, 0x20 contact created, 0x40 contact requested, 0x80 profile updated after
     * binding. Bits are only ever set and never cleared.
     */
    private int stateFlags = 0;
    /**
     * Maps each request id, boxed as a Long, to the flag of the step that sent it. newRequestId
     * and the observer callbacks all lock on this map.
     */
    private final HashMap pendingRequests = new HashMap<>();
    private boolean refreshPending = false;

    private void clearRefresh() {

        if (this.refreshPending) {
            this.refreshPending = false;
        }
    }

    private void hideProgress() {

        // Visibility changes only when the bar is actually showing.
        if (this.loadingBar.getVisibility() == View.VISIBLE) {
            this.loadingBar.setVisibility(View.GONE);
        }
    }

    private void initViews() {

        setContentView(R.layout.import_privilege_card_activity);

        View topPanelView = findViewById(R.id.import_privilege_card_activity_top_panel_view);
        topPanelView.setBackgroundColor(Theme.panelColor);

        final TextView titleView = findViewById(R.id.import_privilege_card_activity_title_view);
        titleView.setTypeface(Theme.titleFont.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.titleFont.size);
        titleView.setTextColor(Theme.textColor);

        final View closeView = findViewById(R.id.import_privilege_card_activity_close_image_view);
        closeView.setOnClickListener(this::onCloseClicked);

        final TextView descriptionTextView = findViewById(R.id.import_privilege_card_activity_description_text_view);
        descriptionTextView.setTypeface(Theme.descriptionFont.typeface);
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.descriptionFont.size);
        descriptionTextView.setTextColor(Theme.textColor);

        this.avatarView = findViewById(R.id.import_privilege_card_activity_avatar_view);
        this.nameView = findViewById(R.id.import_privilege_card_activity_name_view);
        this.nameView.setTypeface(Theme.headerFont.typeface);
        this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.headerFont.size);
        this.nameView.setTextColor(Theme.textColor);
        this.descriptionView = findViewById(R.id.import_privilege_card_activity_description_view);
        this.descriptionView.setTypeface(Theme.descriptionFont.typeface);
        this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.descriptionFont.size);
        this.descriptionView.setTextColor(Theme.textColor);

        this.peerAvatarView = findViewById(R.id.import_privilege_card_activity_peer_avatar_view);
        this.peerNameView = findViewById(R.id.import_privilege_card_activity_peer_name_view);
        this.peerNameView.setTypeface(Theme.headerFont.typeface);
        this.peerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.headerFont.size);
        this.peerDescriptionView = findViewById(R.id.import_privilege_card_activity_peer_description_view);
        this.peerDescriptionView.setTypeface(Theme.descriptionFont.typeface);
        this.peerDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.descriptionFont.size);

        this.acceptButton = findViewById(R.id.import_privilege_card_activity_accept_button);
        this.acceptButton.setGradient(Theme.mainGradient);
        this.acceptButton.setTypeface(Theme.buttonFont.typeface);
        this.acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.buttonFont.size);
        this.acceptButton.applyTextColors(Color.WHITE, Color.WHITE);
        this.acceptButton.setAlpha(0.7f);

        this.refuseButton = findViewById(R.id.import_privilege_card_activity_refuse_button);
        this.refuseButton.setGradient(Theme.secondaryGradient);
        this.refuseButton.setTypeface(Theme.buttonFont.typeface);
        this.refuseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.buttonFont.size);
        this.refuseButton.applyTextColors(Color.WHITE, Color.WHITE);
        this.refuseButton.setAlpha(0.7f);

        this.loadingBar = findViewById(R.id.import_privilege_card_activity_progress_bar);
        this.viewCreated = true;
    }

    private void onCloseClicked(View view) {

        finishActivity();
    }

    private long newRequestId(int flags) {

        // The id is entered in the map before it is returned, so the request is already pending by
        // the time any reply can arrive.
        long requestId = getTwinmeContext().newRequestId();
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(requestId, flags);
        }
        return requestId;
    }

    private void onAcceptClicked() {

        // If the profile's twincode is not known yet, the accept tap takes the refuse path
        // instead. refuseEnabled is always true by then, because this listener is attached only in
        // enableActions.
        if (this.acceptEnabled) {
            this.acceptRequested = true;
        } else if (this.refuseEnabled) {
            this.refuseRequested = true;
        }

        continueFlow();
    }

    private void finishActivity() {

        finish();
    }

    private void onImageCreated(ErrorCode errorCode, ImageId image) {

        // On failure the 0x08 bit stays clear, so the refuse path stays stopped at its image step.
        if (errorCode != ErrorCode.SUCCESS || image == null) {

            reportError("createImage", errorCode, null);

        } else {

            // The image is stored before the flow resumes, so createContact receives it.
            this.stateFlags |= 0x08;
            this.createdImage = image;
            continueFlow();
        }
    }

    private void onRefuseClicked() {

        finish();
    }

    private void showNotFoundError() {

        showMessage(getString(R.string.profile_activity_scan_not_found_error_message), this::finish);
    }

    private void reportError(String where, ErrorCode errorCode, String errorParameter) {

        // Offline errors skip the log, but they still reach handleError like every other code.
        switch (errorCode) {
            case EVROREN_OFFLINE:
                break;

            default: {
                String message = "onError:" +
                        "\n observer=" + where +
                        "\n errorCode=" + errorCode +
                        "\n errorParameter=" + errorParameter + "\n";

                getTwinmeContext().logError("ImportPrivilegeCardA...", message);
            }
        }

        handleError(errorCode, null, null);
    }

    private void enableActions(Card card) {

        // Guarded by 0x02, so the buttons, the peer and the profile request are set up only once.
        if ((this.stateFlags & 0x02) != 0) {
            return;
        }
        this.stateFlags |= 0x02;

        this.acceptButton.setAlpha(1.0f);
        this.acceptButton.setOnClickListener(new AcceptClickListener());

        this.refuseButton.setAlpha(1.0f);
        this.refuseButton.setOnClickListener(new RefuseClickListener());

        // The card's twincode is the peer's; accepting binds the account's own profile to it.
        this.peerTwincode = (ContactRef) card.twincode;
        this.contactName = this.peerTwincode.name;
        this.peerNameView.setText(this.contactName);
        this.peerDescriptionView.setText(this.peerTwincode.description);
        this.refuseEnabled = true;
        // The profile arrives asynchronously, and until it does an accept tap follows the refuse
        // path. Only a Profile with a non-null outbound twincode enables accept.
        getTwinmeContext().getDefaultProfile((errorCode, profile) -> runOnUiThread(() -> {
            if (profile instanceof Profile) {
                this.localTwincode = (ContactRef) ((Profile) profile).getTwincodeOutbound();
                this.nameView.setText(((Profile) profile).name);
                this.acceptEnabled = this.localTwincode != null;
            }
        }));
    }

    /**
     * Each step sets its bit, sends its request and returns. A later call finds the bit set and
     * either waits for the matching completion bit or moves on. Accept path: 0x03 once the card is
     * shown, 0x13 when the bind is sent, 0x93 after the profile update, and then MainActivity
     * opens. Refuse path: 0x03, 0x07, 0x0F, 0x4F, 0x6F, and then MainActivity opens.
     */
    private void continueFlow() {

        // The first call sends getCard, whichever event triggered it.
        if ((this.stateFlags & 0x01) == 0) {
            this.stateFlags |= 0x01;

            long requestId = newRequestId(1);
            getTwinmeContext().getCard(requestId, this.cardId);
            showProgress();
            return;
        }

        // Nothing more can happen until the card has been shown.
        if ((this.stateFlags & 0x02) == 0) {
            return;
        }

        // The refuse path needs the image before it can create the contact.
        if (this.refuseRequested) {

            if ((this.stateFlags & 0x04) == 0) {
                this.stateFlags |= 0x04;

                getTwinmeContext().getImageService().createImage(null, this.avatar, (errorCode, image) -> ImportPrivilegeCardActivity.this.onImageCreated(errorCode, (ImageId) image));
                showProgress();
                return;
            }
            if ((this.stateFlags & 0x08) == 0) {
                return;
            }
        }

        hideProgress();

        if (this.acceptRequested) {
            if ((this.stateFlags & 0x10) == 0) {
                this.stateFlags |= 0x10;

                long requestId = newRequestId(16);
                getTwinmeContext().bindTwincodes(requestId, this.localTwincode, this.peerTwincode);
                showProgress();
                return;
            }
            if ((this.stateFlags & 0x80) == 0) {
                return;
            }
        } else {
            // No choice has been made yet; the flow resumes when the user taps accept.
            if (!this.refuseRequested) {
                return;
            }
            if ((this.stateFlags & 0x40) == 0) {
                this.stateFlags |= 0x40;

                long requestId = newRequestId(64);
                getTwinmeContext().createContact(requestId, this.peerTwincode, null, this.contactName, this.createdImage);
                showProgress();
                return;
            }
            if ((this.stateFlags & 0x20) == 0) {
                return;
            }
        }
        hideProgress();

        // Go to the main activity.
        Intent intent = new Intent();
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it.
        // The extra asks it to skip the splash screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("org.evroren.device.android.twinme.ShowSplashScreen", false);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the contact-created bit, which releases the refuse path's wait; later replies change
     * nothing.
     */
    private void onTwincodeRefreshed(Contact twincodeOutbound) {

        if ((this.stateFlags & 0x20) != 0) {
            return;
        }
        this.stateFlags |= 0x20;
    }

    /**
     * Sets 0x80, which releases the accept path's wait after binding.
     */
    private void onProfileUpdated(Profile profile) {

        if ((this.stateFlags & 0x80) != 0) {
            return;
        }
        this.stateFlags |= 0x80;
    }

    private void onRefreshed() {
    }

    private void showProgress() {

        if (this.loadingBar.getVisibility() != View.VISIBLE) {
            this.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and loading bar are set before the id check, so the bar exists on both
        // branches. With an id, initViews inflates the same layout again and looks the bar up
        // anew.
        setContentView(R.layout.import_privilege_card_activity);

        this.loadingBar = findViewById(R.id.import_privilege_card_activity_progress_bar);

        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                this.cardId = UuidUtils.toUUID(uri.getQueryParameter("id"));
            }
        }

        if (this.cardId != null) {
            initViews();

            // The observer is registered only when an id was read. Without an id no flow starts,
            // and the not-found message closes the screen.
            this.observer = new CardObserver();
            getTwinmeContext().addObserver(this.observer);
        } else {

            showNotFoundError();
        }
    }

    @Override
    protected void onDestroy() {

        getTwinmeContext().removeObserver(this.observer);

        super.onDestroy();
    }
}
