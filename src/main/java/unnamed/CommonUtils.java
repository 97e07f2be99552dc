/*
 * Collects unrelated static helpers: lookup tables that turn integer codes into other codes or
 * display names, string and collection shortcuts, a texture rotation, a display rotation query,
 * and a release routine that picks the cleanup call from the resource's runtime type. The class
 * keeps no state of its own, and each helper works from its arguments, apart from
 * getDisplayRotation, which asks the display service.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.graphics.Matrix;
import android.hardware.display.DisplayManager;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import androidx.media3.common.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.webrtc.TextureBufferImpl;

public abstract class CommonUtils {
    public static boolean isParticipantOf(Change change, Participant participant) {
        // Compares the conversation id's database field with the participant by reference, so an
        // equal but distinct object gives false.
        return change.getConversationId().database == participant;
    }

    /**
     * Tests cell (x, y) against one of eight formulas; pattern values 1 to 7 each pick one, and
     * any other value uses the last. For example, pattern 3 with y = 6 is true, and pattern 2 with
     * x = 5 is false.
     */
    public static boolean matchesPattern(int pattern, int x, int y) {
        switch (pattern) {
            case 1:
                return ((x + y) & 1) == 0;
            case 2:
                return (x & 1) == 0;
            case 3:
                return y % 3 == 0;
            case 4:
                return (x + y) % 3 == 0;
            case 5:
                return ((y / 3 + x / 2) & 1) == 0;
            case 6:
                return x * y % 6 == 0;
            case 7:
                return x * y % 6 < 3;
            default:
                return ((x * y % 3 + (x + y)) & 1) == 0;
        }
    }

    /**
     * Maps the ordinal from DrawableUtils.ordinalOf to a code, reordering ordinals 2 to 4 (2 gives
     * 4, 3 gives 2, 4 gives 3); ordinals outside 0 to 4 give -1.
     */
    public static final int convertFlag(int value) {
        switch (DrawableUtils.ordinalOf(value)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * For each ordinal 0 to 4, passing convertFlag's result here gives the ordinal plus one; for
     * example, ordinal 3 becomes 2 and then 4. Both 3 and every unlisted value give 5.
     */
    public static int reverseConvertFlag(int value) {
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    if (value != 4) {
                        value = 5;
                    } else {
                        value = 3;
                    }
                } else {
                    value = 4;
                }
            } else {
                value = 2;
            }
        } else {
            value = 1;
        }

        return value;
    }

    /**
     * The pre-operations act on points in reverse order: move the center of the 0-to-1 texture
     * space to the origin, rotate by the given degrees, optionally mirror horizontally, then move
     * back. The image therefore turns about its center and keeps the buffer's own width and
     * height.
     */
    public static TextureBufferImpl rotateTexture(TextureBufferImpl buffer, boolean mirror, int rotation) {
        Matrix matrix = new Matrix();
        matrix.preTranslate(0.5F, 0.5F);
        if (mirror) {
            matrix.preScale(-1.0F, 1.0F);
        }

        matrix.preRotate((float) rotation);
        matrix.preTranslate(-0.5F, -0.5F);
        return buffer.applyTransformMatrix(matrix, buffer.getWidth(), buffer.getHeight());
    }

    /**
     * Codes 1, 2 and 3 give 0, 8 and 99; any other value reaches throw null, which raises a
     * NullPointerException.
     */
    public static byte mapCodec(int value) {
        byte result;
        if (value != 1) {
            if (value != 2) {
                if (value != 3) {
                    throw null;
                }

                result = 99;
            } else {
                result = 8;
            }
        } else {
            result = 0;
        }

        return result;
    }

    public static int getDisplayRotation(Context context) {
        // Reads the rotation of display 0 and turns its rotation constant into degrees, so 1 gives
        // 90; unlisted values give 0.
        switch (((DisplayManager) context.getSystemService("display")).getDisplay(0).getRotation()) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }

    public static float multiplyAdd(float a, float b, float c, float d) {
        return a * b * c + d;
    }

    /**
     * Returns quietly on null; any non-null value goes on to ErrorHelper.fail.
     */
    public static void failIfNotNull(Object value) {
        if (value == null) {
            return;
        }
        ErrorHelper.fail();
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * The offset counts back from the end, so 1 is the last element and size is the first; 0
     * points past the end, and the list throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(int offset, ArrayList list) {
        return list.get(list.size() - offset);
    }

    public static String concat(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Builds prefix, first, separator and second in that order; for example, (3, 7, "r", "x")
     * gives "r3x7".
     */
    public static String concatWithIndices(int first, int second, String prefix, String separator) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        return builder.toString();
    }

    /**
     * The returned string holds everything in the builder, including any text appended before this
     * call.
     */
    public static String appendIntAndString(int value, String text, StringBuilder builder) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static void notifyItemShifted(RecyclerView.Adapter adapter, int position, int offset) {
        adapter.notifyItemChanged(position + offset);
    }

    /**
     * Codes 1 to 9 have names; any other code reaches throw null and raises a
     * NullPointerException.
     */
    public static String getConstraintName(int value) {
        switch (value) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            default:
                throw null;
        }
    }

    /**
     * Unlisted codes, including 0, return the four-letter text "null", not a null reference.
     */
    public static String getStateName(int value) {
        if (value != 1) {
            if (value != 2) {
                if (value != 3) {
                    if (value != 4) {
                        return "null";
                    } else {
                        return "OPEN";
                    }
                } else {
                    return "OPENING";
                }
            } else {
                return "CREATING";
            }
        } else {
            return "CLOSED";
        }
    }

    public static String getInvitationStatusName(int value) {
        if (value != 1) {
            if (value != 2) {
                if (value != 3) {
                    if (value != 4) {
                        if (value != 5) {
                            return "null";
                        } else {
                            return "WITHDRAWN";
                        }
                    } else {
                        return "REFUSED";
                    }
                } else {
                    return "JOINED";
                }
            } else {
                return "ACCEPTED";
            }
        } else {
            return "PENDING";
        }
    }

    public static String getLoadStepName(int value) {
        switch (value) {
            case 1:
                return "INITIALIZE";
            case 2:
                return "RESOURCE_CACHE";
            case 3:
                return "DATA_CACHE";
            case 4:
                return "SOURCE";
            case 5:
                return "ENCODE";
            case 6:
                return "FINISHED";
            default:
                return "null";
        }
    }

    /**
     * The AutoCloseable test comes first, so on platform levels where the listed Android classes
     * implement AutoCloseable they are closed there, and their release branches are reached only
     * on older levels. Types that match no branch go to MultiRoleHelper.throwIllegalArgument.
     */
    public static void releaseResource(Object resource) throws Exception {
        if (resource instanceof AutoCloseable) {
            ((AutoCloseable) resource).close();
        } else if (resource instanceof ExecutorService) {
            ExecutorUtils.awaitServiceShutdown((ExecutorService) resource);
        } else if (resource instanceof TypedArray) {
            ((TypedArray) resource).recycle();
        } else if (resource instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) resource).release();
        } else if (resource instanceof MediaDrm) {
            ((MediaDrm) resource).release();
        } else if (resource instanceof DrmManagerClient) {
            ((DrmManagerClient) resource).release();
        } else if (resource instanceof ContentProviderClient) {
            ((ContentProviderClient) resource).release();
        } else {
            MultiRoleHelper.throwIllegalArgument();
        }

    }

    /**
     * Logs prefix followed by message at warning level under the given tag.
     */
    public static void logWarning(String prefix, String message, String tag) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(message);
        Log.w(tag, builder.toString());
    }

    /**
     * The ints are boxed into the map; if both keys are equal, the second value replaces the
     * first.
     */
    public static void putPair(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }

    public static void addPair(String name, String value, ArrayList list) {
        StringAttribute attribute = new StringAttribute(name, value);
        list.add(attribute);
    }

    public static void appendLongAndStrings(StringBuilder builder, long value, String first, String second) {
        builder.append(value);
        builder.append(first);
        builder.append(second);
    }

    /** Whether the launcher takes the application's shortcuts (from Android 7.1). */
    public static boolean isShortcutSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }
}
