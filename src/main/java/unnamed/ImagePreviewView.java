package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the image of a descriptor, and keeps the descriptor it shows.
 */
public class ImagePreviewView extends AppCompatImageView {
    public Descriptor descriptor;

    public ImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
