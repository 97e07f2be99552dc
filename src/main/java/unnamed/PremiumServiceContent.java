/*
 * Builds the text and icons for one premium service. The constructor first works out whether dark
 * icons apply. It then picks one of seven service branches, each setting a title, a subtitle, a
 * header icon id and four feature entries. Strings come from the given context's resources, so
 * they follow its locale. All fields are public and mutable and are filled only here; callers read
 * them directly afterwards.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import mobi.skred.app.R;

public final class PremiumServiceContent {

    /**
     * Header icon id for the chosen service; it stays 0 when no branch matches. Branches 0 to 4
     * choose between two literal ids by theme, while branches 5 and 6 use a single id in either
     * theme.
     */
    public int iconRes;

    public String title;

    public String subtitle;

    /**
     * Raw list of NameCount entries in display order, each pairing a description string with an
     * icon id; every matched branch adds exactly four.
     */
    public final ArrayList features = new ArrayList();

    /**
     * Reads AppSettings.instance, so that singleton must already be set or getThemeMode fails with
     * a NullPointerException; the context must be able to resolve resources.
     */
    public PremiumServiceContent(Context context, int serviceType) {
        // Masking uiMode with 48 keeps only the night bits (UI_MODE_NIGHT_MASK); 32 is
        // UI_MODE_NIGHT_YES, so i equals 32 only when the system is in night mode.
        int i = context.getResources().getConfiguration().uiMode & 48;
        int themeMode = AppSettings.instance.getThemeMode();
        boolean isDarkTheme;
        // Dark applies when the system is in night mode and themeMode is 0, or whenever themeMode
        // is 2; any other themeMode gives light icons whatever the system says. Examples: i=32
        // with themeMode=1 gives false, i=16 with themeMode=2 gives true, and i=32 with
        // themeMode=0 gives true.
        if (!(i != 32 || themeMode != 0) || themeMode == 2) {
            isDarkTheme = true;
        } else
            isDarkTheme = false;

        // The switch runs on the ordinal that DrawableUtils.ordinalOf returns for serviceType, not
        // on serviceType itself, so branch numbers follow that mapping.
        switch (DrawableUtils.ordinalOf(serviceType)) {
            case 0: {

                title = context.getString(R.string.premium_services_view_click_to_call_title);
                subtitle = context.getString(R.string.premium_services_view_click_to_call_subtitle);

                // In branches 0 to 4 the dark literal is taken when isDarkTheme is true and the
                // light one otherwise; each feature icon in the branch makes the same per-theme
                // choice.
                iconRes = isDarkTheme ? 2131231583 : 2131231582;
                features.add(new NameCount(context.getString(R.string.premium_services_view_click_to_call_description_1), isDarkTheme ? R.drawable.premium_click_to_call_dark_icon_1 : R.drawable.premium_click_to_call_icon_1));
                features.add(new NameCount(context.getString(R.string.premium_services_view_click_to_call_description_2), isDarkTheme ? R.drawable.premium_click_to_call_dark_icon_2 : R.drawable.premium_click_to_call_icon_2));
                features.add(new NameCount(context.getString(R.string.premium_services_view_click_to_call_description_3), isDarkTheme ? R.drawable.premium_click_to_call_dark_icon_3 : R.drawable.premium_click_to_call_icon_3));
                features.add(new NameCount(context.getString(R.string.premium_services_view_click_to_call_description_4), isDarkTheme ? R.drawable.premium_click_to_call_dark_icon_4 : R.drawable.premium_click_to_call_icon_4));
            }
            break;
            case 1: {
                title = context.getString(R.string.premium_services_view_conversation_title);
                subtitle = context.getString(R.string.premium_services_view_conversation_subtitle);

                iconRes = isDarkTheme ? 2131231585 : 2131231584;
                features.add(new NameCount(context.getString(R.string.premium_services_view_conversation_description_1), isDarkTheme ? R.drawable.premium_conversation_dark_icon_1 : R.drawable.premium_conversation_icon_1));
                features.add(new NameCount(context.getString(R.string.premium_services_view_conversation_description_2), isDarkTheme ? R.drawable.premium_conversation_dark_icon_2 : R.drawable.premium_conversation_icon_2));
                features.add(new NameCount(context.getString(R.string.premium_services_view_conversation_description_3), isDarkTheme ? R.drawable.premium_conversation_dark_icon_3 : R.drawable.premium_conversation_icon_3));
                features.add(new NameCount(context.getString(R.string.premium_services_view_conversation_description_4), isDarkTheme ? R.drawable.premium_conversation_dark_icon_4 : R.drawable.premium_conversation_icon_4));
            }
            break;
            case 2: {
                title = context.getString(R.string.premium_services_view_group_call_title);
                subtitle = context.getString(R.string.premium_services_view_group_call_subtitle);

                iconRes = isDarkTheme ? 2131231587 : 2131231586;
                features.add(new NameCount(context.getString(R.string.premium_services_view_group_call_description_1), isDarkTheme ? R.drawable.premium_group_call_dark_icon_1 : R.drawable.premium_group_call_icon_1));
                features.add(new NameCount(context.getString(R.string.premium_services_view_group_call_description_2), isDarkTheme ? R.drawable.premium_group_call_dark_icon_2 : R.drawable.premium_group_call_icon_2));
                features.add(new NameCount(context.getString(R.string.premium_services_view_group_call_description_3), isDarkTheme ? R.drawable.premium_group_call_dark_icon_3 : R.drawable.premium_group_call_icon_3));
                // The fourth group-call feature takes the privacy icon pair rather than a
                // group-call icon, so editing the group-call drawables leaves this entry
                // unchanged.
                features.add(new NameCount(context.getString(R.string.premium_services_view_group_call_description_4), isDarkTheme ? R.drawable.premium_privacy_dark_icon_1 : R.drawable.premium_privacy_icon_1));
            }
            break;
            case 3: {
                title = context.getString(R.string.premium_services_view_space_title);
                subtitle = context.getString(R.string.premium_services_view_space_subtitle);

                iconRes = isDarkTheme ? 2131231589 : 2131231588;
                features.add(new NameCount(context.getString(R.string.premium_services_view_space_description_1), isDarkTheme ? R.drawable.premium_space_dark_icon_1 : R.drawable.premium_space_icon_1));
                features.add(new NameCount(context.getString(R.string.premium_services_view_space_description_2), isDarkTheme ? R.drawable.premium_space_dark_icon_2 : R.drawable.premium_space_icon_2));
                features.add(new NameCount(context.getString(R.string.premium_services_view_space_description_3), isDarkTheme ? R.drawable.premium_space_dark_icon_3 : R.drawable.premium_space_icon_3));
                features.add(new NameCount(context.getString(R.string.premium_services_view_space_description_4), isDarkTheme ? R.drawable.premium_space_dark_icon_4 : R.drawable.premium_space_icon_4));
                // This break sits inside the braces while other branches break after them; both
                // end the case the same way.
                break;
            }
            case 4: {
                title = context.getString(R.string.premium_services_view_streaming_title);
                subtitle = context.getString(R.string.premium_services_view_streaming_subtitle);

                iconRes = isDarkTheme ? 2131231591 : 2131231590;
                features.add(new NameCount(context.getString(R.string.premium_services_view_streaming_description_1), isDarkTheme ? R.drawable.premium_streaming_dark_icon_1 : R.drawable.premium_streaming_icon_1));
                features.add(new NameCount(context.getString(R.string.premium_services_view_streaming_description_2), isDarkTheme ? R.drawable.premium_streaming_dark_icon_2 : R.drawable.premium_streaming_icon_2));
                features.add(new NameCount(context.getString(R.string.premium_services_view_streaming_description_3), isDarkTheme ? R.drawable.premium_streaming_dark_icon_3 : R.drawable.premium_streaming_icon_3));
                features.add(new NameCount(context.getString(R.string.premium_services_view_streaming_description_4), isDarkTheme ? R.drawable.premium_streaming_dark_icon_4 : R.drawable.premium_streaming_icon_4));
                break;
            }
            case 5: {
                title = context.getString(R.string.premium_services_view_transfert_title);
                subtitle = context.getString(R.string.premium_services_view_transfert_subtitle);

                // A single id in both themes; only the four feature icons below vary with
                // isDarkTheme.
                iconRes = 2131231592;
                features.add(new NameCount(context.getString(R.string.premium_services_view_transfert_description_1), isDarkTheme ? R.drawable.premium_transfert_call_dark_icon_1 : R.drawable.premium_transfert_call_icon_1));
                features.add(new NameCount(context.getString(R.string.premium_services_view_transfert_description_2), isDarkTheme ? R.drawable.premium_transfert_call_dark_icon_2 : R.drawable.premium_transfert_call_icon_2));
                features.add(new NameCount(context.getString(R.string.premium_services_view_transfert_description_3), isDarkTheme ? R.drawable.premium_transfert_call_dark_icon_3 : R.drawable.premium_transfert_call_icon_3));
                features.add(new NameCount(context.getString(R.string.premium_services_view_transfert_description_4), isDarkTheme ? R.drawable.premium_transfert_call_dark_icon_4 : R.drawable.premium_transfert_call_icon_4));
            }
            break;
            case 6: {
                title = context.getString(R.string.premium_services_view_camera_control_title);
                subtitle = context.getString(R.string.premium_services_view_camera_control_subtitle);

                // Also one literal for both themes, unlike branches 0 to 4.
                iconRes = 2131231539;
                features.add(new NameCount(context.getString(R.string.premium_services_view_camera_control_description_1), isDarkTheme ? R.drawable.premium_camera_control_dark_icon_1 : R.drawable.premium_camera_control_icon_1));
                // Only the first camera-control feature switches to a dark icon; features 2 to 4
                // always use the light-named drawables.
                features.add(new NameCount(context.getString(R.string.premium_services_view_camera_control_description_2), R.drawable.premium_camera_control_icon_2));
                features.add(new NameCount(context.getString(R.string.premium_services_view_camera_control_description_3), R.drawable.premium_camera_control_icon_3));
                features.add(new NameCount(context.getString(R.string.premium_services_view_camera_control_description_4), R.drawable.premium_camera_control_icon_4));
            }
            break;
            // An unmatched ordinal sets nothing: title and subtitle stay null, iconRes stays 0 and
            // features stays empty.
            default:
                break;
        }  // switch
    }  // PremiumServiceContent constructor
}  // PremiumServiceContent class
