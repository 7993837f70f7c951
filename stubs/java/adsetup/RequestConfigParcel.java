// Stands in for the Google Mobile Ads request configuration as sent to the ads service: a copy of
// the tags.
package adsetup;

import adrequest.RequestConfig;

public class RequestConfigParcel {
    public final int primaryTag;
    public final int secondaryTag;

    public RequestConfigParcel(RequestConfig config) {
        this.primaryTag = config.primaryTag;
        this.secondaryTag = config.secondaryTag;
    }
}
