// Stands in for the Google Mobile Ads request builder: holds the number the caller passes.
package adconfig;

public class AdRequestConfig {
    public final int value;

    public AdRequestConfig(int value) {
        this.value = value;
    }
}
