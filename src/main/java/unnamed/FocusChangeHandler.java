/*
 * Focus listener for CreateGroupActivity that reacts only when a view gains focus. It then posts a
 * CreateGroupTask on the activity's content view to run 100 ms later. Listener mode 0 posts task
 * mode 1, and any other mode posts task mode 0, so the mapping is inverted. Losing focus does
 * nothing in either mode.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.groups.CreateGroupActivity;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final byte mode;
    public final CreateGroupActivity activity;

    public FocusChangeHandler(CreateGroupActivity activity, byte mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        byte mode = this.mode;
        CreateGroupActivity activity = this.activity;
        switch(mode) {
            case 0: {
                if(hasFocus) {
                    activity.contentView.postDelayed(new CreateGroupTask(activity, (byte) 1), 100L);
                }
                break;
            }
            
            default:  {
                if(hasFocus) {
                    activity.contentView.postDelayed(new CreateGroupTask(activity, (byte) 0), 100L);
                }
                break;
            }
        }
    }
    
}
