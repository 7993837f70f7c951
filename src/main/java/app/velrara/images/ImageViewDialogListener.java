/*
 * Handles button presses on three dialogs of ImageViewActivity, chosen by action. Action 0 sets
 * the current image as wallpaper. Action 1 may move the data directory to the app's external
 * downloads folder, saving it in preferences and syncing the image helper, and then starts an
 * update for either button. Any other action either resets the engine and launches a
 * PartsDownloader for the manifest, or, on a non-positive button, finishes the activity or reloads
 * depending on the update mode.
 */
package app.velrara.images;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteClosable;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;

import net.selderio.VelraRa.ImageViewActivity;
import net.selderio.VelraRa.R;

public final class ImageViewDialogListener implements DialogInterface.OnClickListener {
    public final ImageViewActivity activity;
    public final int action;

    public ImageViewDialogListener(ImageViewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                if (which ==  DialogInterface.BUTTON_POSITIVE) {
                    // A null image makes setWallpaper use current_image.jpg directly, without
                    // extracting anything.
                    activity.image_helper.setWallpaper(activity.getApplicationContext(), null);
                }
                break;
            case 1:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // getExternalFilesDir returns null when shared storage is unavailable; in that
                    // case nothing is moved, but the update below still starts.
                    File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (dir != null) {
                        // move the data directory to the app's external downloads folder and remember it
                        ArtistEngine store = activity.engine;
                        Context context = activity.getApplicationContext();
                        String path = store.dataDirectory = dir.getPath();
                        // The database file sits inside the new directory, as <dir>/aaad.db.
                        store.dbPath = store.dataDirectory + "/aaad.db";
                        SharedPreferences.Editor editor = context.getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE).edit();
                        editor.putString("DataDirectory", path);
                        // apply writes the preference asynchronously and reports no error.
                        editor.apply();
                        ImageFileHelper helper = activity.image_helper;
                        ArtistEngine current = activity.engine;
                        // This stores a String in directory, which is what the ImageFileHelper
                        // path methods require; databasePath gets the engine's temp path.
                        helper.directory = current.dataDirectory;
                        helper.databasePath = current.getTempPath();
                    }
                }
                // Runs for every button and whether or not the directory was found.
                activity.startUpdate();
                break;
            default:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    activity.state = 2;
                    // drop the open database and cached state before the new data arrives
                    ArtistEngine store = activity.engine;
                    SQLiteClosable database = store.database;
                    if (database != null) {
                        database.close();
                        store.database = null;
                    }
                    store.artistList.clear();
                    store.imageList.clear();
                    // Both lists were just cleared, so -1 marks that no index points into them.
                    store.currentImageIndex = -1;
                    store.currentArtistIndex = -1;
                    // Update mode 3 keeps the secondary view's image; every other mode shows the
                    // default placeholder.
                    if (activity._update_mode != 3) {
                        activity.secondaryImageView.setImageResource(R.drawable.default_image);
                    }
                    Category manifest = activity.manifest_info;
                    Log.d("ImgViewActivity", "in startDataDownoad");
                    activity.logEvent("Data download", "Update started");
                    // Only one downloader may exist at a time. If one is already set, the call
                    // only logs, but the engine reset above has already happened.
                    if (activity._updateTask != null) {
                        Log.e("ImgViewActivity", "startDataDownload: attempt to start update with already running DLM");
                    } else {
                        activity.mainPanel.setVisibility(View.INVISIBLE);
                        activity.progressActionLabel.setText("");
                        activity.progressStatsLabel.setText("");
                        activity.progressBar.setProgress(0);
                        activity.progressWidget.setVisibility(View.VISIBLE);
                        (activity._updateTask = new PartsDownloader(activity, manifest)).listener = activity;
                        Log.d("ImgViewActivity", "in prepareTemp");
                        File tempDir = new File(activity.engine.getTempPath());
                        // mkdirs also returns false when the directory already exists, so this
                        // error can be logged even for a usable directory.
                        if (!tempDir.mkdirs()) {
                            Log.e("ImgViewActivity", String.format("failed to create tmp dir %s", tempDir));
                        }
                        activity._updateTask.localDir = activity.engine.getTempPath();
                        // The url comes from the manifest element read by ManifestHandler; when it
                        // is absent, a fixed server address is used instead.
                        String url = manifest.url;
                        if (url != null) {
                            activity._updateTask.serverUrl = url;
                        } else {
                            activity._updateTask.serverUrl = "https://images.example/data";
                        }
                        activity._updateTask.execute(new Category[]{manifest});
                    }
                    // Returning here skips the negative-button handling below.
                    return;
                }
                // Update mode 1 closes the activity; any other mode rechecks permissions and loads
                // again.
                if (activity._update_mode == 1) activity.finish();
                else activity.checkPermissionsThenLoad();
                break;
        }
    }
}
