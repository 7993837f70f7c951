// Stands in for the Google Mobile Ads background executors: one daemon thread each.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AdExecutors {
    public static final Executor background = daemon("ads-background-a");
    public static final Executor secondary = daemon("ads-background-b");

    private static Executor daemon(final String name) {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
