/*
 * Downloads the files of a Category in the background and then installs them. doInBackground
 * fetches each item with state 3 from serverUrl plus the item name into localDir, trying each file
 * up to three times. It keeps a file only when both its size and its MD5 match. It publishes bytes
 * done and bytes total, which onProgressUpdate shows as a percentage and as megabytes on the
 * listener, cast to ImageViewActivity. On the UI thread, onPostExecute either reports job.error in
 * a dialog or checks every item in the engine's data or temp directory, moves verified temp files
 * into place, clears the temp directory and reloads.
 */
package app.velrara.images;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.selderio.VelraRa.ImageViewActivity;
import net.selderio.VelraRa.R;

/**
 * Progress is a two-element array {bytes done, bytes total}; the result tells whether every
 * pending file was fetched.
 */
public final class PartsDownloader extends AsyncTask<Category, Long[], Boolean> {
  private static final String TAG = "PartsDownloader";
  /**
   * Attempts per file are numbered 1 to 3, and a 404 response also uses one up.
   */
  private static final int MAX_RETRIES = 3;
  /**
   * Used both as the stream buffer size and as the chunk size of each read.
   */
  private static final int BUFFER_SIZE = 8192;
  /**
   * Only onProgressUpdate uses this, to load the status strings.
   */
  public Resources resources = null;

  /**
   * Every manifest path must resolve inside this directory.
   */
  public String localDir = "./";
  public String serverUrl = "http://10.0.0.2";
  public DownloadListener listener = null;

  /**
   * The activity supplies only resources; listener must be assigned separately for progress and
   * the result to reach the UI.
   */
  public PartsDownloader(ImageViewActivity activity, Category job) {
    this.job = job;
    resources = activity.getResources();
  }

  /**
   * Returns 0 for a missing file, so to the resume logic a missing file and an empty file look the
   * same.
   */
  public static long fileSize(String fname) {
    long ret = 0;
    File fhandle = new File(fname);
    if (fhandle.exists()) {
      ret = fhandle.length();
      Log.d(TAG, "File  " + fname + " size = " + ret + " bytes");
    } else {
      Log.d(TAG, "File  " + fname + " DOES NOT EXIST!");
    }
    return ret;
  }

  /**
   * Shared across threads: doInBackground writes error, and onPostExecute reads items and error
   * afterwards.
   */
  public Category job = null;

  /**
   * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
   * The added trailing separator stops a target of /data/app2/x from matching a base of /data/app.
   * Any IOException counts as outside.
   */
  private static boolean isInside(File base, File target) {
    try {
      String basePath = base.getCanonicalPath();
      String targetPath = target.getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath += File.separator;
      }
      return targetPath.startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public final void onPreExecute() {
  }

  @Override
  public final Boolean doInBackground(Category... args) {
    // Only the number of args is checked; the files always come from the job field, not from args.
    if (args.length == 1) {
      Long[] progress = new Long[2];
      progress[0] = (long) 0;
      // total size of the files marked for update (state 3)
      long total = 0;
      for (ImageFile file : job.items) {
        if (file.state == 3) {
          // Only state-3 items count toward the total; for example, pending files of 3,000,000 and
          // 5,000,000 bytes give progress[1] = 8,000,000.
          total += file.fileSize;
        }
      }
      progress[1] = total;
      // Cleared so that a later error check reflects only this run.
      job.error = null;
      for (ImageFile file : job.items) {
        if (file.state != 3) {
          continue;
        }
        String filePath = file.filePath;
        long expectedSize = file.fileSize;
        long currentSize;
        boolean fileOk = false;
        int retry = 1;
        while (retry <= MAX_RETRIES) {
          Log.d(TAG, String.format("=== file: %s (path: %s), retry: %d =======================", filePath, file.name, retry));
          try {
            URL url = new URL(this.serverUrl + "/" + file.name);
            String pathOnDisk = this.localDir + "/" + filePath;
            // A path such as ../x that escapes localDir aborts the whole job instead of skipping
            // the one file.
            if (!isInside(new File(this.localDir + "/"), new File(pathOnDisk))) {
              Log.e(TAG, "File " + filePath + " is outside of " + this.localDir);
              job.error = "Invalid file path in the image data";
              return false;
            }
            File oldFile;
            currentSize = fileSize(pathOnDisk);
            // check if the file is fully downloaded
            if (currentSize == file.fileSize) {
              if (Utils.md5(pathOnDisk).equalsIgnoreCase(file.md5)) {
                Log.d(TAG, "File " + filePath + " already has correct checksum");
                fileOk = true;
                break;
              } else {
                Log.e(TAG, "File " + filePath + " has correct size but bad checksum");
                oldFile = new File(pathOnDisk);
                oldFile.delete();
                currentSize = 0;
              }
            } else if (currentSize > file.fileSize) {
              Log.e(TAG, "File " + filePath + " has larger size");
              oldFile = new File(pathOnDisk);
              oldFile.delete();
              currentSize = 0;
            }
            URLConnection connection = url.openConnection();
            if (currentSize > 0) {
              Log.w(TAG, "File " + filePath + " will be overwritten");
              File partialFile = new File(pathOnDisk);
              partialFile.delete();
              currentSize = 0;
            }
            HttpURLConnection urlConnection;
            try {
              connection.connect();
              urlConnection = (HttpURLConnection) connection;
              int code = urlConnection.getResponseCode();
              Log.d(TAG, "url: " + url + "  , status: " + code);
              // A 404 is not fatal. The error is recorded, the attempt counter goes up here (the
              // continue skips the increment at the loop end), and the same URL is tried again.
              if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                Log.e(TAG, "URL not found: " + url + "  -- skipping");
                job.error = "Failed to locate data for download";
                ++retry;
                continue;
              }
            } catch (IOException e) {
              // Unlike other errors, a failure to connect ends the whole job at once, without
              // further attempts.
              Log.e(TAG, "failed to connect to "
                  + url + ": " + e.getMessage());
              job.error = "Failed to connect to the image server";
              return false;
            }
            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), BUFFER_SIZE);
            OutputStream output;
            if (currentSize > 0) {
              output = new FileOutputStream(pathOnDisk, true);
            } else {
              output = new FileOutputStream(pathOnDisk);
            }
            byte[] data = new byte[BUFFER_SIZE];
            Log.d(TAG, String.format("downloading (%d) %s -> %s", retry, url, pathOnDisk));
            int count;
            int iterations = 0;
            while ((count = input.read(data)) != -1) {
              // Cancellation closes the streams and returns at once, leaving the partial file on
              // disk.
              if (isCancelled()) {
                Log.e(TAG, "thread interrupted on " + filePath);
                output.flush();
                output.close();
                input.close();
                Log.d(TAG, "*** stopped at: " + currentSize + ",  new size: "
                    + fileSize(pathOnDisk));
                output.close();
                input.close();
                return true;
              }
              // Logs only every 100th chunk.
              if ((iterations % 100) == 0) {
                Log.d(TAG, "Read " + count + " at total: " + currentSize);
              }
              currentSize += count;
              // progress[0] is cumulative over all files and is published after every chunk.
              progress[0] += (long) count;
              output.write(data, 0, count);
              this.publishProgress(progress);
              ++iterations;
              // Stops reading as soon as more bytes have arrived than the manifest lists; the size
              // check below then rejects the file.
              if (currentSize > expectedSize) {
                Log.e(TAG, String.format("Server offered more data than expected %d > %d", currentSize, expectedSize));
                break;
              }
            }
            Log.d(TAG, "Downloaded file " + url + " with size: " + currentSize);
            output.flush();
            output.close();
            input.close();
            if (currentSize == file.fileSize) {
              if (Utils.md5(pathOnDisk).equalsIgnoreCase(file.md5)) {
                Log.d(TAG, "downloaded file " + filePath + " has correct checksum");
                fileOk = true;
                break;
              } else {
                Log.e(TAG, "downloaded file " + filePath + " has bad checksum");
              }
            } else {
              Log.e(TAG, "downloaded file " + filePath + " has bad size");
            }
            // Reached on any size or checksum mismatch. The bad file is deleted and its bytes are
            // taken back out of progress[0], so a retry counts from the same base. For example, a
            // 3,000,000-byte first file with a bad checksum drops progress[0] from 3,000,000 back
            // to 0.
            File downloaded = new File(pathOnDisk);
            downloaded.delete();
            progress[0] -= currentSize;
          } catch (Exception e) {
            Log.e(TAG, "error downloading " + filePath + ": " + e.getMessage());
            job.error = e.getMessage();
          }
          ++retry;
        }
        // A file that fails every attempt ends the job; files fetched earlier stay on disk.
        if (!fileOk) {
          Log.e(TAG, "failed to download file " + filePath);
          return false;
        }
        // an error on an earlier try no longer stands
        job.error = null;
      }
      return true;
    } else {
      Log.d(TAG, "bad arguments to downloader: " + args.length + " args");
      return false;
    }
  }

  @Override
  public final void onProgressUpdate(Long[]... values) {
    // doInBackground publishes the same array object each time, so the values read here may
    // already be newer than when they were published.
    Long[] progress = values[0];
    int completed;
    if (progress[1] > 0) {
      // For example, 3,000,000 of 8,000,000 bytes gives 37 (37.5 truncated). The stats label shows
      // whole megabytes, here 3 and 8.
      completed = (int) (100.0 * (progress[0] / (double) progress[1]));
    } else {
      completed = 0;
    }
    Resources res = this.resources;
    String statusAction = res.getString(R.string.str_status_download);
    String statusStats = res.getString(
        R.string.str_status_stats,
        (int) (progress[0] / 1e6),
        (int) (progress[1] / 1e6));

    ImageViewActivity activity = (ImageViewActivity) this.listener;
    activity.progressActionLabel.setText(statusAction);
    activity.progressStatsLabel.setText(statusStats);
    activity.progressBar.setProgress(completed);
  }

  @Override
  public final void onPostExecute(Boolean ret) {
    // Without a listener, nothing happens after the task ends.
    if (this.listener != null) {
      ImageViewActivity activity = (ImageViewActivity) this.listener;
      // The check time is stored whether the update succeeded or failed.
      SharedPreferences.Editor editor = activity.getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE).edit();
      editor.putLong("LastUpdateCheckTime", System.currentTimeMillis());
      editor.apply();
      activity._updateTask = null;
      activity.progressWidget.setVisibility(View.INVISIBLE);
      activity.mainPanel.setVisibility(View.VISIBLE);
      // A non-null error shows a dialog whose OK button uses ActivityFinishListener with 1. Unless
      // _update_mode is 1, checkPermissionsThenLoad is also called straight away.
      if (job.error != null) {
        activity.logEvent("data_download", "Update failed");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.str_err_dl_failed).setMessage(job.error)
            .setPositiveButton(R.string.str_btn_ok, new ActivityFinishListener(activity, 1));
        builder.create().show();
        if (activity._update_mode != 1) {
          activity.checkPermissionsThenLoad();
        }
      } else {
        String statusVerify = activity.getApplicationContext().getResources().getString(R.string.str_status_verify);
        activity.progressActionLabel.setText(statusVerify);
        activity.progressStatsLabel.setText("");
        activity.progressBar.setProgress(100);
        ArrayList<ImageFile> items = job.items;
        boolean failed = false;
        // verify that every file is either up to date or downloaded to the temp folder
        for (ImageFile item : items) {
          // An item passes when the file in dataDirectory already has the right MD5, or when its
          // temp-directory copy does. Items of every state are checked here, not only the
          // downloaded ones.
          File file = new File(activity.engine.dataDirectory, item.filePath);
          File tempFile = new File(activity.engine.getTempPath(), item.filePath);
          // These keys record the item being handled, so a crash during the following checks
          // reports the last path.
          FirebaseCrashlytics.getInstance().setCustomKey("manifest_file", item.filePath);
          FirebaseCrashlytics.getInstance().setCustomKey("local_path", file.getAbsolutePath());
          FirebaseCrashlytics.getInstance().setCustomKey("temp_path", tempFile.getAbsolutePath());
          // The same containment test as in doInBackground, but against the data and temp
          // directories; the "." child canonicalises to the directory itself.
          if (!isInside(new File(activity.engine.dataDirectory, "."), file)
              || !isInside(new File(activity.engine.getTempPath(), "."), tempFile)) {
            Log.e("ImgViewActivity", "file " + item.filePath + " is outside of the data folders");
            failed = true;
            continue;
          }
          if (file.exists() && Utils.md5(file.getAbsolutePath()).equalsIgnoreCase(item.md5)) {
            Log.d("ImgViewActivity", "data file " + item.filePath + " is up to date");
            continue;
          }
          if (tempFile.exists()) {
            if (Utils.md5(tempFile.getAbsolutePath()).equalsIgnoreCase(item.md5)) {
              Log.d("ImgViewActivity", "temp file " + item.filePath + " is ready for update");
              continue;
            }
            Log.e("ImgViewActivity", "downloaded file " + item.filePath + " has bad checksum");
          } else {
            Log.e("ImgViewActivity", "file " + item.filePath + " was not downloaded");
          }
          failed = true;
        }
        // In update mode 1 a failed check shows a dialog with the activity's error listener; in
        // any other mode a toast appears and loading goes on.
        if (failed) {
          activity.logEvent("data_download", "Update failed (consistency)");
          if (activity._update_mode == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.str_fatal_dl_failure).setPositiveButton("OK", activity.errorDialogListener);
            builder.create().show();
          } else {
            Toast.makeText(activity.getApplicationContext(), R.string.str_update_failed, Toast.LENGTH_SHORT).show();
            activity.checkPermissionsThenLoad();
          }
        } else {
          // move the verified temp files into place
          Iterator<ImageFile> iterator = items.iterator();
          // Items with a verified temp copy are removed from job.items, even when the rename
          // fails. Only items that were already up to date remain.
          while (iterator.hasNext()) {
            ImageFile item = iterator.next();
            File file = new File(activity.engine.dataDirectory, item.filePath);
            File tempFile = new File(activity.engine.getTempPath(), item.filePath);
            FirebaseCrashlytics.getInstance().setCustomKey("manifest_file", item.filePath);
            FirebaseCrashlytics.getInstance().setCustomKey("local_path", file.getAbsolutePath());
            FirebaseCrashlytics.getInstance().setCustomKey("temp_path", tempFile.getAbsolutePath());
            if (tempFile.exists() && Utils.md5(tempFile.getAbsolutePath()).equalsIgnoreCase(item.md5)) {
              Log.d("ImgViewActivity", "moving good temp file " + item.filePath);
              // renameTo moves the temp copy over the data file; if it fails, the item is marked
              // failed.
              if (!tempFile.renameTo(file)) {
                Log.e("ImgViewActivity", "failed to rename temp file " + item.filePath + " to " + file);
                failed = true;
              }
              iterator.remove();
            }
          }
          activity.logEvent("data_download", failed ? "Update failed (rename)" : "Update succeeded");
          Log.d("ImgViewActivity", "in cleanTemp");
          File tempDir = new File(activity.engine.getTempPath());
          // a file that could not be moved stays in the temp folder for the next update
          if (!failed && tempDir.isDirectory()) {
            // listFiles returns null on an I/O error, which requireNonNull turns into an
            // exception. Each direct entry is deleted, though File.delete does nothing to a
            // non-empty subdirectory.
            File[] files = tempDir.listFiles();
            Objects.requireNonNull(files);
            for (File tempFile : files) {
              Log.d("ImgViewActivity", "Deleting temp file " + tempFile);
              tempFile.delete();
            }
          }
          if (failed) {
            Toast.makeText(activity.getApplicationContext(), R.string.str_update_failed, Toast.LENGTH_SHORT).show();
          }
          // Loading starts again whether or not every rename succeeded.
          activity.checkPermissionsThenLoad();
        }
      }
    }
  }
}
