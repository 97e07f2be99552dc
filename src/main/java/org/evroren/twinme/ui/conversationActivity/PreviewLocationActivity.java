/*
 * Lets the user preview their current position on a map and send it back to the caller as an
 * activity result. onCreate reads the compose options from the intent, sizes the card and the
 * map-type button, and starts the map. When location permission is reported to
 * onPermissionsGranted, requestCurrentLocation asks the fused provider for a fix. updateMapMarker
 * reads the location field, draws the avatar marker built by createMarkerBitmap, and frames the
 * map around it. onSendConfirmed needs both a fix in location and a non-null googleMap, and
 * returns the coordinates together with the span of the visible map.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.tasks.CancellationTokenSource;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;

import mobi.skred.app.R;

import unnamed.ActionDispatcher;
import unnamed.BaseHandler;
import unnamed.ChildView;
import unnamed.ImageRowId;
import unnamed.ClickDispatcher3;
import unnamed.DelayedLayoutTask;
import unnamed.DrawableUtils;
import unnamed.LocationFixListener;
import unnamed.MarkerCallback;
import unnamed.PermissionType;
import unnamed.PreviewLayoutListener;
import unnamed.PreviewLocationMapCallback;
import unnamed.RoundedBitmapTransform;
import unnamed.Space;
import unnamed.Theme;

public class PreviewLocationActivity extends AbstractPreviewActivity {

    /**
     * Set only when the intent carries an AvatarId; onSendCancelled uses it to load the thumbnail
     * once.
     */
    public ImageRowId avatarId;
    public MapView mapView;
    /**
     * Only read and cleared in this class; onSendConfirmed and updateMapMarker do nothing while it
     * is null.
     */
    public GoogleMap googleMap;
    public ImageView mapTypeImageView;
    public CardView cardView;
    public BaseHandler serviceObserver;
    public FusedLocationProviderClient locationClient;
    /**
     * Token for the pending fresh fix; each new request cancels the previous one, and onDestroy
     * cancels it too.
     */
    public CancellationTokenSource locationCancellationSource;
    /**
     * Latest fix, used for the marker and for the result; cleared after a send.
     */
    public Location location;

    /**
     * Opaque white, used as the border colour of the avatar in the map marker.
     */
    public static final int WHITE_COLOR = Color.argb(255, 255, 255, 255);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // These compose options sit in the base-class fields and are copied back unchanged into
        // the result by onSendConfirmed; a missing extra becomes false or 0.
        this.sendDisabled = intent.getBooleanExtra("org.evroren.device.android.twinme.AllowEphemeral", false);
        this.mediaSize = intent.getLongExtra("org.evroren.device.android.twinme.ExpireTimeout", 0);
        this.isFile = true;

        if (intent.hasExtra("org.evroren.device.android.twinme.ContactName")) {
            this.fileName = intent.getStringExtra("org.evroren.device.android.twinme.ContactName");
        }
        if (intent.hasExtra("org.evroren.device.android.twinme.AvatarId")) {
            long avatarId = intent.getLongExtra("org.evroren.device.android.twinme.AvatarId", 0);
            this.avatarId = new ImageRowId(avatarId);
        }
        if (intent.hasExtra("org.evroren.device.android.twinme.TextMessage")) {
            this.draftText = intent.getStringExtra("org.evroren.device.android.twinme.TextMessage");
        }
        // Decides below whether certifiedView is shown.
        this.hasPreview = intent.getBooleanExtra("org.evroren.device.android.twinme.IsCertified", false);

        this.applyTheme(this.application);
        this.setContentView(R.layout.preview_location_activity);

        this.setBackgroundColorValue(Color.BLACK);
        this.applyStatusBarColor(Color.BLACK);

        this.setLoadingVisible(false);

        this.setupBackButton(true);
        this.applyInsetsPadding(R.id.preview_activity_layout, -1, R.id.preview_activity_content_send_view, Color.BLACK, false);

        super.setupViews();

        this.qualityView.setVisibility(View.GONE);

        // Send stays dimmed until updateMapMarker has placed a marker.
        this.sendClickableView.setAlpha(0.5f);

        // 14 dp converted with the system density; at density 3.0 the card radius is 42 px.
        float radius = 14f * Resources.getSystem().getDisplayMetrics().density;

        this.cardView = findViewById(R.id.preview_location_activity_card_view);
        this.cardView.setRadius(radius);
        this.cardView.setZ(2.0f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.cardView.getLayoutParams();
        // The margins scale with the screen: with a scaleHeight of 1.5 the top margin is 180 px
        // and the bottom margin is 90 px.
        layoutParams.topMargin = (int) (120 * Theme.scaleHeight);
        layoutParams.bottomMargin = (int) (60 * Theme.scaleHeight);
        layoutParams.leftMargin = layoutParams.rightMargin = (int) (34 * Theme.scaleWidth);

        this.mapView = this.findViewById(R.id.preview_location_activity_map_view);
        // The MapView gets no saved state. Its lifecycle is forwarded by onStart, onResume,
        // onPause, onStop and onDestroy below.
        this.mapView.onCreate(null);
        // The map arrives later through PreviewLocationMapCallback; until then, code that reads
        // googleMap checks it for null.
        this.mapView.getMapAsync(new PreviewLocationMapCallback(this));

        if (this.hasPreview) {
            this.certifiedView.setVisibility(View.VISIBLE);

        } else {
            this.certifiedView.setVisibility(View.GONE);
        }

        this.nameView.setText(this.fileName);

        View mapTypeView = findViewById(R.id.preview_location_activity_map_type_view);
        mapTypeView.setOnClickListener(new ClickDispatcher3(this, (byte) 20));

        int buttonSize = (int) (90 * Theme.scaleHeight);
        // The interpolated value minus the button width and a 20-unit scaled gap. With buttonSize
        // 135, scaleWidth 1.0 and an interpolated 400, the margin is 400 - 135 - 20 = 245 px.
        int buttonLeftMargin = (int) (DrawableUtils.interpolate(Theme.scaleWidth, 34, 2, Theme.baseSize) - buttonSize - 20 * Theme.scaleWidth);

        ViewGroup.LayoutParams buttonLayoutParams = mapTypeView.getLayoutParams();
        buttonLayoutParams.width = buttonSize;
        buttonLayoutParams.height = buttonSize;
        ((ViewGroup.MarginLayoutParams) mapTypeView.getLayoutParams()).leftMargin = buttonLeftMargin;

        RoundedView backgroundView = findViewById(R.id.preview_location_activity_map_type_view_background_view);
        backgroundView.setColor(Color.WHITE);

        this.mapTypeImageView = findViewById(R.id.preview_location_activity_map_type_view_image_view);
        // The padding is in raw pixels and is not scaled.
        this.mapTypeImageView.setPadding(6, 6, 6, 6);

        // The computed size and margin are passed, with the button, to a listener that runs on
        // each global layout of the card.
        this.cardView.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this, buttonSize, mapTypeView, buttonLeftMargin));

        this.serviceObserver = new BaseHandler(this, (byte) 0);
        // Registered last and removed again in onDestroy.
        this.services.addObserver(this.serviceObserver);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // The map is emptied and set to show no tiles before its view is destroyed, and its load
        // callback is dropped so it cannot run on a finished activity.
        if (this.googleMap != null) {
            this.googleMap.setOnMapLoadedCallback(null);
            this.googleMap.clear();
            this.googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            this.googleMap = null;
        }

        if (this.mapView != null) {
            this.mapView.onDestroy();
            this.mapView = null;
        }

        // Cancelling keeps a pending fresh fix from being delivered after destruction.
        if (this.locationCancellationSource != null) {
            this.locationCancellationSource.cancel();
            this.locationCancellationSource = null;
        }

        if (this.locationClient != null) {
            this.locationClient = null;
        }

        if (this.serviceObserver != null) {
            this.services.removeObserver(this.serviceObserver);
        }
    }

    @Override
    public final void onPause() {

        super.onPause();

        // mapView is null after onDestroy, so each forwarded lifecycle call is guarded.
        if (this.mapView != null) {
            this.mapView.onPause();
        }
    }

    @Override
    public final void onStop() {

        super.onStop();

        if (this.mapView != null) {
            this.mapView.onStop();
        }
    }

    @Override
    public final void onResume() {

        super.onResume();

        if (this.mapView != null) {
            this.mapView.onResume();
        }
    }

    @Override
    public final void onStart() {

        super.onStart();

        if (this.mapView != null) {
            this.mapView.onStart();
        }
    }

    @Override
    public final void onSendCancelled() {

        // The avatar is looked up at most once: an existing thumbnail, or no AvatarId in the
        // intent, skips it. The layout update is posted to the UI thread.
        if (this.thumbnail == null && this.avatarId != null) {
            this.thumbnail = this.services.evroren.imageService.getImage(this.avatarId, 1);
            this.runOnUiThread(new DelayedLayoutTask(this, (byte) 18));
        }
    }

    @Override
    public final void onSendConfirmed() {

        // Without both a fix and the map, the call simply returns and the activity stays open.
        if (this.location == null) {
            return;
        }

        if (this.googleMap == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.TextMessage", this.editText.getText().toString());
        // canSend is written to both copy flags.
        intent.putExtra("org.evroren.device.android.twinme.AllowCopyFile", this.canSend);
        intent.putExtra("org.evroren.device.android.twinme.AllowCopyText", this.canSend);
        intent.putExtra("org.evroren.device.android.twinme.AllowEphemeral", this.sendDisabled);
        intent.putExtra("org.evroren.device.android.twinme.ExpireTimeout", this.mediaSize);

        VisibleRegion visibleRegion = this.googleMap.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        // The spans record the zoom the user left the map at: a visible region from 48.80 to 48.90
        // north gives a latitude delta of 0.10.
        double latitudeSpan = latLngBounds.northeast.latitude - latLngBounds.southwest.latitude;
        double longitudeSpan = latLngBounds.northeast.longitude - latLngBounds.southwest.longitude;

        intent.putExtra("org.evroren.device.android.twinme.LatitudeDelta", latitudeSpan);
        intent.putExtra("org.evroren.device.android.twinme.LongitudeDelta", longitudeSpan);
        intent.putExtra("org.evroren.device.android.twinme.Altitude", this.location.getAltitude());
        intent.putExtra("org.evroren.device.android.twinme.Latitude", this.location.getLatitude());
        intent.putExtra("org.evroren.device.android.twinme.Longitude", this.location.getLongitude());

        this.setResult(Activity.RESULT_OK, intent);

        // Cleared before finishing, so a repeated confirm returns at the null check above.
        this.location = null;
        super.finish();
    }

    /**
     * Requires a non-null location. Any exception, including one from a null location, is only
     * logged, and Send then stays dimmed. A map not yet laid out is framed once its layout is done.
     */
    public final void updateMapMarker() {

        // Without the map the fix is kept, nothing is drawn and Send stays dimmed.
        if (this.googleMap == null) {
            return;
        }

        try {
            LatLng latLng = new LatLng(this.location.getLatitude(), this.location.getLongitude());

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("");
            markerOptions.draggable(false);

            // createMarkerBitmap hands its bitmap to the callback before returning, so whatever
            // the callback does to markerOptions is done before addMarker below.
            createMarkerBitmap(new MarkerCallback(markerOptions, (byte) 2));

            // Clearing first leaves a single marker when a later fix replaces an earlier one.
            this.googleMap.clear();
            this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            this.googleMap.addMarker(markerOptions);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // A box 0.025 degrees either way around the fix, with no padding: at 48.85, 2.35 it
            // spans 48.825 to 48.875 and 2.325 to 2.375.
            builder.include(new LatLng(this.location.getLatitude() - 0.025, this.location.getLongitude() - 0.025));
            builder.include(new LatLng(this.location.getLatitude() + 0.025, this.location.getLongitude() + 0.025));

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
            // The Maps API throws IllegalStateException for a bounds update while the map has no
            // size yet, which is the case caught here.
            try {
                this.googleMap.moveCamera(cameraUpdate);
            } catch (IllegalStateException exception) {
                moveCameraAfterLayout(cameraUpdate);
            }

            this.sendClickableView.setAlpha(1.0f);

        } catch (Throwable exception) {
            Log.w("PreviewLocationActivity", "Error while adding location", exception);
        }
    }

    /**
     * Waits for a layout pass in which mapView has a non-zero width and height, then removes the
     * listener so the camera moves only once. Passes with a zero size leave the listener in place.
     * If onDestroy released the map in the meantime, no move is made.
     */
    private void moveCameraAfterLayout(@NonNull final CameraUpdate cameraUpdate) {

        final View view = this.mapView;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    return;
                }
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (googleMap != null) {
                    googleMap.moveCamera(cameraUpdate);
                }
            }
        });
    }

    /**
     * Hides the map card and adds a panel to the root layout explaining that location is off, with
     * a confirm button titled for going to settings. The panel's actions go to an ActionDispatcher
     * that holds the panel and the root.
     */
    public final void showLocationDisabled() {

        this.hideKeyboard();

        ViewGroup rootView = (ViewGroup) this.findViewById(R.id.preview_activity_layout);

        this.cardView.setVisibility(View.GONE);

        ChildView childView = new ChildView(this);
        childView.setTitle(this.getString(R.string.application_location));
        childView.setMessage(this.getString(R.string.application_location_enabled));
        childView.setImage(null);
        childView.setConfirmTitle(this.getString(R.string.application_authorization_go_settings));

        childView.setObserver(new ActionDispatcher(this, childView, rootView, (byte) 5));
        rootView.addView(childView);
        childView.show();
    }

    /**
     * Asks for two fixes: the last known one and a fresh high-accuracy one. Both go to
     * LocationFixListener instances scoped to this activity, so the Tasks API drops them when the
     * activity stops. The client is created on first use and reused afterwards.
     */
    public final void requestCurrentLocation() {

        FusedLocationProviderClient locationClient = this.locationClient;
        if (locationClient == null) {
            this.locationClient = LocationServices.getFusedLocationProviderClient(this);
            locationClient = this.locationClient;
        }

        // A successful last-location task can carry null when the device has no cached fix.
        locationClient.getLastLocation().addOnSuccessListener(this, new LocationFixListener(this, (byte) 0));

        // A fresh request still pending from an earlier call is cancelled, so only the newest one
        // can deliver.
        if (this.locationCancellationSource != null) {
            this.locationCancellationSource.cancel();
        }

        CurrentLocationRequest locationRequest = new CurrentLocationRequest.Builder().setPriority(Priority.PRIORITY_HIGH_ACCURACY).build();
        this.locationCancellationSource = new CancellationTokenSource();
        this.locationClient.getCurrentLocation(locationRequest, locationCancellationSource.getToken()).addOnSuccessListener(this, new LocationFixListener(this, (byte) 1));
    }

    /**
     * Renders the location_marker layout off-screen into a bitmap. The bitmap shows the current
     * space's avatar thumbnail, or the default avatar when the space has no avatar id, and is
     * passed to the callback before returning.
     */
    public final void createMarkerBitmap(@NonNull final MarkerCallback markerCallback) {

        Bitmap defaultAvatar = this.application.getDefaultAvatar();
        Bitmap avatar;

        if (this.services.currentSpace.avatar != null && this.services.currentSpace.avatar.getId() != null) {
            avatar = this.services.evroren.imageService.getThumbnail(this.services.currentSpace.avatar.getId(), 1);

        } else {
            avatar = defaultAvatar;
        }

        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.location_marker, null);
        // The inflated view has no parent, so it is measured and laid out by hand at 0,0; without
        // this its size would be zero and nothing would be drawn.
        view.measure((int) (120 * Theme.scaleWidth), (int) (120 * Theme.scaleHeight));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        CircularImageView avatarView = view.findViewById(R.id.location_marker_avatar_view);
        // The avatar is drawn rounded to the theme radius with a white border.
        avatarView.setImageData(this, Theme.avatar, new RoundedBitmapTransform(avatar, Theme.avatar.radius, WHITE_COLOR, 0.033333335f));

        view.buildDrawingCache();

        // Sized to the measured view; ARGB_8888 gives the bitmap an alpha channel.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);

        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        }

        view.draw(canvas);
        markerCallback.accept(returnedBitmap);
    }

    @Override
    public final void onPermissionsGranted(@NonNull PermissionType[] grantedPermissions) {

        // granted ends true if any entry is a location kind; an empty array leaves it false, so
        // the disabled panel is shown.
        boolean granted = false;
        for (PermissionType grantedPermission : grantedPermissions) {
            // Permission kinds 5 and 6 give access to the location.
            int ordinal = grantedPermission.ordinal();
            if (ordinal == 5 || ordinal == 6) {
                granted = true;
            }
        }

        if (granted) {
            // Made visible again in case showLocationDisabled hid it earlier.
            this.cardView.setVisibility(View.VISIBLE);
            this.requestCurrentLocation();

        } else {
            this.showLocationDisabled();
        }
    }
}
