package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

/**
 * Work on an image editor, chosen by kind; kind 1 reads the image of the editor's uri.
 */
public final class ImageTask implements Runnable {
    public final ImageEditor editor;
    public final byte kind;

    public ImageTask(ImageEditor editor, byte kind) {
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public void run() {
        ImageEditor editor = this.editor;
        // An image that cannot be read marks the editor invalid and keeps its previous image.
        try (InputStream input = editor.handler.evroren.application.getContentResolver().openInputStream(editor.uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap != null) editor.bitmap = bitmap;
            editor.valid = bitmap != null;
        } catch (Exception e) {
            Log.w("EditableView", "Cannot read image " + editor.uri, e);
            editor.valid = false;
        }
    }
}
