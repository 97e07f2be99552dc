/*
 * Static helpers that share little state. They read and write twincode attributes, load and save
 * shortcut targets as XML, build animatable values from keyframes parsed by KeyframeParser, and
 * sync a card's background padding with its content insets. Others check arguments, state and
 * indexes, building messages with Guava's Strings.lenientFormat, copy collections into arrays, and
 * route key events to an activity, dialog or view. The only mutable static state is four fields
 * that cache reflective lookups for key dispatch, each lookup done at most once. Four abstract
 * members and an empty onRangeChanged hook are left to subclasses.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import androidx.core.view.ViewCompat;

import com.google.common.base.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class MiscUtils {
	/**
	 * Set after the first lookup of the action bar's onMenuKeyEvent method, whether it was found
	 * or not; onMenuKeyEventMethod stays null when it was not.
	 */
	public static boolean menuKeyMethodChecked;
	public static Method onMenuKeyEventMethod;
	/**
	 * Same once-only flag for the reflective lookup of Dialog's mOnKeyListener field, cached in
	 * dialogOnKeyListenerField.
	 */
	public static boolean dialogListenerChecked;
	public static Field dialogOnKeyListenerField;

	/**
	 * Reads accountMigration as "version" or "version:flag", and the flag is true only for "1".
	 * "2.1.2:0" gives 2.1.2 and false, while "2.1.2" gives true. "2.1.2:" also gives true, because
	 * split drops trailing empty strings and leaves one item. Any non-String value, null included,
	 * gives version 0.0 and true.
	 */
	public static Pair<SemanticVersion, Boolean> fromTwincode(Connection2 conn) {
		Object value = conn.getAttribute("accountMigration");
		if (value instanceof String) {
			String[] items = ((String) value).split(":");
			SemanticVersion version = new SemanticVersion(items[0]);
			if (items.length < 2) {
				return new Pair<>(version, true);
			} else {
				return new Pair<>(version, "1".equals(items[1]));
			}
		} else {
			return new Pair<>(new SemanticVersion(0, 0), true);
		}
	}

    /**
     * Keys results by info id, so a later target with the same id replaces an earlier one. Targets
     * that fail to parse or have no info are skipped. Any exception, including the
     * FileNotFoundException for a missing file, deletes the file and returns whatever targets were
     * stored before it.
     */
    public static ArrayMap loadShortcutTargets(Context context, File file) {
        ArrayMap shortcuts = new ArrayMap(0);
        try {
            try (FileInputStream stream = new FileInputStream(file)) {
                if (file.exists()) {
                    XmlPullParser xmlPullParser = Xml.newPullParser();
                    xmlPullParser.setInput(stream, "UTF_8");
                    while (true) {
                        int next = xmlPullParser.next();
                        // 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG; other events are
                        // skipped.
                        if (next == 1) {
                            break;
                        } else if (next == 2 && xmlPullParser.getName().equals("target")) {
                            ShortcutTarget parseShortcutTarget = parseShortcutTarget(xmlPullParser, context);
                            if (!(parseShortcutTarget == null || parseShortcutTarget.info == null)) {
                                shortcuts.put(parseShortcutTarget.info.id, parseShortcutTarget);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            file.delete();
            Log.e("ShortcutInfoCompatSaver",
                    "Failed to load saved values from file " + file.getAbsolutePath() + ". Old state removed, new added",
                    e);
        }

        return shortcuts;
    }

	/**
	 * The create methods differ only in the scale, the ModeSwitch value parser, the last
	 * parseKeyframes flag and the tag given to the wrapper; here the scale is 1 and the tag 0.
	 */
	public static AnimatableHelper createLineData(AnimationJsonReader source, AnimationComposition composition) {
        return new AnimatableHelper(KeyframeParser.parseKeyframes(source, composition, 1, ModeSwitch.MODE_4, false), (byte) 0);
	}

	/**
	 * With scaleX true, the screen density from PathUtils.getDensity is passed as the scale
	 * instead of 1.
	 */
	public static ListSupplier createBarData(AnimationJsonReader reader, AnimationComposition composition, boolean scaleX) {
        return new ListSupplier(KeyframeParser.parseKeyframes(reader, composition, scaleX ? PathUtils.getDensity() : 1.0f, ModeSwitch.MODE_7, false), (byte) 0);
	}

	/**
	 * The value parser is an IndexHolder carrying assetDimension. A keyframe is rewritten only
	 * when both CurveTables exist and their key counts differ. Then both are mapped with
	 * CurveTable.map onto the sorted, deduplicated union of their keys. For example, start keys
	 * {0, 0.5, 1} and end keys {0, 1} both become {0, 0.5, 1}.
	 */
	public static AnimatableHelper interpolateData(AnimationJsonReader source, AnimationComposition composition, int assetDimension) {
        IndexHolder indexHolder = new IndexHolder();
        indexHolder.index = assetDimension;
        ArrayList resolutionKeyframes = KeyframeParser.parseKeyframes(source, composition, 1, indexHolder, false);
        Keyframe startKeyframe;
        CurveTable startValue;
        CurveTable endValue;
        for (int i = 0; i < resolutionKeyframes.size(); i++) {
            startKeyframe = (Keyframe) resolutionKeyframes.get(i);
            startValue = (CurveTable) startKeyframe.startValue;
            endValue = (CurveTable) startKeyframe.endValue;
			if (startValue == null || endValue == null || startValue.keys.length == endValue.keys.length) {
				continue;
			}

            // Merge both key sets so start and end values share the same keys
            float[] start = startValue.keys;
            float[] end = endValue.keys;
            int k = 0;
            int l = 0;
            float[] newKeys = new float[start.length + end.length];
			System.arraycopy(start, 0, newKeys, k, start.length);
			System.arraycopy(end, 0, newKeys, start.length, end.length);
            Arrays.sort(newKeys);
            // NaN equals no float, so the first key is always kept. Later keys are kept only when
            // they differ from the last kept one, which compacts the sorted array in place. {0, 0,
            // 0.5, 1, 1} becomes {0, 0.5, 1} with l = 3.
            float lastKey = Float.NaN;

            for (int j = 0; j < newKeys.length; j++) {
                float key = newKeys[j];
                if (key != lastKey) {
                    newKeys[l++] = key;
                    lastKey = newKeys[j];
                }
            }

            // l is the number of distinct keys; everything past it is stale and dropped.
            newKeys = Arrays.copyOfRange(newKeys, 0, l);
            startValue = startValue.map(newKeys);
            endValue = endValue.map(newKeys);
            // The keyframe is replaced, not changed, keeping its composition, interpolator and
            // frame range.
            resolutionKeyframes.set(i, new Keyframe(startKeyframe.composition, startValue, endValue, startKeyframe.interpolator, startKeyframe.startFrame, startKeyframe.endFrame));
        }

		return new AnimatableHelper(resolutionKeyframes, (byte) 1);
	}

	public static AnimatableHelper createScatterData(AnimationJsonReader reader, AnimationComposition composition) {
        return new AnimatableHelper(KeyframeParser.parseKeyframes(reader, composition, 1, ModeSwitch.MODE_8, false), (byte) 2);
	}

	/**
	 * The only create method here that sets the last parseKeyframes flag; it always scales by
	 * density.
	 */
	public static AnimatableHelper createPathData(AnimationJsonReader source, AnimationComposition composition) {
        return new AnimatableHelper(KeyframeParser.parseKeyframes(source, composition, PathUtils.getDensity(), ModeSwitch.MODE_12, true), (byte) 3);
	}

    /**
     * Builds one target from the current target start tag. Returns null when id or short_label is
     * missing or empty. Child intent and categories tags are then read until a target end tag or
     * the end of the document, so the caller's loop resumes after this target.
     */
    public static ShortcutTarget parseShortcutTarget(XmlPullParser parser, Context context)
            throws IOException, XmlPullParserException {
        if (parser.getName().equals("target")) {
            String id = getAndroidAttribute(parser, "id");
            String shortLabel = getAndroidAttribute(parser, "short_label");
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(shortLabel)) {
                // A missing rank gives Integer.parseInt(null), which throws NumberFormatException;
                // loadShortcutTargets catches it and deletes the file.
                int rank = Integer.parseInt(getAndroidAttribute(parser, "rank"));
                String longLabel = getAndroidAttribute(parser, "long_label");
                String disabledMessage = getAndroidAttribute(parser, "disabled_message");
                String bComponent = getAndroidAttribute(parser, "component");
                ComponentName component;
                if (TextUtils.isEmpty(bComponent)) {
                    component = null;
                } else {
                    // unflattenFromString returns null for a string it cannot parse, so no
                    // component is set later.
                    component = ComponentName.unflattenFromString(bComponent);
                }

                String iconResourceName = getAndroidAttribute(parser, "icon_resource_name");
                String iconBitmapPath = getAndroidAttribute(parser, "icon_bitmap_path");
                ArrayList<Intent> intents = new ArrayList<>();
                // A set, so a category name that appears twice is kept once.
                HashSet<String> categoriesTemp = new HashSet<>();

                parseLoop:
                while (true) {
                    int next = parser.next();
                    // 3 is XmlPullParser.END_TAG; text and other events fall through and are
                    // ignored.
                    switch (next) {
                        case 1:
                            break parseLoop;
                        case 2:
                            String name = parser.getName();
                            switch (name) {
                                case "intent":
                                    String action = getAndroidAttribute(parser, "action");
                                    String targetPackage = getAndroidAttribute(parser, "targetPackage");
                                    String targetClass = getAndroidAttribute(parser, "targetClass");
                                    Intent intent;
                                    // An intent without an action is dropped. The explicit class
                                    // is set only when both package and class are present.
                                    if (action == null) {
                                        intent = null;
                                    } else {
                                        intent = new Intent(action);
                                        if (!TextUtils.isEmpty(targetPackage) && !TextUtils.isEmpty(targetClass)) {
                                            intent.setClassName(targetPackage, targetClass);
                                        }
                                    }

                                    if (intent != null) {
                                        intents.add(intent);
                                    }
                                    break;
                                case "categories":
                                    String categoryName = getAndroidAttribute(parser, "name");
                                    if (!TextUtils.isEmpty(categoryName)) {
                                        categoriesTemp.add(categoryName);
                                    }
                                    break;
                            }
                            break;
                        case 3:
                            if (parser.getName().equals("target")) {
                                break parseLoop;
                            }
                            break;
                    }
                }

                // Optional fields are copied only when present and non-empty; otherwise the
                // builder's values stay.
                TargetInfoBuilder builder = new TargetInfoBuilder(context, id);
                builder.info.shortLabel = shortLabel;
                builder.info.rank = rank;
                if (!TextUtils.isEmpty(longLabel)) {
                    builder.info.longLabel = longLabel;
                }

                if (!TextUtils.isEmpty(disabledMessage)) {
                    builder.info.disabledMessage = disabledMessage;
                }

                if (component != null) {
                    builder.info.component = component;
                }

                if (!intents.isEmpty()) {
                    builder.info.intents = intents.toArray(new Intent[0]);
                }
                if (!categoriesTemp.isEmpty()) {
                    ArraySet categories = new ArraySet(0);
                    categories.addAll(categoriesTemp);
                    builder.info.categories = categories;
                }

                return new ShortcutTarget(builder.build(), iconResourceName, iconBitmapPath);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Prefers the attribute in the Android namespace, then falls back to the same name without a
     * namespace, so both android:id and id are read. Returns null when neither exists.
     */
    public static String getAndroidAttribute(XmlPullParser parser, String name) {
        String attr = parser.getAttributeValue("http://schemas.android.com/apk/res/android", name);
        return attr == null ? parser.getAttributeValue(null, name) : attr;
    }

    /**
     * Writes the layout parseShortcutTarget reads back. Attributes carry no namespace, which
     * getAndroidAttribute's fallback picks up. info.intents and info.categories must be non-null,
     * since both are iterated without a check.
     */
    public static void writeTarget(XmlSerializer serializer, ShortcutTarget target) throws IOException {
        serializer.startTag(null, "target");
        TargetInfo info = target.info;
        String iconBitmapPath = target.iconBitmapPath;
        String iconResourceName = target.iconResourceName;
        writeAttribute(serializer, "id", info.id);
        writeAttribute(serializer, "short_label", info.shortLabel.toString());
        writeAttribute(serializer, "rank", Integer.toString(info.rank));
        if (!TextUtils.isEmpty(info.longLabel)) {
            writeAttribute(serializer, "long_label", info.longLabel.toString());
        }

        if (!TextUtils.isEmpty(info.disabledMessage)) {
            writeAttribute(serializer, "disabled_message", info.disabledMessage.toString());
        }

        if (info.component != null) {
            writeAttribute(serializer, "component", info.component.flattenToString());
        }

        if (!TextUtils.isEmpty(iconResourceName)) {
            writeAttribute(serializer, "icon_resource_name", iconResourceName);
        }

        if (!TextUtils.isEmpty(iconBitmapPath)) {
            writeAttribute(serializer, "icon_bitmap_path", iconBitmapPath);
        }


        // Iterates over a copy of the intents array, so info.intents itself is only read.
        for (Intent intent : Arrays.copyOf(info.intents, info.intents.length)) {
            serializer.startTag(null, "intent");
            writeAttribute(serializer, "action", intent.getAction());
            if (intent.getComponent() != null) {
                writeAttribute(serializer, "targetPackage", intent.getComponent().getPackageName());
                writeAttribute(serializer, "targetClass", intent.getComponent().getClassName());
            }
            serializer.endTag(null, "intent");
        }


        Iterator iterator = info.categories.iterator();
        while (iterator.hasNext()) {
            // Each category gets its own categories element, matching the one-name-per-tag form
            // the parser reads.
            String category = (String) iterator.next();
            if (!TextUtils.isEmpty(category)) {
                serializer.startTag(null, "categories");
                writeAttribute(serializer, "name", category);
                serializer.endTag(null, "categories");
            }
        }

        serializer.endTag(null, "target");
    }

    /**
     * A null or empty value writes no attribute at all.
     */
    public static void writeAttribute(XmlSerializer serializer, String name, String value) throws IOException {
        if (!TextUtils.isEmpty(value)) {
            serializer.attribute(null, name, value);
        }
    }

    /**
     * These three wrappers only supply the key passed to CommonUtils.addPair.
     */
    public static void writeName(String name, ArrayList list) {
        CommonUtils.addPair("name", name, list);
    }

    public static void writeDescription(String description, ArrayList list) {
        CommonUtils.addPair("description", description, list);
    }

    public static void writeCapabilities(String capabilities, ArrayList list) {
        CommonUtils.addPair("capabilities", capabilities, list);
    }

    // Updates the card background padding and the content insets of the card view.
    public static void applyPadding(ProtocolHelper delegate, float padding) {
        // delegate.extra must be a CardView whose background is a RoundRectBackground, or the
        // casts throw ClassCastException.
        RoundRectBackground background = (RoundRectBackground) ((CardView) delegate.extra).getBackground();
        CardView cardView = (CardView) delegate.extra;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        // The background is changed and redrawn only when the padding or either card flag differs
        // from what it holds.
        if (padding != background.padding || background.useCompatPadding != useCompatPadding
                || background.preventCornerOverlap != preventCornerOverlap) {
            background.padding = padding;
            background.useCompatPadding = useCompatPadding;
            background.preventCornerOverlap = preventCornerOverlap;
            background.updateBounds(null);
            background.invalidateSelf();
        }
        // Without compat padding the content gets no inset at all.
        if (!cardView.getUseCompatPadding()) {
            delegate.setContentPadding(0, 0, 0, 0);
            return;
        }
        RoundRectBackground current = (RoundRectBackground) ((CardView) delegate.extra).getBackground();
        float currentPadding = current.padding;
        float radius = current.radius;
        // Insets are rounded up to whole pixels, so 4.2 becomes 5. Left and right take the
        // horizontal value, and top and bottom the vertical one.
        int horizontal = (int) Math.ceil(CardPadding.horizontal(currentPadding, radius, cardView.getPreventCornerOverlap()));
        int vertical = (int) Math.ceil(CardPadding.vertical(currentPadding, radius, cardView.getPreventCornerOverlap()));
        delegate.setContentPadding(horizontal, vertical, horizontal, vertical);
    }

    public static void addAvatarId(ArrayList attributes, ConversationItemRef avatarId) {
        attributes.add(new TwincodeAttribute("avatarId", avatarId));
    }

    /**
     * The identity's name, for a twincode that shows it; nothing without an identity.
     */
    public static void addIdentityAttributes(IdentityKey identity, ArrayList<AttributeNameValue> attributes) {
        Connection2 twincode = identity == null ? null : identity.target;
        if (twincode != null && twincode.name != null) {
            attributes.add(new StringAttribute("name", twincode.name));
        }
    }

    /**
     * first sets the flag that fromTwincode returns as its Boolean.
     */
    public static void addAccountMigration(ArrayList attributes, boolean first) {
        // Writes "2.1.2:1" or "2.1.2:0", the format fromTwincode reads.
        attributes.add(new StringAttribute("accountMigration", "2.1.2".concat(first ? ":1" : ":0")));
    }

    public abstract int getCapacity();

    public void onRangeChanged(int startPos, int itemCount) {
    }

    public abstract int getLength();

    /**
     * Builds the message for a failed position check. A negative index is reported first. A
     * negative size is then sent to MultiModeAdapter.throwMessage; otherwise the index is reported
     * as above size. Index 5, size 3 and desc "index" give "index (5) must not be greater than
     * size (3)".
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", desc, index);
        }

        if (size < 0) {
            MultiModeAdapter.throwMessage(BitFlags.describe(size, "negative size: "));
        } else {
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
        }

        return null;
    }

    public abstract boolean isRangeValid(int start, int end);

    public abstract boolean isIndexValid(int index, int count);

    /**
     * Each check below returns at once when its condition holds and formats its message only on
     * failure, so a passing call does no string work.
     */
    public static void checkArgumentInts(int start, int end, String errorMessageTemplate, boolean expression) {
        if (expression) {
            return;
        }
        MultiModeAdapter.throwMessage(Strings.lenientFormat(errorMessageTemplate, start, end));

    }

    public static void checkArgumentInt(String errorMessageTemplate, int p1, boolean expression) {
        if (expression) {
            return;
        }
        MultiModeAdapter.throwMessage(Strings.lenientFormat(errorMessageTemplate, p1));
    }

    public static void checkArgumentLong(String errorMessageTemplate, long p1, boolean expression) {
        if (expression) {
            return;
        }
        MultiModeAdapter.throwMessage(Strings.lenientFormat(errorMessageTemplate, p1));
    }

    /**
     * Takes no message; failure goes to MultiRoleHelper.throwIllegalArgument.
     */
    public static void checkArgument(boolean expression) {
        if (expression) {
            return;
        }

        MultiRoleHelper.throwIllegalArgument();
    }

    /**
     * The message goes through String.valueOf, so a null message reads "null".
     */
    public static void checkArgumentObject(boolean b, Object errorMessage) {
        if (!b) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgumentFormat(boolean expression, String errorMessageTemplate, Object errorMessageArgs) {
        if (expression) {
            return;
        }
        MultiModeAdapter.throwMessage(Strings.lenientFormat(errorMessageTemplate, errorMessageArgs));
    }

    public static void checkArgumentObjects(boolean expression, String errorMessageTemplate, Object p1, Object p2) {
        if (expression) {
            return;
        }
        MultiModeAdapter.throwMessage(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }

    /**
     * Valid indexes are 0 to size - 1, while checkPositionIndex also accepts size. Index 3 with
     * size 3 throws IndexOutOfBoundsException "index (3) must be less than size (3)".
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String desc;
        if (index < 0) {
            desc = Strings.lenientFormat("%s (%s) must not be negative", "index", index);
        } else if (size < 0) {
            MultiModeAdapter.throwMessage(BitFlags.describe(size, "negative size: "));
            return;
        } else {
            desc = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        }
        throw new IndexOutOfBoundsException(desc);
    }

    /**
     * Calling getClass serves as the null check: a null argument throws NullPointerException, and
     * anything else returns with no effect.
     */
    public static void checkNonNullClass(Object o) {
        o.getClass();
    }

    public static void checkNonNullMessage(Object obj, Object errorMessage) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
    }

    /**
     * Accepts any index from 0 to size inclusive.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index >= 0 && index <= size) {
            return;
        }
        MultiModeAdapter.throwIndexOutOfBounds(badPositionIndex(index, size, "index"));

    }

    /**
     * Reports the first bound at fault: a start outside 0..size, then an end outside 0..size, else
     * an end below start. Start 4, end 2 and size 5 give "end index (2) must not be less than
     * start index (4)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String result;
            if (start < 0 || start > size) {
                result = badPositionIndex(start, size, "start index");
            } else if (end < 0 || end > size) {
                result = badPositionIndex(end, size, "end index");
            } else {
                result = Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start);
            }
            throw new IndexOutOfBoundsException(result);
        }
    }

    public static void checkStateInt(String errorMessageTemplate, int p1, boolean expression) {
        if (expression) {
            return;
        }
        MultiModeAdapter.throwIllegalState(Strings.lenientFormat(errorMessageTemplate, p1));
    }

    /**
     * Takes no message; failure goes to PipelineMode.unsupported.
     */
    public static void checkState(boolean expression) {
        if (expression) {
            return;
        }
        PipelineMode.unsupported();
    }

    public static void checkStateObject(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkStateLongs(boolean expression, String errorMessageTemplate, long p1, long p2) {
        if (expression) {
            return;
        }
        MultiModeAdapter.throwIllegalState(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }

    public static void checkStateFormat(boolean expression, String errorMessageTemplate, Object errorMessageArgs) {
        if (expression) {
            return;
        }
        MultiModeAdapter.throwIllegalState(Strings.lenientFormat(errorMessageTemplate, errorMessageArgs));
    }

    /**
     * The lower bound is tested first, so when min > max, min wins: clamp(5, 10, 3) returns 10.
     */
    public static int clamp(int x, int min, int max) {
        if (x < min) {
            return min;
        }
        if (x > max) {
            return max;
        }
        return x;
    }


    /**
     * One shared instance is returned for every empty collection rather than a new array.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public static final NamedToken NULL_TOKEN = new NamedToken("NULL", (byte) 1);

    /**
     * Sizes the array from size() but follows the iterator. Fewer elements than expected trims the
     * result, and more grows the array.
     */
    public static final Object[] toArray(Collection<?> collection) {
        int size = collection.size();
        if (size == 0) {
            return EMPTY_ARRAY;
        }
        Iterator<?> it = collection.iterator();

        if (!it.hasNext()) {
            return EMPTY_ARRAY;
        }

        Object[] ret = new Object[size];
        int count = 0;
        while (true) {
            ret[count++] = it.next();

            // While there is room, stop as soon as the iterator ends.
            if (count < ret.length) {
                if (!it.hasNext()) break;
                continue;
            }

            // Full array and no more elements: it is returned as is, without a copy.
            if (!it.hasNext()) return ret;
            // Fall back to a growing loop.

            final int SAFE_ARRAY_SIZE = 2147483645;
            // Grows by about half: count 10 gives (31 >>> 1) = 15. The unsigned shift keeps a
            // wrapped product positive. If the result still does not exceed count, the size jumps
            // to SAFE_ARRAY_SIZE, and a full array of that size throws OutOfMemoryError.
            int MAX_GROWTH = (count * 3) + 1;
            int MAX_SIZE = MAX_GROWTH >>> 1;
            if (MAX_SIZE <= count) {
                if (count < SAFE_ARRAY_SIZE) {
                    MAX_SIZE = SAFE_ARRAY_SIZE;
                } else {
                    throw new OutOfMemoryError();
                }
            }

            ret = Arrays.copyOf(ret, MAX_SIZE);
        }
        // Reached only through the break, so the copy holds exactly the count elements read.
        return Arrays.copyOf(ret, count);
    }


    /**
     * Fills a when it is large enough, else a new array of a's component type. When a has spare
     * room, the slot after the last element is set to null. With a of length 5 and three elements,
     * a[3] becomes null. An empty collection nulls a[0].
     */
    public static final Object[] toArrayInto(Collection<?> c, Object[] a) {
        final int size = c.size();
        if (size == 0) {
            if (a.length > 0) {
                a[0] = null;
            }
            return a;
        }
        Iterator<?> it = c.iterator();

        if (!it.hasNext()) {
            if (a.length > 0) {
                a[0] = null;
            }
            return a;
        }

        // Keeps the caller's component type so the result can be cast back to it.
        Class commonType = a.getClass().getComponentType();
        Object[] ret = (size <= a.length) ? a :
                (Object[]) Array.newInstance(commonType, size);

        int count = 0;
        while (true) {
            ret[count++] = it.next();

            if (count < ret.length) {
                if (!it.hasNext()) break;
                continue;
            }

            if (!it.hasNext()) return ret;
            // Fall back to a growing loop.

            final int SAFE_ARRAY_SIZE = Integer.MAX_VALUE - 2;

            int MAX_GROWTH = (count * 3) + 1;
            int MAX_SIZE = MAX_GROWTH >>> 1;
            if (MAX_SIZE <= count) {
                if (count < SAFE_ARRAY_SIZE) {
                    MAX_SIZE = SAFE_ARRAY_SIZE;
                } else {
                    throw new OutOfMemoryError();
                }
            }

            ret = Arrays.copyOf(ret, MAX_SIZE);
        }
        if (ret == a) {
            // Reached only through the break with count < ret.length, so a[count] is within
            // bounds.
            a[count] = null;
            return a;
        }
        return Arrays.copyOf(ret, count);
    }

    /**
     * Returns true when the event is consumed; a null decor always gives false. From Android P on,
     * decor.onKeyEvent takes the event directly. Before that, an activity or dialog callback is
     * dispatched by hand. Any other callback tries root's unhandled-key listeners, then decor.
     */
    public static boolean dispatchKeyEvent(KeyEventHandler decor, View root, Window.Callback cb, KeyEvent event) {
        if (decor == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return decor.onKeyEvent(event);
        }

        if (cb instanceof Activity) {
            Activity activity = (Activity) cb;
            // User interaction is reported before anything can consume the event.
            activity.onUserInteraction();
            final Window win = activity.getWindow();

            if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
                final ActionBar actionBar = activity.getActionBar();
                // Only the menu key, and only with an action bar present, is offered to the action
                // bar first.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                    // The action bar menu key handler is looked up by reflection once
                    if (!menuKeyMethodChecked) {
                        try {
                            onMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException e) {
                            // Ignore
                        }
                        menuKeyMethodChecked = true;
                    }
                    boolean isOverflowReserved = false;
                    if (onMenuKeyEventMethod != null) {
                        try {
                            // A true result consumes the event. A null result or a failed call
                            // counts as not handled.
                            Object handled = onMenuKeyEventMethod.invoke(actionBar, event);
                            if (handled != null) {
                                isOverflowReserved = (Boolean) handled;
                            }
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            // Ignore
                        }
                    }
                    if (isOverflowReserved) {
                        return true;
                    }
                }
            }

            // Next come the window's own views, then unhandled-key listeners on the decor view.
            // Last, KeyEvent.dispatch calls the activity's key callbacks with the decor view's
            // dispatcher state, or null without a decor view.
            if (win.superDispatchKeyEvent(event)) {
                return true;
            }
            final View decorView = win.getDecorView();
            return handledByView(decorView, event)
                    || event.dispatch(activity, decorView != null
                    ? decorView.getKeyDispatcherState() : null, activity);

            // dispatch to dialog
        } else if (cb instanceof Dialog) {
            Dialog dialog = (Dialog) cb;

            if (!dialogListenerChecked) {
                try {
                    // mOnKeyListener is private and Dialog has no public getter for it;
                    // setAccessible allows the read.
                    dialogOnKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                    dialogOnKeyListenerField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    // Ignore
                }
                dialogListenerChecked = true;
            }

            DialogInterface.OnKeyListener onKeyListener = null;

            if (dialogOnKeyListenerField != null) {
                try {
                    onKeyListener = (DialogInterface.OnKeyListener) dialogOnKeyListenerField.get(dialog);
                } catch (IllegalAccessException e) {
                    // Ignore
                }
            }

            // A dialog key listener returning true consumes the event before the window sees it.
            if (onKeyListener != null && onKeyListener.onKey(dialog, event.getKeyCode(), event)) {
                return true;
            }

            Window win = dialog.getWindow();
            if (win.superDispatchKeyEvent(event)) {
                return true;
            }
            final View decorView = win.getDecorView();
            return handledByView(decorView, event)
                    || event.dispatch(dialog, decorView != null
                    ? decorView.getKeyDispatcherState() : null, dialog);
        }

        // Neither activity nor dialog: root's listeners, then the decor handler.
        if (root != null && handledByView(root, event)) {
            return true;
        }
        return decor.onKeyEvent(event);
    }

    /**
     * A null charset falls back to CharsetDefaults.DEFAULT.
     */
    public static byte[] toBytes(String text, Charset charset) {
        if (charset == null) {
            return text.getBytes(CharsetDefaults.DEFAULT);
        }
        return text.getBytes(charset);
    }

    /**
     * Offers the event to the unhandled-key listeners that ViewCompat keeps on the view, the last
     * added first; true when one of them takes it.
     */
    public static boolean handledByView(View view, KeyEvent event) {
        if (view == null) {
            return false;
        }
        ArrayList listeners = (ArrayList) view.getTag(androidx.core.R.id.tag_unhandled_key_listeners);
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (((ViewCompat.OnUnhandledKeyEventListenerCompat) listeners.get(i)).onUnhandledKeyEvent(view, event)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds the twincode attribute that carries the serialized capabilities. */
    public static void parseAttributes(String capabilities, ArrayList attributes) {
        attributes.add(new StringAttribute("capabilities", capabilities));
    }
}
