// Stands in for the crash reporter's controller: its worker, and the log lines and exceptions kept.
package com.google.firebase.crashlytics.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CrashlyticsController {
    public final BackgroundWorker backgroundWorker = new BackgroundWorker();
    /** The log messages, oldest first. */
    public final List<String> logLines = Collections.synchronizedList(new ArrayList<String>());
    /** The exceptions reported, oldest first. */
    public final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());
}
