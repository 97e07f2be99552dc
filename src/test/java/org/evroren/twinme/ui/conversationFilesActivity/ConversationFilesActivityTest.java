/*
 * Pushes a 40 × 30 PNG and a text file into one contact's conversation, then opens
 * ConversationFilesActivity for that contact and waits until fileItems is filled. It checks the
 * default Media tab's section layout and that tapping the image's cell starts
 * FullscreenMediaActivity on the image's descriptor. It then switches to the Documents tab, checks
 * the single file row's layout and opens the file through the started view intent. Last, it uses
 * selection mode to share and delete that row. Each step depends on the screen state the step
 * before left behind, so their order matters.
 */
package org.evroren.twinme.ui.conversationFilesActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.fullscreenImageActivity.FullscreenImageActivityTest;

import unnamed.Contact;
import unnamed.Descriptor;
import unnamed.DescriptorType;
import unnamed.FileItem;

import mobi.skred.app.R;

/**
 * The conversation's files screen shows a sent picture in a titled grid of its Media tab and a file
 * among its documents, and opens each.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFilesActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void showsAPictureInItsGridAndADocumentAndOpensThem() throws Exception {
        Contact bob = accounts.makeContacts();
        TwinmeApplicationImpl twinme = accounts.twinme;
        Application application = twinme;
        File picture = new File(application.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // photo is kept for its descriptorId; the second push's result is not kept because the
        // document is later identified by its name.
        Descriptor photo = FullscreenImageActivityTest.push(twinme.core.conversationService, bob, DescriptorType.IMAGE_DESCRIPTOR, picture);
        File notes = new File(application.getCacheDir(), "notes.txt");
        // Known UTF-8 content lets the stream opened from the view intent be compared byte for
        // byte.
        byte[] content = "Minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        Files.write(notes.toPath(), content);
        FullscreenImageActivityTest.push(twinme.core.conversationService, bob, DescriptorType.NAMED_FILE_DESCRIPTOR, notes);

        Intent intent = new Intent(application, ConversationFilesActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", bob.getId().toString());
        ConversationFilesActivity activity = Robolectric.buildActivity(ConversationFilesActivity.class, intent).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        // The list fills asynchronously, so the main looper is idled in 50 ms steps for up to ten
        // seconds.
        while (activity.fileItems.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // The Media tab shows the picture as a square cell of the grid, under its section's title.
        ShadowLooper.idleMainLooper();
        View section = activity.listView.getChildAt(0);
        TextView sectionTitle = section.findViewById(R.id.conversation_files_activity_section_media_title_view);
        View cell = ((RecyclerView) section.findViewById(R.id.conversation_files_activity_section_media_list_view)).getChildAt(0);
        View image = cell.findViewById(R.id.conversation_files_activity_media_item_image_view);
        assertTrue(sectionTitle.getText().length() > 0 && image.getWidth() > 0 && image.getHeight() > 0);
        int[] titleAt = new int[2];
        int[] imageAt = new int[2];
        sectionTitle.getLocationOnScreen(titleAt);
        image.getLocationOnScreen(imageAt);
        // The image's top must lie at or below the title's bottom in screen coordinates, so the
        // grid sits under its title without overlapping it.
        assertTrue(imageAt[1] >= titleAt[1] + sectionTitle.getHeight());
        // The cell shows the picture once it is loaded; tapped, it opens full screen on that picture.
        assertTrue(TwoAccounts.await(() -> ((ImageView) image).getDrawable() != null));
        Finger.tap(cell);
        Intent full = shadowOf(activity).getNextStartedActivity();
        // The intent is only recorded, so comparing its component's class name checks which screen
        // the tap targets.
        assertEquals(FullscreenMediaActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(photo.descriptorId.toString(), full.getStringExtra("org.evroren.device.android.twinme.DescriptorId"));

        // The Documents tab, tapped on its word, lists the file.
        RecyclerView tabs = activity.findViewById(R.id.custom_tab_view_container_list_view);
        TextView documents = null;
        // Tabs are matched on the localized Documents string; the loop keeps the last match, and
        // documents stays null if no tab matches.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            documents = activity.getString(R.string.conversation_files_view_documents).contentEquals(tab.getText()) ? tab : documents;
        }
        Finger.tap(documents);
        // The tab switch refills fileItems; the condition requires exactly one FileItem, so the
        // image must not be listed among the documents.
        assertTrue(TwoAccounts.await(() -> activity.fileItems.size() == 1 && activity.fileItems.get(0) instanceof FileItem));
        FileItem item = (FileItem) activity.fileItems.get(0);
        assertEquals("notes.txt", item.descriptor.name);
        // On a phone the row shows the file's type badge with its name and size beside it.
        ShadowLooper.idleMainLooper();
        android.view.View row = activity.listView.getChildAt(0);
        android.view.View type = row.findViewById(R.id.conversation_files_activity_document_item_type_view);
        android.widget.TextView title = row.findViewById(R.id.conversation_files_activity_document_item_title_view);
        assertTrue(title.getText().toString().startsWith("notes.txt") && type.getHeight() > 0);
        // The title's left edge at or past the badge's right edge, with their vertical ranges
        // overlapping, places the title beside the badge rather than under it.
        assertTrue(title.getLeft() >= type.getRight() && title.getTop() < type.getBottom() && title.getBottom() > type.getTop());

        Finger.tap(row);
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The view intent's data URI is read through the content resolver, so the check holds
        // whatever URI form the activity hands out.
        try (InputStream in = application.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(content, in.readAllBytes());
        }

        // "Select" on the toolbar starts the selection: the tapped row is counted on the bar, whose
        // share hands the file on and whose delete takes it from the list and the conversation.
        java.util.ArrayList<View> select = new java.util.ArrayList<>();
        // findViewsWithText matches on displayed text, which finds the toolbar's Select item by
        // its localized label.
        activity.findViewById(R.id.conversation_files_activity_tool_bar).findViewsWithText(select, activity.getString(R.string.application_select), View.FIND_VIEWS_WITH_TEXT);
        Finger.tap(select.get(0));
        // Once selection is on, a tap on the row selects it, so the bar's counter shows one item.
        Finger.tap(activity.listView.getChildAt(0));
        assertEquals(activity.getString(R.string.application_one_item_selected), TwoAccounts.words(activity, R.id.conversation_files_activity_item_selected_action_text_view));
        Finger.tap(activity.findViewById(R.id.conversation_files_activity_item_selected_action_share_view));
        // The share goes through a chooser: the recorded intent wraps the actual share intent in
        // EXTRA_INTENT. Its stream list must hold the same URI the view intent used.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(view.getData(), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
        Finger.tap(activity.findViewById(R.id.conversation_files_activity_item_selected_action_delete_view));
        // The deletion is checked in two places: the adapter must be empty and the service must no
        // longer return the descriptor.
        assertTrue(TwoAccounts.await(() -> activity.listView.getAdapter().getItemCount() == 0 && twinme.core.conversationService.getDescriptor(item.descriptor.descriptorId) == null));
    }
}
