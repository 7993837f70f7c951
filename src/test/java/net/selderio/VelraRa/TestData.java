/*
 * Builds test data in a folder. It runs the sqlite3 command on stubs/server/aaad.sql to create
 * aaad.db, then reads every painting's file_id and archive_id. For each painting it writes one
 * small solid-colour JPEG into images<archive>.zip. install runs the build in the app engine's
 * data directory, stores the current time as the last update check in AAADPreferences and grants a
 * permission through Robolectric.
 */
package net.selderio.VelraRa;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Test data: aaad.db built from stubs/server/aaad.sql with Debian's sqlite3, and the image
 * archives images0.zip / images1.zip made here, one solid JPEG per painting.
 */
public final class TestData {
    /** Builds aaad.db and the archives in dir. */
    public static void build(File dir) throws Exception {
        dir.mkdirs();
        File db = new File(dir, "aaad.db");
        // Deleting first makes sqlite3 run the script on an empty database, not on one left by an
        // earlier build.
        db.delete();
        // The SQL file path is relative to the working directory and stderr is merged into stdout;
        // a non-zero exit status of sqlite3 stops the build.
        Process p = new ProcessBuilder("sqlite3", db.getPath())
                .redirectInput(new File("stubs/server/aaad.sql"))
                .redirectErrorStream(true).start();
        if (p.waitFor() != 0) throw new IllegalStateException("sqlite3 failed");
        // One open zip per archive id, created when its first painting comes up. All are closed
        // after the loop, which writes each zip's central directory.
        Map<Integer, ZipOutputStream> zips = new HashMap<>();
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = sql.rawQuery("SELECT file_id, archive_id FROM paintings", null);
        while (c.moveToNext()) {
            int fileId = c.getInt(0), archive = c.getInt(1);
            ZipOutputStream zip = zips.get(archive);
            if (zip == null) {
                zip = new ZipOutputStream(new FileOutputStream(new File(dir, "images" + archive + ".zip")));
                zips.put(archive, zip);
            }
            // Entry names are the file id padded to six digits, e.g. file_id 42 becomes
            // 000042.jpg.
            zip.putNextEntry(new ZipEntry(String.format("%06d.jpg", fileId)));
            // The hue steps 0.13 per id and HSBtoRGB uses only its fractional part, e.g. id 10
            // gives hue 1.3, read as 0.3, so nearby paintings differ in colour.
            zip.write(jpeg(Color.HSBtoRGB(fileId * 0.13f, 0.8f, 0.9f)));
            zip.closeEntry();
        }
        c.close();
        sql.close();
        for (ZipOutputStream zip : zips.values()) zip.close();
    }

    /** Puts the data in the app's data folder, as after a finished download, with the location permission granted. */
    public static AaadApplication install(Context context) throws Exception {
        AaadApplication app = (AaadApplication) context.getApplicationContext();
        build(new File(app.engine.dataDirectory));
        app.getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE).edit()
                .putLong("LastUpdateCheckTime", System.currentTimeMillis()).commit();
        // Grants WRITE_EXTERNAL_STORAGE through the Robolectric shadow of the application.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /**
     * A 16 by 12 image filled with one RGB colour, JPEG-encoded in memory; the lossy encoding may
     * shift the stored pixel values slightly.
     */
    public static byte[] jpeg(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 12; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
