// Stands in for the crash reporter's log line: when run, the message is kept in the controller's
// list and written to android.util.Log.
package n3;

import android.util.Log;

public final class i_2 implements Runnable {
    public final j_2 controller;
    /** Milliseconds since the reporter started. */
    public final long time;
    public final String message;

    public i_2(j_2 controller, long time, String message) {
        this.controller = controller;
        this.time = time;
        this.message = message;
    }

    @Override
    public void run() {
        controller.logLines.add(message);
        Log.i("CrashReport", "+" + time + "ms " + message);
    }
}
