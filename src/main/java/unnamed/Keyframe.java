/*
 * Holds one animation keyframe: start and end values, a frame range and either one interpolator or
 * separate X and Y ones. Its progress bounds place the frame range on the composition's frames as
 * fractions, computed on first request and cached. Keyframes built from a single value or from two
 * KeyframeValues have no composition, so their bounds are always 0 and 1.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Animation keyframe between a start and an end value.
 */
public class Keyframe {
  public final AnimationComposition composition;
  public final Object startValue;
  public Object endValue;
  public final Interpolator interpolator;
  public final Interpolator interpolatorX;
  public final Interpolator interpolatorY;

  public final float startFrame;
  /**
   * endValue and endFrame are not final and may be set after construction; getEndProgress caches
   * its result, so set endFrame before the first call.
   */
  public Float endFrame;

  public float cachedStartFloat = -3987645.8f;
  public float cachedEndFloat = -3987645.8f;

  public int cachedStartInt = 784923401;
  public int cachedEndInt = 784923401;

  /**
   * Float.MIN_VALUE marks a bound as not yet computed; both getters test for it before
   * calculating.
   */
  public float startProgress = Float.MIN_VALUE;
  public float endProgress = Float.MIN_VALUE;
  public PointF startPoint = null;
  public PointF endPoint = null;

  public Keyframe(
      AnimationComposition composition,
      Object startValue,
      Object endValue,
      Interpolator interpolator,
      float startFrame,
      Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.interpolatorX = null;
    this.interpolatorY = null;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  public Keyframe(
      AnimationComposition composition,
      Object startValue,
      Object endValue,
      Interpolator interpolator,
      Interpolator interpolatorX,
      Interpolator interpolatorY,
      float startFrame,
      Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.interpolatorX = interpolatorX;
    this.interpolatorY = interpolatorY;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * With no endFrame, a keyframe built here ends at progress 1 whenever it has a composition.
   */
  public Keyframe(
      AnimationComposition composition,
      Object startValue,
      Object endValue,
      Interpolator interpolatorX,
      Interpolator interpolatorY,
      float startFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = null;
    this.interpolatorX = interpolatorX;
    this.interpolatorY = interpolatorY;
    this.startFrame = startFrame;
    this.endFrame = null;
  }

  /**
   * A single value gives a static keyframe spanning every frame, whose start and end value are the
   * same object.
   */
  public Keyframe(Object value) {
    this.composition = null;
    this.startValue = value;
    this.endValue = value;
    this.interpolator = null;
    this.interpolatorX = null;
    this.interpolatorY = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  public Keyframe(KeyframeValue startValue, KeyframeValue endValue) {
    this.composition = null;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = null;
    this.interpolatorX = null;
    this.interpolatorY = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  /** Whether no interpolator is set. */
  public final boolean isStatic() {
    return interpolator == null && interpolatorX == null && interpolatorY == null;
  }

  public final float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    // Example: a composition from frame 0 to 100 and startFrame 25 give 25 / 100 = 0.25.
    if (startProgress == Float.MIN_VALUE) {
      float compositionStart = composition.startFrame;
      startProgress = (startFrame - compositionStart) / (composition.endFrame - compositionStart);
    }
    return startProgress;
  }

  public final float getEndProgress() {
    if (composition == null) {
      return 1f;
    }
    if (endProgress == Float.MIN_VALUE) {
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        // Example: with that composition, startFrame 25 and endFrame 75 span 50 / 100 = 0.5, so
        // end progress is 0.25 + 0.5 = 0.75.
        float startToEndDuration = endFrame - startFrame;
        // The division is done in double before the sum is narrowed to float.
        double startToEndProgress =
            (double) startToEndDuration / (composition.endFrame - composition.startFrame);
        endProgress = (float) (getStartProgress() + startToEndProgress);
      }
    }
    return endProgress;
  }

  @Override
  public final String toString() {
    return "Keyframe{"
        + "startValue="
        + startValue
        + ", endValue="
        + endValue
        + ", startFrame="
        + startFrame
        + ", endFrame="
        + endFrame
        + ", interpolator="
        + interpolator
        + '}';
  }
}
