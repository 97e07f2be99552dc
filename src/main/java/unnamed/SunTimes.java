/*
 * Computes, for a position and an instant, the sunrise and sunset around the nearest solar transit
 * in milliseconds, and whether that instant falls outside the interval between them.
 */
package unnamed;

public final class SunTimes {
    public static SunTimes sharedInstance = null;

    public long sunrise;
    public long sunset;
    /**
     * True when the given time falls outside sunrise to sunset, and also on a day when the sun
     * never rises above the threshold.
     */
    public boolean sunEventOccurs;

    // Times are in milliseconds; the hour angle is computed for a sun elevation of -6 degrees.
    public final void computeTimes(double latitude, double longitude, long time) {
        // Days elapsed since the fixed base instant, which is added back when the results are
        // converted to milliseconds.
        float days = ((float)(time - 946728000000L)) / 86400000.0F;
        float meanAnomaly = 6.24006F + 0.01720197F * days;
        double angle = (double)meanAnomaly
                + Math.sin((double)meanAnomaly) * 0.03341960161924362 + Math.sin((double)(meanAnomaly * 2.0F)) * 0.00034906598739326 + Math.sin((double)(meanAnomaly * 3.0F)) * 5.236000106378924E-06
                + 1.796593063 + 3.141592653589793;
        double cycle = days - 0.0009F + longitude / 360.0;
        double transit = (double)(Math.round(cycle) + 0.0009F) - longitude / 360.0 + Math.sin((double)meanAnomaly) * 0.0053 + Math.sin(angle * 2.0) * -0.0069;
        angle = Math.sin(angle);
        double declination = Math.asin(Math.sin(0.4092797040939331) * angle);
        angle = 0.01745329238474369 * latitude;
        angle = (Math.sin(-0.10471975803375244) - Math.sin(angle) * Math.sin(declination)) / (Math.cos(angle) * Math.cos(declination));
        // A cosine at or above 1 means the sun stays below the threshold all day, and one at or
        // below -1 means it stays above it; both cases set the times to -1.
        if(angle >= 1.0D) {
            this.sunEventOccurs = true;
            this.sunrise = -1L;
            this.sunset = -1L;
            return;
        }
        if(angle <= -1.0D) {
            this.sunEventOccurs = false;
            this.sunrise = -1L;
            this.sunset = -1L;
            return;
        }

        // The hour angle as a fraction of a day: a value of 0.25 puts sunrise 6 hours before
        // transit and sunset 6 hours after it.
        angle = (double)(float)(Math.acos(angle) / 6.283185307179586);
        this.sunrise = Math.round((transit - angle) * 86400000.0) + 946728000000L;
        this.sunset = Math.round((transit + angle) * 86400000.0) + 946728000000L;

        // The flag is false only when the given time lies after sunrise and before sunset.
        if(this.sunrise < time && this.sunset > time) {
            this.sunEventOccurs = false;
        } else {
            this.sunEventOccurs = true;
        }
    }
}
