package unnamed;

import android.app.Notification;

import java.util.List;

public abstract class ProgressStyleHelper {
    /**
     * Points are added to the style in list order.
     */
    public static void addProgressPoints(Notification.ProgressStyle progressStyle, List<ProgressPoint> list) {
        for (ProgressPoint point : list) {
            progressStyle.addProgressPoint(toPlatformPoint(point));
        }
    }

    /**
     * Segments are added to the style in list order.
     */
    public static void addProgressSegments(Notification.ProgressStyle progressStyle, List<ProgressSegment> list) {
        for (ProgressSegment segment : list) {
            progressStyle.addProgressSegment(toPlatformSegment(segment));
        }
    }

    public static Notification.ProgressStyle.Point toPlatformPoint(ProgressPoint point) {
        // The converter builds the platform point; the semantic style is then copied onto it.
        return ProgressStyleConverter.createPoint(point).setSemanticStyle(point.semanticStyle);
    }

    public static Notification.ProgressStyle.Segment toPlatformSegment(ProgressSegment segment) {
        // The converter builds the platform segment; the semantic style is then copied onto it.
        return ProgressStyleConverter.createSegment(segment).setSemanticStyle(segment.semanticStyle);
    }
}
