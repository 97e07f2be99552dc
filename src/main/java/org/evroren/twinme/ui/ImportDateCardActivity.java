/*
 * Opens a date card named by the last path segment of a view link. onCreate reads the id, builds a
 * card with two avatars, two names and two overlay badges, and asks DateCardService to load it.
 * Results come back through the observer methods. A missing card shows a message and then closes
 * the screen, while a loaded profile writes the first name and closes at once. Every exit goes
 * through the finish override, which removes the closing animation.
 */
package org.evroren.twinme.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;

import org.evroren.twinme.utils.CircularImageView;

import unnamed.Connection2;

import services.DateCardService;

import mobi.skred.app.R;

import unnamed.Theme;
import unnamed.TwinmeActivity;

public class ImportDateCardActivity extends TwinmeActivity implements DateCardService.Observer {
    /**
     * Opaque gray that both name views start in.
     */
    private static final int placeholderColor = Color.argb(255, 178, 178, 178);

    private UUID cardId;
    private CircularImageView avatarView;
    private TextView nameView;
    private CircularImageView secondAvatarView;
    private TextView secondNameView;
    private DateCardService cardService;
    private View overlayView;
    private View secondOverlayView;
    /**
     * Turns true only at the end of initViews. showProfile ignores results until then, which also
     * covers the case where no id was read and the views were never built.
     */
    private boolean viewReady = false;

    private void initViews() {

        setContentView(R.layout.import_date_card_activity);
        setStatusBarColor(Theme.overlayColor);

        View cardView = findViewById(R.id.import_date_card_activity_card_view);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // Sizes come from a 686 by 740 design grid scaled by Theme. With a widthScale of 0.5 the
        // card is 343 px wide, and the int cast truncates any fraction.
        layoutParams.width = (int) (686 * Theme.widthScale);
        layoutParams.height = (int) (740 * Theme.heightScale);

        // 14 dp in pixels, 28 px at density 2.0, applied to every corner of the card.
        float radius = 14 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable sd = new ShapeDrawable(rr);
        sd.getPaint().setColor(Theme.cardColor);
        ViewCompat.setBackground(cardView, sd);

        this.avatarView = findViewById(R.id.import_date_card_activity_avatar_view);

        this.nameView = findViewById(R.id.import_date_card_activity_name_view);
        this.nameView.setTypeface(Theme.nameFont.typeface);
        this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.nameFont.size);
        this.nameView.setTextColor(placeholderColor);

        this.secondAvatarView = findViewById(R.id.import_date_card_activity_second_avatar_view);

        this.secondNameView = findViewById(R.id.import_date_card_activity_second_name_view);
        this.secondNameView.setTypeface(Theme.nameFont.typeface);
        this.secondNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.nameFont.size);
        this.secondNameView.setTextColor(placeholderColor);

        this.overlayView = findViewById(R.id.import_date_card_activity_overlay_view);
        // Both overlays are drawn at 70% opacity over their avatars.
        this.overlayView.setAlpha(0.7f);

        // Badges use half the card radius, 7 dp. outerRadii2 feeds both badge shapes and is not
        // changed in between.
        radius = 7 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadii2 = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        rr = new RoundRectShape(outerRadii2, null, null);
        sd = new ShapeDrawable(rr);
        sd.getPaint().setColor(Theme.badgeColor);
        ViewCompat.setBackground(this.overlayView, sd);

        final TextView expireInDaysTextView = findViewById(R.id.import_date_card_activity_expire_in_days_text_view);
        expireInDaysTextView.setTypeface(Theme.smallFont.typeface);
        expireInDaysTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.smallFont.size);
        expireInDaysTextView.setTextColor(Color.WHITE);

        this.secondOverlayView = findViewById(R.id.import_date_card_activity_second_overlay_view);
        this.secondOverlayView.setAlpha(0.7f);

        rr = new RoundRectShape(outerRadii2, null, null);
        sd = new ShapeDrawable(rr);
        sd.getPaint().setColor(Theme.accentColor);
        ViewCompat.setBackground(this.secondOverlayView, sd);

        final TextView secondExpireInDaysTextView = findViewById(R.id.import_date_card_activity_second_expire_in_days_text_view);
        secondExpireInDaysTextView.setTypeface(Theme.smallFont.typeface);
        secondExpireInDaysTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.smallFont.size);
        secondExpireInDaysTextView.setTextColor(Color.WHITE);

        View closeView = findViewById(R.id.import_date_card_activity_close_image_view);
        closeView.setOnClickListener(this::onCloseClicked);

        this.progressBar = findViewById(R.id.import_date_card_activity_progress_bar);
        // Set as the very last step, so viewReady is true only once every view field has been
        // assigned.
        this.viewReady = true;
    }

    //
    // Private methods
    //

    private void onCloseClicked(View view) {

        finish();
    }

    private void showInvalidError() {

        // The screen closes through the message's callback, so the user sees the text first.
        showMessage(getString(R.string.date_card_activity_scan_not_found_error_message), this::finish);
    }

    @Override
    public void finish() {

        super.finish();

        // Passing 0 for both animations removes the exit transition. This covers every close,
        // including those after messages and after the profile update.
        overridePendingTransition(0, 0);
    }

    //
    // Override DateCardService.Observer methods
    //

    @Override
    public void onNotFound() {

        showMessage(getString(R.string.association_activity_evroren_not_found_error_message), this::finish);
    }

    @Override
    public void onProfileUpdated(Connection2 twincodeOutbound) {

        // The name is written and the screen finishes in the same call.
        showProfile(twincodeOutbound);

        finish();
    }

    //
    // Override Activity methods
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only API level 26 leaves the orientation unspecified; every other level locks the screen
        // to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        // The id is read only from an ACTION_VIEW intent that carries data; in every other case
        // cardId stays null.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                this.cardId = UuidUtils.toUUID(uri.getLastPathSegment());
            }
        }

        // Without an id the views are never built, and the error message closes the screen.
        if (this.cardId != null) {
            initViews();
        } else {
            showInvalidError();
        }

        // The service is created on both branches, so onDestroy always has an object to dispose,
        // but the load is requested only when there is an id.
        this.cardService = new DateCardService(this, getTwinmeContext(), this);
        if (this.cardId != null) {
            this.cardService.loadCard(this.cardId);
        }
    }

    @Override
    protected void onDestroy() {

        this.cardService.dispose();

        super.onDestroy();
    }

    /**
     * Shows the name that the card's twincode publishes, once the card's views are made.
     */
    private void showProfile(Connection2 twincodeOutbound) {

        if (!this.viewReady) {
            return;
        }
        this.nameView.setText(twincodeOutbound.name);
    }
}
