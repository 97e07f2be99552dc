/*
 * Click listener that sends a tap on a location row back to its PeerLocationMapViewHolder, with
 * the action byte fixed when it is built.
 */
package unnamed;

import android.view.View;

public final class PeerLocationClickListener implements View.OnClickListener {

    public final byte action;
    public final PeerLocationMapViewHolder target;

    /**
     * One class serves several buttons. Actions 0 and 1 open the location; 2 and any other value
     * call handleClick.
     */
    public PeerLocationClickListener(PeerLocationMapViewHolder viewHolder, byte action) {

        this.action = action;
        this.target = viewHolder;
    }

    @Override
    public final void onClick(View view) {

        switch (this.action) {
            case 0:
                this.target.openLocation();
                return;
            case 1:
                this.target.openLocation();
                return;
            case 2:
                this.target.handleClick();
                return;
            // The holder gives action 3 to the reply image content, so those clicks end here in
            // handleClick.
            default:
                this.target.handleClick();
        }
    }
}
