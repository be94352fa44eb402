package com.obnelio.studio.locker.location.location.config;

/**
 * An immutable config class to encode the configurations of location requests.
 * The class follows the builder pattern.
 */
public class LocationConfig {

    /**
     * Zero distance sets no minimum movement between updates, with updates every 500 ms.
     */
    public static final LocationConfig HIGH_ACCURACY = new LocationConfigBuilder()
            .setAccuracy(LocationAccuracy.HIGH)
            .setDistance(0)
            .setIntervalMillis(500)
            .build();

    public static final LocationConfig MEDIUM_ACCURACY = new LocationConfigBuilder()
            .setAccuracy(LocationAccuracy.MEDIUM)
            .setDistance(150)
            .setIntervalMillis(2500)
            .build();

    public static final LocationConfig LOW_ACCURACY = new LocationConfigBuilder()
            .setAccuracy(LocationAccuracy.LOW)
            .setDistance(500)
            .setIntervalMillis(5000)
            .build();

    private long intervalMillis;
    private float distance;
    private LocationAccuracy accuracy;

    /**
     * Package-private, so instances come only from the presets above or from
     * LocationConfigBuilder.
     */
    LocationConfig(LocationAccuracy accuracy, long intervalMillis, float distance) {
        this.intervalMillis = intervalMillis;
        this.distance = distance;
        this.accuracy = accuracy;
    }

    /**
     * Constant for the current configuration of interval time.
     *
     * @return interval time.
     */
    public long getIntervalMillis() {
        return intervalMillis;
    }

    /**
     * Constant for the configuration of distance between location updates.
     *
     * @return distance as accuracy.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * Constant for the configuration of the location acuracy.
     *
     * @return the accuracy of the location requests.
     */
    public LocationAccuracy getAccuracy() {
        return accuracy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationConfig)) return false;

        LocationConfig that = (LocationConfig) o;

        // Float.compare treats NaN as equal to itself and tells 0.0f apart from -0.0f, unlike ==.
        if (Float.compare(that.distance, distance) != 0) return false;
        if (intervalMillis != that.intervalMillis) return false;
        return accuracy == that.accuracy;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit interval into 32 bits by XORing its high half into its low half.
        int result = (int) (intervalMillis ^ (intervalMillis >>> 32));
        // -0.0f == +0.0f is true, so both zeros hash to 0 while equals still tells them apart;
        // unequal objects may share a hash.
        result = 31 * result + (distance != +0.0f ? Float.floatToIntBits(distance) : 0);
        result = 31 * result + (accuracy != null ? accuracy.hashCode() : 0);
        return result;
    }

    public static class LocationConfigBuilder {
        private LocationAccuracy accuracy;
        private long intervalMillis;
        private float distance;

        public LocationConfigBuilder setAccuracy(LocationAccuracy accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public LocationConfigBuilder setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        public LocationConfigBuilder setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        /**
         * Builds with no checks; unset fields stay null accuracy, 0 interval and 0 distance.
         */
        public LocationConfig build() {
            return new LocationConfig(accuracy, intervalMillis, distance);
        }
    }
}
