package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.twinme.ui.fullscreenImageActivity.FullscreenImageActivityTest;

import c.a.a.m;
import mobi.skred.app.R;
import standin.StandInServer;
import unnamed.Contact;
import unnamed.Descriptor;
import unnamed.DescriptorType;

/**
 * The info screen of a file pushed into a contact's conversation, opened by the descriptor id that
 * the conversation screen writes in the Intent, shows the file's name and size.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoItemActivityTest {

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

    @Test
    public void showsTheNameAndSizeOfAFile() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        EvrorenImpl engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        TwinmeApplicationImpl twinme = (TwinmeApplicationImpl) application;
        Contact alice = FullscreenImageActivityTest.contact(twinme, "Alice");
        File notes = new File(application.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), new byte[3000]);
        Descriptor descriptor = FullscreenImageActivityTest.push(twinme.core.conversationService, alice, DescriptorType.NAMED_FILE_DESCRIPTOR, notes);

        Intent intent = new Intent(application, InfoItemActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", alice.getId().toString());
        intent.putExtra("org.evroren.device.android.twinme.DescriptorId", descriptor.descriptorId.toString());
        InfoItemActivity activity = Robolectric.buildActivity(InfoItemActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.info_item_list_view);
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getChildCount() < 2 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        TextView item = list.getChildAt(1).findViewById(R.id.base_info_activity_info_file_item_text_view);
        assertEquals("notes.txt\n" + Formatter.formatFileSize(activity, 3000), item.getText().toString());
        engine.shutdown();
    }
}
