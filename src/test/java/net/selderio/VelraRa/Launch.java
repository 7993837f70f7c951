/*
 * A manual harness that starts the main screen as a device would and prints what it shows, driven
 * by system properties. launch stores an optional manifest URL, builds ImageViewActivity from an
 * optional view link, and then presses each title in the comma-separated press list, settling and
 * printing after each one. settle is also called by the other tests to wait until the main looper
 * and AsyncTask's pool are idle. press searches the showing dialog's buttons first and the visible
 * menu items second. print walks the view tree and reports the dialog, the newest toast and every
 * intent the activity has started.
 */
package net.selderio.VelraRa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a device would and prints what its main screen shows. Not part of the test run:
 * mvn -B test -Dtest=Launch [-Dserver=http://127.0.0.1:8765/data/aaad_data.xml] [-Dpress=Yes,Shuffle]
 * [-Dlink=https://gallery-app.example/artist/wassily]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granting storage write permission keeps a permission request from interrupting the
        // start.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String server = System.getProperty("server");
        if (server != null) {
            // Only when a server is given is its URL stored under ManifestUrl; otherwise the app
            // keeps its own setting.
            app.getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE).edit()
                    .putString("ManifestUrl", server).commit();
        }
        String link = System.getProperty("link");
        // A link starts the screen with a view intent carrying that URI, as a link opened on a
        // device would; without one the intent is empty.
        Intent intent = link == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        settle();
        print(activity);
        String press = System.getProperty("press", "");
        // Without the property the list is one empty string, which the check below skips.
        for (String title : press.split(",")) {
            if (title.isEmpty()) continue;
            System.out.println("== press " + title);
            press(activity, title.trim());
            settle();
            print(activity);
        }
    }

    /** Runs the main looper until it and the background tasks are idle. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The loop stops after five quiet rounds in a row, so at least 250 ms of idleness, or
        // after 600 rounds of 50 ms, which caps the wait near 30 seconds.
        int quiet = 0;
        for (int i = 0; i < 600 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pool is busy while a task is running or still queued; a busy round resets the
            // quiet count to zero.
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    static void press(Activity activity, String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is searched, because the newest dialog may already
        // have been dismissed.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                // Titles must match the button text exactly, after the caller trims them.
                if (button != null && title.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
        }
        RoboMenu menu = new RoboMenu(activity);
        // The menu is rebuilt and prepared for every press, so visibility reflects the current
        // state.
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                activity.onOptionsItemSelected(item);
                return;
            }
        }
        // Nothing matched, so nothing was pressed.
        System.out.println("no button or menu item titled " + title);
    }

    static void print(Activity activity) {
        System.out.println("activity: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        // Screens without an action bar skip the title line.
        if (activity.getActionBar() != null) {
            System.out.println("title: " + activity.getActionBar().getTitle()
                    + (activity.getActionBar().isShowing() ? "" : " (action bar hidden)"));
        }
        // Prints every shown text view in the window.
        texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                // Only visible positive and negative buttons are printed.
                if (button != null && button.getVisibility() == View.VISIBLE) System.out.println("  button: " + button.getText());
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent started;
        // Draining the queue means a later print lists only newly started intents.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: " + started);
        }
    }

    static void texts(View view) {
        // A view that is not shown hides its whole subtree, so no child of it is printed.
        if (!view.isShown()) return;
        // Button text is left out because print lists dialog buttons separately, and each text is
        // printed on one line.
        if (view instanceof TextView && !(view instanceof Button) && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
