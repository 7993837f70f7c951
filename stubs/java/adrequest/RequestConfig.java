// Stands in for the Google Mobile Ads global request configuration: two tags, -1 when unset.
package adrequest;

public class RequestConfig {
    public int primaryTag = -1;
    public int secondaryTag = -1;
}
