package org.evroren.twinme.ui.fullscreenImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

import c.a.a.m;
import mobi.skred.app.R;
import standin.StandInServer;
import unnamed.CacheEntry;
import unnamed.Contact;
import unnamed.ContactRef;
import unnamed.ConversationEvent;
import unnamed.ConversationService3;
import unnamed.Descriptor;
import unnamed.DescriptorType;
import unnamed.EventListenerAdapter;
import unnamed.ImageMedia;
import unnamed.Participant;
import unnamed.TableRowId;
import unnamed.TwincodeInbound;

/**
 * An image pushed into a conversation through the engine's conversation service opens full screen
 * by the descriptor id written in the Intent, as the conversation's screens write it.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenImageActivityTest {

    private StandInServer server;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startServer() throws Exception {
        org.evroren.twinme.ui.TwoAccounts.clearFileProviderPaths();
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

    /**
     * A contact with the twincode that we gave it, as a pairing leaves it, made known to the app.
     */
    public static Contact contact(TwinmeApplicationImpl twinme, String name) {
        Participant contacts = new Participant(Contact.SCHEMA_ID, Contact.FACTORY, true);
        Contact contact = (Contact) Contact.FACTORY.createObject(new TableRowId(contacts, 1), UUID.randomUUID(), 0, name, null, new ArrayList<>(), 0);
        contact.twincodeOutbound = new ContactRef(new TableRowId(contacts, 2), UUID.randomUUID(), 0, 0, null, 0);
        contact.twincodeInbound = new TwincodeInbound(new TableRowId(contacts, 3), UUID.randomUUID(), 0, null);
        twinme.twinmeContext.onCreateContact(1, contact);
        return contact;
    }

    /**
     * Has the engine's conversation service push the file into the contact's conversation, as the
     * conversation screen has it do, and gives the descriptor that it stored.
     */
    public static Descriptor push(ConversationService3 conversations, Contact contact, DescriptorType kind, File file) throws Exception {
        ConversationEvent conversation = conversations.getConversation(contact);
        LinkedBlockingQueue<CacheEntry> pushed = new LinkedBlockingQueue<>();
        conversations.addObserver(new EventListenerAdapter() {
            @Override
            public void onResume(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor) {
                // Only the file's descriptor, not that of another push still under way.
                if (((Descriptor) descriptor).getType().name().equals(kind.name())) {
                    pushed.add(descriptor);
                }
            }
        });
        conversations.sendPendingItem(1, conversation, kind, Uri.fromFile(file), file.getName(), false, true, true, 0);
        return (Descriptor) pushed.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void showsThePushedImage() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        EvrorenImpl engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        Contact alice = contact((TwinmeApplicationImpl) application, "Alice");
        File picture = new File(application.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageMedia descriptor = (ImageMedia) push(((TwinmeApplicationImpl) application).core.conversationService, alice, DescriptorType.IMAGE_DESCRIPTOR, picture);
        assertEquals("png", descriptor.extension);

        Intent intent = new Intent(application, FullscreenImageActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.DescriptorId", descriptor.descriptorId.toString());
        ActivityController<FullscreenImageActivity> controller = Robolectric.buildActivity(FullscreenImageActivity.class, intent).setup();
        ImageView view = controller.get().findViewById(R.id.fullscreen_image_activity_image_view);
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertFalse(controller.get().isFinishing());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        controller.pause().stop().destroy();
        engine.shutdown();
    }
}
