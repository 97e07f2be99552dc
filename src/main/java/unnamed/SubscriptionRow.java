/*
 * Describes one line of a subscription screen: title, icon, color and origin string resources, an
 * optional formatted date, and a type. One constructor builds the origin line and picks the origin
 * text from the origin's ordinal. The other switches on the line type's ordinal to choose the
 * title, icon and color, and whether a date is shown. Resource fields that do not apply are 0, and
 * the date text is null.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.skred.app.R;

// Internal information structure that maps a table row.
public final class SubscriptionRow {
    public final int titleRes;

    public final int iconRes;

    public final int colorRes;

    public final int originRes;

    public final String dateText;

    public final int type;

    /**
     * Create an origin line.
     *
     * @param origin the origin
     */

    public SubscriptionRow(int origin) {

        // The origin line gets type 6 whatever origin is given, and never shows a date.
        this.type = 6;
        this.titleRes = R.string.subscription_view_origin;
        this.iconRes = R.drawable.blog_icon;
        this.colorRes = Theme.textColor;
        this.dateText = null;

        switch (IntEnums.ordinal(origin)) {
            case 0:
                this.originRes = R.string.subscription_view_origin_google;
                break;

            case 1:
                this.originRes = R.string.subscription_view_origin_apple;
                break;

            case 2:
                this.originRes = R.string.subscription_view_origin_huawei;
                break;

            case 3:
                this.originRes = R.string.subscription_view_origin_extern;
                break;

            // Any ordinal outside 0 to 3 leaves originRes at 0, so the line has no origin text.
            default:
                this.originRes = 0;
                break;
        }
    }

    /**
     * Create a line.
     *
     * @param type the line type
     * @param timestamp the timestamp to use if the line must display a date.
     */
    public SubscriptionRow(int type, long timestamp) {

        this.type = type;
        this.originRes = 0;

        // Only ordinals 2 and 3 produce a date, and every other case leaves dateText null.
        // Ordinals with no case of their own fall to the renewal line.
        switch (IntEnums.ordinal(type)) {
            case 3:
                this.titleRes = R.string.subscription_view_date_expiration;
                this.iconRes = R.drawable.schedule_icon;
                // Expiration is the one line drawn in the warning color.
                this.colorRes = Theme.warningColor;
                // The timestamp is read as epoch milliseconds and formatted in the default locale
                // and time zone. A timestamp of 0 gives 1970/01/01 in a UTC zone.
                this.dateText = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(timestamp));
                break;

            case 2:
                this.titleRes = R.string.subscription_view_date_subscription;
                this.iconRes = R.drawable.schedule_icon;
                this.colorRes = Theme.textColor;
                this.dateText = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(timestamp));
                break;

            case 5:
                this.titleRes = R.string.subscription_view_origin;
                this.iconRes = R.drawable.blog_icon;
                this.colorRes = Theme.textColor;
                this.dateText = null;
                break;

            case 6:
                this.titleRes = R.string.subscription_view_origin_warning_part_1;
                this.iconRes = 0;
                this.colorRes = Theme.textColor;
                this.dateText = null;
                break;

            case 8:
                this.titleRes = R.string.in_app_subscription_view_manage_subscription;
                this.iconRes = R.drawable.premium_services_icon;
                this.colorRes = Theme.textColor;
                this.dateText = null;
                break;

            case 9:
                this.titleRes = R.string.in_app_subscription_view_cancel_subscription;
                this.iconRes = R.drawable.premium_services_icon;
                this.colorRes = Theme.textColor;
                this.dateText = null;
                break;

            default:
                this.titleRes = R.string.subscription_view_renewal;
                this.iconRes = R.drawable.call_resume_icon;
                this.colorRes = Theme.textColor;
                this.dateText = null;
                break;
        }
    }
}
