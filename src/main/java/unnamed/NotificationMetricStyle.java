/*
 * Notification style that holds a list of metrics and a critical index, and reports the
 * NotificationCompat MetricStyle class name. Below SDK level 37, addCompatExtras writes each
 * metric as a nested Bundle with a numeric _type tag, its label and its semantic style, and
 * restoreFromCompatExtras reads that list back, rebuilding each value from its tag. At level 37
 * and above, apply hands the platform builder a style from MetricStyleHelper, and the metric
 * extras are not written. equals, hashCode and toString are based on the same two fields.
 */
package unnamed;

import android.app.Notification;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Objects;

import java.util.ArrayList;

public final class NotificationMetricStyle extends CompatNotificationStyle {

    /**
     * Raw list whose elements are cast to Metric when written; restoreFromCompatExtras clears it
     * and fills it again.
     */
    public final ArrayList metrics = new ArrayList<>();

    /**
     * Written and restored under android.metrics.criticalIndex, and restored as 0 when that key is
     * absent.
     */
    public int criticalIndex = 0;

    @Override
    public void addCompatExtras(Bundle bundle) {

        super.addCompatExtras(bundle);

        // Below level 37 the metrics travel only as extras; from 37 on, apply sets the platform
        // style instead.
        if (Build.VERSION.SDK_INT < 37) {

            ArrayList bundleList = new ArrayList<>();

            for (Object obj : this.metrics) {
                Metric metric = (Metric) obj;
                Bundle metricBundle = new Bundle();
                BundleCallback value = metric.value;
                Bundle valueBundle = new Bundle();

                // Tags 1 to 6 must match the cases in restoreFromCompatExtras, which picks the
                // value class from this number; for example a UnitValue is written with 4, and
                // case 4 creates a UnitValue again.
                if (value instanceof TimerValue) {
                    valueBundle.putInt("_type", 1);

                } else if (value instanceof DateFormatState) {
                    valueBundle.putInt("_type", 2);

                } else if (value instanceof TimeOfDayValue) {
                    valueBundle.putInt("_type", 3);

                } else if (value instanceof UnitValue) {
                    valueBundle.putInt("_type", 4);

                } else if (value instanceof FloatUnitFormat) {
                    valueBundle.putInt("_type", 5);

                } else if (value instanceof QuantityValue) {
                    valueBundle.putInt("_type", 6);

                } else {
                    // A value of any other class, including null, ends the whole write with an
                    // AssertionError.
                    throw new AssertionError("Impossible MetricValue subclass: " + value);
                }

                // The value writes its own fields into the same bundle as the tag.
                value.writeToBundle(valueBundle);

                metricBundle.putBundle("value", valueBundle);
                metricBundle.putString("label", metric.label);
                metricBundle.putInt("semanticStyle", metric.semanticStyle);

                bundleList.add(metricBundle);
            }

            // The same key is read by restoreFromCompatExtras and removed by clearCompatExtraKeys.
            bundle.putParcelableArrayList("android.metrics", bundleList);
            bundle.putInt("android.metrics.criticalIndex", this.criticalIndex);
        }
    }

    @Override
    public void apply(@NonNull BuilderAccessor obj) {

        // With no metrics, apply only logs and sets no style, whatever the SDK level.
        if (this.metrics.isEmpty()) {
            Log2.i("A MetricStyle must have at least one Metric");
            return;
        }

        if (Build.VERSION.SDK_INT >= 37) {
            ((Notification.Builder) ((CompatBuilder) obj).builder).setStyle(MetricStyleHelper.createStyle(this));
        }
    }

    @Override
    public String getClassName() {

        return "androidx.core.app.NotificationCompat$MetricStyle";
    }

    @Override
    public void clearCompatExtraKeys(Bundle bundle) {

        super.clearCompatExtraKeys(bundle);

        // Removes the two keys that addCompatExtras writes, after the base class has cleared its
        // own keys.
        bundle.remove("android.metrics");
        bundle.remove("android.metrics.criticalIndex");
    }

    @Override
    public boolean equals(Object other) {

        if (other instanceof NotificationMetricStyle) {

            NotificationMetricStyle aux = (NotificationMetricStyle) other;

            // Equal when other is the same object, or has an equal metrics list in the same order
            // and the same critical index.
            if (this == other || (this.metrics.equals(aux.metrics) && this.criticalIndex == aux.criticalIndex)) {

                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {

        Object[] objArr = new Object[2];
        objArr[0] = this.metrics;
        objArr[1] = this.criticalIndex;
        // Hashes the same two fields that equals compares, so equal styles give equal hashes.
        return Objects.hash(objArr);
    }

    @Override
    public void restoreFromCompatExtras(Bundle bundle) {

        super.restoreFromCompatExtras(bundle);

        // Cleared first, so a missing or empty android.metrics list leaves this style with no
        // metrics.
        this.metrics.clear();

        Bundle valueBundle;

        int criticalMetric;

        ArrayList parcelableArrayList;

        // From UPSIDE_DOWN_CAKE the list is read through PlatformCompat; older levels use the
        // single-argument Bundle getter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            parcelableArrayList = PlatformCompat.getParcelableArrayList(bundle, "android.metrics");

        } else {
            parcelableArrayList = bundle.getParcelableArrayList("android.metrics");
        }

        if (parcelableArrayList != null) {

            for (Object obj : parcelableArrayList) {

                Bundle next = (Bundle) obj;

                // Null elements and elements without a value bundle are skipped without error.
                if (next != null) {

                    Metric metric = null;

                    if ((valueBundle = next.getBundle("value")) != null) {

                        BundleCallback metricValue = null;

                        // A missing _type reads as 0, which matches no case, so that metric is
                        // dropped.
                        criticalMetric = valueBundle.getInt("_type");

                        switch (criticalMetric) {

                            case 0x01:

                                Instant zeroTime = null;
                                if (valueBundle.containsKey("zeroTime"))
                                    zeroTime = Instant.ofEpochMilli(valueBundle.getLong("zeroTime"));

                                Long zeroElapsedRealtime = null;
                                if (valueBundle.containsKey("zeroElapsedRealtime"))
                                    zeroElapsedRealtime = valueBundle.getLong("zeroElapsedRealtime");

                                Duration pausedDuration = null;
                                if (valueBundle.containsKey("pausedDuration"))
                                    pausedDuration = Duration.ofMillis(valueBundle.getLong("pausedDuration"));

                                // A timer is dropped only when zeroTime, zeroElapsedRealtime and
                                // pausedDuration are all absent; one present field is enough, and
                                // the missing ones stay null.
                                if (zeroTime == null && zeroElapsedRealtime == null && pausedDuration == null)
                                    break;

                                // countDown and format read as false and 0 when absent.
                                metricValue = new TimerValue(zeroTime, zeroElapsedRealtime, pausedDuration, valueBundle.getBoolean("countDown"), valueBundle.getInt("format"));
                                break;

                            case 0x02:

                                LocalDate dateTime = null;
                                // value holds an epoch day count; without it the metric is
                                // dropped.
                                if (valueBundle.containsKey("value"))
                                    dateTime = LocalDate.ofEpochDay(valueBundle.getLong("value"));

                                if (dateTime != null) {
                                    metricValue = new DateFormatState(dateTime, valueBundle.getInt("format", 0));
                                    break;
                                }
                                break;

                            case 0x03:

                                LocalTime time = null;
                                // value holds seconds since midnight, so 3600 gives 01:00;
                                // LocalTime.ofSecondOfDay throws for a value outside 0 to 86399.
                                if (valueBundle.containsKey("value"))
                                    time = LocalTime.ofSecondOfDay(valueBundle.getLong("value"));

                                if (time != null) {
                                    metricValue = new TimeOfDayValue(time);
                                }
                                break;

                            case 0x04:
                                // This case and the next two have no presence check: a missing int
                                // or float reads as 0, and a missing unit reads as null.
                                metricValue = new UnitValue(valueBundle.getInt("value"), valueBundle.getString("unit"));
                                break;

                            case 0x05:
                                // minDigits and maxDigits default to 0 and 2.
                                metricValue = new FloatUnitFormat(valueBundle.getString("unit"), valueBundle.getInt("minDigits", 0), valueBundle.getInt("maxDigits", 2), valueBundle.getFloat("value"));
                                break;

                            case 0x06:
                                // A missing value string becomes the empty string rather than
                                // null.
                                metricValue = new QuantityValue(valueBundle.getString("value", ""), valueBundle.getString("unit"));
                                break;
                        }

                        if (metricValue != null) {
                            // The label may be null, and semanticStyle defaults to 0.
                            metric = new Metric(metricValue, next.getString("label"), next.getInt("semanticStyle", 0));
                        }

                        if (metric != null) {
                            this.metrics.add(metric);
                        }
                    }
                }
            }
        }

        // The critical index is restored even when the metrics list is absent.
        this.criticalIndex = bundle.getInt("android.metrics.criticalIndex", 0);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("MetricStyle{mMetrics=");
        sb.append(this.metrics);
        sb.append(", mCriticalMetric=");

        // CommonUtils.appendIntAndString finishes the text on the same builder with the index and
        // the closing brace.
        return CommonUtils.appendIntAndString(this.criticalIndex, "}", sb);
    }
}
