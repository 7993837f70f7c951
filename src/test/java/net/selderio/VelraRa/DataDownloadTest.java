/*
 * Runs the download and update flow of ImageViewActivity against an HTTP server started inside the
 * test on the loopback address. serve reads the test files into the files map, starts a server
 * that answers from that map and counts each request in hits, and publishes a manifest giving each
 * file's name, MD5 and size. The preferences are then pointed at that manifest. Two latches let a
 * test hold back the manifest or every other file, and missingOnce makes one path fail on its
 * first request. Tests press dialog buttons and menu items and settle; then they check dialog
 * text, toasts, the activity's state, installed files and how often each path was requested.
 */
package net.selderio.VelraRa;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Data download and update through ImageViewActivity against a manifest server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadTest {
    /**
     * Paths in files and hits are request paths, so a file is keyed as DATA + its name and the
     * manifest as MANIFEST.
     */
    private static final String DATA = "/data/", MANIFEST = DATA + "aaad_data.xml";
    /**
     * publish lists these in this order; a name ending in "db" becomes a db element, and every
     * other name becomes a file element.
     */
    private static final String[] NAMES = {"aaad.db", "images0.zip", "images1.zip"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preference file the app reads its manifest URL, data folder and last check
     * time from.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("AAADPreferences", 0);
    /**
     * Concurrent maps, because the server thread reads them and counts into them while the test
     * thread replaces entries.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Latches that start at zero never block; a test swaps in a count of 1 to hold responses. They
     * are volatile so the server thread sees the new latch.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0), manifestGate = new CountDownLatch(0);
    /**
     * The path given here is answered with 404 on its first request and served normally after
     * that.
     */
    private volatile String missingOnce;
    private HttpServer server;

    /** Two storage volumes, as on a device with an SD card. */
    @Implements(className = "android.app.ContextImpl")
    public static class TwoVolumes extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The second entry is a "card" folder inside the first, so the app sees two storage
            // volumes.
            return new File[] {getExternalFilesDir(type), new File(getExternalFilesDir(type), "card")};
        }
    }

    @After
    public void stop() {
        // Opening both latches lets any handler still waiting finish, so stop(0) does not leave
        // threads blocked.
        gate.countDown();
        manifestGate.countDown();
        if (server != null) server.stop(0);
    }

    @Test
    public void firstStartAsksThenDownloadsVerifiesInstallsAndLoads() throws Exception {
        TestData.build(tmp.getRoot());
        serve(tmp.getRoot());
        // A manifest entry without a name is skipped; a file missing on the first try comes on a retry.
        files.put(MANIFEST, new String(files.get(MANIFEST), "UTF-8").replace("</manifest>", "<file md5=\"00\" size=\"1\"/></manifest>").getBytes("UTF-8"));
        missingOnce = DATA + "images1.zip";
        // The manifest comes only after the screen has started.
        manifestGate = new CountDownLatch(1);
        // setup runs while the manifest request is blocked on manifestGate; the countDown after it
        // releases the request.
        ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
        manifestGate.countDown();
        Launch.settle();
        long total = 0;
        for (String n : NAMES) total += files.get(DATA + n).length;
        // The dialog states the size in megabytes as total / 1e6, for example 2,500,000 bytes
        // gives 2.5.
        assertEquals(app.getString(R.string.str_confirm_download, total / 1e6), message());
        // Holds every file download, so the state 2 screen, with progress shown and the main panel
        // hidden, can be checked while it lasts.
        gate = new CountDownLatch(1);
        // No settle here, because settle would keep waiting on the download blocked by gate.
        press(BUTTON_POSITIVE, false);
        assertEquals(2, a.state);
        assertEquals(View.VISIBLE, a.progressWidget.getVisibility());
        assertEquals(View.INVISIBLE, a.mainPanel.getVisibility());
        gate.countDown();
        Launch.settle();
        for (String n : NAMES) assertTrue(new File(a.engine.dataDirectory, n).exists());
        // images1.zip was refused on its first request, so matching bytes prove the retry fetched
        // it.
        assertArrayEquals(files.get(DATA + "images1.zip"), read(new File(a.engine.dataDirectory, "images1.zip")));
        assertEquals(0, new File(a.engine.getTempPath()).list().length);
        assertEquals(3, a.state);
        assertEquals(View.INVISIBLE, a.progressWidget.getVisibility());
        // (?s) lets the dots cross the newline between the painter line and the picture line.
        assertTrue(a.annotationView.getText().toString().matches("(?s).*(Kandinsky|Monet|Gogh|Rembrandt|Cézanne|Klimt|Vermeer).*"));
    }

    @Test
    public void firstStartClosesAppWhenManifestFailsOrDownloadIsDeclined() throws Exception {
        // One-byte files are enough, because this test never gets past the manifest or the
        // download question.
        for (String n : NAMES) files.put(DATA + n, new byte[] {1});
        serve(null);
        // With the manifest gone the server answers 404, which gives the manifest error dialog.
        files.remove(MANIFEST);
        ImageViewActivity a = launch();
        assertEquals(app.getString(R.string.str_err_manifest), message());
        press(BUTTON_POSITIVE, true);
        assertTrue(a.isFinishing());
        // Puts the manifest back, so the second launch gets as far as the download question.
        publish();
        ImageViewActivity b = launch();
        // Without local data the update item is refused, while the initial download item is
        // handled.
        assertFalse(b.onOptionsItemSelected(new RoboMenuItem(R.id.menu_redown)));
        assertTrue(b.onOptionsItemSelected(new RoboMenuItem(R.id.menu_initial_download)));
        Launch.settle();
        // hits counts every manifest request since serve, the failed first one included.
        assertEquals(3, (int) hits.get(MANIFEST));
        press(BUTTON_NEGATIVE, true);
        assertTrue(b.isFinishing());
        // Declining must leave no database behind.
        assertFalse(new File(b.engine.dbPath).exists());
    }

    @Test
    public void updateKeepsLocalDataOnFailureOrNoAndFetchesOnlyChangedFiles() throws Exception {
        // Installs the sample data, then serves that same folder, so every served file matches the
        // local copy except images1.zip, which is replaced below.
        File local = new File(TestData.install(app).engine.dataDirectory, "images1.zip");
        byte[] old = Files.readAllBytes(local.toPath());
        serve(local.getParentFile());
        files.put(DATA + "images1.zip", zip());
        publish();
        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Resetting LastUpdateCheckTime to 0 makes this launch check for updates, and that check
        // fails against the closed port.
        prefs.edit().putLong("LastUpdateCheckTime", 0).putString("ManifestUrl", "http://127.0.0.1:" + closed + MANIFEST).commit();
        ImageViewActivity a = launch();
        assertEquals(app.getString(R.string.str_update_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(3, a.state);
        prefs.edit().putString("ManifestUrl", url(MANIFEST)).commit();
        redown(a);
        // The offered size covers only images1.zip, the one file whose MD5 differs from the local
        // copy.
        assertEquals(app.getString(R.string.str_confirm_download, files.get(DATA + "images1.zip").length / 1e6), message());
        press(BUTTON_NEGATIVE, true);
        assertArrayEquals(old, read(local));
        assertEquals(3, a.state);
        redown(a);
        press(BUTTON_POSITIVE, true);
        assertArrayEquals(files.get(DATA + "images1.zip"), read(local));
        // Unchanged files are never requested.
        assertNull(hits.get(DATA + "aaad.db"));
        assertNull(hits.get(DATA + "images0.zip"));
        assertEquals(3, a.state);
        // Nothing has changed now, so another check must open no new dialog and must record a
        // check time above 0.
        Dialog last = ShadowDialog.getLatestDialog();
        prefs.edit().putLong("LastUpdateCheckTime", 0).commit();
        redown(a);
        assertSame(last, ShadowDialog.getLatestDialog());
        assertTrue(prefs.getLong("LastUpdateCheckTime", 0) > 0);
        assertEquals(3, a.state);
        files.put(DATA + "images0.zip", zip());
        publish();
        // The bit is flipped after publish, so the manifest MD5 still describes the unflipped
        // bytes and the download fails verification.
        files.get(DATA + "images0.zip")[10] ^= 1;
        ShadowToast.reset();
        redown(a);
        press(BUTTON_POSITIVE, true);
        assertEquals(app.getString(R.string.str_update_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(3, a.state);
    }

    @Test
    public void fileWithWrongMd5IsNotInstalled() throws Exception {
        TestData.build(tmp.getRoot());
        serve(tmp.getRoot());
        // serve has already published the MD5 of the unaltered file, so the served bytes no longer
        // match it.
        files.get(DATA + "images1.zip")[10] ^= 1;
        ImageViewActivity a = launch();
        press(BUTTON_POSITIVE, true);
        assertEquals(app.getString(R.string.str_fatal_dl_failure), message());
        // A failed check installs neither the bad file nor the database.
        assertFalse(new File(a.engine.dataDirectory, "images1.zip").exists());
        assertFalse(new File(a.engine.dbPath).exists());
    }

    @Test
    @Config(shadows = TwoVolumes.class)
    public void storageQuestionYesMovesDataFolderToExternalDownloads() throws Exception {
        // The mounted state, together with the two volumes from TwoVolumes, makes the app ask
        // where to store its data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestData.build(tmp.getRoot());
        serve(tmp.getRoot());
        ImageViewActivity a = launch();
        assertEquals(app.getString(R.string.str_confirm_sdcard), message());
        press(BUTTON_POSITIVE, true);
        String dir = a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        // Yes moves the data folder to the app's external Downloads folder, and the engine and
        // image helper follow it.
        assertEquals(dir, prefs.getString("DataDirectory", null));
        assertEquals(dir + "/aaad.db", a.engine.dbPath);
        assertEquals(dir, a.image_helper.directory);
        // The second Yes answers the download question that comes after the storage question.
        press(BUTTON_POSITIVE, true);
        assertArrayEquals(files.get(DATA + "images0.zip"), read(new File(dir, "images0.zip")));
        assertEquals(3, a.state);
    }

    private void serve(File dir) throws Exception {
        // A null dir keeps whatever the test has already put into files.
        if (dir != null) for (String n : NAMES) files.put(DATA + n, read(new File(dir, n)));
        // Port 0 lets the system choose a free port, which url reads back later.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The hit is counted before the handler waits on a latch, so requests that are still
            // blocked are counted too.
            hits.merge(path, 1, Integer::sum);
            try {
                (path.equals(MANIFEST) ? manifestGate : gate).await();
            } catch (InterruptedException e) {
                // Sets the interrupt flag again, so the server thread can still see the interrupt.
                Thread.currentThread().interrupt();
            }
            // This works because merge has already run: a hit count of 1 means this is the path's
            // first request.
            byte[] body = path.equals(missingOnce) && hits.get(path) == 1 ? null : files.get(path);
            // A length of -1 sends no body with the 404; otherwise the exact body length is
            // declared.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // publish has to run after start, because url needs the server's port.
        publish();
        prefs.edit().putString("ManifestUrl", url(MANIFEST)).commit();
        // Grants storage write permission, so permission handling does not stop the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void publish() throws Exception {
        // The url attribute gives the base that file names are fetched from, here "/data" on this
        // server.
        StringBuilder xml = new StringBuilder("<manifest url=\"" + url("/data") + "\">");
        for (String n : NAMES) {
            byte[] b = files.get(DATA + n);
            StringBuilder md5 = new StringBuilder();
            // Writes each digest byte as two lowercase hex digits; a Byte is formatted without its
            // sign, so -1 gives "ff".
            for (byte d : MessageDigest.getInstance("MD5").digest(b)) md5.append(String.format("%02x", d));
            xml.append(String.format("<%s name=\"%s\" md5=\"%s\" size=\"%d\"/>", n.endsWith("db") ? "db" : "file", n, md5, b.length));
        }
        files.put(MANIFEST, xml.append("</manifest>").toString().getBytes("UTF-8"));
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // One small archive with a single picture entry is enough to give a file whose MD5
            // differs from the installed one.
            zip.putNextEntry(new ZipEntry("000101.jpg"));
            zip.write(TestData.jpeg(0xff0000));
        }
        return out.toByteArray();
    }

    private static byte[] read(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    private static ImageViewActivity launch() throws Exception {
        ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
        Launch.settle();
        return a;
    }

    private static void redown(ImageViewActivity a) throws Exception {
        // Asserts that the update item is handled, then settles so the manifest check and any
        // dialog are done.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_redown)));
        Launch.settle();
    }

    private static String message() {
        // Reads the message of the newest dialog, which must be an AlertDialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static void press(int which, boolean settle) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Running the looper once lets the click's posted work run; settle is optional because a
        // blocked download would keep it waiting.
        shadowOf(Looper.getMainLooper()).idle();
        if (settle) Launch.settle();
    }
}
