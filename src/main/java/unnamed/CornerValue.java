package unnamed;

import com.google.android.material.shape.CornerSize;

/**
 * The size of one corner of a shape, absolute or taken from the bounds it is drawn in.
 */
public interface CornerValue extends CornerSize {
}
