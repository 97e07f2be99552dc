/*
 * Confirms candidate centers from a horizontal scan of a bit matrix by checking the same column
 * vertically, and keeps confirmed centers in possibleCenters across calls. handlePossibleCenter
 * fills the shared stateCount buffer with vertical run lengths and validates them with
 * foundPatternCross against the configured module size. It then either merges the candidate with a
 * nearby stored center or stores it and reports it to the optional callback.
 */
package unnamed;

import java.util.ArrayList;

public final class PatternFinder {

  public final BitMatrix image;
  public final ArrayList possibleCenters;
  public final int minX;
  public final int minY;
  public final int maxX;
  public final int maxY;
  public final float moduleSize;
  /**
   * Scratch buffer that every handlePossibleCenter call reuses and resets at its start.
   */
  public final int[] stateCount;
  public final ResultPointCollector callback;

  public PatternFinder(BitMatrix image, int startX, int startY, int width, int height, float moduleSize, ResultPointCollector callback) {
    this.possibleCenters = new ArrayList(5);
    this.image = image;
    this.stateCount = new int[3];
    this.minX = startX;
    this.minY = startY;
    this.maxX = width;
    this.maxY = height;
    this.moduleSize = moduleSize;
    this.callback = callback;
  }

  /**
   * Each of the three runs must lie strictly within half a module of the module size; with a size
   * of 4, runs of 3 to 5 pass, while runs of 2 or 6 fail.
   */
  public final boolean foundPatternCross(int[] counts) {
    float moduleSize = this.moduleSize;
    float maxVariance = moduleSize / 2.0F;
    for (int i = 0; i < 3; i++) {
      if (Math.abs(moduleSize - counts[i]) >= maxVariance) {
        return false;
      }
    }
    return true;
  }

  // Checks the candidate vertically and either merges it with a close known center or records it.
  public final WeightedPoint handlePossibleCenter(int row, int endX, int[] counts) {
    int index = 0;
    int total = counts[0] + counts[1] + counts[2];
    // This is the center of the middle run: with counts {3, 4, 3} ending at x 20 it is 20 - 3 - 2
    // = 15.0.
    float centerX = endX - counts[2] - counts[1] / 2.0F;
    int column = (int) centerX;
    // No vertical run may exceed twice the middle run's width, and this limit stops each loop
    // below.
    int maxCount = counts[1] * 2;
    BitMatrix image = this.image;
    int maxRow = image.height;
    int[] crossCheck = this.stateCount;
    crossCheck[0] = 0;
    crossCheck[1] = 0;
    crossCheck[2] = 0;
    int up;
    // Counts set pixels upward from row, then the unset pixels above them; reaching the top edge
    // while still inside the set run rejects the candidate.
    for (up = row; up >= 0 && image.get(column, up); up--) {
      int count = crossCheck[1];
      if (count > maxCount) {
        break;
      }
      count++;
      crossCheck[1] = count;
    }
    float centerY = Float.NaN;
    if (up >= 0 && crossCheck[1] <= maxCount) {
      for (; up >= 0 && !image.get(column, up); up--) {
        int count = crossCheck[0];
        if (count > maxCount) {
          break;
        }
        count++;
        crossCheck[0] = count;
      }
      if (crossCheck[0] <= maxCount) {
        int down;
        // Continues the set run downward from the row below the start, then counts the unset run
        // beneath it.
        for (down = row + 1; down < maxRow && image.get(column, down); down++) {
          int count = crossCheck[1];
          if (count > maxCount) {
            break;
          }
          count++;
          crossCheck[1] = count;
        }
        if (down != maxRow && crossCheck[1] <= maxCount) {
          for (; down < maxRow && !image.get(column, down); down++) {
            int count = crossCheck[2];
            if (count > maxCount) {
              break;
            }
            count++;
            crossCheck[2] = count;
          }
          int count = crossCheck[2];
          // The vertical total must differ from the horizontal total by less than 40 percent: with
          // a total of 10, a difference of 3 passes (15 < 20) and a difference of 4 fails.
          if (count <= maxCount && Math.abs(crossCheck[0] + crossCheck[1] + count - total) * 5 < total * 2 && foundPatternCross(crossCheck)) {
            centerY = down - crossCheck[2] - crossCheck[1] / 2.0F;
          }
        }
      }
    }
    if (!Float.isNaN(centerY)) {
      float estimatedModuleSize = (counts[0] + counts[1] + counts[2]) / 3.0F;
      ArrayList possibleCenters = this.possibleCenters;
      int size = possibleCenters.size();
      while (index < size) {
        Object o = possibleCenters.get(index);
        index++;
        WeightedPoint center = (WeightedPoint) o;
        float centerSize = center.weight;
        float x = center.x;
        float y = center.y;
        // A stored center that lies within one estimated module on both axes and has a similar
        // size is averaged with the new one; the average is returned but not stored.
        if (Math.abs(centerY - y) <= estimatedModuleSize && Math.abs(centerX - x) <= estimatedModuleSize) {
          float difference = Math.abs(estimatedModuleSize - centerSize);
          if (!(difference <= 1.0F) && !(difference <= centerSize)) {
            continue;
          }
          float combinedX = (x + centerX) / 2.0F;
          float combinedY = (y + centerY) / 2.0F;
          float combinedSize = (center.weight + estimatedModuleSize) / 2.0F;
          return new WeightedPoint(combinedX, combinedY, combinedSize);
        }
      }
      // Only a center that matched none of the stored ones is added and reported, and the method
      // then returns null.
      WeightedPoint point = new WeightedPoint(centerX, centerY, estimatedModuleSize);
      possibleCenters.add(point);
      ResultPointCollector callback = this.callback;
      if (callback != null) {
        callback.addResultPoint(point);
      }
    }
    return null;
  }

}
