/*
 * A set of unrelated static helpers. They cover iterable queries and removal, a run-length penalty
 * over a byte grid, offset and count bounds checks, and TextView layout and padding settings that
 * vary by API level. They also wrap action-mode callbacks and store the app locale list in a
 * private XML file. The only shared state is LOCK, which serializes the locale save and read paths
 * within the process. Argument errors are passed to helper methods such as Errors.illegalArgument;
 * where those return, the caller falls through to a default value.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Xml;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.PrecomputedTextCompat;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class BufferUtils {
    /**
     * Stops at the first item the predicate accepts; an empty iterable gives false without calling
     * the predicate.
     */
    public static boolean anyMatch(Iterable iterable, ItemPredicate matcher) {
        for (Object tuple : iterable) {
            if (matcher.apply(tuple)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scores runs of equal cells along every line of the grid; a run of length n of at least 5
     * adds 3 + (n - 5), so runs of 5, 6 and 7 add 3, 4 and 5.
     */
    public static int computeRunPenalty(ModuleMatrix matrix, boolean byRows) {
        int dimensionRows = matrix.width;
        int dimensionColumns = matrix.height;
        // cells is indexed [y][x], with y below height and x below width; byRows walks each of the
        // height rows across width cells, otherwise each of the width columns down height cells.
        int primaryDimension = byRows ? dimensionColumns : dimensionRows;
        int secondaryDimension = byRows ? dimensionRows : dimensionColumns;
        byte[][] matrixData = matrix.cells;
        int totalPenalty = 0;

        for (int primaryIndex = 0; primaryIndex < primaryDimension; primaryIndex++) {
            // If the first cell is itself -1 the count goes from 0 to 1, the same as the reset
            // branch, so the sentinel never merges with real data.
            byte previousValue = -1;
            int consecutiveRunLength = 0;

            for (int secondaryIndex = 0; secondaryIndex < secondaryDimension; secondaryIndex++) {
                byte currentValue = byRows ? matrixData[primaryIndex][secondaryIndex] : matrixData[secondaryIndex][primaryIndex];

                if (currentValue == previousValue) {
                    consecutiveRunLength++;
                } else {
                    if (consecutiveRunLength >= 5) {
                        totalPenalty += (3 + (consecutiveRunLength - 5));
                    }
                    consecutiveRunLength = 1;
                    previousValue = currentValue;
                }
            }
            // Scores a run that reaches the last cell; a line of seven equal cells adds 5 only
            // through this check.
            if (consecutiveRunLength >= 5) {
                totalPenalty += (3 + (consecutiveRunLength - 5));
            }
        }
        return totalPenalty;
    }

    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount gives a negative value when either is negative, because the
        // sign bit survives. Comparing size - offset with byteCount avoids the overflow that
        // offset + byteCount could hit. With size 10, offset 8 and byteCount 3 it throws;
        // byteCount 2 passes.
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    StringConcat.builderOf("size=", " offset=", size).append(offset).append(" byteCount=").append(byteCount).toString()
            );
        }
    }

    /**
     * Only the source is checked for null here; the predicate is passed through as given.
     */
    public static FilteredIterable filterLazily(Iterable iterator, ItemPredicate predicate) {
        if (iterator == null) {
            throw new NullPointerException();
        }
        return new FilteredIterable(iterator, predicate, (byte) 0);
    }

    /**
     * fallback is returned only for an empty iterable; a null first element is returned as is.
     */
    public static Object firstOrDefault(Iterable iterable, Object fallback) {
        Iterator iterator = iterable.iterator();
        return iterator.hasNext() ? iterator.next() : fallback;
    }

    public static final String identityHashHex(Object buffer) {
        return Integer.toHexString(System.identityHashCode(buffer));
    }

    @SuppressWarnings("rawtypes")
    public static Object lastElement(Iterable iterable) {
        // Lists are read by index in one step; other iterables are walked to the end. Both paths
        // throw NoSuchElementException when empty, the second through Iterator.next.
        if (iterable instanceof List) {
            List list = (List) iterable;
            if (list.isEmpty()) {
                throw new java.util.NoSuchElementException("List is empty.");
            }
            return list.get(list.size() - 1);
        }

        Iterator iterator = iterable.iterator();
        Object lastElement = iterator.next();
        while (iterator.hasNext()) {
            lastElement = iterator.next();
        }
        return lastElement;
    }

    /**
     * A key that is missing, null or mapped to a non-Bundle value goes to Errors.illegalArgument.
     */
    public static final Bundle requireBundle(Bundle input, String key) {
        Bundle bundle = input.getBundle(key);
        if (bundle != null) {
            return bundle;
        }
        Errors.illegalArgument(StringConcat.concat("No valid saved state was found for the key '", key, "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."));
        // Reached only if Errors.illegalArgument returns normally.
        return null;
    }

    public static PrecomputedTextCompat.Params createTextLayoutParams(TextView textView) {
        TextPaint textPaint;
        TextDirectionHeuristic heuristic;

        // From API 28 the platform's own text metrics params are wrapped directly. Below that,
        // params are rebuilt from a copy of the view's paint, its break strategy and hyphenation
        // frequency, and a direction heuristic taken from the view's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new PrecomputedTextCompat.Params(textView.getTextMetricsParams());
        }

        textPaint = new TextPaint(textView.getPaint());
        heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = textView.getBreakStrategy();
        int hyphenationFrequency = textView.getHyphenationFrequency();
        boolean passwordTransformation = textView.getTransformationMethod() instanceof PasswordTransformationMethod;

        // Password fields always lay out strictly left to right, whatever their direction
        // settings.
        if (passwordTransformation) {
            return new PrecomputedTextCompat.Params.Builder(textPaint).setTextDirection(TextDirectionHeuristics.LTR).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (textView.getInputType() & 0xf) == 3) {
            String digits = android.icu.text.DecimalFormatSymbols.getInstance(textView.getTextLocale()).getDigitStrings()[0];
            byte directionality = Character.getDirectionality(digits.codePointAt(0));
            switch (directionality) {
                case 1:
                case 2:
                    heuristic = TextDirectionHeuristics.RTL;
                    break;
                default:
                    heuristic = TextDirectionHeuristics.LTR;
                    break;
            }
            return new PrecomputedTextCompat.Params.Builder(textPaint).setTextDirection(heuristic).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build();
        }

        // An RTL layout direction turns FIRST_STRONG and any unrecognized setting into
        // first-strong RTL; otherwise they become first-strong LTR.
        boolean autoRtl = textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        switch (textView.getTextDirection()) {
            case View.TEXT_DIRECTION_FIRST_STRONG:
                heuristic = autoRtl ? TextDirectionHeuristics.FIRSTSTRONG_RTL : TextDirectionHeuristics.FIRSTSTRONG_LTR;
                break;
            case View.TEXT_DIRECTION_ANY_RTL:
                heuristic = TextDirectionHeuristics.ANYRTL_LTR;
                break;
            case View.TEXT_DIRECTION_LTR:
                heuristic = TextDirectionHeuristics.LTR;
                break;
            case View.TEXT_DIRECTION_RTL:
                heuristic = TextDirectionHeuristics.RTL;
                break;
            case View.TEXT_DIRECTION_LOCALE:
                heuristic = TextDirectionHeuristics.LOCALE;
                break;
            case View.TEXT_DIRECTION_FIRST_STRONG_LTR:
                heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                break;
            case View.TEXT_DIRECTION_FIRST_STRONG_RTL:
                heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                break;
            default:
                heuristic = autoRtl ? TextDirectionHeuristics.FIRSTSTRONG_RTL : TextDirectionHeuristics.FIRSTSTRONG_LTR;
        }
        return new PrecomputedTextCompat.Params.Builder(textPaint).setTextDirection(heuristic).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build();
    }

    /**
     * Maps a single-bit type from 1 to 512 to its bit position 0 to 9; for example, 64 gives 6.
     */
    public static int typeToIndex(int eventType) {
        int index = 0;
        switch (eventType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            case 512:
                return 9;
            // A non-power value such as 3, or anything above 512, is reported, and 0 is returned
            // if the report returns.
            default:
                Errors.illegalArgument(Concat.prefixed(eventType, "type needs to be >= FIRST and <= LAST, type="));
                index = 0;
        }
        return index;
    }

    /**
     * Accepts both slash kinds; an empty string gives false.
     */
    public static boolean endsWithSeparator(String path) {
        return path.endsWith("/") || path.endsWith("\\");
    }

    public static final byte[] MAGIC_A = {0, 0, -92, -127};
    public static final byte[] MAGIC_B = {0, 0, -19, 65};
    /**
     * Held by saveAppLocales and readAppLocales for their whole bodies, file I/O included, so
     * within the process a read does not overlap a write.
     */
    public static final Object LOCK = new Object();

    /**
     * A non-empty list is written as a single locales element with an application_locales
     * attribute; an empty string deletes the record instead. deviceLocales must not be null, since
     * equals is called on it.
     */
    public static void saveAppLocales(Context context, String deviceLocales) {
        synchronized (LOCK) {
            if (!deviceLocales.equals("")) {
                FileOutputStream fos = null;
                try {
                    // MODE_PRIVATE replaces any earlier content, so each save rewrites the whole
                    // record.
                    fos = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", Context.MODE_PRIVATE);
                } catch (FileNotFoundException e) {
                    Log.w("AppLocalesStorageHelper", "Storing App Locales : FileNotFoundException: Cannot open file " + "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file" + " for writing ");
                    // If the file cannot be opened, nothing is written and no exception reaches
                    // the caller.
                    return;
                }

                XmlSerializer serializer = Xml.newSerializer();
                try {
                    serializer.setOutput(fos, null);
                    serializer.startDocument("UTF-8", Boolean.TRUE);

                    serializer.startTag(null, "locales");
                    serializer.attribute(null, "application_locales", deviceLocales);
                    serializer.endTag(null, "locales");

                    serializer.endDocument();
                } catch (Exception e) {
                    // Serializer failures are only logged; the file may hold partial XML, and the
                    // finally block still closes the stream.
                    Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales in storage ", e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            }
        }
    }

    public static Pipeline plusContext(Element context, Pipeline receiver) {
        return context.plus(receiver);
    }

    /**
     * Returns the stored list, or an empty string when no record file exists.
     */
    public static String readAppLocales(Context context) {
        synchronized (LOCK) {
            String appLocales = "";
            FileInputStream fis;
            try {
                fis = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            } catch (FileNotFoundException e) {
                return appLocales;
            }

            try {
                XmlPullParser parser = Xml.newPullParser();
                try {
                    parser.setInput(fis, "UTF-8");
                    // The starting depth is 0 before any event, so the loop ends at END_DOCUMENT
                    // or at an end tag at or above that level.
                    int depth = parser.getDepth();
                    while (true) {
                        int type = parser.next();
                        if (type == XmlPullParser.END_DOCUMENT || (type == XmlPullParser.END_TAG && parser.getDepth() <= depth)) {
                            break;
                        }
                        // End tags and text are skipped. The first start tag named locales
                        // supplies the result, and other start tags are passed over.
                        if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                            continue;
                        }
                        if (parser.getName().equals("locales")) {
                            appLocales = parser.getAttributeValue(null, "application_locales");
                            break;
                        }
                    }
                } catch (XmlPullParserException | IOException e) {
                    Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :" + "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                }
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }

            // An empty stored value, or a parse that found nothing, deletes the file so later
            // reads find no record.
            if (appLocales.isEmpty()) {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            }
            return appLocales;
        }
    }

    /**
     * From API 27 the platform path is used. Below it, only views implementing AutoSizeTextHandler
     * are configured, with granularity 1 and unit 0; other views are left unchanged.
     */
    public static void setAutoSizeUniform(TextView view, int min, int max) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            PlatformCompat2.setAutoSizeUniform(view, min, max);
        } else {
            if (view instanceof AutoSizeTextHandler) {
                ((AutoSizeTextHandler) view).setAutoSizeTextTypeUniformWithConfiguration(min, max, 1, 0);
            }
        }
    }

    /**
     * A negative height is passed to MultiRoleHelper.throwIllegalArgument and changes nothing if
     * that returns.
     */
    public static void setFirstBaselineToTopHeight(TextView textView, int firstBaselineToTopHeight) {
        if (firstBaselineToTopHeight < 0) {
            MultiRoleHelper.throwIllegalArgument();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.setFirstBaselineToTopHeight(firstBaselineToTopHeight);
        } else {
            // The font's top, when font padding is included, or its ascent is negative. Adding it
            // to the requested height gives the top padding. For example, height 40 and ascent -30
            // give padding 10. A height not above the metric's magnitude leaves the padding as it
            // is.
            Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
            int metricToCompare;
            if (textView.getIncludeFontPadding()) {
                metricToCompare = fontMetricsInt.top;
            } else {
                metricToCompare = fontMetricsInt.ascent;
            }
            if (firstBaselineToTopHeight > Math.abs(metricToCompare)) {
                textView.setPadding(textView.getPaddingLeft(), firstBaselineToTopHeight + metricToCompare, textView.getPaddingRight(), textView.getPaddingBottom());
            }
        }
    }

    /**
     * Runs the same way on every API level. The bottom padding is set so the last baseline sits
     * the requested distance above the view's bottom edge.
     */
    public static void setLastBaselineToBottomHeight(TextView textView, int lastBaselineToBottomHeight) {
        if (lastBaselineToBottomHeight < 0) {
            MultiRoleHelper.throwIllegalArgument();
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        int metricToCompare;
        if (textView.getIncludeFontPadding()) {
            metricToCompare = fontMetricsInt.bottom;
        } else {
            metricToCompare = fontMetricsInt.descent;
        }
        // Bottom and descent are positive, so height minus the metric is the padding. For example,
        // height 20 and descent 6 give 14, while a height of 6 or less keeps the current padding.
        if (lastBaselineToBottomHeight > Math.abs(metricToCompare)) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), lastBaselineToBottomHeight - metricToCompare);
        }
    }

    public static void setLineHeightCompat(TextView textView, int lineHeight) {
        if (lineHeight < 0) {
            MultiRoleHelper.throwIllegalArgument();
            return;
        }
        // getFontMetricsInt(null) returns the font's recommended line spacing. The difference is
        // added as extra spacing with multiplier 1, so a line height of 60 over a spacing of 47
        // adds 13. A smaller line height gives a negative extra and tighter lines.
        int originalLineHeight = textView.getPaint().getFontMetricsInt(null);
        if (lineHeight != originalLineHeight) {
            textView.setLineSpacing(lineHeight - originalLineHeight, 1.0f);
        }
    }

    /**
     * Each call appends a new marker, so repeated calls add duplicates.
     */
    public static void addPairMarker(ArrayList tabs) {
        NameOnlyAttribute tab = new NameOnlyAttribute("pair::");
        tabs.add(tab);
    }

    /**
     * Works from high indexes to low, so each removal shifts only elements already visited. With
     * size 10, start 2 and end 5, indexes 9 to 6 are tested, index 5 is left alone, and 4, 3 and 2
     * are removed unconditionally.
     */
    public static void removeIfInRange(List list, ItemPredicate predicate, int startInclusive, int endExclusive) {
        for (int index = list.size() - 1; index > endExclusive; index--) {
            if (predicate.apply(list.get(index))) {
                list.remove(index);
            }
        }

        // endExclusive must not exceed the list size here, or List.remove throws
        // IndexOutOfBoundsException.
        for (int index = endExclusive - 1; index >= startInclusive; index--) {
            list.remove(index);
        }
    }

    /**
     * Reads attr from the Animation_Activity style, not from the context's theme, and gives -1
     * when no resource is set. The TypedArray is recycled before returning.
     */
    public static int resolveResourceId(Context context, int attr) {
        TypedArray styledAttrs = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        int resourceId = styledAttrs.getResourceId(0, -1);
        styledAttrs.recycle();
        return resourceId;
    }

    /**
     * Builds the continuation's own string plus @ and its identity hash in hex. If that toString
     * throws, the Throwable is wrapped in a FailureResult.
     */
    public static final String safeToString(Continuation continuation) {
        Object result;
        try {
            result = continuation + "@" + identityHashHex(continuation);
        } catch (Throwable t) {
            result = new FailureResult(t);
        }

        // When a throwable is found in the result, the class name replaces the continuation's own
        // text, so a throwing toString still yields a readable label.
        if (ExceptionExtractor.getThrowable(result) != null) {
            result = continuation.getClass().getName() + '@' + identityHashHex(continuation);
        }
        return (String) result;
    }

    /**
     * Only ActionModeCallbackWrapper instances on API 26 and later are unwrapped; any other
     * callback is returned unchanged.
     */
    public static ActionMode.Callback unwrapCallback(ActionMode.Callback callback) {
        if (!(callback instanceof ActionModeCallbackWrapper) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return callback;
        } else {
            return ((ActionModeCallbackWrapper) callback).wrappedCallback;
        }
    }

    /**
     * The unchecked cast to a type parameter lets any Throwable, checked ones included, be thrown
     * without a throws clause at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Wraps only on API 26 and 27, and never twice: null callbacks and existing wrappers are
     * returned as given.
     */
    public static ActionMode.Callback wrapCallback(ActionMode.Callback callback, TextView textView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 || (callback instanceof ActionModeCallbackWrapper) || callback == null) {
            return callback;
        }
        return new ActionModeCallbackWrapper(callback, textView);
    }

    /**
     * The same padding on the left and right, and on the top and bottom.
     */
    public static void setTextPadding(TextView textView, int horizontal, int vertical) {
        textView.setPadding(horizontal, vertical, horizontal, vertical);
    }

    /** The attributes every new twincode starts with: the pairing marker. */
    public static void addDefaultAttributes(List attributes) {
        attributes.add(new NameOnlyAttribute("pair::"));
    }

    /**
     * Same effect as addDefaultAttributes, as are initAttributes and populate.
     */
    public static void addCommonAttributes(List attributes) {
        addDefaultAttributes(attributes);
    }

    public static void initAttributes(List attributes) {
        addDefaultAttributes(attributes);
    }

    public static void populate(List attributes) {
        addDefaultAttributes(attributes);
    }
}
