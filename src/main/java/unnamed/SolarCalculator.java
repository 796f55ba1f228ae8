package unnamed;

public final class SolarCalculator {

    public static SolarCalculator instance;

    public int status;
    public long setTime;
    public long riseTime;

    /**
     * Sets riseTime and setTime in epoch milliseconds, and sets status to 0 for day or 1 for
     * night. Both times are -1 when the sun never crosses the threshold.
     */
    public final void computeSunTimes(long time, double latitude, double longitude) {
        // Days since 2000-01-01 12:00 UTC as float32 (86400000 = ms per day)
        float day = (time - 946728000000L) / 86400000f;

        // Calculate solar values required for function
        float n = (0.01720197f * day) + 6.24006f;
        double j = n + (0.03341960161924362 * Math.sin(n))
                + (0.00034906598739326 * Math.sin(2 * n))
                + (5.236000106378924e-06 * Math.sin(3 * n))
                + 1.796593063 + 3.141592653589793;

        // Calculate position of solar transit
        double lonOffset = -longitude / 360.0;
        // Rounds to the nearest whole day to pick the transit day, then adds the longitude offset
        // back.
        double transit = Math.round(day - 0.0009f - lonOffset) + 0.0009f + lonOffset;
        double julian = transit + (0.0053 * Math.sin(n)) - (0.0069 * Math.sin(2 * j));

        // Calculate sun declination
        double s = Math.sin(j) * Math.sin(0.4092797040939331);
        double declination = Math.asin(s);

        // Find time difference between sun transit and rise/set
        // (threshold is a sun altitude of -6 degrees)
        double latRad = 0.01745329238474369 * latitude;  // Latitude, deg to rad
        // Cosine of the hour angle. Outside (-1, 1) the sun stays on one side of the threshold all
        // day.
        double gamma = ((Math.sin(-0.10471975803375244) - Math.sin(latRad) * Math.sin(declination))
                / (Math.cos(latRad) * Math.cos(declination)));

        if (gamma >= 1) {    // Always night
            this.status = 1;
            this.setTime = -1;
            this.riseTime = -1;
        } else if (gamma <= -1) {    // Always day
            this.status = 0;
            this.setTime = -1;
            this.riseTime = -1;
        } else {
            // Calculate rise/set times from transit
            float diff = (float) (Math.acos(gamma) / (Math.PI * 2));
            // diff is half the day arc as a fraction of a day. For example, gamma 0 gives acos 0 =
            // pi/2 and diff 0.25, so rise and set fall 6 hours either side of transit.
            this.setTime = Math.round((julian + diff) * 86400000) + 946728000000L;
            this.riseTime = Math.round((julian - diff) * 86400000) + 946728000000L;

            // Daytime while the current time lies between sunrise and sunset
            if (this.riseTime < time && this.setTime > time) {
                this.status = 0;
            } else {
                this.status = 1;
            }
        }
    }
}
