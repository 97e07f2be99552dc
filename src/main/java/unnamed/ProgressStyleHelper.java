/*
 * Static forwarders to the setters of Notification.ProgressStyle. The helper also converts the
 * app's ProgressPoint and ProgressSegment objects into the platform's Point and Segment types.
 * Every call changes the style object passed in and returns nothing. Icons marked Nullable are
 * passed to the platform unchanged, null included.
 */
package unnamed;

import android.app.Notification;
import android.graphics.drawable.Icon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class ProgressStyleHelper {

    public static void setProgress(@NonNull Notification.ProgressStyle progressStyle, int progress) {
        progressStyle.setProgress(progress);
    }

    public static void setProgressEndIcon(@NonNull Notification.ProgressStyle progressStyle, @Nullable Icon icon) {
        progressStyle.setProgressEndIcon(icon);
    }

    public static void setProgressIndeterminate(@NonNull Notification.ProgressStyle progressStyle, boolean indeterminate) {
        progressStyle.setProgressIndeterminate(indeterminate);
    }

    /**
     * Points are appended in list order, and an empty list adds nothing. Because each call only
     * adds, calling it twice appends both lists.
     */
    public static void addProgressPoints(@NonNull Notification.ProgressStyle progressStyle, @NonNull List<ProgressPoint> pointArrayList) {
        for (ProgressPoint point: pointArrayList) {
            progressStyle.addProgressPoint(toPlatformPoint(point));
        }
    }

    /**
     * Segments are added one by one in list order, just like the points.
     */
    public static void addProgressSegments(@NonNull Notification.ProgressStyle progressStyle, @NonNull List<ProgressSegment> segmentArrayList) {
        for (ProgressSegment segment: segmentArrayList) {
            progressStyle.addProgressSegment(toPlatformSegment(segment));
        }
    }

    public static void setProgressStartIcon(@NonNull Notification.ProgressStyle progressStyle, @Nullable Icon startIcon) {
        progressStyle.setProgressStartIcon(startIcon);
    }

    public static void setProgressTrackerIcon(@NonNull Notification.ProgressStyle progressStyle, @Nullable Icon progressTrackerIcon) {
        progressStyle.setProgressTrackerIcon(progressTrackerIcon);
    }

    public static void setStyledByProgress(@NonNull Notification.ProgressStyle progressStyle, boolean styledByProgress) {
        progressStyle.setStyledByProgress(styledByProgress);
    }

    /**
     * The point's position goes to the constructor, and its color and id are copied through the
     * chained setters.
     */
    public static Notification.ProgressStyle.Point toPlatformPoint(ProgressPoint point) {
        return new Notification.ProgressStyle.Point(point.position).setColor(point.color).setId(point.id);
    }

    /**
     * The segment's length goes to the constructor, and its color and id are copied through the
     * chained setters.
     */
    public static Notification.ProgressStyle.Segment toPlatformSegment(ProgressSegment segment) {
        return new Notification.ProgressStyle.Segment(segment.length).setColor(segment.color).setId(segment.id);
    }
}
