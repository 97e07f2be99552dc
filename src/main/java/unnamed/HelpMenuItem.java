/*
 * Help screen entry whose title and icon are chosen from itemType. The constructor maps itemType
 * through IntEnums.ordinal and picks a string resource and a drawable for each of ordinals 0 to
 * 13. The title is loaded from the given activity's resources, so the activity must be able to
 * resolve these strings.
 */
package unnamed;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import org.evroren.twinme.ui.settingsActivity.HelpActivity;

/**
 * Help entry with a title and an icon.
 */
public final class HelpMenuItem extends TitledItem {

    /**
     * Kept as passed in; the switch below uses its ordinal, not the raw value.
     */
    public final int itemType;
    /**
     * Final, so every case, default included, must assign it exactly once.
     */
    public final int iconResource;

    public HelpMenuItem(@NonNull HelpActivity helpActivity, int itemType) {

        this.itemType = itemType;

        // The ordinal, not itemType itself, selects the case.
        switch (IntEnums.ordinal(itemType)) {

            case 0:
                this.title = helpActivity.getString(R.string.navigation_view_getting_started);
                this.iconResource = R.drawable.getting_started_icon;
                break;

            case 1:
                this.title = helpActivity.getString(R.string.navigation_view_faq);
                this.iconResource = R.drawable.faq_icon;
                break;

            case 2:
                this.title = helpActivity.getString(R.string.navigation_view_blog);
                this.iconResource = R.drawable.blog_icon;
                break;

            case 3:
                this.title = helpActivity.getString(R.string.navigation_view_feedback);
                this.iconResource = R.drawable.feedback_icon;
                break;

            case 4:
                // Only this title goes through ClipboardHelper.formatTitle; all the other cases
                // use the string unchanged.
                this.title = ClipboardHelper.formatTitle(helpActivity.getString(R.string.settings_view_welcome_screen_category_title));
                // A raw resource id is used here instead of an R.drawable name.
                this.iconResource = 2131231556;
                break;

            case 5:
                this.title = helpActivity.getString(R.string.application_profile);
                this.iconResource = R.drawable.profile_icon;
                break;

            case 6:
                this.title = helpActivity.getString(R.string.authentified_relation_view_title);
                this.iconResource = R.drawable.certified_icon;
                break;

            case 7:
                this.title = helpActivity.getString(R.string.about_view_quality_of_service);
                this.iconResource = R.drawable.quality_of_services_icon;
                break;

            case 8:
                this.title = helpActivity.getString(R.string.account_view_transfer_between_devices);
                this.iconResource = R.drawable.migration_icon;
                break;

            case 9:
                this.title = helpActivity.getString(R.string.help_view_additional_features);
                this.iconResource = R.drawable.premium_services_icon;
                break;

            case 10:
                this.title = helpActivity.getString(R.string.premium_services_view_space_title);
                this.iconResource = 2131231692;
                break;

            case 11:
                this.title = helpActivity.getString(R.string.premium_services_view_click_to_call_title);
                this.iconResource = R.drawable.add_external_call;
                break;

            case 12:
                this.title = helpActivity.getString(R.string.account_view_backup_restore);
                this.iconResource = R.drawable.backup_restore_icon;
                break;

            case 13:
                this.title = helpActivity.getString(R.string.proxy_view_title);
                this.iconResource = R.drawable.proxy_icon;
                break;

            // Any ordinal outside 0 to 13 gets an empty title and an icon value of 1.
            default:
                this.title = "";
                this.iconResource = 1;
        }
    }
}
