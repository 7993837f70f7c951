// Stands in for the crash reporter's controller: its worker, and the log lines and exceptions kept.
package n3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import w0.h_2;

public final class j_2 {
    public final h_2 e = new h_2();
    /** The log messages, oldest first. */
    public final List<String> logLines = Collections.synchronizedList(new ArrayList<String>());
    /** The exceptions reported, oldest first. */
    public final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());
}
