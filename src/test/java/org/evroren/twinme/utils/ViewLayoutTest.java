/*
 * Robolectric tests that lay out or show the utils layouts and cards and check where children
 * land, what texts and images they hold, and which events they report. setUp runs Theme.setup
 * before each test because CallAnimationView's circle size is compared with Theme.size. The layout
 * helper measures with exact specs and lays out at the origin, and bounds reads a child's frame in
 * its parent's coordinates for comparison as a Rect.
 */
package org.evroren.twinme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.utils.coachmark.CoachMarkView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobi.skred.app.R;
import unnamed.AnimationEvents;
import unnamed.Theme;

/** The layouts and cards of utils place and show what they are given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewLayoutTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Theme.setup(context, null);
    }

    /**
     * Measures and lays out without drawing, for tests that only look at positions.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void percentLayoutPlacesItsChildInTheGivenCorner() {
        PercentFrameLayout layout = new PercentFrameLayout(context, null);
        View video = new View(context);
        layout.addView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The four values are percentages of the parent, applied to 1000×2000: left 70% gives 700,
        // top 2% gives 40, width 25% gives 250 (right at 950), and height 19% gives 380 (bottom at
        // 420).
        layout.setPosition(70, 2, 25, 19);
        layout(layout, 1000, 2000);
        assertEquals(new Rect(700, 40, 950, 420), bounds(video));

        layout.setPosition(0, 0, 100, 100);
        // Asks the child for a new layout so the next pass places it with the new percentages,
        // here the whole 1000×2000.
        video.requestLayout();
        layout(layout, 1000, 2000);
        assertEquals(new Rect(0, 0, 1000, 2000), bounds(video));
    }

    @Test
    public void clickToCallCardShowsTheContactOnWhite() {
        ClickToCallView card = new ClickToCallView(context, null);
        Bitmap qrcode = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        card.setContact(context, "Alice", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), qrcode, "ab12", "Call me");
        assertEquals("Alice", card.nameView.getText().toString());
        assertEquals("ab12", card.twincodeView.getText().toString());
        assertEquals("Call me", card.informationView.getText().toString());
        // The QR view is expected to hold the very bitmap passed in.
        assertEquals(qrcode, ((BitmapDrawable) card.qrCodeView.getDrawable()).getBitmap());

        // The twincode card that is saved as an image draws on white.
        TwincodeView twincode = new TwincodeView(context, null);
        layout(twincode, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        twincode.draw(new Canvas(bitmap));
        // The centre of the 40×40 card must be white.
        assertEquals(Color.WHITE, bitmap.getPixel(20, 20));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void coachMarkCentresItsBubbleAndReportsTheTaps() {
        // A real activity in the 411×891 dp configuration, so the coach mark is attached and
        // measured as on a screen.
        android.app.Activity window = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CoachMarkView mark = new CoachMarkView(window, null);
        List<String> events = new ArrayList<>();
        // Records only end and cancel, in the order they arrive; onStart is left empty.
        mark.setOnCoachMarkViewListener(new AnimationEvents() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                events.add("end");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        window.setContentView(mark);
        // Runs the main looper so the content is laid out before sizes are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.contact_capabilities_view_camera_control_onboarding), mark.messageView.getText().toString());
        assertTrue(mark.bubbleView.getHeight() > 0);
        // The space above the bubble equals the space below it, within 1 px, so the bubble is
        // centred vertically.
        assertEquals(mark.getHeight() - mark.bubbleView.getBottom(), mark.bubbleView.getTop(), 1f);

        Finger.tap(mark.actionView);
        Finger.tap(mark.closeView);
        // The action tap must report end and the close tap cancel, in that order.
        assertEquals(Arrays.asList("end", "cancel"), events);
    }

    @Test
    public void callAnimationSizesItsCirclesAndHidesThemWhenStopped() {
        CallAnimationView view = new CallAnimationView(context, null);
        RoundedView red = view.findViewById(R.id.abstract_call_activity_red_rounded_view);
        assertEquals(Theme.size, red.getLayoutParams().width);
        // Before any pulse the red circle is Theme.size wide but scaled to 0, so it draws nothing.
        assertEquals(0f, red.getScaleX(), 0f);

        view.startPulse();

        view.stopPulse();
        assertEquals(View.GONE, red.getVisibility());
    }

    @Test
    public void conversationFieldTakesImagesFromTheKeyboard() {
        ConversationEditText field = new ConversationEditText(context, null);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        // Creating the input connection fills the EditorInfo with the three image types the field
        // accepts from a keyboard.
        assertEquals(Arrays.asList("image/png", "image/jpeg", "image/gif"), Arrays.asList(EditorInfoCompat.getContentMimeTypes(editorInfo)));

        Uri uri = Uri.parse("content://keyboard/sticker.gif");
        // A GIF committed through the connection is expected to be accepted, so commitContent
        // returns true.
        assertTrue(InputConnectionCompat.commitContent(connection, editorInfo,
                new InputContentInfoCompat(uri, new ClipDescription("sticker", new String[]{"image/gif"}), null), 0, null));
    }
}
