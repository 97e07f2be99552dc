package unnamed;

import android.graphics.PointF;

/**
 * One keyframe of an animated text: the text, its font, size, box, colours and stroke.
 */
public final class TextDocument {
    public String text;
    public String fontFamily;
    public float fontSize;
    public int boxType;
    public int tracking;
    public float lineHeight;
    public float baselineShift;
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    public boolean strokeOverFill;
    public PointF startPoint;
    public PointF boxSize;
}
