/*
 * Wraps view calls that may be missing at run time. Each helper tries its call, and on
 * NoSuchMethodError it clears a static flag so later calls do nothing. On Android 9 (API P),
 * setViewFlags writes the mViewFlags field by reflection instead, looking the field up once and
 * caching it in FileUtils.
 */
package unnamed;

import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ViewUtilsImpl extends FileUtils {
    /**
     * The four flags start true and are shared by every instance; once cleared, they stay false
     * for the life of the process.
     */
    public static boolean leftTopRightBottomSupported = true;
    public static boolean transformMatrixSupported = true;
    public static boolean groupMatrixSupported = true;
    public static boolean viewFlagsSupported = true;

    public void setLeftTopRightBottom(final View view, final int left, final int top, final int right, final int bottom) {
        if (ViewUtilsImpl.leftTopRightBottomSupported) {
            try {
                ViewBoundsSetter.setBounds(view, left, top, right, bottom);
            } catch (final NoSuchMethodError noSuchMethodError) {
                ViewUtilsImpl.leftTopRightBottomSupported = false;
            }
        }
    }

    public void setViewFlags(final View view, final int visibility) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            // The lookup runs once: the fetched flag is set even when the field is missing, which
            // leaves viewFlagsField null so later calls do nothing.
            if (!FileUtils.viewFlagsFieldFetched) {
                try {
                    (FileUtils.viewFlagsField = View.class.getDeclaredField("mViewFlags")).setAccessible(true);
                } catch (NoSuchFieldException ex) {
                    Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
                }
                FileUtils.viewFlagsFieldFetched = true;
            }
            final Field field = FileUtils.viewFlagsField;
            if (field != null) {
                try {
                    final int flags = field.getInt(view);
                    // The mask 0xFFFFFFF3 clears bits 0x0C, the visibility bits of View, before
                    // the new value is ORed in; for example, flags 0x1C with View.INVISIBLE (4)
                    // become 0x14.
                    FileUtils.viewFlagsField.setInt(view, flags & 0xFFFFFFF3 | visibility);
                } catch (IllegalAccessException ignored) {
                }
            }
        } else if (ViewUtilsImpl.viewFlagsSupported) {
            try {
                ViewFlagsSetter.setFlags(view, visibility);
            } catch (final NoSuchMethodError noSuchMethodError) {
                ViewUtilsImpl.viewFlagsSupported = false;
            }
        }
    }

    public void transformMatrixToGlobal(final View view, final Matrix matrix) {
        if (ViewUtilsImpl.transformMatrixSupported) {
            try {
                ViewMatrixTransformer.transformToGlobal(view, matrix);
            } catch (final NoSuchMethodError noSuchMethodError) {
                ViewUtilsImpl.transformMatrixSupported = false;
            }
        }
    }

    public void transformMatrixToLocal(final ViewGroup viewGroup, final Matrix matrix) {
        if (ViewUtilsImpl.groupMatrixSupported) {
            try {
                ViewMatrixTransformer.transformToLocal(viewGroup, matrix);
            } catch (final NoSuchMethodError noSuchMethodError) {
                ViewUtilsImpl.groupMatrixSupported = false;
            }
        }
    }
}
