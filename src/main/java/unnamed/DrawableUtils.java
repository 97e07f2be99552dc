package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Small helpers of the views: drawable shapes and colours, text styles, child lookup, offsets of
 * scaled images and animator sets; and the message and field-descriptor forms their callers share.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Left (or top) of a length scaled by scale whose anchor point (0..1) falls on position. A 100
     * px image scaled by 2 and anchored at its middle on 150 starts at 50.
     */
    public static float computeCenteredOffset(float length, float scale, float anchor, float position) {
        return position - length * scale * anchor;
    }

    public static GradientDrawable createGradientDrawable() {
        return new GradientDrawable();
    }

    /**
     * Fills the drawable with the opaque colour (red, green, blue) and gives it the shape
     * (GradientDrawable.RECTANGLE, OVAL, LINE or RING).
     */
    public static void applyColor(int red, int green, int blue, GradientDrawable drawable, int shape) {
        drawable.setShape(shape);
        drawable.setColor(Color.rgb(red, green, blue));
    }

    /**
     * Rounds the drawable's corners by radius dp and returns the view's layout parameters.
     */
    public static ViewGroup.LayoutParams applyCornerRadius(float radius, float density, GradientDrawable drawable, View view) {
        drawable.setCornerRadius(radius * density);
        return view.getLayoutParams();
    }

    /**
     * Gives the animator its duration and adds it to the list that the returned set will play.
     */
    public static AnimatorSet prepareAnimatorSet(Animator animator, long duration, List<Animator> animators, Animator added) {
        animator.setDuration(duration);
        animators.add(added);
        return new AnimatorSet();
    }

    public static boolean isSame(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static GradientDrawable newGradientDrawable() {
        return createGradientDrawable();
    }

    /**
     * Fills the drawable with the opaque colour (red, green, blue) and gives it the shape.
     */
    public static void setColor(int red, int green, int blue, GradientDrawable drawable, int shape) {
        applyColor(red, green, blue, drawable, shape);
    }

    /**
     * Rounds the drawable's corners by radius dp and returns the view's layout parameters.
     */
    public static ViewGroup.LayoutParams setCornerRadius(float radius, float density, GradientDrawable drawable, View view) {
        return applyCornerRadius(radius, density, drawable, view);
    }

    public static AnimatorSet createAnimatorSet(Animator animator, long duration, List<Animator> animators, Animator added) {
        return prepareAnimatorSet(animator, duration, animators, added);
    }

    /**
     * Fills the drawable with the colour, gives it the shape and sets it as the view's background.
     */
    public static void applyBackground(GradientDrawable drawable, int color, int shape, View view, GradientDrawable background) {
        drawable.setColor(color);
        drawable.setShape(shape);
        view.setBackground(background);
    }

    public static void setupBackground(GradientDrawable drawable, int color, int shape, View view, GradientDrawable background) {
        applyBackground(drawable, color, shape, view, background);
    }

    /**
     * Gives the text view the font and colour of the style and returns its layout parameters.
     */
    public static ViewGroup.LayoutParams applyTextStyle(TextView textView, TextStyle style, int color) {
        Theme.applyFont(textView, style);
        textView.setTextColor(color);
        return textView.getLayoutParams();
    }

    public static ViewGroup.LayoutParams styleText(TextView textView, TextStyle style, int color) {
        return applyTextStyle(textView, style, color);
    }

    /**
     * Sets the view's layout parameters and background colour and returns its child of that id.
     */
    public static View setLayoutAndFindView(View view, ViewGroup.LayoutParams layoutParams, int color, int id) {
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(color);
        return view.findViewById(id);
    }

    /**
     * The descriptor of the builder whose field has the protobuf tag.
     */
    public static FieldDescriptor withTag(int tag, FieldDescriptor.Builder builder) {
        return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    /**
     * The builder's text followed by the value and the suffix.
     */
    public static String appendToString(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText());
    }

    /**
     * The ordinal of an enum value kept as a number: its ordinal plus one, 0 standing for none.
     */
    public static int ordinalOf(int value) {
        return value - 1;
    }

    /**
     * The ordinal of a token type kept as its ordinal plus one, as AnimationJsonReader.peek gives it.
     */
    public static int typeIndex(int value) {
        return value - 1;
    }

    /**
     * The index a codec writes for an enum value kept as its ordinal plus one.
     */
    public static int indexOf(int value) {
        return value - 1;
    }

    /** The image stored in the file, or null when there is none. */
    public static Bitmap getImage(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    /** The attributes of a report, starting with the name of the class that reports. */
    public static MetadataList metadataFor(Class<?> source) {
        MetadataList metadata = new MetadataList((byte) 0);
        metadata.add(source.getSimpleName());
        return metadata;
    }

    /** The number that stands for the error code on the wire. */
    public static int wireCode(ErrorCode code) {
        return ErrorCode.toCode(code);
    }

    /**
     * The ordinal of a cleanup category kept as its ordinal plus one.
     */
    public static int categoryOf(int value) {
        return value - 1;
    }

    /**
     * The width less count margins of the given size, the margin scaled by the ratio.
     */
    public static float widthMinusMargins(float ratio, float margin, float count, int width) {
        return width - ratio * margin * count;
    }

    /**
     * The base size plus count margins of the given size, the margin scaled by the ratio.
     */
    public static float interpolate(float ratio, int margin, int count, int base) {
        return base + ratio * margin * count;
    }

    /**
     * The value for the screen: scaled by the scale and divided by the factor; the density of
     * the metrics is the scale when none is given.
     */
    public static float scaledValue(DisplayMetrics metrics, float value, float factor, float scale) {
        return value * (scale > 0 ? scale : metrics.density) / factor;
    }

    /**
     * The ordinal of a list item type kept as its ordinal plus one.
     */
    public static int typeOf(int value) {
        return value - 1;
    }

    /**
     * The ids of a contact, for the report of a broken invariant.
     */
    public static String describe(Contact contact) {
        return "id=" + contact.getId() + " twincodeId=" + contact.getTwincodeId() + " twincodeInbound=" + contact.getTwincodeInbound();
    }

    /**
     * The report of a packet of a peer connection that failed: the connection's id.
     */
    public static ValueEncoder2 describe(UUID peerConnectionId) {
        ValueEncoder2 report = new ValueEncoder2((byte) 1);
        report.addInvocationId(peerConnectionId);
        return report;
    }

    /** The same description, under the name a contact's update reports it. */
    public static String contactInfo(Contact contact) {
        return describe(contact);
    }

    /**
     * The case that a contact share's state takes: 1 when the share was accepted (2), 2 when it was
     * declined (4), 0 otherwise.
     */
    public static int stateIndex(int state) {
        return state == 2 ? 1 : state == 4 ? 2 : 0;
    }

    /**
     * The section of a settings list shown at the given position: sections follow one another.
     */
    public static int getSection(int position) {
        return position;
    }
}
