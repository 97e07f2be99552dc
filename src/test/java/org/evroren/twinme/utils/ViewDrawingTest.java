/*
 * Robolectric tests in native graphics mode that render each custom drawing view of utils into an
 * ARGB bitmap and check chosen pixels for the colour the caller gave, or for transparency where
 * nothing should be painted. Every test goes through the shared helpers: filled makes solid source
 * bitmaps, draw measures, lays out and draws a view at an exact size, and assertNear compares
 * colours with a small tolerance. setUp runs Theme.setup before each test so that the Theme values
 * the views and assertions read are in place. Pixel coordinates are picked from the geometry of
 * each view at the size it is drawn.
 */
package org.evroren.twinme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;

import java.nio.ByteBuffer;
import java.time.Duration;

import mobi.skred.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.RoundedBitmapTransform;
import unnamed.Theme;
import unnamed.WaveformExtractor;

import static org.robolectric.Shadows.shadowOf;

/** The drawing views of utils draw what they are given: the colours, sizes and fractions of their callers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewDrawingTest {

    /**
     * The application context, set again before each test.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Theme.setup(context, null);
    }

    /**
     * Measures the view with EXACTLY specs so it takes the given size whatever it would ask for,
     * lays it out at the origin and draws it into a new ARGB_8888 bitmap. A new bitmap starts
     * fully transparent, so any pixel the view leaves unpainted reads as Color.TRANSPARENT.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Compares alpha, red, green and blue separately, each within 8, for colours that may come out
     * of blending rather than exactly. For example, an expected 0xFFF1F1F1 accepts any channel
     * from 233 to 249.
     */
    private static void assertNear(int expected, int actual) {
        assertEquals(Color.alpha(expected), Color.alpha(actual), 8);
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    /**
     * A bitmap of one solid colour, so that any pixel taken from the source has a known value.
     */
    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void circularImageDrawsTheBitmapAsACircle() {
        CircularImageView view = new CircularImageView(context, null);
        // A 64×64 red source drawn round in a 100×100 view: the centre and (50,2), 48 px above it,
        // are inside a radius of 50. The corner (3,3) is about 66 px from the centre, so it must
        // stay empty.
        view.setImageData(context, null, new RoundedBitmapTransform(filled(64, 64, Color.RED), 0.5f));
        Bitmap bitmap = draw(view, 100, 100);
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 2));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(3, 3));

        CircularImageView ringed = new CircularImageView(context, null);
        // (50,7) lies 43 px above the centre, past the image radius of 40, so it must be the white
        // ring. (50,2), 48 px out, is expected to be empty.
        ringed.setImageData(context, null, new RoundedBitmapTransform(filled(64, 64, Color.RED), 0.5f, Color.WHITE, 0.1f));
        bitmap = draw(ringed, 100, 100);
        // A ring a tenth of the size wide inside the border: the image shrinks to a radius of 40.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 7));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 2));
    }

    @Test
    public void avatarShowsItsBackgroundThroughTransparentPixels() {
        AvatarView view = new AvatarView(context, null);
        Bitmap avatar = filled(200, 200, Color.BLUE);
        // Clears the bottom half of the blue avatar, so only the top half carries image pixels.
        for (int y = 100; y < 200; y++) for (int x = 0; x < 200; x++) avatar.setPixel(x, y, Color.TRANSPARENT);
        view.setBitmap(avatar, Color.GREEN, Color.RED);
        // The view is 100×80, so the 80 px oval spans x 10 to 90. (5,40) falls left of it, (50,20)
        // lies in the blue half, and (50,60) lies in the cleared half, where GREEN shows through.
        Bitmap bitmap = draw(view, 100, 80);
        // An 80 px oval centred in the view: its image above, the background below, nothing outside.
        assertEquals(Color.BLUE, bitmap.getPixel(50, 20));
        assertEquals(Color.GREEN, bitmap.getPixel(50, 60));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 40));
    }

    @Test
    public void defaultAvatarDrawsAFilledDiscInARing() {
        DefaultProfileAvatarView view = new DefaultProfileAvatarView(context, null);
        // Drawn with no input at all: the fill and border colours come only from Theme.
        Bitmap bitmap = draw(view, 100, 100);
        assertEquals(Theme.avatarFillColor, bitmap.getPixel(50, 50));
        assertEquals(Theme.avatarBorderColor, bitmap.getPixel(50, 2));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 2));
    }

    @Test
    public void ephemeralDialFollowsItsProgress() {
        EphemeralView view = new EphemeralView(context, null);
        view.setColor(Color.RED);
        view.setProgress(0.25f);
        // The same view is drawn twice into separate bitmaps, so the quarter and half states can
        // be compared. (75,50) is 25 px right of the centre and (50,75) is 25 px below it.
        Bitmap quarter = draw(view, 100, 100);
        view.setProgress(0.5f);
        Bitmap half = draw(view, 100, 100);
        // The hand to the arc's end points right at a quarter turn and down at a half turn.
        assertEquals(Color.RED, quarter.getPixel(75, 50));
        assertEquals(Color.TRANSPARENT, quarter.getPixel(50, 75));
        assertEquals(Color.TRANSPARENT, half.getPixel(75, 50));
        assertEquals(Color.RED, half.getPixel(50, 75));
    }

    @Test
    public void roundedViewDrawsItsDiscAndRing() {
        RoundedView view = new RoundedView(context, null);
        view.setColor(Color.GREEN);
        view.setBorder(4, Color.RED);
        // The disc is 60 px across, centred at (50,30), so its left edge is at x = 20. (21,30)
        // falls in the 4 px border and (5,30) lies outside the disc.
        Bitmap bitmap = draw(view, 100, 60);
        assertEquals(Color.GREEN, bitmap.getPixel(50, 30));
        assertEquals(Color.RED, bitmap.getPixel(21, 30));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 30));
    }

    @Test
    public void roundedImagesClipTheirCorners() {
        // Eight values are x,y radius pairs for the four corners, 20 px each. (1,1) sits inside a
        // cut corner and (1,50) on the straight left edge.
        float[] radii = {20, 20, 20, 20, 20, 20, 20, 20};
        RoundedImageView image = new RoundedImageView(context, null);
        // FIT_XY stretches the 10×10 red source over the whole 100×100 view, so only the clipped
        // corners can be transparent.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImage(filled(10, 10, Color.RED), radii);
        Bitmap bitmap = draw(image, 100, 100);
        assertEquals(Color.RED, bitmap.getPixel(1, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));

        RoundedFrameLayout frame = new RoundedFrameLayout(context, null);
        View child = new View(context);
        child.setBackgroundColor(Color.RED);
        frame.addView(child);
        frame.setCornerRadii(radii);
        bitmap = draw(frame, 100, 100);
        assertEquals(Color.RED, bitmap.getPixel(1, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));

        // No radii are given here, yet the same corner is expected to be empty.
        LastMediaView media = new LastMediaView(context, null);
        media.setScaleType(ImageView.ScaleType.FIT_XY);
        media.setImageBitmap(filled(10, 10, Color.RED));
        bitmap = draw(media, 100, 100);
        assertEquals(Color.RED, bitmap.getPixel(1, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }

    @Test
    public void audioTrackDrawsTheWaveformTintedUpToTheProgress() throws Exception {
        AudioTrackView view = new AudioTrackView(context, null);
        WaveformExtractor waveform = new WaveformExtractor();
        // Fifty amplitudes of 1.0 packed as 4-byte floats into a 200-byte array, set straight into
        // the extractor's fields together with the matching sampleCount.
        ByteBuffer amplitudes = ByteBuffer.allocate(4 * 50);
        for (int i = 0; i < 50; i++) amplitudes.putFloat(1.0f);
        waveform.waveform = amplitudes.array();
        waveform.sampleCount = 50;
        // The view has its 200×40 size before the waveform and progress are given.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 40);
        view.setWaveform(waveform, Color.GRAY, Color.RED);
        view.setProgress(100);
        // Waits 300 ms and then runs the tasks queued on the main looper before drawing, so that
        // the draw sees whatever those tasks set.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Lines 4 px wide every 8 px: tinted left of the progress, in the track colour after it.
        assertEquals(Color.RED, bitmap.getPixel(2, 20));
        assertEquals(Color.GRAY, bitmap.getPixel(162, 20));
        // With 4 px lines every 8 px, x = 2 lies in the first line and x = 162 in the line at
        // 160–164. x = 6 falls in the gap between lines.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(6, 20));
    }

    @Test
    public void switchTakesTheMainColourWhenOn() {
        // Wrapped in AppTheme so the switch resolves its attributes from the app's theme.
        SwitchView view = new SwitchView(new ContextThemeWrapper(context, R.style.AppTheme), null);
        view.setChecked(true);
        // Skips the state-change animation of the drawables, so the bitmap shows the final checked
        // look rather than a frame partway through.
        view.jumpDrawablesToCurrentState();
        Bitmap on = draw(view, 120, 60);
        view.setChecked(false);
        view.jumpDrawablesToCurrentState();
        Bitmap off = draw(view, 120, 60);
        // The thumb sits at the end of the track in the main colour when on, at its start in light grey when off; the track is the main colour at half alpha when on.
        assertNear(Theme.mainColor, on.getPixel(108, 30));
        assertNear(0xFFF1F1F1, off.getPixel(90, 30));
        // 0x80 is alpha 128, half of full opacity.
        assertEquals(0x80, Color.alpha(on.getPixel(90, 30)));
    }

    @Test
    public void audioCallAvatarDrawsTheBitmapInsideItsRing() {
        AudioActivityAvatarView view = new AudioActivityAvatarView(context, null);
        view.setImageBitmap(filled(100, 100, Color.BLUE));
        // At 0.585 of 200 px the avatar is 117 px across, a radius of about 58. (100,50) lies 50
        // px above the centre, inside it, and (100,20) lies 80 px above, outside it.
        Bitmap bitmap = draw(view, 200, 200);
        // The avatar covers 0.585 of the side, centred; the ring around it shows only while it spins.
        assertEquals(Color.BLUE, bitmap.getPixel(100, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 20));
    }

    @Test
    public void imageButtonSwitchesToItsPressedGradient() {
        RoundedImageButton button = new RoundedImageButton(context, null);
        // Removes the default background so that only the gradient paints. The corner (1,1) then
        // shows whether the gradient's shape is rounded.
        button.setBackground(null);
        // The test expects the first two colours while released and the last two while pressed.
        button.setGradient(new Theme.GradientColors(Color.RED, Color.RED, Color.BLUE, Color.BLUE));
        Bitmap normal = draw(button, 120, 40);
        button.setPressed(true);
        Bitmap pressed = draw(button, 120, 40);
        assertEquals(Color.RED, normal.getPixel(60, 20));
        assertEquals(Color.BLUE, pressed.getPixel(60, 20));
        assertEquals(Color.TRANSPARENT, normal.getPixel(1, 1));
    }

    @Test
    public void imageButtonKeepsItsPressedGradientWhileHeld() {
        RoundedImageButton button = new RoundedImageButton(context, null);
        button.setBackground(null);
        button.setGradient(new Theme.GradientColors(Color.RED, Color.RED, Color.BLUE, Color.BLUE));
        button.setPressed(true);
        // A first draw while held, so the second draw checks that the pressed gradient still holds
        // on a redraw.
        draw(button, 120, 40);
        assertEquals(Color.BLUE, draw(button, 120, 40).getPixel(60, 20));
    }

    @Test
    public void recordingViewDrawsBarsTallestInTheMiddle() {
        RecordingAudioView view = new RecordingAudioView(context, null);
        // The first draw only sizes the view; the main looper is run before the real draw so that
        // queued work is done.
        draw(view, 400, 100);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Bars every 5 px from x = 2, 2 px wide: at least 16 px high in the middle, under 3 px at the ends.
        assertEquals(Color.rgb(229, 227, 255), bitmap.getPixel(198, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(3, 40));
    }

    @Test
    public void sliderRevealsItselfOnceDraggedPastAQuarter() {
        SliderLayout slider = new SliderLayout(context, null);
        View front = new View(context);
        slider.addView(front);
        slider.setFrontView(front);
        draw(slider, 400, 60);
        // 150 px is 0.375 of the 400 px width, past a quarter, yet the slider does not report open
        // while it is only dragged.
        slider.dragBy(150);
        assertEquals(-150f, front.getTranslationX(), 0f);
        assertFalse(slider.isOpen());
        slider.settle();
        // Advances the clock by 500 ms so the settle animation runs to its end, leaving the front
        // view a full width to the left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(-400f, front.getTranslationX(), 0f);
        assertTrue(slider.isOpen());
    }
}
