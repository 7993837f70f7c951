// Stands in for the small shared helpers an optimizer left in this class: string concatenation,
// and z, which the pager calls on a page listener just before it aborts.
package android.support.v4.media;

public final class b_2 {
    /** Appends both strings to the builder and returns its text. */
    public static String s(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /** The string followed by the number. */
    public static String o(String text, int number) {
        return text + number;
    }

    /** Takes the object and does nothing with it; the caller throws right after. */
    public static void z(Object value) {
    }
}
