package org.evroren.twinme.ui.backupActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mobi.skred.app.R;
import unnamed.ChildView;
import unnamed.MessageItem;

/**
 * Restoring a backup: the password's words pasted are checked against the word list, a word that
 * isn't one is refused, and once all are given the confirmed restore starts with them.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreActivityTest {

    private static final String WORDS = "legal winner thank year wave sausage worth useful legal winner thank yellow";

    @Test
    public void restoresWithThePastedWords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File backup = new File(context.getCacheDir(), "account.backup");
        try (FileOutputStream output = new FileOutputStream(backup)) {
            output.write(1);
        }
        RestoreActivity activity = Robolectric.buildActivity(RestoreActivity.class, new Intent().putExtra("backupFilePath", backup.getPath())).setup().get();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("words", WORDS.replace("wave", "wavy")));
        activity.findViewById(R.id.restore_activity_paste_view).performClick();
        assertEquals(activity.getString(R.string.restore_view_paste_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((MessageItem) activity.wordList.get(4)).word);

        clipboard.setPrimaryClip(ClipData.newPlainText("words", WORDS));
        activity.findViewById(R.id.restore_activity_paste_view).performClick();
        assertEquals("wave", ((MessageItem) activity.wordList.get(4)).word);
        activity.findViewById(R.id.restore_activity_restore_view).performClick();
        ViewGroup layout = activity.findViewById(R.id.restore_activity_layout);
        ChildView confirm = (ChildView) layout.getChildAt(layout.getChildCount() - 1);
        confirm.confirmView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent restore = shadowOf(activity).getNextStartedService();
        while (restore != null && !"org.evroren.device.android.twinme.START_RESTORE".equals(restore.getAction())) {
            restore = shadowOf(activity).getNextStartedService();
        }
        assertEquals(backup.getPath(), restore.getStringExtra("org.evroren.device.android.twinme.FILE_PATH"));
        assertEquals(WORDS, new String(restore.getByteArrayExtra("org.evroren.device.android.twinme.PASSWORD"), StandardCharsets.UTF_8));
    }
}
