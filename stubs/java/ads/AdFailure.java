// Stands in for the Google Mobile Ads error given when a full-screen ad fails to show.
package ads;

public class AdFailure {
    public final int code;
    public final String message;

    public AdFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Ad failure " + code + ": " + message;
    }
}
