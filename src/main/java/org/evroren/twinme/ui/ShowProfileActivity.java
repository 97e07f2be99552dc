package org.evroren.twinme.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.UUID;

import mobi.skred.app.R;
import org.evroren.evroren.util.UuidUtils;
import unnamed.BaseService;
import unnamed.DispatchAdapter;
import unnamed.DispatchRunnable3;
import unnamed.ImageData;
import unnamed.OnTouchDispatcher;
import unnamed.Profile;
import unnamed.ProfileFactory;
import unnamed.ScrollSyncListener;
import unnamed.Theme;
import unnamed.TwinmeActivity;

/**
 * Shows a profile: its avatar, name and description.
 */
public class ShowProfileActivity extends TwinmeActivity {

    public static float initialScrollPosition = 0;
    public static float maxAvatarSize = Theme.displayWidth;
    public static int avatarMargin = (int) (40 * Theme.designRatio);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_profile_activity);

        Toolbar toolbar = findViewById(R.id.show_profile_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.show_profile_activity_title);

        scrollView = findViewById(R.id.show_profile_activity_scroll_view);
        contentView = findViewById(R.id.show_profile_activity_content_view);
        avatarView = findViewById(R.id.show_profile_activity_avatar_view);
        nameView = findViewById(R.id.show_profile_activity_name_view);
        descriptionView = findViewById(R.id.show_profile_activity_description_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 12));
        scrollView.setOnTouchListener(new OnTouchDispatcher(this, (byte) 9));
        imageLoader = new BaseService("ShowProfileActivity", this, getTwinmeContext(), this);

        // The profile named by the intent; a profile that is gone closes the screen.
        UUID profileId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.ProfileId"));
        if (profileId == null) {
            finish();
            return;
        }
        getTwinmeContext().loadObject(profileId, ProfileFactory.DESCRIPTOR.uuid, (errorCode, result) -> runOnUiThread(() -> showProfile(result)));
    }

    @Override
    protected void onDestroy() {
        if (imageLoader != null) {
            imageLoader.dispose();
        }
        super.onDestroy();
    }

    /** Shows the name, the description and then the avatar of the loaded profile. */
    public void showProfile(Object result) {
        if (!(result instanceof ImageData)) {
            finish();
            return;
        }
        profile = (ImageData) result;
        nameView.setText(profile.getName());
        descriptionView.setText(profile.description == null ? "" : profile.description.toString());
        imageLoader.loadImageOf(profile, new DispatchAdapter(this, (byte) 2)::accept);
        scrollView.post(new DispatchRunnable3(this, (byte) 7));
    }

    /** The views of the profile's name and description, and the loader of its avatar. */
    public TextView nameView;
    public TextView descriptionView;
    public BaseService imageLoader;

    /**
     * The profile's avatar, and the view that shows it.
     */
    public Bitmap avatar;
    public ImageView avatarView;

    /** Scroll offset seen on the last scroll event, -1 before the first one (see ScrollSyncListener). */
    public float scrollPosition = -1;
    /** Size last given to the avatar while scrolling, -1 before the first event. */
    public float previewSize = -1;
    public ScrollView scrollView;

    /** The view below the avatar that holds the profile's name and description. */
    public View contentView;
    /** The profile shown, null until it is loaded. */
    public Profile profile;
}
