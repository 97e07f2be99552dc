/*
 * Appends result points to the view finder's list under its lock, trimming it back to the newest
 * ten once it exceeds twenty; the 21st point clears the first 11.
 */
package unnamed;

public final class ResultPointCollector {
    public final ViewFinderView viewFinder;

    public ResultPointCollector(ViewFinderView viewFinder) {
        this.viewFinder = viewFinder;
    }

    public final void addResultPoint(PointBase pointBase) {
        synchronized (this.viewFinder) {
            this.viewFinder.resultPoints.add(pointBase);
            int size = this.viewFinder.resultPoints.size();
            if (size > 20) {
                this.viewFinder.resultPoints.subList(0, size - 10).clear();
            }
        }
    }
}
