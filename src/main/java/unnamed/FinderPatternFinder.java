/*
 * Serves three unrelated roles, chosen by the constructor used. Built from a BitMatrix, it
 * cross-checks candidate finder patterns vertically, horizontally and diagonally and keeps
 * averaged candidate centers in a list. Built from a network owner, connection finder and transfer
 * session, it opens streams and records exchange failures in the shared stream state. Built from a
 * call activity and a sliding panel, it refreshes the panel on start and stop, and on release
 * removes it, sets the status bar and runs a follow-up runnable. The four Object fields hold a
 * different type in each role and every method casts them, so mixing roles fails with
 * ClassCastException.
 */
package unnamed;

import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class FinderPatternFinder implements Lifecycle, CallActionCallbacks {

    public static final FinderPatternHelper CENTER_COMPARATOR = new FinderPatternHelper();

    /**
     * The BitMatrix image, the NetworkOwner, or the SlidingPanel, depending on the role.
     */
    public final Object source;

    /**
     * The candidate-center list, the ConnectionFinder, or the ViewGroup that holds the panel.
     */
    public final Object container;

    /**
     * The five-run scratch counts, the TransferSession, or the runnable run after release.
     */
    public final Object stateCounts;

    /**
     * The ResultPointCollector (may be null), the session's StreamState, or the BaseCallActivity.
     */
    public final Object callback;

    /**
     * Set by recordFailure; in the panel role it picks the status-bar call that release makes.
     */
    public boolean finished;

    public FinderPatternFinder(BitMatrix image, ResultPointCollector callback) {
        source = image;
        container = new ArrayList<>();
        stateCounts = new int[5];
        this.callback = callback;
    }

    /**
     * end is the index just past the last pixel of the fifth run. Stepping back over runs 4 and 3
     * and half of run 2 lands on the center: for counts 1,1,3,1,1 ending at 20 the center is
     * 20-1-1-1.5 = 16.5.
     */
    public static float centerFromEnd(int[] stateCount, int end) {
        return (end - stateCount[4] - stateCount[3]) - (float) stateCount[2] / 2.0F;
    }

    /**
     * Needs five nonempty runs totalling at least 7 pixels. A total of 14 gives a module of 2 and
     * a tolerance of 1, so runs 2,2,6,2,2 pass, but any outer run of 3 fails because 1 is not
     * below 1.
     */
    public static boolean isFinderRatio(int[] stateCount) {
        int totalFinderSize = 0;
        for (int i = 0; i < 5; i++) {
            int count = stateCount[i];
            if (count == 0) {
                return false;
            }
            totalFinderSize += count;
        }
        if (totalFinderSize < 7) {
            return false;
        }
        float moduleSize = totalFinderSize / 7.0F;
        float maxVariance = moduleSize / 2.0F;
        // Allow less than 50% variance from 1-1-3-1-1 proportions
        return Math.abs(moduleSize - stateCount[0]) < maxVariance &&
                Math.abs(moduleSize - stateCount[1]) < maxVariance &&
                Math.abs(3.0F * moduleSize - stateCount[2]) < 3.0F * maxVariance &&
                Math.abs(moduleSize - stateCount[3]) < maxVariance &&
                Math.abs(moduleSize - stateCount[4]) < maxVariance;
    }

    /**
     * Squared distance without the square root, which is enough for comparing distances.
     */
    public static double squaredDistance(FinderPoint a, FinderPoint b) {
        double x = a.x - b.x;
        double y = a.y - b.y;
        return x * x + y * y;
    }

    /**
     * Panel role: starting and stopping both just refresh the panel.
     */
    @Override
    public void start() {
        ((SlidingPanel) source).refresh();
    }

    /**
     * Network role. A non-null exception is recorded first; finishExchange gets the flags in
     * swapped order, request before response, and its result is returned.
     */
    public IOException releaseWithError(boolean responseDone, boolean requestDone, IOException exception) {
        NetworkOwner networkOwner = (NetworkOwner) this.source;
        if (exception != null) {
            recordFailure(exception);
        }
        return networkOwner.finishExchange(this, requestDone, responseDone, exception);
    }

    @Override
    public void stop() {
        ((SlidingPanel) source).refresh();
    }

    /** The panel's second button and its close end in stop(). */
    @Override
    public void dispatchResume() {
        stop();
    }

    /** The end of the panel's close animation releases it. */
    @Override
    public void dispatchRemoveTemplate() {
        release();
    }

    @Override
    public void release() {
        ((ViewGroup) container).removeView((SlidingPanel) source);
        // A finished panel applies the immersive status bar; otherwise the status bar is reset.
        byte opcode = finished ? (byte) 0 : 1;
        BaseCallActivity ctx = (BaseCallActivity) callback;
        switch (opcode) {
            case 0: {
                ctx.applyImmersiveStatusBar();
                break;
            }
            default: {
                ctx.resetStatusBar();
                break;
            }
        }
        // In this role stateCounts is the optional follow-up runnable, which runs last, after the
        // panel is removed.
        Runnable callback = (Runnable) stateCounts;
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * stateCount holds the five horizontal runs of a candidate in row, ending just before
     * endColumn. Returns true when the candidate passes the vertical, horizontal and diagonal
     * checks and is then merged into a nearby center or added as a new one. A failed check returns
     * false and leaves the list untouched.
     */
    public boolean handlePossibleCenter(int row, int endColumn, int[] stateCount) {
        ArrayList possibleCenters = (ArrayList) container;
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        int column = (int) centerFromEnd(stateCount, endColumn);
        // The candidate's center run caps every outer run counted in the vertical and horizontal
        // checks.
        int maxCount = stateCount[2];
        BitMatrix image = (BitMatrix) source;
        int maxI = image.height;
        int maxJ = image.width;
        // One scratch array is refilled by each check, so one instance cannot run two checks at
        // once.
        int[] counts = (int[]) stateCounts;

        // Cross-check vertically through the candidate column
        Arrays.fill(counts, 0);
        int i;
        // V - UP
        for (i = row; i >= 0 && image.get(column, i); i--) {
            counts[2]++;
        }
        float centerY = Float.NaN;
        // If the black run reaches the top edge, there is no room for the outer runs and the
        // candidate fails.
        if (i >= 0) {
            for (; i >= 0 && !image.get(column, i); i--) {
                if (counts[1] > maxCount) {
                    break;
                }
                counts[1]++;
            }
            // Runs above the center may be as long as the center run. Below it the loops stop at
            // maxCount, so the runs there must be shorter than the center run.
            if (i >= 0 && counts[1] <= maxCount) {
                for (; i >= 0 && image.get(column, i); i--) {
                    if (counts[0] > maxCount) {
                        break;
                    }
                    counts[0]++;
                }
                if (counts[0] <= maxCount) {
                    // V - DOWN
                    for (i = row + 1; i < maxI && image.get(column, i); i++) {
                        counts[2]++;
                    }
                    // Reaching the bottom edge inside the center run leaves no room for the lower
                    // runs, which rejects the candidate.
                    if (i != maxI) {
                        for (; i < maxI && !image.get(column, i); i++) {
                            if (counts[3] >= maxCount) {
                                break;
                            }
                            counts[3]++;
                        }
                        if (i != maxI && counts[3] < maxCount) {
                            for (; i < maxI && image.get(column, i); i++) {
                                if (counts[4] >= maxCount) {
                                    break;
                                }
                                counts[4]++;
                            }
                            // The vertical total must be within 40% of the horizontal total: with
                            // 14, |diff|*5 < 28 allows a difference of up to 5.
                            if (counts[4] < maxCount
                                    && Math.abs(counts[0] + counts[1] + counts[2] + counts[3] + counts[4] - stateCountTotal) * 5 < stateCountTotal * 2
                                    && isFinderRatio(counts)) {
                                centerY = centerFromEnd(counts, i);
                            }
                        }
                    }
                }
            }
        }
        if (Float.isNaN(centerY)) {
            return false;
        }

        // Cross-check horizontally through the vertical center
        int centerRow = (int) centerY;
        // The row through the vertical center is rescanned, and its runs give centerX.
        Arrays.fill(counts, 0);
        int j;
        // H - LEFT
        for (j = column; j >= 0 && image.get(j, centerRow); j--) {
            counts[2]++;
        }
        float centerX = Float.NaN;
        if (j >= 0) {
            for (; j >= 0 && !image.get(j, centerRow); j--) {
                if (counts[1] > maxCount) {
                    break;
                }
                counts[1]++;
            }
            if (j >= 0 && counts[1] <= maxCount) {
                for (; j >= 0 && image.get(j, centerRow); j--) {
                    if (counts[0] > maxCount) {
                        break;
                    }
                    counts[0]++;
                }
                if (counts[0] <= maxCount) {
                    // H - RIGHT
                    for (j = column + 1; j < maxJ && image.get(j, centerRow); j++) {
                        counts[2]++;
                    }
                    if (j != maxJ) {
                        for (; j < maxJ && !image.get(j, centerRow); j++) {
                            if (counts[3] >= maxCount) {
                                break;
                            }
                            counts[3]++;
                        }
                        if (j != maxJ && counts[3] < maxCount) {
                            for (; j < maxJ && image.get(j, centerRow); j++) {
                                if (counts[4] >= maxCount) {
                                    break;
                                }
                                counts[4]++;
                            }
                            // Horizontally the bound is tighter, within 20%: with 14, |diff|*5 <
                            // 14 allows a difference of at most 2.
                            if (counts[4] < maxCount
                                    && Math.abs(counts[0] + counts[1] + counts[2] + counts[3] + counts[4] - stateCountTotal) * 5 < stateCountTotal
                                    && isFinderRatio(counts)) {
                                centerX = centerFromEnd(counts, j);
                            }
                        }
                    }
                }
            }
        }
        if (Float.isNaN(centerX)) {
            return false;
        }

        // Cross-check diagonally through the found center
        int centerColumn = (int) centerX;
        Arrays.fill(counts, 0);
        // Diagonal runs have no maxCount cap, but each must be nonempty. The up-left center run
        // includes the center pixel at offset 0.
        int offset;
        // D - UP LEFT
        for (offset = 0; centerRow >= offset && centerColumn >= offset
                && image.get(centerColumn - offset, centerRow - offset); offset++) {
            counts[2]++;
        }
        if (counts[2] == 0) {
            return false;
        }
        for (; centerRow >= offset && centerColumn >= offset
                && !image.get(centerColumn - offset, centerRow - offset); offset++) {
            counts[1]++;
        }
        if (counts[1] == 0) {
            return false;
        }
        for (; centerRow >= offset && centerColumn >= offset
                && image.get(centerColumn - offset, centerRow - offset); offset++) {
            counts[0]++;
        }
        if (counts[0] == 0) {
            return false;
        }
        // D - DOWN RIGHT
        offset = 1;
        // Down-right starts at offset 1 so the center pixel is not counted twice.
        while (centerRow + offset < maxI && centerColumn + offset < maxJ
                && image.get(centerColumn + offset, centerRow + offset)) {
            counts[2]++;
            offset++;
        }
        while (centerRow + offset < maxI && centerColumn + offset < maxJ
                && !image.get(centerColumn + offset, centerRow + offset)) {
            counts[3]++;
            offset++;
        }
        if (counts[3] == 0) {
            return false;
        }
        while (centerRow + offset < maxI && centerColumn + offset < maxJ
                && image.get(centerColumn + offset, centerRow + offset)) {
            counts[4]++;
            offset++;
        }
        if (counts[4] == 0) {
            return false;
        }

        int total = 0;
        for (int k = 0; k < 5; k++) {
            int count = counts[k];
            if (count == 0) {
                return false;
            }
            total += count;
        }
        if (total < 7) {
            return false;
        }
        // Dividing by 1.333 widens the tolerance to about 0.75 module: with a total of 14 (module
        // 2), an outer run of 3 passes and one of 4 fails.
        float moduleSize = total / 7.0F;
        float maxVariance = moduleSize / 1.333F;
        if (!(Math.abs(moduleSize - counts[0]) < maxVariance
                && Math.abs(moduleSize - counts[1]) < maxVariance
                && Math.abs(moduleSize * 3.0F - counts[2]) < 3.0F * maxVariance
                && Math.abs(moduleSize - counts[3]) < maxVariance
                && Math.abs(moduleSize - counts[4]) < maxVariance)) {
            return false;
        }

        // The module size that is stored and compared comes from the horizontal runs passed in,
        // not from the cross-checks.
        float estimatedModuleSize = stateCountTotal / 7.0F;
        for (int index = 0; index < possibleCenters.size(); index++) {
            FinderPoint center = (FinderPoint) possibleCenters.get(index);
            float size = center.estimatedModuleSize;
            float x = center.x;
            float y = center.y;
            // Look for about the same center and module size:
            if (Math.abs(centerY - y) <= estimatedModuleSize && Math.abs(centerX - x) <= estimatedModuleSize) {
                float difference = Math.abs(estimatedModuleSize - size);
                if (difference <= 1.0F || difference <= size) {
                    int count = center.count;
                    int combinedCount = count + 1;
                    float oldWeight = count;
                    float newWeight = combinedCount;
                    // Positions and sizes are averaged, weighted by sightings: a center seen twice
                    // at x 10 plus a new x of 13 becomes (2*10+13)/3 = 11, with count 3.
                    float combinedSize = (oldWeight * center.estimatedModuleSize + estimatedModuleSize) / newWeight;
                    possibleCenters.set(index, new FinderPoint((x * oldWeight + centerX) / newWeight,
                            (y * oldWeight + centerY) / newWeight, combinedSize, combinedCount));
                    return true;
                }
            }
        }
        // Only a new center is reported to the collector; merges are not.
        FinderPoint point = new FinderPoint(centerX, centerY, estimatedModuleSize, 1);
        possibleCenters.add(point);
        ResultPointCollector collector = (ResultPointCollector) callback;
        if (collector != null) {
            collector.addResultPoint(point);
        }
        return true;
    }

    /**
     * True when at least three centers were seen twice or more, and the sizes of all candidates
     * together deviate from an average (taken over the whole list) by at most 5% of the confirmed
     * sizes' sum. Three confirmed centers of size 2 and no others give sum 6, average 2 and
     * deviation 0, so the result is true.
     */
    public boolean hasConsistentModules() {
        ArrayList modules = (ArrayList) container;
        int max = modules.size();
        float totalDeviation = 0.0F;
        int confirmedCount = 0;
        float totalModuleSize = 0.0F;
        for (Object item : modules) {
            FinderPoint pattern = (FinderPoint) item;
            if (pattern.count >= 2) {
                confirmedCount++;
                totalModuleSize += pattern.estimatedModuleSize;
            }
        }
        if (confirmedCount >= 3) {
            float average = totalModuleSize / max;
            for (Object item : modules) {
                totalDeviation += Math.abs(((FinderPoint) item).estimatedModuleSize - average);
            }
            if (totalDeviation <= totalModuleSize * 0.05F) {
                return true;
            }
        }
        return false;
    }

    /**
     * Network role: the returned stream status gets this object as its owner. An IOException is
     * recorded before it is rethrown, and every throwable, unchecked ones included, is rethrown
     * unchanged.
     */
    public StreamStatus openStream(boolean expectContinue) {
        try {
            StreamStatus status = ((TransferSession) this.stateCounts).getStatus(expectContinue);
            if (status != null) {
                status.owner = this;
            }
            return status;
        } catch (Throwable thrown) {
            if (thrown instanceof IOException) {
                recordFailure((IOException) thrown);
            }
            // sneakyThrow always throws, so this throw statement never receives a value.
            throw FinderPatternFinder.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * Marks the exchange finished and tells the connection finder, then updates the shared
     * StreamState under its lock.
     */
    public void recordFailure(IOException exception) {
        this.finished = true;
        ((ConnectionFinder) this.container).trackFailure(exception);
        StreamState state = ((TransferSession) this.stateCounts).getState();
        NetworkOwner owner = (NetworkOwner) this.source;
        synchronized (state) {
            if (exception instanceof ResetStreamException) {
                ResetStreamException resetException = (ResetStreamException) exception;
                // The first code-8 reset counted on this state is tolerated; from the second one
                // on, noNewStreams is set and failureCount rises.
                if (resetException.code == 8) {
                    state.refusedCount++;
                    if (state.refusedCount > 1) {
                        state.noNewStreams = true;
                        state.failureCount++;
                    }
                } else if (resetException.code != 9 || !owner.canceled) {
                    state.noNewStreams = true;
                    state.failureCount++;
                }
            } else if (state.multiplexer == null || exception instanceof ShutdownException) {
                state.noNewStreams = true;
                if (state.successCount == 0) {
                    StreamState.recordConnectFailure(owner.client, state.route, exception);
                    state.failureCount++;
                }
            }
        }
    }

    public FinderPatternFinder(NetworkOwner owner, ConnectionFinder connectionFinder, TransferSession transferSession) {
        this.source = owner;
        this.container = connectionFinder;
        this.stateCounts = transferSession;
        // In this role callback holds the session's StreamState.
        this.callback = transferSession.getState();
    }

    public FinderPatternFinder(BaseCallActivity activityContext, SlidingPanel slidingPanel, ViewGroup viewGroup, boolean finished, Runnable runnable) {
        this.callback = activityContext;
        this.source = slidingPanel;
        this.container = viewGroup;
        this.finished = finished;
        this.stateCounts = runnable;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
