package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The strip over the conversation's editor that previews the medias picked before they are sent.
 */
public final class MediaPreview extends LinearLayout {

    public MediaPreview(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows one thumbnail per media: a picked Uri or a file waiting to be sent.
     */
    public void setItems(List<?> medias) {
        removeAllViews();
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        for (Object media : medias) {
            Uri uri = media instanceof PendingItem ? ((PendingItem) media).source : media instanceof Uri ? (Uri) media : null;
            if (uri != null) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageURI(uri);
                addView(imageView, new LayoutParams(size, size));
            }
        }
    }

    /**
     * Drops the thumbnails.
     */
    public void release() {
        removeAllViews();
    }
}
