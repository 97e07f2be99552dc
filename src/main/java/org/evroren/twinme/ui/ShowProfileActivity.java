package org.evroren.twinme.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.Profile;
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
    }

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
