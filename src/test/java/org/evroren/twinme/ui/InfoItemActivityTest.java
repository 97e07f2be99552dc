/*
 * Checks the file info screen. The test writes a 3000-byte file to the cache, pushes it as a
 * named-file descriptor into the conversation with Bob, and opens InfoItemActivity with Bob's id
 * and the descriptor id as extras. It then runs the main looper until the list has its second row,
 * and checks that row's text.
 */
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.twinme.ui.fullscreenImageActivity.FullscreenImageActivityTest;

import mobi.skred.app.R;
import unnamed.Contact;
import unnamed.Descriptor;
import unnamed.DescriptorType;

/**
 * The info screen of a file pushed into a contact's conversation, opened by the descriptor id that
 * the conversation screen writes in the Intent, shows the file's name and size.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoItemActivityTest {

    /**
     * Gives the application (accounts.twinme) and makes the contact Bob that the file goes to.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void showsTheNameAndSizeOfAFile() throws Exception {
        Contact bob = accounts.makeContacts();
        TwinmeApplicationImpl twinme = accounts.twinme;
        Application application = twinme;
        File notes = new File(application.getCacheDir(), "notes.txt");
        // The 3000 zero bytes give the file size that the expected text formats below.
        Files.write(notes.toPath(), new byte[3000]);
        Descriptor descriptor = FullscreenImageActivityTest.push(twinme.core.conversationService, bob, DescriptorType.NAMED_FILE_DESCRIPTOR, notes);

        Intent intent = new Intent(application, InfoItemActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", bob.getId().toString());
        intent.putExtra("org.evroren.device.android.twinme.DescriptorId", descriptor.descriptorId.toString());
        InfoItemActivity activity = Robolectric.buildActivity(InfoItemActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.info_item_list_view);
        // Rows are filled as the main looper runs, so the test idles it in 50 ms steps for up to
        // 10 s until at least two rows exist; if the deadline passes first, getChildAt(1) gives
        // null and the test fails there.
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getChildCount() < 2 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        TextView item = list.getChildAt(1).findViewById(R.id.base_info_activity_info_file_item_text_view);
        // The size is formatted with the same Formatter call as the expected text instead of a
        // fixed string, since that output depends on the locale; for example, it might read "3.0
        // kB".
        assertEquals("notes.txt\n" + Formatter.formatFileSize(activity, 3000), item.getText().toString());
    }
}
