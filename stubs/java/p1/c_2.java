// Stands in for the Google Mobile Ads banner listener; subclasses override what they need.
package p1;

public abstract class c_2 {
    /** The ad failed to load. */
    public void b(k_2 error) {
    }

    /** The ad has loaded. */
    public void d() {
    }
}
