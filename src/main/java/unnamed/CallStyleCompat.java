/*
 * Builds call notifications as an AndroidX compat style. apply writes to the platform
 * Notification.Builder held by a BuilderImpl. From Android S on it attaches a platform
 * Notification.CallStyle for the call type. Before S it sets the title, text, large icon, person
 * and "call" category by hand. addCompatExtras and restoreFromCompatExtras write and read the same
 * fields through Bundle keys, so a style can be rebuilt from a notification's extras. createAction
 * builds a colored, priority-marked action. No code here calls it.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import mobi.skred.app.R;

public final class CallStyleCompat extends NotificationStyle {
    /**
     * 1 is incoming, 2 is ongoing and 3 is screening. apply gives any other value no platform
     * style and no default text.
     */
    public int callType;
    public boolean isVideo;
    public PersonCompat person;
    public IconCompat verificationIcon;
    public CharSequence verificationText;
    public PendingIntent answerIntent;
    public PendingIntent declineIntent;
    public PendingIntent hangUpIntent;
    /**
     * The two colors are nullable: null means no color is set. It keeps unset apart from a stored
     * 0.
     */
    public Integer answerColor;
    public Integer declineColor;

    public CallStyleCompat() {
    }

    public CallStyleCompat(int callType,
                           PersonCompat person,
                           PendingIntent hangUpIntent,
                           PendingIntent declineIntent,
                           PendingIntent answerIntent) {

        // A person is required and its name must not be empty. A null person fails here on the
        // field read.
        if (TextUtils.isEmpty(person.name)) {
            MultiModeAdapter.throwMessage("person must have a non-empty a name");
            // If throwMessage returns, throwing null still stops construction, with a
            // NullPointerException.
            throw null;
        }

        this.callType = callType;
        this.person = person;
        this.answerIntent = answerIntent;
        this.declineIntent = declineIntent;
        this.hangUpIntent = hangUpIntent;

    }

    public final NotificationAction createAction(int iconRes,
                                        int titleRes,
                                        Integer colorInt,
                                        int fallbackColor,
                                        PendingIntent intent) {

        // fallbackColor is a color resource id, resolved through the builder's context only when
        // no explicit color is given.
        Integer color = colorInt == null ? Integer.valueOf(mBuilder.context.getColor(fallbackColor)) : colorInt;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Resources resources = mBuilder.context.getResources();
        ssb.append(resources.getString(titleRes));
        // The span covers the whole title, so the action label is drawn in that color.
        ssb.setSpan(new ForegroundColorSpan(color.intValue()), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        NotificationAction notificationAction = new NotificationActionBuilder(
                IconCompat.createWithResource(mBuilder.context, iconRes),
                ssb,
                intent).build();

        // Marks the action in its extras under "key_action_priority".
        notificationAction.extras.putBoolean("key_action_priority", true);
        return notificationAction;
    }

    @Override
    public final void apply(BuilderWrapper builderWrapper) {

        // Before Android S (API 31) there is no platform CallStyle, so its visible parts are set
        // on the builder directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Notification.Builder notificationBuilder = (Notification.Builder) ((BuilderImpl) builderWrapper).builder;
            PersonCompat person = this.person;
            notificationBuilder.setContentTitle(person != null ? person.name : null);
            BaseBundle extras = mBuilder.extras;
            CharSequence text = null;
            // Text already placed in the builder's extras under "android.text" takes precedence
            // over the default text for the call type.
            if (extras != null && extras.containsKey("android.text")) {
                text = mBuilder.extras.getCharSequence("android.text");
            }

            CharSequence content = text;
            if (text == null) {
                switch(this.callType) {
                    case 1:
                        text = mBuilder.context.getResources().getString(
                                R.string.call_notification_incoming_text);
                        break;
                    case 2:
                        text = mBuilder.context.getResources().getString(
                                R.string.call_notification_ongoing_text);
                        break;
                    case 3:
                        text = mBuilder.context.getResources().getString(
                                R.string.call_notification_screening_text);
                        break;
                    default:
                        text = null;
                }

                content = text;
            }

            notificationBuilder.setContentText(content);
            PersonCompat person2 = this.person;
            if (person2 != null) {
                IconCompat icon = person2.icon;
                if (icon != null) {
                    notificationBuilder.setLargeIcon(FontResultCallback.toIcon(
                            icon,
                            mBuilder.context));
                }

                PersonCompat person3 = this.person;
                // Platform Person objects exist from Android P on. Earlier versions only get the
                // person's uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    CallStyleHelper.addPlatformPerson(notificationBuilder, PersonHelper.toPlatform(person3));
                } else {
                    notificationBuilder.addPerson(person3.uri);
                }
            }

            notificationBuilder.setCategory("call");
        } else {
            // A null style, from an unrecognized call type, skips all the style setup below, and
            // the notification keeps no call style.
            Notification.CallStyle style = null;
            switch(this.callType) {
                case 1:
                    PersonCompat person4 = this.person;
                    style = CallStyleApi.createIncomingCallStyle(
                            PersonHelper.toPlatform(person4),
                            this.declineIntent,
                            this.answerIntent);
                    break;
                case 2:
                    PersonCompat person5 = this.person;
                    style = CallStyleApi.createOngoingCallStyle(
                            PersonHelper.toPlatform(person5),
                            this.hangUpIntent);
                    break;
                case 3:
                    PersonCompat person6 = this.person;
                    style = CallStyleApi.createScreeningCallStyle(
                            PersonHelper.toPlatform(person6),
                            this.hangUpIntent,
                            this.answerIntent);
                    break;
                default:
                    if (Log.isLoggable("NotifCompat", Log.DEBUG)) {
                        Log.d("NotifCompat", "Unrecognized call type in CallStyle: " + this.callType);
                    }
            }

            if (style != null) {
                // Binds the style to the same platform builder that will build the notification.
                style.setBuilder((Notification.Builder) ((BuilderImpl) builderWrapper).builder);
                Integer answerColor = this.answerColor;
                if (answerColor != null) {
                    CallStyleApi.setAnswerColor(style, answerColor);
                }

                Integer declineColor = this.declineColor;
                if (declineColor != null) {
                    CallStyleApi.setDeclineColor(style, declineColor);
                }

                // The verification text is set even when null, unlike the colors and icon, which
                // are set only when present.
                CallStyleApi.setVerificationText(style, verificationText);
                IconCompat verificationIcon = this.verificationIcon;
                if (verificationIcon != null) {
                    CallStyleApi.setVerificationIcon(style,
                            FontResultCallback.toIcon(
                                    verificationIcon,
                                    mBuilder.context));
                }

                CallStyleApi.setIsVideo(style, isVideo);
            }
        }

    }

    /**
     * Intents and verification text are written even when null. The colors are written only when
     * set, so restore can tell that they were absent.
     */
    @Override
    public final void addCompatExtras(Bundle bundle) {

        super.addCompatExtras(bundle);
        bundle.putInt("android.callType", this.callType);
        bundle.putBoolean("android.callIsVideo", this.isVideo);
        PersonCompat person = this.person;
        if (person != null) {
            // The person is stored under one of two keys: a platform Person from Android P on, or
            // the compat person's bundle before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Person personPlatform = PersonHelper.toPlatform(person);
                bundle.putParcelable("android.callPerson", CallStyleHelper.personToParcelable(personPlatform));
            } else {
                bundle.putParcelable("android.callPersonCompat", person.toBundle());
            }
        }

        IconCompat verificationIcon = this.verificationIcon;
        if (verificationIcon != null) {
            Context context = mBuilder.context;
            // The verification icon is stored only as a platform Icon under
            // "android.verificationIcon".
            bundle.putParcelable("android.verificationIcon", FontResultCallback.toIcon(verificationIcon, context));
        }

        bundle.putCharSequence("android.verificationText", verificationText);
        bundle.putParcelable("android.answerIntent", answerIntent);
        bundle.putParcelable("android.declineIntent", declineIntent);
        bundle.putParcelable("android.hangUpIntent", hangUpIntent);
        Integer answerColor = this.answerColor;
        if (answerColor != null) {
            bundle.putInt("android.answerColor", answerColor);
        }

        Integer declineColor = this.declineColor;
        if (declineColor != null) {
            bundle.putInt("android.declineColor", declineColor);
        }
    }

    @Override
    public final void restoreFromCompatExtras(Bundle bundle) {
        super.restoreFromCompatExtras(bundle);
        // A missing call type reads as 0, which apply treats as unrecognized.
        this.callType = bundle.getInt("android.callType");
        this.isVideo = bundle.getBoolean("android.callIsVideo");
        // The platform person key is read only from Android P on, with the compat bundle key as
        // the fallback. If neither key exists, person keeps its previous value, and the same holds
        // for verificationIcon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && bundle.containsKey("android.callPerson")) {
          Person person = (Person) bundle.getParcelable("android.callPerson");
          this.person = PersonHelper.fromPlatform(person);
        } else if (bundle.containsKey("android.callPersonCompat")) {
          Bundle bundle2 = bundle.getBundle("android.callPersonCompat");
          this.person = PersonCompat.fromBundle(bundle2);
        }

        Icon icon;
        if (bundle.containsKey("android.verificationIcon")) {
          icon = (Icon) bundle.getParcelable("android.verificationIcon");
          this.verificationIcon = FontResultCallback.fromIcon(icon);
        } else if (bundle.containsKey("android.verificationIconCompat")) {
          Bundle bundle2 = bundle.getBundle("android.verificationIconCompat");
          this.verificationIcon = IconCompat.createFromBundle(bundle2);
        }

        this.verificationText = bundle.getCharSequence("android.verificationText");
        this.answerIntent = (PendingIntent)bundle.getParcelable("android.answerIntent");
        this.declineIntent = (PendingIntent)bundle.getParcelable("android.declineIntent");
        this.hangUpIntent = (PendingIntent)bundle.getParcelable("android.hangUpIntent");
        // containsKey decides between null and the stored value, matching addCompatExtras, which
        // writes colors only when set.
        this.answerColor = bundle.containsKey("android.answerColor") ? Integer.valueOf(bundle.getInt("android.answerColor")) : null;
        this.declineColor = bundle.containsKey("android.declineColor") ? Integer.valueOf(bundle.getInt("android.declineColor")) : null;
    }

    @Override
    public final String getClassName() {
        return "androidx.core.app.NotificationCompat$CallStyle";
    }

    @Override
    public final boolean displayCustomViewInline() {
        return true;
    }
}
