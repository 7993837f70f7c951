// Stands in for the crash reporter's core: when it started and its controller.
package n3;

public final class m_2 {
    /** Start time, in milliseconds. */
    public final long c = System.currentTimeMillis();
    public final j_2 f = new j_2();
}
