package org.evroren.twinme.ui.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.AcceptInvitationActivity;

import mobi.skred.app.R;
import unnamed.Contact;

/**
 * A room that the application joined by its invitation, on its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** Bob's room of the name, whose twincode is of class twinroom, joined by Alice on its invitation; gives her room. */
    private Contact joinRoom(String name) throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Map<String, String> room = new LinkedHashMap<>();
        room.put("name", name);
        room.put("capabilities", "class=twinroom");
        String roomTwincodeId = accounts.bobRequest(null, room, null);
        Intent invitation = new Intent(accounts.twinme, AcceptInvitationActivity.class).putExtra("org.evroren.device.android.twinme.TwincodeId", roomTwincodeId);
        AcceptInvitationActivity accept = Robolectric.buildActivity(AcceptInvitationActivity.class, invitation).setup().get();
        TextView shown = accept.findViewById(R.id.accept_invitation_activity_name_view);
        assertTrue(TwoAccounts.await(() -> shown.getText().length() > 0));
        accept.findViewById(R.id.accept_invitation_activity_accept_view).performClick();
        TwincodeIQ invite = accounts.invoked.poll(30, TimeUnit.SECONDS);
        Map<String, String> bind = new LinkedHashMap<>();
        bind.put("twincodeOutboundId", roomTwincodeId);
        accounts.bobRequest(invite.attributes.get("twincodeOutboundId"), bind, "pair::bind");
        Contact[] contact = new Contact[1];
        assertTrue(TwoAccounts.await(() -> {
            synchronized (accounts.twinme.twinmeContext.objects) {
                for (Object object : accounts.twinme.twinmeContext.objects.values()) {
                    if (object instanceof Contact && ((Contact) object).isRoom()) {
                        contact[0] = (Contact) object;
                    }
                }
            }
            return contact[0] != null;
        }));
        return contact[0];
    }

    @Test
    public void theRoomsScreenShowsTheRoom() throws Exception {
        Contact room = joinRoom("Book club");
        Intent intent = new Intent(accounts.twinme, ShowRoomActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        ShowRoomActivity activity = Robolectric.buildActivity(ShowRoomActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.show_room_activity_name_view);
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));
        assertEquals("Book club", name.getText().toString());
    }
}
