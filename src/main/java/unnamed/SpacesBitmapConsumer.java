/*
 * Receives a space's avatar bitmap and, depending on kind, lays a confirmation view over the
 * spaces screen. Kinds 0 and 2 show a create-profile prompt with "now" and "later" buttons. Kind
 * 1, and any kind above 2, show a move prompt titled with the space name. Each branch builds the
 * view and gives it a SpacesActionListener that gets the space, view, layout and branch number. It
 * then adds the view to the layout, shows it and recolors the system bars.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.ui.spaces.SpacesActivity;

public final class SpacesBitmapConsumer implements ValueConsumer {
    public final byte kind;
    public final SpacesActivity activity;
    public final Space space;

    public SpacesBitmapConsumer(SpacesActivity activity, Space space, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.space = space;
    }

    @Override
    public final void accept(Object object) {
        // The four branches differ only in icon, tint, title, message, button labels and the kind
        // passed to the listener.
        switch (kind) {
            case 0:
                {
                    // object must be a Bitmap, or the cast throws ClassCastException.
                    Bitmap bitmap = (Bitmap) object;
                    SpacesActivity activity = this.activity;
                    // The overlay goes into the layout found by this id, so the activity's content
                    // view must already be set.
                    ViewGroup layout = (ViewGroup) activity.findViewById(R.id.spaces_activity_layout);
                    SpaceActionConfirmView confirmView = new SpaceActionConfirmView(activity);
                    Space space = this.space;
                    // Initials come from the name and style in the space's settings; the avatar
                    // bitmap is set right after them.
                    confirmView.showInitials(space.getSettings().name, space.getSettings().style);
                    confirmView.setAvatarBitmap(bitmap);
                    // Cases 0 and 2 use this icon id; case 1 and the default use another and tint
                    // it.
                    confirmView.setIcon(2131230950);
                    confirmView.setTitle(activity.getString(R.string.create_profile_view_title));
                    // Case 0 says the contacts have no profile; case 2 uses the move-group message
                    // instead.
                    confirmView.setMessage(activity.getString(R.string.create_space_view_contacts_no_profile));
                    confirmView.setConfirmTitle(activity.getString(R.string.application_now));
                    confirmView.setCancelTitle(activity.getString(R.string.application_later));
                    // Besides the space, the listener gets the view and the layout, and here kind
                    // 0.
                    confirmView.setObserver(new SpacesActionListener(activity, space, confirmView, layout, (byte) 0));
                    layout.addView(confirmView);
                    confirmView.show();
                    // The status bar takes the overlay color composited over the background, so it
                    // matches the dimmed screen behind the view.
                    activity.setStatusBarColor(ColorUtils.compositeOver(Theme.backgroundColor, Theme.overlayColor),
                            Theme.overlayNavigationBarColor);
                    return;
                }
            case 1:
                {
                    Bitmap bitmap = (Bitmap) object;
                    SpacesActivity activity = this.activity;
                    ViewGroup layout = (ViewGroup) activity.findViewById(R.id.spaces_activity_layout);
                    SpaceActionConfirmView confirmView = new SpaceActionConfirmView(activity);
                    Space space = this.space;
                    confirmView.showInitials(space.getSettings().name, space.getSettings().style);
                    confirmView.setAvatarBitmap(bitmap);
                    confirmView.setIcon(2131231437);
                    // -1 is 0xFFFFFFFF, opaque white.
                    confirmView.setIconTintColor(-1);
                    // The title is the space's own name rather than a string resource.
                    confirmView.setTitle(space.getSettings().name);
                    confirmView.setMessage(activity.getString(R.string.contact_space_view_move_message));
                    confirmView.setConfirmTitle(activity.getString(R.string.contact_space_view_move_title));
                    confirmView.setCancelTitle(activity.getString(R.string.application_cancel));
                    // Kind 1 is passed on to the listener.
                    confirmView.setObserver(new SpacesActionListener(activity, space, confirmView, layout, (byte) 1));
                    layout.addView(confirmView);
                    confirmView.show();
                    activity.setStatusBarColor(ColorUtils.compositeOver(Theme.backgroundColor, Theme.overlayColor),
                            Theme.overlayNavigationBarColor);
                    return;
                }
            case 2:
                {
                    Bitmap bitmap = (Bitmap) object;
                    SpacesActivity activity = this.activity;
                    ViewGroup layout = (ViewGroup) activity.findViewById(R.id.spaces_activity_layout);
                    SpaceActionConfirmView confirmView = new SpaceActionConfirmView(activity);
                    Space space = this.space;
                    confirmView.showInitials(space.getSettings().name, space.getSettings().style);
                    confirmView.setAvatarBitmap(bitmap);
                    confirmView.setIcon(2131230950);
                    confirmView.setTitle(activity.getString(R.string.create_profile_view_title));
                    confirmView.setMessage(activity.getString(R.string.spaces_view_move_group_no_profile));
                    confirmView.setConfirmTitle(activity.getString(R.string.application_now));
                    confirmView.setCancelTitle(activity.getString(R.string.application_later));
                    confirmView.setObserver(new SpacesActionListener(activity, space, confirmView, layout, (byte) 2));
                    layout.addView(confirmView);
                    confirmView.show();
                    activity.setStatusBarColor(ColorUtils.compositeOver(Theme.backgroundColor, Theme.overlayColor),
                            Theme.overlayNavigationBarColor);
                    return;
                }
            // Any kind outside 0 to 2 lands here, and the listener is always told 3.
            default:
                {
                    Bitmap bitmap = (Bitmap) object;
                    SpacesActivity activity = this.activity;
                    ViewGroup layout = (ViewGroup) activity.findViewById(R.id.spaces_activity_layout);
                    SpaceActionConfirmView confirmView = new SpaceActionConfirmView(activity);
                    Space space = this.space;
                    confirmView.showInitials(space.getSettings().name, space.getSettings().style);
                    confirmView.setAvatarBitmap(bitmap);
                    confirmView.setIcon(2131231437);
                    confirmView.setIconTintColor(-1);
                    confirmView.setTitle(space.getSettings().name);
                    // Same as case 1, but with the spaces-screen move message instead of the
                    // contact one.
                    confirmView.setMessage(activity.getString(R.string.spaces_view_move_message));
                    confirmView.setConfirmTitle(activity.getString(R.string.contact_space_view_move_title));
                    confirmView.setCancelTitle(activity.getString(R.string.application_cancel));
                    confirmView.setObserver(new SpacesActionListener(activity, space, confirmView, layout, (byte) 3));
                    layout.addView(confirmView);
                    confirmView.show();
                    activity.setStatusBarColor(ColorUtils.compositeOver(Theme.backgroundColor, Theme.overlayColor),
                            Theme.overlayNavigationBarColor);
                    return;
                }
        }
    }
}
