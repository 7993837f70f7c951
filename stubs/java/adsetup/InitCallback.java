// Stands in for the Google Mobile Ads callback the service calls when initialization is done.
package adsetup;

public class InitCallback {
    public final AdsSetup setup;

    public InitCallback(AdsSetup setup) {
        this.setup = setup;
    }

    public void onInitialized() {
        setup.reportStatus();
    }
}
