/*
 * Fetches the manifest at urls[0] on a background thread and streams it through a namespace-aware
 * SAX parser, whose ManifestHandler fills helper.directory. The result is returned as a Category.
 * onPostExecute then hands it, on the main thread, to the DownloadCallback kept in
 * helper.databasePath. Any exception while connecting, reading or parsing is logged and becomes a
 * null result.
 */
package tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import app.velrara.images.Category;
import app.velrara.images.ImageFileHelper;
import app.velrara.images.ManifestHandler;
import callbacks.DownloadCallback;

/**
 * Loads the data manifest into the helper's Category and hands it, or null on failure, to the
 * helper's DownloadCallback.
 */
public final class PartsLoader extends AsyncTask<String, Void, Category> {
    public final ImageFileHelper helper;
    public final int kind;

    public PartsLoader(ImageFileHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public final Category doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Five-second limits on both connect and read make a stalled server end in an
            // exception, and so a null result, instead of a wait with no end.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream input = connection.getInputStream();
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(input, new ManifestHandler(helper));
            } finally {
                input.close();
                connection.disconnect();
            }
            return (Category) helper.directory;
        } catch (Exception e) {
            Log.e("ManifestLoader", "failed to load manifest " + urls[0] + ": " + e);
            return null;
        }
    }

    @Override
    public final void onPostExecute(Category manifest) {
        ((DownloadCallback) helper.databasePath).onFinished(manifest);
    }
}
