// Stands in for the Google Mobile Ads load error: an error code and its message.
package p1;

public class k_2 {
    public final int a;
    /** The message, a String. */
    public final Object c;

    public k_2(int code, String message) {
        this.a = code;
        this.c = message;
    }

    @Override
    public String toString() {
        return "Ad load error " + a + ": " + c;
    }
}
