/*
 * Static helpers for points, clamping, floor modulo, interpolation and key-path matching, plus one
 * that turns shape data into an android Path. buildPath keeps the previous vertex in the static
 * scratchPoint, so every call shares that one object.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public abstract class GeometryUtils {
	public static final PointF scratchPoint = new PointF();

	public static PointF addPoints(PointF p1, PointF p2) {
		return new PointF(p1.x + p2.x, p1.y + p2.y);
	}

	public static float clamp(float f, float min, float max) {
		return Math.max(min, Math.min(max, f));
	}

	public static int clampColor(int color) {
		return Math.max(0, Math.min(255, color));
	}

	/**
	 * Both values are truncated to int first; a y between -1 and 1 truncates to 0 and makes the
	 * division throw ArithmeticException.
	 */
	public static int floorMod(float x, float y) {
		int xInt = (int) x;
		int yInt = (int) y;
		// With x=-7 and y=3, r is -2; the signs differ and -6 is not -7, so r becomes -3, giving
		// -7 - 3*(-3) = 2, a result that always has the sign of y.
		int r = xInt / yInt;
		// if the signs are different and modulo not zero, round down
		if ((xInt ^ yInt) < 0 && (r * yInt != xInt)) {
			r--;
		}
		return xInt - yInt * r;
	}

	public static void buildPath(ShapeData shapeData, Path outPath) {
		outPath.reset();
		PointF initialPoint = shapeData.startPoint;
		ArrayList<CubicCurve> shapeDataCurves = shapeData.curves;
		outPath.moveTo(initialPoint.x, initialPoint.y);
		scratchPoint.set(initialPoint.x, initialPoint.y);
		for (int i = 0; i < shapeDataCurves.size(); i++) {
			CubicCurve curve = shapeDataCurves.get(i);
			PointF controlPoint1 = curve.controlPoint1;
			PointF controlPoint2 = curve.controlPoint2;
			PointF vertex = curve.vertex;
			// When the first control point sits on the previous vertex and the second on this
			// vertex, the curve is straight, so a plain line is drawn.
			if (controlPoint1.equals(scratchPoint) && controlPoint2.equals(vertex)) {
				outPath.lineTo(vertex.x, vertex.y);
			} else {
				outPath.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, vertex.x, vertex.y);
			}
			// The vertex becomes the start point for the next curve's straight-line test.
			scratchPoint.set(vertex.x, vertex.y);
		}
		if (shapeData.closed) {
			outPath.close();
		}
	}

	/**
	 * percentage is not clamped: a=10, b=20, 0.25 gives 12.5, and 1.5 extrapolates to 25.
	 */
	public static float lerp(float a, float b, float percentage) {
		return a + percentage * (b - a);
	}

	public static void collectMatching(KeyPath keyPath, int depth, ArrayList<KeyPath> matches, KeyPath currentPartialKeyPath, KeyPathListener listener) {
		// On a match at this depth, a new KeyPath is built from the partial one, the listener's
		// name is appended, and the result, resolved to the listener, is added to matches.
		if (keyPath.matches(depth, listener.getName())) {
			KeyPath partialKeyPath = new KeyPath(currentPartialKeyPath);
			partialKeyPath.keys.add(listener.getName());
			KeyPath fullyResolvedKeyPath = new KeyPath(partialKeyPath);
			fullyResolvedKeyPath.resolvedElement = listener;
			matches.add(fullyResolvedKeyPath);
		}
	}
}
