package org.evroren.twinme.ui.contacts;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.PanelLayout;

/**
 * The panel that tells that a relation is now certified, with the contact's avatar.
 */
public class SuccessAuthentifiedRelationView extends PanelLayout {

    public SuccessAuthentifiedRelationView(Context context, AttributeSet attrs) {
        super(context);
        hideCancelView();
    }
}
