/*
 * Builds the text and image for one onboarding page from string resources chosen by a page
 * position. The constructor gives each page a fresh id from a shared counter. It then switches on
 * the position's ordinal to pick a message, an icon resource and a title, and the Part constructor
 * converts to the int form first. Messages join resource strings with blank lines and indented
 * bullet lines.
 */
package unnamed;

import mobi.skred.app.R;

import android.content.Context;

// The value class that contains the core information of one external call onboarding page.
public final class OnboardingPage {
    /**
     * Shared by all instances. Each constructor call takes the current value as its page id and
     * then increments it, so the first page built gets 0.
     */
    public static int instanceCount = 0;

    public final String messageText;

    /**
     * Set by the switch, and stays null when the ordinal matches none of its cases.
     */
    public String titleText;

    public int iconRes;

    public final long pageId;

    public final boolean skippable;

    /** constructor
     *
     * @param activity activity context
     * @param position the page kind, giving the page position within the defined list
     * @param skippable whether the page is skippable
     */
    public OnboardingPage(Context activity, int position, boolean skippable) {
        // page_id
        this.pageId = instanceCount++;

        // skippable
        this.skippable = skippable;

        StringBuilder sb = new StringBuilder();

        // Ordinals 0 to 3 each pick a page. Any other ordinal leaves the message empty, the title
        // null and the icon 0.
        switch (IntEnums.ordinal(position)) {
            case 0: {
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_1_message_1));

                // For ordinal 0 the message is message 1, a blank line, message 2, a blank line,
                // then messages 3 to 6 as four indented bullet lines.
                sb.append("\n\n");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_1_message_2));

                sb.append("\n\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_1_message_3));
                sb.append("\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_1_message_4));
                sb.append("\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_1_message_5));
                sb.append("\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_1_message_6));

                this.iconRes = 2131231535;
                this.titleText = activity.getString(R.string.premium_services_view_click_to_call_title);

                break;
            }
            case 1: {
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_2_message_1));

                sb.append("\n\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_2_message_2));
                sb.append("\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_2_message_3));
                sb.append("\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_2_message_4));

                this.iconRes = 2131231536;
                this.titleText = activity.getString(R.string.create_external_call_view_onboarding_title_2);

                break;
            }
            case 2: {
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_3_message_1));

                sb.append("\n\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_3_message_2));
                sb.append("\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_3_message_3));
                sb.append("\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_3_message_4));
                sb.append("\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_3_message_5));

                this.iconRes = 2131231537;
                this.titleText = activity.getString(R.string.create_external_call_view_onboarding_title_3);

                break;
            }
            case 3: {
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_4_message_1));

                sb.append("\n\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_4_message_2));
                sb.append("\n    \u2022 ");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_4_message_3));

                // This page ends with a plain paragraph after its two bullets rather than on a
                // bullet.
                sb.append("\n\n");
                sb.append(activity.getString(R.string.create_external_call_view_onboarding_part_4_message_4));

                this.iconRes = 2131231538;
                this.titleText = activity.getString(R.string.create_external_call_view_onboarding_title_4);

                break;
            }
        }

        // The message is fixed once here, while the title and icon remain mutable fields.
        this.messageText = sb.toString();
    }

    /**
     * The onboarding pages, in their order.
     */
    public enum Part {
        PART_ONE, PART_TWO, PART_THREE, PART_FOUR
    }

    /**
     * PART_ONE gives 1 and PART_FOUR gives 4, and the int constructor passes that value to
     * IntEnums.ordinal to pick the case.
     */
    public OnboardingPage(Context context, Part part, boolean skippable) {
        // The int form of a page counts from 1.
        this(context, part.ordinal() + 1, skippable);
    }

    /**
     * Returns the drawable id chosen by the switch, or 0 when no case matched.
     */
    public int getImageId() {
        return iconRes;
    }

    public String getMessage() {
        return messageText;
    }
}
