// Stands in for the Google Mobile Ads request built from its configuration.
package adrequest;

import adconfig.AdRequestConfig;

public class AdRequestWrapper {
    public final AdRequestConfig config;

    public AdRequestWrapper(AdRequestConfig config) {
        this.config = config;
    }
}
