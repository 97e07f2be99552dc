/*
 * Switch listener shared by several screens; the kind byte decides how target is cast and what a
 * change of the checked state does. Kind 0 toggles a clean-up period filter and starts a service
 * task, kind 2 sets a poll's multiple-choice flag, kind 3 forwards to a switch view holder's
 * listener, and every other kind, 1 included, saves space notification settings.
 */
package unnamed;

import android.widget.CompoundButton;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final byte kind;
    public final Object target;

    public SettingsCheckListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final Object holder;

        switch (this.kind) {

            case 0x00:

                holder = (SwitchItemHolder) this.target;

                org.evroren.twinme.ui.cleanupActivity.CleanUpActivity activity = ((SwitchItemHolder) holder).owner.activity;

                CleanUpPeriod timer = activity.timer;

                // Checking saves the timer's second index, value and start date on the activity
                // and then sets the second index to 1; unchecking copies those three saved values
                // back, so an uncheck with no earlier check restores whatever the activity fields
                // already held.
                if (isChecked) {
                    activity.secondItemIndex = timer.secondIndex;
                    activity.firstItemIndex = timer.value;
                    activity.startDate = timer.startDate;

                    timer.secondIndex = 1;

                } else {
                    timer.secondIndex = activity.secondItemIndex;
                    timer.value = activity.firstItemIndex;
                    timer.startDate = activity.startDate;
                }

                CleanUpAdapter aux = activity.adapter;
                // The adapter filters by this same timer object, so the rebuilt items see the
                // change just made.
                aux.filter = timer;
                aux.buildItems();
                // Every row is notified, because the filter change can affect any of them, and the
                // period row comes and goes with the switch.
                aux.notifyDataSetChanged();

                CleanUpService service = activity.cleanUpService;
                // The limit date is read after the timer has changed, then passed to a mode 2 task
                // on the service's executor.
                final long anInt = activity.timer.getLimitDate();
                service.executor.execute(new TimedServiceTask(service, anInt, (byte) 0x02));
                break;

            case 0x02:

                ((org.evroren.twinme.ui.conversationActivity.poll.CreatePollActivity) this.target).multipleChoice = isChecked;
                break;

            case 0x03:

                holder = (SwitchViewHolder) this.target;

                ((SwitchViewHolder) holder).changeListener.onSwitchChanged(((SwitchViewHolder) holder).description, isChecked);
                break;

            default:

                org.evroren.twinme.ui.spaces.ShowSpaceActivity activity2 = (org.evroren.twinme.ui.spaces.ShowSpaceActivity) this.target;

                // Settings are saved only while the button is pressed, so a change made from code
                // through setChecked saves nothing.
                if (buttonView.isPressed()) {
                    activity2.saveNotificationSettings();
                }
        }
    }
}
