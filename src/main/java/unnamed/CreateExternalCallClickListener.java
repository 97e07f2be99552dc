/*
 * Handles clicks on the external-call creation screen, one listener per button, where the action
 * byte given at construction picks the branch in onClick. Action 5 is the submit path: it checks
 * the name and avatar held by the activity, builds a Capabilities value from either transfer-mode
 * defaults or the week picker's settings, copies everything onto the activity's receiver service
 * and starts the operation. The activity's creating flag is the shared state guarding that path;
 * the other actions only forward to activity methods.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.File;
import java.util.TimeZone;

import mobi.skred.app.R;

import org.evroren.twinme.ui.externalCallActivity.CreateExternalCallActivity;

public final class CreateExternalCallClickListener implements View.OnClickListener {

    /**
     * Values 0, 1 and 4 all open the avatar chooser, 2 closes the screen, 3 hides the keyboard, 5
     * submits, and any other value closes the capabilities menu.
     */
    public final byte action;
    public final CreateExternalCallActivity activity;

    public CreateExternalCallClickListener(CreateExternalCallActivity activity, byte action) {
        this.action = action;

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                int i = CreateExternalCallActivity.ACTIVITY_ID;
                activity.chooseAvatar();
                break;
            }
            case 1: {
                int i = CreateExternalCallActivity.ACTIVITY_ID;
                activity.chooseAvatar();
                break;
            }
            case 2: {
                int i = CreateExternalCallActivity.ACTIVITY_ID;
                activity.finish();
                break;
            }
            case 3: {
                int i = CreateExternalCallActivity.ACTIVITY_ID;
                activity.hideKeyboard();
                break;
            }
            case 4: {
                int i = CreateExternalCallActivity.ACTIVITY_ID;
                activity.chooseAvatar();
                break;
            }
            case 5: {
                int i = CreateExternalCallActivity.ACTIVITY_ID;
                CreateExternalCallActivity activity = this.activity;
                // While creating is set a tap falls through to the break and does nothing, so only
                // one submit runs at a time.
                if (!activity.creating) {
                    activity.hideKeyboard();
                    String name = StringUtils.normalize(activity.nameField);
                    // An avatar is required unless mode is 6; on failure a warning dialog is shown
                    // and the method returns before creating is set, so the user can correct the
                    // input and tap again.
                    if (name.isEmpty() || (activity.avatar == null && activity.mode != 6)) {
                        activity.showConfirmationDialog(R.id.create_external_call_activity_layout, activity.getString(R.string.deleted_account_view_warning), activity.getString(R.string.create_external_call_view_name_required), true, null);
                        return;
                    }
                    // Set before any capabilities are built, so repeated taps during the work
                    // below are ignored.
                    activity.creating = true;
                    String description = StringUtils.normalize(activity.descriptionField);
                    Capabilities avatar;
                    // Transfer mode ignores the week picker: it starts from default Capabilities
                    // and only clears flag 12.
                    if (activity.transferMode) {
                        avatar = new Capabilities();
                        avatar.parse();
                        avatar.setFlag(12, false);
                        avatar.serialize();
                        if (activity.avatarFile == null) {
                            Resources res = activity.getResources();
                            ThreadLocal tempValue = ResourcesHelper.TYPED_VALUE;
                            BitmapDrawable drawable = (BitmapDrawable) res.getDrawable(R.drawable.transfert_call_placeholder, null);
                            if (drawable != null) {
                                activity.placeholder = drawable.getBitmap();
                            }
                        }
                    } else {
                        // A firstDayOfWeek of 2 starts from a conference-class Capabilities with a
                        // fixed flag value; either way the picker's options are applied on top.
                        if (activity.weekPicker.firstDayOfWeek == 2) {
                            Object defaultCapabilities = Capabilities.classMasks;
                            ConversationClass conversationClass = ConversationClass.CONFERENCE;
                            avatar = new Capabilities(0);
                            avatar.serialized = null;
                            avatar.flags = 1277L;
                            avatar.chatClass = conversationClass;
                            avatar.serialize();
                        } else {
                            avatar = new Capabilities();
                        }
                        avatar.setRestricted(activity.weekPicker.flagA);
                        avatar.setHidden(activity.weekPicker.flagB);
                        boolean clearsFlag13 = activity.weekPicker.flagC;
                        // Flags 13 and 18 are stored inverted from flagC and flagE, so a true
                        // option clears the flag; each setFlag sits between parse() and
                        // serialize(), as in the transfer branch.
                        avatar.parse();
                        avatar.setFlag(13, !clearsFlag13);
                        avatar.serialize();
                        boolean clearsFlag18 = activity.weekPicker.flagE;
                        avatar.parse();
                        avatar.setFlag(18, !clearsFlag18);
                        avatar.serialize();
                        avatar.setLevel(activity.weekPicker.weekCount);
                        // weekCount 2 gives a one-off schedule from start date and time to end
                        // date and time, 3 a recurring one over the selected items between the
                        // start and end times, both in the device time zone; other counts set no
                        // schedule.
                        if (activity.weekPicker.weekCount == 2) {
                            Object defaultSchedule = CallScheduleTimeline.DEFAULT;
                            CallScheduleTimeline schedule = new CallScheduleTimeline(TimeZone.getDefault(), new DateTimeRange(new DateTimeValue(activity.weekPicker.startDate, activity.weekPicker.startTime), new DateTimeValue(activity.weekPicker.endDate, activity.weekPicker.endTime)));
                            schedule.enabled = true;
                            avatar.setSchedule(schedule);
                        } else if (activity.weekPicker.weekCount == 3) {
                            Object defaultSchedule = CallScheduleTimeline.DEFAULT;
                            CallScheduleTimeline schedule = new CallScheduleTimeline(TimeZone.getDefault(), new ForeverRange(activity.weekPicker.getSelectedItems(), activity.weekPicker.startTime, activity.weekPicker.endTime));
                            schedule.enabled = true;
                            avatar.setSchedule(schedule);
                        }
                    }
                    CallReceiverService service = activity.receiver;
                    Space space = activity.space;
                    Bitmap bitmap = activity.avatar;
                    File file = activity.avatarFile;
                    service.media = space;
                    service.name = name;
                    service.description = description;
                    service.avatar = bitmap;
                    service.avatarFile = file;
                    service.avatarSource = avatar;
                    // Sets bit 0 of requestedFlags and clears bits 0 and 1 of pendingFlags; for
                    // example 6 becomes 7 and 7 becomes 4.
                    service.requestedFlags |= 1;
                    service.pendingFlags &= ~3;
                    service.startOperation();
                    service.flush();
                    return;
                }
                break;
            }
            default: {
                int i = CreateExternalCallActivity.ACTIVITY_ID;
                // A visibility of 0 is View.VISIBLE, so the capabilities menu is closed only while
                // it is showing.
                if (activity.capabilitiesView.getVisibility() == View.VISIBLE) {
                    activity.capabilitiesView.closeMenu();
                    break;
                }
                break;
            }
        }
    }
}
