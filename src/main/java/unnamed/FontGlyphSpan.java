/*
 * Draws one glyph, taken from a shared char buffer with its own typeface, in place of a text
 * range, sized to the surrounding font. getSize must run first: it scales the glyph's stored
 * height to the paint's font height and keeps the resulting advance width, which draw reuses for
 * the background rectangle. draw picks a paint carrying any other character styles, fills the
 * background if one is set, then draws the glyph.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

public final class FontGlyphSpan extends GlyphSpan {
	public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
	public final MetadataItem rasterizer;
	public float scale = 1f;
	/**
	 * Set by getSize; holds -1 before the first measurement.
	 */
	public short advanceWidth = -1;
	/**
	 * Created on first need and reused, so applying other spans' styles never alters the caller's
	 * paint.
	 */
	public TextPaint cachedPaint;

	public FontGlyphSpan(final MetadataItem rasterizer) {
		super();
		DataKey.checkNotNull(rasterizer, "rasterizer cannot be null");
		this.rasterizer = rasterizer;
	}

	@Override
	public final void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
			final float x, final int top, final int y, final int bottom, final Paint p) {
		final TextPaint paint;
		if (text instanceof Spanned) {
			final CharacterStyle[] characterStyles = ((Spanned) text).getSpans(start, end, CharacterStyle.class);
			// A private copy is needed only when some style other than this span alone covers the
			// range; otherwise the caller's paint is used directly when it is a TextPaint.
			if (characterStyles.length != 0 && (characterStyles.length != 1 || characterStyles[0] != this)) {
				final TextPaint textPaint;
				if (cachedPaint == null) {
					textPaint = new TextPaint();
					cachedPaint = textPaint;
				} else {
					textPaint = cachedPaint;
				}
				// Resetting from p on every draw keeps styles applied in earlier draws from piling
				// up on the cached paint.
				textPaint.set(p);
				//noinspection ForLoopReplaceableByForEach
				for (int i = 0; i < characterStyles.length; i++) {
					characterStyles[i].updateDrawState(textPaint);
				}
				paint = textPaint;
			} else {
				if (p instanceof TextPaint) {
					paint = (TextPaint) p;
				} else {
					paint = null;
				}
			}
		} else {
			if (p instanceof TextPaint) {
				paint = (TextPaint) p;
			} else {
				paint = null;
			}
		}
		if (paint != null) {
			// A bgColor of 0 means no background; otherwise the fill spans the measured advance
			// width, and color and style are restored so the glyph uses the foreground color.
			if (paint.bgColor != 0) {
				final int prevColor = paint.getColor();
				final Paint.Style prevStyle = paint.getStyle();
				paint.setColor(paint.bgColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(x, top, x + advanceWidth, bottom, paint);
				paint.setStyle(prevStyle);
				paint.setColor(prevColor);
			}
		}
		EmojiRegistry.get();
		final Paint drawPaint = paint != null ? paint : p;
		// Draw the glyph's two chars with the glyph typeface, then restore the paint's typeface.
		final MetadataItem rasterizer = this.rasterizer;
		final LoadState repository = rasterizer.buffer;
		final Typeface glyphTypeface = (Typeface) repository.tertiary;
		final Typeface prevTypeface = drawPaint.getTypeface();
		drawPaint.setTypeface(glyphTypeface);
		// Each glyph occupies two chars in the buffer, so index 5 draws chars 10 and 11.
		canvas.drawText((char[]) repository.primary, rasterizer.index * 2, 2, x, y, drawPaint);
		drawPaint.setTypeface(prevTypeface);
	}

	@Override
	public final int getSize(final Paint paint, final CharSequence text, final int start, final int end,
			final Paint.FontMetricsInt fm) {
		final Paint.FontMetricsInt fontMetrics = this.fontMetrics;
		paint.getFontMetricsInt(fontMetrics);
		// Worked example: ascent -30 and descent 8 give a font height of 38; a stored glyph height
		// of 19 makes scale 2, and a stored width of 25 then yields an advance of 50.
		final float fontHeight = ((float) Math.abs(fontMetrics.descent - fontMetrics.ascent)) * 1f;
		// The glyph is scaled so that its height (field 14) matches the font height; field 12 is its width.
		final ResultCursor heightTable = rasterizer.getTable();
		final int heightOffset = heightTable.offset(14);
		scale = fontHeight / (heightOffset != 0
				? heightTable.data.getShort(heightOffset + heightTable.position) : (short) 0);
		final ResultCursor unusedHeightTable = rasterizer.getTable();
		final int unusedHeightOffset = unusedHeightTable.offset(14);
		if (unusedHeightOffset != 0) {
			unusedHeightTable.data.getShort(unusedHeightOffset + unusedHeightTable.position);
		}
		final ResultCursor widthTable = rasterizer.getTable();
		final int widthOffset = widthTable.offset(12);
		final short totalWidth = widthOffset != 0
				? widthTable.data.getShort(widthOffset + widthTable.position) : 0;
		// The product is truncated to a short, so 25 * 1.9 = 47.5 becomes 47.
		advanceWidth = (short) (totalWidth * scale);
		if (fm != null) {
			fm.ascent = fontMetrics.ascent;
			fm.descent = fontMetrics.descent;
			fm.top = fontMetrics.top;
			fm.bottom = fontMetrics.bottom;
		}
		return advanceWidth;
	}
}
