/*
 * Drives the certify menu inside a real activity and records each observer callback as a word, so
 * one list checks both which callbacks fired and in what order. After layout, the menu's own
 * height serves as the base. A 400 ms idle after refresh and after show lets each slide finish
 * before the panel's position is read.
 */
package org.evroren.twinme.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.evroren.twinme.ui.Finger;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.FirstInviteContactActivity;

/**
 * The certify menu: refresh slides its panel, with the title and the two actions in it, up from
 * the base; a tap on an action tells the observer which; show slides the panel back down to the
 * base and then tells the observer.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class MenuCertifyViewTest {

    @Test
    public void panelSlidesWithItsActions() {
        FirstInviteContactActivity activity = Robolectric.buildActivity(FirstInviteContactActivity.class).setup().get();
        MenuCertifyView menu = new MenuCertifyView(activity, null);
        List<String> events = new ArrayList<>();
        menu.setActivity(activity);
        // Each callback appends one word to events, so the final assertion covers both count and
        // order.
        menu.setObserver(new MenuCertifyView.MenuCertifyObserver() {
            @Override
            public void onShown() {
                events.add("shown");
            }

            @Override
            public void onFirstOption() {
                events.add("first");
            }

            @Override
            public void onSecondOption() {
                events.add("second");
            }
        });
        activity.addContentView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Idling runs the pending layout pass, so getHeight() below reads the attached full-window
        // size.
        shadowOf(Looper.getMainLooper()).idle();

        // With MATCH_PARENT on the 891dp-high window, the menu's height is the bottom edge the
        // panel slides up from.
        int base = menu.getHeight();
        menu.refresh(false, base);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View panel = menu.findViewById(R.id.contacts_menu_certify_view_action_view);
        // For example, a base of 2000 px and a panel height of 600 px put the panel's y at 1400;
        // the 0.5 tolerance absorbs float rounding of the animated position.
        assertEquals(base - panel.getLayoutParams().height, panel.getY(), 0.5f);

        RecyclerView list = menu.findViewById(R.id.contacts_menu_certify_view_list_recycler_view);
        assertEquals(2, list.getChildCount());
        int[] panelLocation = new int[2], rowLocation = new int[2];
        panel.getLocationInWindow(panelLocation);
        list.getChildAt(1).getLocationInWindow(rowLocation);
        // Window coordinates are compared because getY() of a row would be relative to the list,
        // not to the panel.
        assertTrue(rowLocation[1] > panelLocation[1]);
        Finger.tap(list.getChildAt(0));
        Finger.tap(list.getChildAt(1));

        menu.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(base, panel.getY(), 0.5f);
        // The taps are recorded before show()'s callback, so "shown" must come last.
        assertEquals(List.of("first", "second", "shown"), events);
    }
}
