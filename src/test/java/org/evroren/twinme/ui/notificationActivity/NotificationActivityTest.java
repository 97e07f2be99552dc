package org.evroren.twinme.ui.notificationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import c.a.a.m;
import mobi.skred.app.R;
import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenImplTest;
import org.evroren.evroren.core.notification.NotificationServiceImpl;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import standin.StandInServer;
import unnamed.Contact;
import unnamed.DescriptorId;
import unnamed.NotificationType;
import unnamed.NotificationViewHolder;
import unnamed.Participant;
import unnamed.TableRowId;

/**
 * A notification that the conversation code posts while the engine runs is listed by the
 * notification screen; a tap acknowledges it and opens the conversation, a swipe deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private StandInServer server;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        server.startAndWait();
        System.setProperty(m.SERVER_SETTING, "ws://127.0.0.1:" + server.getPort() + "/evroren/server");
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void stopServer() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        System.clearProperty(m.SERVER_SETTING);
        server.stop(1000);
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAcknowledgesAndDeletesAPostedNotification() throws Exception {
        EvrorenImpl evroren = EvrorenImplTest.startEngine();
        NotificationServiceImpl engineNotifications = (NotificationServiceImpl) evroren.getNotificationService();
        Participant contacts = new Participant(Contact.SCHEMA_ID, Contact.FACTORY, true);
        Contact alice = (Contact) Contact.FACTORY.createObject(new TableRowId(contacts, 1), UUID.randomUUID(), 0, "Alice", null, new ArrayList<>(), 0);
        TwinmeApplicationImpl.getInstance(RuntimeEnvironment.getApplication()).twinmeContext
                .postNotification(NotificationType.NEW_IMAGE_MESSAGE, 0, alice, new DescriptorId(1, UUID.randomUUID(), 7), null, null);

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.notification_activity_item_list_view);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Alice", ((TextView) row.findViewById(R.id.notifications_fragment_notification_item_title_view)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.notifications_fragment_notification_item_acknowledged_view).getVisibility());

        // A tap on the row acknowledges the notification and opens the contact's conversation.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        Intent conversation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals(alice.getId().toString(), conversation.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        assertTrue(engineNotifications.entries.get(0).acknowledged);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.notifications_fragment_notification_item_acknowledged_view).getVisibility());

        // A row slid past a third of its width is deleted from the engine's record.
        NotificationViewHolder holder = (NotificationViewHolder) list.getChildViewHolder(list.getChildAt(0));
        holder.moveBy(list.getWidth());
        holder.finishSwipe();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        assertTrue(engineNotifications.entries.isEmpty());
        evroren.shutdown();
    }
}
