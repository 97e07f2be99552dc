/*
 * Shows a shared location on a Google Map, with a marker drawn from the sender's avatar. onCreate
 * reads the profile name, avatar bytes and a descriptor id from the intent. With a descriptor id
 * it queues a lookup on the conversation service's executor; without one it builds the views at
 * once. setupViews creates the MapView and requests the map, and onMapReady places the marker and
 * frames the camera when location is set. Each lifecycle override relays its event to mapView once
 * it exists, as MapView requires its host to do.
 */
package org.evroren.twinme.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;

import unnamed.BaseCallActivity;
import unnamed.Theme;
import unnamed.DescriptorId;
import unnamed.GeolocationDescriptor;
import unnamed.ClickListener;
import unnamed.DeferredTask2;
import unnamed.SwitchCallback;
import unnamed.ConversationServiceImpl;
import unnamed.RoundedBitmapTransform;

public class LocationActivity extends BaseCallActivity implements OnMapReadyCallback {

    /**
     * Opaque white, used as the border color of the avatar drawn in the marker.
     */
    public static final int whiteColor = Color.argb(255, 255, 255, 255);

    public GoogleMap googleMap;
    public MapView mapView;
    public ImageView mapTypeImageView;
    /**
     * Marker title. It stays null when the intent carries no name.
     */
    public String profileName;
    /**
     * Avatar decoded from the intent bytes. It stays null when the extra is absent or
     * BitmapFactory cannot decode it.
     */
    public Bitmap avatar;
    /**
     * When this is null, onMapReady keeps the map but adds no marker and does not move the camera.
     */
    public GeolocationDescriptor location;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String profileName = intent.getStringExtra("org.evroren.device.android.twinme.ProfileName");
        if (profileName != null) {
            this.profileName = profileName;
        }

        byte[] bytes = getIntent().getByteArrayExtra("org.evroren.device.android.twinme.AvatarBytes");
        // decodeByteArray returns null for data it cannot decode, so the field keeps its previous
        // value in that case.
        if (bytes != null) {
            Bitmap avatar = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (avatar != null) {
                this.avatar = avatar;
            }
        }

        DescriptorId descriptorId = DescriptorId.fromString(intent.getStringExtra("org.evroren.device.android.twinme.DescriptorId"));
        // Without a descriptor id no lookup is queued and the views are built right away.
        if (descriptorId != null) {
            // Look up the descriptor on the action handler's executor.
            ConversationServiceImpl conversationService = getTwinmeContext().services.conversationService;
            SwitchCallback callback = new SwitchCallback(this, descriptorId, (byte) 14);
            conversationService.executor.execute(new DeferredTask2(conversationService, callback, descriptorId, (byte) 19));
        } else {
            setupViews();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (mapView != null) {
            mapView.onDestroy();
        }

        if (googleMap != null) {
            // The map is cleared and set to MAP_TYPE_NONE before the reference is dropped, so
            // later null checks treat it as gone.
            googleMap.clear();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            googleMap = null;
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        // Until setupViews has run, mapView is null and these lifecycle relays do nothing.
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public final void onMapReady(@NonNull GoogleMap googleMap) {
        this.googleMap = googleMap;

        if (location != null) {
            LatLng latLng = new LatLng(location.latitude, location.longitude);

            MarkerOptions markerOpts = new MarkerOptions();
            markerOpts.position(latLng);
            markerOpts.title(profileName);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View marker = layoutInflater.inflate(R.layout.location_marker, null);
            // The marker layout is measured and laid out off-screen so that it can be drawn into a
            // bitmap of its measured size.
            int markerWidth = (int) (Theme.WIDTH_RATIO * 120.0f);
            int markerHeight = (int) (Theme.HEIGHT_RATIO * 120.0f);
            marker.measure(markerWidth, markerHeight);
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());

            CircularImageView imageView = marker.findViewById(R.id.location_marker_avatar_view);
            // The avatar is drawn with a whiteColor border, using the theme's avatar radius.
            imageView.setImageData(this, Theme.avatar, new RoundedBitmapTransform(avatar, Theme.avatar.radius, whiteColor, 0.033333335f));

            marker.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
            // The view's background is drawn first, when it has one, and then the view itself on
            // top.
            Drawable drawable = marker.getBackground();
            if (drawable != null) {
                drawable.draw(canvas);
            }
            marker.draw(canvas);
            markerOpts.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            markerOpts.draggable(false);
            markerOpts.visible(true);

            googleMap.addMarker(markerOpts);

            // The spans the sender's map showed: accuracy holds the latitude span, speed the longitude span.
            double latitude = location.accuracy;
            double longitude = location.speed;

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            // The two corners are the point minus and plus half of each span. For example, a point
            // of (48.0, 2.0) with spans of 0.02 and 0.04 gives the corners (47.99, 1.98) and
            // (48.01, 2.02), centering the view on the marker.
            boundsBuilder.include(new LatLng(latLng.latitude - latitude / 2, latLng.longitude - longitude / 2));
            boundsBuilder.include(new LatLng(latLng.latitude + latitude / 2, latLng.longitude + longitude / 2));

            // The four-argument newLatLngBounds takes width, height and padding. The two theme
            // values are therefore the camera area's width and height, and the padding is 0.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), Theme.LOCATION_MAP_CAMERA_LATITUDE_LOGITUDE, Theme.LOCATION_MAP_CAMERA_PADDING, 0));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (mapView != null) {
            mapView.onStop();
        }
    }

    public final void setupViews() {
        setContentView(R.layout.location_activity);

        applyInsetsPadding(R.id.location_activity_layout, -1, -1, Theme.backgroundColor, true);

        mapView = findViewById(R.id.location_activity_map_view);
        // No saved state is passed to the map, so it always starts fresh.
        mapView.onCreate(null);
        // The map arrives later through onMapReady. Lifecycle relays before that point reach
        // mapView but not googleMap.
        mapView.getMapAsync(this);

        View closeView = findViewById(R.id.location_activity_close_view);
        closeView.setOnClickListener(new ClickListener(this, (byte) 0));

        ViewGroup.MarginLayoutParams marginLayoutParams;

        // Option sizes scale with the theme ratios and are truncated. For example, a HEIGHT_RATIO
        // of 1.0 gives a 90-pixel button, a 30-pixel icon and a 110-pixel bottom margin.
        int optionSize = (int) (90.0f * Theme.HEIGHT_RATIO);
        int optionImageSize = (int) (30.0f * Theme.HEIGHT_RATIO);
        int verticalMargin = (int) (110.0f * Theme.HEIGHT_RATIO);
        int horizontalMargin = (int) (34.0f * Theme.WIDTH_RATIO);

        ViewGroup.LayoutParams layoutParams = closeView.getLayoutParams();
        layoutParams.width = optionSize;
        layoutParams.height = optionSize;

        ImageView closeImageView = findViewById(R.id.location_activity_close_view_image_view);
        closeImageView.setColorFilter(Color.BLACK);

        layoutParams = closeImageView.getLayoutParams();
        layoutParams.width = optionImageSize;
        layoutParams.height = optionImageSize;

        marginLayoutParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
        // The close button sits near the top-right corner, and the map-type button sits near the
        // bottom-right corner, verticalMargin up from the bottom.
        marginLayoutParams.topMargin = (int) (60.0f * Theme.HEIGHT_RATIO);
        marginLayoutParams.rightMargin = horizontalMargin;

        RoundedView closeBackgroundView = findViewById(R.id.location_activity_close_view_background_view);
        closeBackgroundView.setColor(Color.WHITE);

        View mapTypeView = findViewById(R.id.location_activity_map_type_view);
        mapTypeView.setOnClickListener(new ClickListener(this, (byte) 1));

        layoutParams = mapTypeView.getLayoutParams();
        layoutParams.width = optionSize;
        layoutParams.height = optionSize;

        marginLayoutParams = (ViewGroup.MarginLayoutParams) mapTypeView.getLayoutParams();
        marginLayoutParams.bottomMargin = verticalMargin;
        marginLayoutParams.rightMargin = horizontalMargin;

        RoundedView noImageView = findViewById(R.id.location_activity_map_type_view_background_view);
        noImageView.setColor(Color.WHITE);

        mapTypeImageView = findViewById(R.id.location_activity_map_type_view_image_view);
        // The map-type icon is inset by 6 pixels on each side, a fixed value not scaled by the
        // theme.
        mapTypeImageView.setPadding(6, 6, 6, 6);
    }
}
