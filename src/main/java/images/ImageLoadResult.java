package images;

import android.graphics.Bitmap;
import android.graphics.Movie;

import unnamed.DescriptorId;

/**
 * One load of a conversation image, and what it gave. The limits say how large the bitmap may be:
 * a negative limit asks for a quick small preview, 0 for the image at full size, a positive value
 * for at most that many pixels on each side.
 */
public final class ImageLoadResult<T> {

    /** The longest side of a preview asked with negative limits. */
    public static final int PREVIEW_SIZE = 256;

    private final T tag;
    private final DescriptorId descriptorId;
    private final int maxWidth;
    private final int maxHeight;
    private String path;
    private Bitmap bitmap;
    private boolean animated;

    public ImageLoadResult(T tag, DescriptorId descriptorId, int maxWidth, int maxHeight) {

        this.tag = tag;
        this.descriptorId = descriptorId;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public T getTag() {

        return tag;
    }

    public DescriptorId getDescriptorId() {

        return descriptorId;
    }

    public int getMaxWidth() {

        return maxWidth;
    }

    public int getMaxHeight() {

        return maxHeight;
    }

    /**
     * The image file's path; null when the image is not on this device.
     */
    public String getPath() {

        return path;
    }

    /**
     * The decoded image; null when it could not be read.
     */
    public Bitmap getBitmap() {

        return bitmap;
    }

    public boolean isAnimated() {

        return animated;
    }

    /**
     * The animation of an animated image, read again from its file.
     */
    public Movie getMovie() {

        return path == null ? null : Movie.decodeFile(path);
    }

    void setResult(String path, Bitmap bitmap, boolean animated) {

        this.path = path;
        this.bitmap = bitmap;
        this.animated = animated;
    }
}
