package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import mobi.skred.app.R;

/**
 * The account screen: its toolbar's title and Back button; its description, the transfer button and the delete row one
 * under the other; the delete row asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theDeleteRowAsksFirst() throws Exception {
        accounts.startWithProfile("Alice");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View description = activity.findViewById(R.id.account_activity_description_text_view);
        View migration = activity.findViewById(R.id.account_migration_view);
        View delete = activity.findViewById(R.id.account_delete_view);
        int[] text = new int[2];
        int[] button = new int[2];
        int[] row = new int[2];
        description.getLocationOnScreen(text);
        migration.getLocationOnScreen(button);
        delete.getLocationOnScreen(row);
        assertTrue(description.getHeight() > 0 && button[1] >= text[1] + description.getHeight() && row[1] >= button[1] + migration.getHeight());
        assertTrue(delete.getHeight() > 0 && row[1] + delete.getHeight() <= activity.getWindow().getDecorView().getHeight());

        Finger.tap(delete);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theToolbarSaysAccountAndItsBackButtonClosesTheScreen() throws Exception {
        accounts.startWithProfile("Alice");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The toolbar atop the screen: its shown title and its Back button.
        Toolbar toolbar = toolbarIn(activity.getWindow().getDecorView());
        TextView title = null;
        ImageButton back = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            title = child instanceof TextView && child.isShown() ? (TextView) child : title;
            back = child instanceof ImageButton && child.isShown() ? (ImageButton) child : back;
        }
        assertTrue(title.getWidth() > 0 && title.getHeight() > 0);
        assertEquals("Account", title.getText().toString());
        Finger.tap(back);
        assertTrue(activity.isFinishing());
    }

    /** The first toolbar that the view holds, or null. */
    private static Toolbar toolbarIn(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar toolbar = toolbarIn(((ViewGroup) view).getChildAt(i));
            if (toolbar != null) {
                return toolbar;
            }
        }
        return null;
    }
}
