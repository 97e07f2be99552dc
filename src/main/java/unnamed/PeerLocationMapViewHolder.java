/*
 * Conversation row that shows a location the peer shared on a Google map, with an optional preview
 * of the message it replies to. bind sets margins, corner radii and the reply preview, then posts
 * a LocationRunnable to the activity. updateMap draws the marker and camera from the current item
 * and does nothing until onMapReady has stored the GoogleMap. Clicks come back through
 * PeerLocationClickListener to openLocation or handleClick, and long clicks go through
 * ItemLongClickListener. dispose detaches the map callbacks, pauses and stops the map view when
 * mapActive is set, clears both images and cancels locationTimer, so a reused row keeps nothing
 * from its last item.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.LocationActivity;
import org.evroren.twinme.utils.EphemeralView;
import org.evroren.twinme.utils.RoundedFrameLayout;
import org.evroren.twinme.utils.RoundedImageView;
import androidx.percentlayout.widget.PercentRelativeLayout;

public final class PeerLocationMapViewHolder extends PeerItemViewHolder implements OnMapReadyCallback, GoogleMap.SnapshotReadyCallback {
    public static final int OPAQUE_WHITE = Color.argb(255, 255, 255, 255);

    /**
     * Starts false; dispose calls onPause and onStop on the map view only while this is true.
     */
    public boolean mapActive;
    public final RoundedFrameLayout mapContainer;
    public final MapView mapView;
    public final View replyView;
    public final TextView replyText;
    public final View replyImageContent;
    public final RoundedImageView replyImageView;
    public GoogleMap googleMap;
    /**
     * Hides the superclass field of the same name: here it is the view found by the item's image
     * view id, and it is the one that the margins, clicks, touch views and image reset in this
     * class act on.
     */
    public final RoundedImageView avatarView;
    public final EphemeralView ephemeralView;
    public final GradientDrawable replyBackground;
    public final GradientDrawable replyImageBackground;
    /**
     * Kept so that updateMap can decide whether the map gets a long-click listener or has it
     * cleared.
     */
    public final boolean longClickable;
    /**
     * Cancelled and cleared by dispose.
     */
    public ItemCountDownTimer locationTimer;

    public PeerLocationMapViewHolder(ConversationItemBase activity, View convertView, boolean clickable, boolean longClickable) {
        super(activity, convertView, R.id.base_item_activity_peer_location_item_layout_container,
                R.id.base_item_activity_peer_location_item_avatar,
                R.id.base_item_activity_peer_location_item_overlay_view,
                R.id.base_item_activity_peer_location_item_annotation_view,
                R.id.base_item_activity_peer_location_item_selected_view,
                R.id.base_item_activity_peer_location_item_selected_image_view);
        this.mapActive = false;
        this.mapContainer = (RoundedFrameLayout) convertView.findViewById(R.id.base_item_activity_peer_location_item_map_container);
        this.mapView = (MapView) convertView.findViewById(R.id.base_item_activity_peer_location_item_map_view);
        this.avatarView = (RoundedImageView) convertView.findViewById(R.id.base_item_activity_peer_location_item_image_view);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.avatarView.getLayoutParams();
        // When the activity can close, the left margin also leaves room for an avatar (avatar
        // margin plus avatar size); otherwise only the item margin is used.
        if (activity.canClose()) {
            layoutParams.leftMargin = Theme.avatarMargin + Theme.itemMargin + ConversationItemBase.AVATAR_SIZE;
        } else {
            layoutParams.leftMargin = Theme.itemMargin;
        }
        this.avatarView.setLayoutParams(layoutParams);
        // Actions 0 and 1 both lead to openLocation, so a tap on the image or on the map opens the
        // location.
        if (clickable) {
            this.avatarView.setOnClickListener(new PeerLocationClickListener(this, (byte) 0));
            this.mapView.setOnClickListener(new PeerLocationClickListener(this, (byte) 1));
        }
        if (longClickable) {
            this.avatarView.setOnLongClickListener(new ItemLongClickListener(this, activity, (byte) 1));
        }
        this.longClickable = longClickable;
        this.replyText = (TextView) convertView.findViewById(R.id.base_item_activity_peer_location_item_reply_text);
        this.replyText.setPadding(PhotoViewHolder.avatarSize, PhotoViewHolder.spacing, PhotoViewHolder.avatarSize, PhotoViewHolder.spacing);
        this.replyText.setTypeface(this.activity.getTextStyle().typeface);
        this.replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getTextStyle().size);
        this.replyText.setTextColor(Theme.replyTextColor);
        // Long replied-to text is cut to three lines and ends with an ellipsis.
        this.replyText.setMaxLines(3);
        this.replyText.setEllipsize(TextUtils.TruncateAt.END);
        this.replyView = convertView.findViewById(R.id.base_item_activity_peer_location_item_reply_view);
        // Action 2 goes to handleClick rather than opening the location.
        this.replyView.setOnClickListener(new PeerLocationClickListener(this, (byte) 2));
        this.replyView.setOnLongClickListener(new ItemLongClickListener(this, activity, (byte) 2));
        this.replyBackground = new GradientDrawable();
        // mutate() gives the drawable its own state, so the corner radii that bind sets per row
        // stay on this row's background.
        this.replyBackground.mutate();
        this.replyBackground.setColor(Theme.replyBackgroundColor);
        this.replyView.setBackground(this.replyBackground);
        this.replyImageView = (RoundedImageView) convertView.findViewById(R.id.base_item_activity_peer_location_item_reply_image_view);
        ViewGroup.LayoutParams replyLayoutParams = this.replyImageView.getLayoutParams();
        replyLayoutParams.width = PhotoViewHolder.photoWidthTablet;
        replyLayoutParams.height = PhotoViewHolder.photoWidth;
        View view = convertView.findViewById(R.id.base_item_activity_peer_location_item_reply_container_image_view);
        view.setPadding(PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding, PhotoViewHolder.iconPaddingTablet, PhotoViewHolder.iconPadding);
        this.replyImageContent = convertView.findViewById(R.id.base_item_activity_peer_location_item_reply_image_content_view);
        // Action 3 falls to the listener's default case, which calls handleClick.
        this.replyImageContent.setOnClickListener(new PeerLocationClickListener(this, (byte) 3));
        this.replyImageContent.setOnLongClickListener(new ItemLongClickListener(this, activity, (byte) 0));
        this.replyImageBackground = new GradientDrawable();
        this.replyImageBackground.mutate();
        DrawableUtils.applyBackground(this.replyImageBackground, Theme.replyBackgroundColor, 0, this.replyImageContent, this.replyImageBackground);
        this.ephemeralView = (EphemeralView) convertView.findViewById(R.id.base_item_activity_peer_location_item_ephemeral_view);
        this.ephemeralView.setColor(Color.BLACK);
        ViewGroup.LayoutParams ephemeralViewLayoutParams = this.ephemeralView.getLayoutParams();
        // The ephemeral view is a square of 28 units scaled by the height ratio: with a ratio of
        // 1.5 it is 42 px on each side.
        ephemeralViewLayoutParams.height = ephemeralViewLayoutParams.width = (int) (28.0F * Theme.heightRatio);
        ViewGroup.MarginLayoutParams ephemeralViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) this.ephemeralView.getLayoutParams();
        // Horizontal margins scale by the width ratio and vertical ones by the height ratio: with
        // both ratios at 1.0 they are 20 px and 16 px.
        ephemeralViewMarginLayoutParams.leftMargin = (int) (20.0F * Theme.widthRatio);
        ephemeralViewMarginLayoutParams.topMargin = (int) (16.0F * Theme.heightRatio);
        ephemeralViewMarginLayoutParams.rightMargin = (int) (20.0F * Theme.widthRatio);
        ephemeralViewMarginLayoutParams.bottomMargin = (int) (16.0F * Theme.heightRatio);
        // Registers a MapLifecycleObserver built on this holder with the activity's lifecycle, so
        // the holder receives that lifecycle's events.
        activity.getLifecycle().addObserver(new MapLifecycleObserver(this));
    }

    public final void openLocation() {
        ConversationItemBase activity = this.activity;
        // In an ephemeral conversation a tap goes to handleClick instead of opening the location
        // screen.
        if (activity.isEphemeral()) {
            this.handleClick();
        } else {
            // Keeps the soft keyboard hidden while the location screen is opened.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Intent intent = new Intent(activity, LocationActivity.class);
            intent.putExtra("org.evroren.device.android.twinme.DescriptorId", ((PeerLocationItem) this.item).descriptorId.toString());
            // The intent is not started here; it is handed to the consumer passed to the details
            // request for the item's owner.
            activity.fetchDetails(this.item.getOwnerId(), new IntentLaunchConsumer(activity, intent, (byte) 1));
        }
    }

    public final void updateMap() {
        GoogleMap map = this.googleMap;
        // Nothing is drawn until onMapReady has stored the map.
        if (map != null) {
            // Clears markers left from an item this row showed before.
            map.clear();
            // Map type 1 is GoogleMap's normal map type.
            this.googleMap.setMapType(1);
            GeolocationDescriptor location = ((PeerLocationItem) this.item).geolocationDescriptor;
            LatLng latLng = new LatLng(location.latitude, location.longitude);
            MarkerOptions marketOptions = new MarkerOptions();
            marketOptions.position(latLng);
            marketOptions.title("");

            try {
                // The marker options go to the callback of the owner's details request; if
                // starting that request throws, the marker falls back to the default icon.
                MarkerCallback markerOptionsHolder = new MarkerCallback(marketOptions, (byte) 1);
                this.activity.fetchDetails(this.item.getOwnerId(), new SwitchCallback(this, markerOptionsHolder, (byte) 24));
            } catch (Exception exception) {
                marketOptions.icon(BitmapDescriptorFactory.defaultMarker());
            }

            marketOptions.draggable(false);
            marketOptions.visible(true);
            // The marker is added right away, with whatever icon its options hold at this point.
            this.googleMap.addMarker(marketOptions);
            double latDelta = location.accuracy;
            double lgnDelta = location.speed;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Each span is halved so the point sits in the middle of the bounds: an accuracy of
            // 0.02 gives 0.01 of latitude on each side.
            latDelta /= 2.0D;
            lgnDelta /= 2.0D;
            builder.include(new LatLng(latLng.latitude - latDelta, latLng.longitude - lgnDelta));
            builder.include(new LatLng(latLng.latitude + latDelta, latLng.longitude + lgnDelta));
            LatLngBounds bounds = builder.build();
            // Padding 0 lets the bounds fill the map view.
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
            this.googleMap.setOnMapLoadedCallback(new MapEventListener(this));
            GoogleMap currentMap = this.googleMap;
            // The listener is cleared when long clicks are off, so a map reused from a
            // long-clickable row does not keep one.
            if (this.longClickable) {
                currentMap.setOnMapLongClickListener(new MapEventListener(this));
            } else {
                currentMap.setOnMapLongClickListener(null);
            }
        }
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Turns off the map toolbar, then draws the current item on the map just received.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.updateMap();
    }

    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        // A null snapshot is dropped; a bitmap is passed to the activity in a posted TaskRunnable4
        // rather than used here.
        if (bitmap != null) {
            TaskRunnable4 runnable = new TaskRunnable4(this, bitmap, (byte) 28);
            this.activity.postRunnable(runnable);
        }
    }

    /**
     * The container, the map view and this class's avatarView are the views whose touches the row
     * handles.
     */
    @Override
    public final List getTouchViews() {
        TouchViewList mapItems = new TouchViewList();
        mapItems.add(super.containerView);
        mapItems.add(this.mapView);
        mapItems.add(this.avatarView);
        return mapItems;
    }

    @Override
    public final void bind(ConversationItem conversationItem) {
        // Any other item type leaves the row entirely unchanged.
        if (conversationItem instanceof PeerLocationItem) {
            super.bind(conversationItem);
            float[] radii = this.getCornerRadii();
            PeerLocationItem locationItem = (PeerLocationItem) conversationItem;
            GeolocationDescriptor geolocationDescriptor = locationItem.geolocationDescriptor;
            View containerView = super.containerView;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
            // Flag 16 gives a large top margin only outside editing mode, and flag 32 a large
            // bottom margin: flags 48 when not editing give large margins at both top and bottom,
            // while flags 16 during editing give small margins at both.
            if ((conversationItem.flags & 16) != 0 && !this.activity.isEditing()) {
                layoutParams.topMargin = PhotoViewHolder.paddingLarge;
            } else {
                layoutParams.topMargin = PhotoViewHolder.paddingSmall;
            }
            if ((conversationItem.flags & 32) == 0) {
                layoutParams.bottomMargin = PhotoViewHolder.marginSmall;
            } else {
                layoutParams.bottomMargin = PhotoViewHolder.marginLarge;
            }
            containerView.setLayoutParams(layoutParams);
            View view = this.avatarView;
            // The image view's layout params are set back on it and the same object is also given
            // to the map container, so both follow one set of percent sizes.
            PercentRelativeLayout.LayoutParams aspectLayoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
            view.setLayoutParams(aspectLayoutParams);
            RoundedFrameLayout container = this.mapContainer;
            // The map container and both reply backgrounds share the corner radii computed for
            // this row.
            container.setLayoutParams(aspectLayoutParams);
            container.setCornerRadii(radii);
            this.replyBackground.setCornerRadii(radii);
            this.replyImageBackground.setCornerRadii(radii);
            View replyView = this.replyView;
            // Every reply view is hidden first, so a reused row shows only the preview that
            // matches the current reply.
            replyView.setVisibility(View.GONE);
            TextView textView = this.replyText;
            textView.setVisibility(View.GONE);
            View replyImageContent = this.replyImageContent;
            replyImageContent.setVisibility(View.GONE);
            RoundedImageView replyImageView = this.replyImageView;
            replyImageView.setVisibility(View.GONE);
            CacheEntry content = locationItem.replyTo;
            // Each shown preview also adds a BELOW rule that places the image view under the reply
            // text or the reply image container.
            if (content != null) {
                RelativeLayout.LayoutParams context = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Ordinals of the replied-to content type.
                switch (content.getType().ordinal()) {
                    // Ordinal 1 shows the replied-to message's description as text.
                    case 1:
                        replyView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        context.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_location_item_reply_text);
                        ObjectDescriptor objectDescriptor = (ObjectDescriptor) content;
                        textView.setText(objectDescriptor.description);
                        break;
                    // Ordinals 4 and 6 show a picture of the replied-to image or video.
                    case 4:
                        replyImageContent.setVisibility(View.VISIBLE);
                        replyImageView.setVisibility(View.VISIBLE);
                        context.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_location_item_reply_container_image_view);
                        PhotoViewHolder.fitImage(replyImageView, (ImageMedia) content);
                        break;
                    // Ordinals 9 and 5 show a fixed label instead of content.
                    case 9:
                        replyView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        context.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_location_item_reply_text);
                        textView.setText(this.activity.getString(R.string.application_location));
                        break;
                    // The default case sits among the other cases, but Java matches cases by
                    // value, so 6, 5 and 7 are still reached; any unlisted ordinal shows no
                    // preview.
                    default:
                        break;
                    case 6:
                        replyImageContent.setVisibility(View.VISIBLE);
                        replyImageView.setVisibility(View.VISIBLE);
                        context.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_location_item_reply_container_image_view);
                        VideoDescriptor videoDescriptor = (VideoDescriptor) content;
                        PhotoViewHolder.fitImage(replyImageView, videoDescriptor);
                        break;
                    case 5:
                        replyView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        context.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_location_item_reply_text);
                        textView.setText(this.activity.getString(R.string.conversation_view_audio_message));
                        break;
                    case 7:
                        replyView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        context.addRule(RelativeLayout.BELOW, R.id.base_item_activity_peer_location_item_reply_text);
                        NamedFileDescriptor namedFileDescriptor = (NamedFileDescriptor) content;
                        textView.setText(namedFileDescriptor.name);
                }
            }

            // The overlay takes the container's width and the row's height as they stand now;
            // before the first layout pass both are 0.
            ViewGroup.LayoutParams overlayLayoutParams = this.overlayView.getLayoutParams();
            overlayLayoutParams.width = containerView.getWidth();
            overlayLayoutParams.height = this.itemView.getHeight();
            this.overlayView.setLayoutParams(overlayLayoutParams);
            // When the activity cannot close, the start margin is set here, and an ephemeral
            // conversation adds an inset plus a row height to it.
            if (!this.activity.canClose()) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                int margin = Theme.itemMargin;
                if (this.activity.isEphemeral()) {
                    margin += PhotoViewHolder.inset + PhotoViewHolder.rowHeight;
                }

                marginLayoutParams.setMarginStart(margin);
                view.setLayoutParams(marginLayoutParams);
            }

            // Drawing the location is posted to the activity, so it runs after bind returns.
            LocationRunnable renderRun = new LocationRunnable(this, geolocationDescriptor, radii, conversationItem, (byte) 18);
            this.activity.postRunnable(renderRun);
        }
    }

    @Override
    public final void dispose() {
        super.dispose();
        // Detaches the load and long-click callbacks so the map no longer refers to this row.
        GoogleMap map = this.googleMap;
        if (map != null) {
            map.setOnMapLoadedCallback(null);
            this.googleMap.setOnMapLongClickListener(null);
        }
        if (this.mapActive) {
            this.mapView.onPause();
            this.mapView.onStop();
        }
        // Both images are cleared so a reused row does not keep the last bitmaps.
        this.avatarView.setImage(null, null);
        this.replyImageView.setImage(null, null);
        // The timer is cancelled and the field cleared, so a second dispose skips it.
        CountDownTimer locationTimer = this.locationTimer;
        if (locationTimer != null) {
            locationTimer.cancel();
            this.locationTimer = null;
        }
    }
}
