/*
 * Acts on the result of a manifest load. A null manifest ends the activity through a dialog when
 * update mode is 1; otherwise it shows a toast and goes on to load local data. A real manifest is
 * stored on the activity, and each listed file on disk is checked against it. When every file
 * matches, the check time is saved and loading goes on. Otherwise the user is asked to confirm the
 * download, and the activity's extraConfirmListener handles both answers.
 */
package callbacks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.File;

import app.velrara.images.ActivityFinishListener;
import app.velrara.images.Category;
import app.velrara.images.ImageFile;
import app.velrara.images.PartsDownloader;
import app.velrara.images.Utils;

import net.selderio.VelraRa.ImageViewActivity;
import net.selderio.VelraRa.R;

/**
 * Decides what a loaded manifest means for the local data: a null manifest is a failed load;
 * otherwise files that are already up to date leave state 3, and the user is asked before the
 * rest is downloaded.
 */
public final class DownloadCallback {
    public final int kind;
    public final ImageViewActivity activity;

    public DownloadCallback(int kind, ImageViewActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onFinished(Category manifest) {
        ImageViewActivity act = this.activity;
        if (manifest == null) {
            // without local data there is nothing to go on with
            if (act._update_mode == 1) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(act);
                dialog.setMessage(R.string.str_err_manifest)
                        .setPositiveButton(R.string.str_btn_ok, new ActivityFinishListener(act, 0));
                dialog.create().show();
            } else {
                Toast.makeText(act.getApplicationContext(), R.string.str_update_failed, Toast.LENGTH_SHORT).show();
                act.checkPermissionsThenLoad();
            }
            return;
        }

        act.manifest_info = manifest;
        long total = 0;
        int pending = 0;
        for (ImageFile item : manifest.items) {
            String path = new File(act.engine.dataDirectory, item.filePath).getPath();
            // A file counts as current only when both its size and its MD5 match, with MD5
            // compared without case; any other file adds its manifest size to the total and to the
            // pending count.
            if (PartsDownloader.fileSize(path) == item.fileSize && item.md5.equalsIgnoreCase(Utils.md5(path))) {
                item.state = 0;
            } else {
                total += item.fileSize;
                pending++;
            }
        }

        if (pending == 0) {
            SharedPreferences.Editor editor = act.getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE).edit();
            // The check time is stored only on this path, when nothing needs downloading.
            editor.putLong("LastUpdateCheckTime", System.currentTimeMillis());
            editor.apply();
            act.checkPermissionsThenLoad();
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(act);
        // total is in bytes, so dividing by 1e6 passes megabytes as a double: 2,500,000 bytes
        // become 2.5.
        dialog.setMessage(act.getString(R.string.str_confirm_download, total / 1e6))
                .setPositiveButton(R.string.str_btn_yes, act.extraConfirmListener)
                .setNegativeButton(R.string.str_btn_no, act.extraConfirmListener);
        dialog.create().show();
    }
}
