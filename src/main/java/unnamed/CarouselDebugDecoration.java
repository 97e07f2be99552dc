/*
 * Draws one magenta line per entry of keylines over a carousel's RecyclerView. In a horizontal
 * layout each line is vertical at the entry's locOffset; otherwise it is horizontal. Its two ends
 * are taken from the layout manager's q state, and state.b chooses whether an end sits at the edge
 * or is inset by c's padding values. The list starts empty, so nothing is drawn until entries are
 * added.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

/** Item decoration that draws a debug line for each carousel keyline. */
public final class CarouselDebugDecoration extends RecyclerItemDecoration {

    public final Paint debugPaint = new Paint();
    /**
     * Raw list whose elements are cast to cj1 at draw time; only their locOffset is read, as the
     * line's position across the drawing axis.
     */
    public final List keylines = new ArrayList();

    public CarouselDebugDecoration() {
        debugPaint.setStrokeWidth(5f);
        debugPaint.setColor(Color.MAGENTA);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        // The width is read from resources on every draw, replacing the 5 set in the constructor
        // before the first line is drawn.
        float keylineWidth =
                parent
                        .getResources()
                        .getDimension(R.dimen.m3_carousel_debug_keyline_width);
        debugPaint.setStrokeWidth(keylineWidth);
        for (Object o : keylines) {
            cj1 k = (cj1) o;
            // With the factor at 1 and the blue terms multiplied by 0, the four values are
            // magenta's own alpha, red, green and blue, so argb(255, 255, 0, 255) rebuilds magenta
            // for every keyline.
            float keylineFactor = 1f - 0f;
            float r = Color.alpha(Color.MAGENTA) * keylineFactor + Color.alpha(Color.BLUE) * 0f;
            float g = Color.red(Color.MAGENTA) * keylineFactor + Color.red(Color.BLUE) * 0f;
            float b = Color.green(Color.MAGENTA) * keylineFactor + Color.green(Color.BLUE) * 0f;
            float a = Color.blue(Color.MAGENTA) * keylineFactor + Color
                    .blue(Color.BLUE) * 0f;
            debugPaint.setColor(Color.argb((int) r, (int) g, (int) b, (int) a));
            // The parent's layout manager must be a CarouselLayoutManager, or this cast throws
            // ClassCastException; its I0() result chooses the line direction.
            CarouselLayoutManager lm = (CarouselLayoutManager) parent.getLayoutManager();;
            boolean isHorizontal = lm.I0();
            // A horizontal layout draws a vertical line at the keyline's offset, from yTop to yBottom.
            if (isHorizontal) {
                lm = (CarouselLayoutManager) parent.getLayoutManager();
                vz state = lm.q;
                float yTop;

                // The two switches pair up: when b is 0 the line runs from 0 to c.o, otherwise
                // from c.J() to c.o minus c.G().
                switch (state.b) {
                    case 0:
                        yTop = 0f;
                        break;
                    default:
                        yTop = state.c.J();
                        break;
                }
                float yBottom;
                lm = (CarouselLayoutManager) parent.getLayoutManager();
                state = lm.q;
                switch (state.b) {
                    case 0:
                        yBottom = state.c.o;
                        break;
                    default:
                        yBottom = state.c.o - state.c.G();
                        break;
                }
                // x stays fixed at the keyline's offset, so the line is vertical.
                c.drawLine(k.locOffset, yTop, k.locOffset, yBottom, debugPaint);
            } else {
                vz state = lm.q;
                float xLeft;
                // The insets here mirror the vertical case: when b is 0 the line runs from c.H()
                // to c.n minus c.I(), otherwise from 0 to c.n.
                switch (state.b) {
                    case 0:
                        xLeft = state.c.H();
                        break;
                    default:
                        xLeft = 0f;
                        break;
                }
                float xRight;
                lm = (CarouselLayoutManager) parent.getLayoutManager();
                state = lm.q;
                switch (state.b) {
                    case 0:
                        xRight = state.c.n - state.c.I();
                        break;
                    default:
                        xRight = state.c.n;
                        break;
                }
                c.drawLine(xLeft, k.locOffset, xRight, k.locOffset, debugPaint);
            }
        }
    }
}
