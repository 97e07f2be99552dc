package mobi.skred.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.evroren.twinme.utils.SeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A custom view of utils lays out and draws with the values it is given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsViewTest {

    @Test
    public void zoomBarDrawsItsCircleAtTheZoomValue() {
        SeekBar bar = new SeekBar(RuntimeEnvironment.getApplication(), null);
        bar.setBarColor(Color.RED);
        bar.setZoomValue(25);
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 100, 500);
        assertEquals(500, bar.getMHeight());

        Bitmap bitmap = Bitmap.createBitmap(100, 500, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // Density 1: a circle of 51 px whose top is at (500 - 51) * 75% = 337, the line above and below it.
        assertEquals(Color.RED, bitmap.getPixel(50, 100));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 362));
        assertEquals(Color.RED, bitmap.getPixel(50, 450));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(10, 100));
    }
}
