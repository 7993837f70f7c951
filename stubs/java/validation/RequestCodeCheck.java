// Stands in for the androidx check that a request code fits in 16 bits.
package validation;

public final class RequestCodeCheck {
    public static void validate(int requestCode) {
        if (requestCode < 0 || requestCode > 0xFFFF) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }
}
