/*
 * Computes the sunrise and sunset times around a given instant for a latitude and longitude. It
 * stores both as epoch milliseconds, along with a 0/1 state in mutable fields. computeSunTimes
 * overwrites all three fields on each call, so callers read them right after the call. When the
 * sun never crosses the threshold that day, both times are set to -1.
 */
package unnamed;

public final class SunTimes {
    public long sunsetMillis;
    public long sunriseMillis;
    public int polarState;
    public static SunTimes sharedInstance;

    public final void computeSunTimes(double latitude, double longitude, long time) {
        // Days since the J2000 epoch (2000-01-01 12:00 UTC)
        final float daysSince2000 = (time - 946728000000L) / 86400000f;
        // These are all floats, so precision drops for instants far from the epoch. The angles
        // that follow are in radians, because Math.sin and Math.cos take radians.
        final float meanAnomaly = (0.01720197f * daysSince2000) + 6.24006f;
        double n = Math.sin(meanAnomaly) * 0.03341960161924362d + meanAnomaly;
        double eclipticLong = Math.sin(2.0f * meanAnomaly) * 0.0003490659873932600d + n;
        eclipticLong += Math.sin(3.0f * meanAnomaly) * 5.236000106378924e-06d;
        eclipticLong = eclipticLong + 1.796593063 + 3.141592653589793d;
        // Rounding this day offset to a whole number picks the solar noon nearest to time. The
        // longitude term is then removed again, to put the result back in days since the epoch.
        final double solarNoon = daysSince2000 - 0.0009f + (longitude / 360.0d);
        final double roundedSolarNoon = Math.round(solarNoon) + 0.0009f - (longitude / 360.0d);
        final double julianSolarNoon = roundedSolarNoon + Math.sin(meanAnomaly) * 0.0053d + Math.sin(2.0d * eclipticLong) * -0.0069d;
        final double decl = Math.asin(Math.sin(0.4092797040939331d) * Math.sin(eclipticLong));
        // This value is the cosine of the hour angle. Math.acos only accepts the range [-1, 1], so
        // results outside it are handled first, with no real times.
        final double hourAngleRadian = (Math.sin(-0.10471975803375244d) - Math.sin(decl) * Math.sin(latitude * 0.01745329238474369d)) / (Math.cos(decl) * Math.cos(latitude * 0.01745329238474369d));
        // When the value is ≥1, polarState is 1; when it is ≤-1, polarState is 0. In both cases
        // the times are -1, so callers must check for -1 before using them as timestamps.
        if (hourAngleRadian >= 1.0d) {
            this.polarState = 1;
            this.sunriseMillis = -1L;
            this.sunsetMillis = -1L;
        } else if (hourAngleRadian <= -1.0d) {
            this.polarState = 0;
            this.sunriseMillis = -1L;
            this.sunsetMillis = -1L;
        } else {
            // Dividing the arc cosine by 2π turns the angle into a fraction of a full turn. In the
            // lines below it is added to or subtracted from the noon value, which is counted in
            // days.
            final float hourAngle = (float) (Math.acos(hourAngleRadian) / 6.283185307179586d);
            // The day offsets are scaled by 86,400,000 milliseconds per day and added to the epoch
            // base. This turns them back into absolute epoch milliseconds.
            this.sunriseMillis = 946728000000L + Math.round((julianSolarNoon - hourAngle) * 8.64E7d);
            this.sunsetMillis = 946728000000L + Math.round((julianSolarNoon + hourAngle) * 8.64E7d);
            // polarState is 0 only when time lies strictly between sunriseMillis and sunsetMillis;
            // equality gives 1.
            if (this.sunriseMillis < time && this.sunsetMillis > time) {
                this.polarState = 0;
            } else {
                this.polarState = 1;
            }
        }
    }
}
