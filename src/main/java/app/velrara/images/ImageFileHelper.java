/*
 * Copies single JPEG entries out of numbered zip archives in a data directory, and can set one as
 * the device wallpaper. extractImage streams an entry to a destination file. setWallpaper either
 * uses the current image file or first extracts the chosen image to a temporary path, then passes
 * that file to WallpaperManager. directory must hold a String path before any path method is
 * called, because each of them casts it.
 */
package app.velrara.images;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ImageFileHelper {
    /**
     * Typed as Object: the path methods here cast it to String, while ManifestHandler casts the
     * same field to Category.
     */
    public Object directory;
    public Object databasePath;

    public ImageFileHelper(int mode) {
        // Both branches leave the fields null, so a caller must assign directory before any path
        // is built.
        if (mode != 1) {
            directory = null;
            databasePath = null;
        }
    }

    public final boolean extractImage(int archiveIndex, String entryName, String dstPath) {
        // For example, archiveIndex 3 with directory /data gives /data/images3.zip.
        final String archiveName = String.format("%s/%s%d.zip", (String) directory, "images", archiveIndex);
        long startTime = System.currentTimeMillis();
        boolean found = false;
        InputStream istream = null;
        OutputStream ostream = null;
        ZipFile zfile = null;
        try {
            File archiveFile = new File(archiveName);
            // The existence check is only logged; a missing archive makes the ZipFile constructor
            // throw IOException, which is caught below and yields false.
            Log.d("ImageFileHelper", String.format("Archive %s %s exist", archiveName, archiveFile.exists() ? "DOES" : "DOES NOT"));

            zfile = new ZipFile(archiveFile, ZipFile.OPEN_READ);
            ZipEntry zentry = zfile.getEntry(entryName);
            if (zentry == null) {
                Log.e("ImageFileHelper", "ERROR: no such file in archive");
             } else {
                istream = zfile.getInputStream(zentry);
                ostream = new BufferedOutputStream(new FileOutputStream(dstPath));
                byte[] buf = new byte[1024];
                while (true) {
                    int size = istream.read(buf);
                    // A negative read marks the end of the entry. found turns true only after the
                    // whole entry is copied, so an I/O error mid-copy returns false even if a
                    // partial file was written.
                    if (size < 0) {
                        found = true;
                        break;
                    }
                    ostream.write(buf, 0, size);
                }
            }
        } catch (IOException e) {
            Log.e("ImageFileHelper", "ERROR: I/O: " + e.getMessage());
        } finally {
            try {
                if (istream != null) istream.close();
                // Closing the buffered output stream flushes any bytes still held in its buffer to
                // the destination file.
                if (ostream != null) ostream.close();
                if (zfile != null) zfile.close();
            } catch (IOException ignore) {}
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // The destination length is logged even on failure, and File.length reports 0 for a
        // missing file. Milliseconds are shown as seconds, e.g. 1250 becomes 1.250.
        Log.d("ImageFileHelper", String.format("image size %d, unpack time: %.3f",
                new File(dstPath).length(), elapsed / 1000.f));
        return found;
    }

    public final String tempImagePath(String suffix) {
        return (String) directory + "/tmpimg_" + suffix + ".jpg";
    }

    public final String currentImagePath() {
        return (String) directory + "/current_image.jpg";
    }

    public final void setWallpaper(Context context, ImageInfo image) {
        final WallpaperManager wm = WallpaperManager.getInstance(context);
        try {
            String imagePath;
            if (image == null) {
                imagePath = currentImagePath();
            } else {
                imagePath = tempImagePath("wp");
                // fileId is zero-padded to six digits, e.g. 42 becomes 000042.jpg.
                String entryName = String.format("%06d.jpg", image.fileId);
                if (!extractImage(image.archiveId, entryName, imagePath)) {
                    Log.e("ImageFileHelper", String.format("Failed to extract image %s -> %s", entryName, imagePath));
                    return;
                }
            }
            // try-with-resources closes the file after setStream. A failure in either step is
            // caught below and only logged.
            try (InputStream stream = new FileInputStream(imagePath)) {
                wm.setStream(stream);
            }
        } catch (Exception e) {
            Log.e("ImageFileHelper", "Exception setting wallpaper: " + e);
        }
    }
}
