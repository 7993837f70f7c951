// Stands in for the Google Mobile Ads feature flags: every flag is off.
package adsetup;

public final class AdsFlags {
    public static final AdsFlags current = new AdsFlags();

    public final Store store = new Store();

    public static final class Store {
        /** The flag's value: false for every key. */
        public boolean read(String key) {
            return false;
        }
    }
}
