package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * Work run off the screen's thread, picked by kind. Kind 8 copies the content that the keyboard
 * committed into the app's files while the keyboard's grant lasts, then sends the copy in the
 * conversation as an image.
 */
public final class DrainTask implements Runnable {
    public final Object target;
    public final Object content;
    public final byte kind;

    public DrainTask(Object target, Object content, byte kind) {
        this.target = target;
        this.content = content;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 8: {
                ConversationActivity activity = (ConversationActivity) this.target;
                Uri uri = (Uri) this.content;
                String name = uri.getLastPathSegment();
                Uri copy = activity.createFileUri(name);
                ContentResolver resolver = activity.getContentResolver();
                try (InputStream input = resolver.openInputStream(uri); OutputStream output = resolver.openOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = input.read(buffer)) > 0) {
                        output.write(buffer, 0, count);
                    }
                } catch (IOException exception) {
                    Log.e("DrainTask", "keyboard content not copied: " + uri, exception);
                    return;
                }
                activity.runOnUiThread(() -> activity.sendFile(copy, name, DescriptorType.IMAGE_DESCRIPTOR, activity.allowEphemeral, activity.expireTimeout));
                return;
            }
        }
    }
}
