/*
 * Reads artists and paintings from a local SQLite file and holds the browsing state: an artist
 * list and an image list, each with a current index. The constructor only works out the database
 * path, from preferences or the app's files directory. openDatabase must succeed before any query
 * method runs, since those methods use the database field, and it calls detectSchemaVersion to
 * decide whether the painting queries also read the URL columns. setCurrentArtist and
 * setPreferredArtist refill imageList for the chosen artist through loadImages, which resets
 * currentImageIndex. Several queries record their SQL in a Crashlytics custom key before running,
 * so a crash report carries the last query.
 */
package app.velrara.images;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.BackgroundWorker;
import com.google.firebase.crashlytics.internal.CrashlyticsController;
import com.google.firebase.crashlytics.internal.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.ExceptionTask;
import com.google.firebase.crashlytics.internal.LogLineTask;
import com.google.firebase.crashlytics.internal.WorkerTask;

public final class ArtistEngine {


    /**
     * Artists being browsed; refilled by loadArtistsAsOf in opening mode or by setSingleArtist,
     * and indexed by currentArtistIndex, which is -1 when nothing is selected.
     */
    public final ArrayList<Artist> artistList = new ArrayList<Artist>();
    public int currentArtistIndex;
    /**
     * Paintings of the current artist, or a random set, refilled by loadImages; currentImageIndex
     * is -1 when the list is empty and 0 right after rows are loaded.
     */
    public final ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
    public int currentImageIndex;
    /**
     * Used only by the shuffle in loadImages.
     */
    public final Random random = new Random();

    public String dataDirectory;
    public SQLiteDatabase database;
    public String dbPath;
    /**
     * Parses the born and died columns in parseDate; no locale is given, so the device default is
     * used.
     */
    public final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd");

    // Database schema version: assume that the old schema is in effect until
    // proven otherwise. See detectSchemaVersion() below.
    public int schemaVersion = 1;

    public final FirebaseCrashlytics tracker = FirebaseCrashlytics.getInstance();

    //************************************************************
    // Constructor

    public ArtistEngine(final Context context)
    {

        // A stored DataDirectory preference wins; without it the app's private files directory is
        // used, so dbPath ends up as that directory plus /aaad.db.
        SharedPreferences prefs = context.
                getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE);
        dataDirectory = prefs.getString("DataDirectory", null);
        if (null == dataDirectory) {
            dataDirectory = context.getFilesDir().getPath();
        }

        dbPath = dataDirectory + "/aaad.db";
    }

    //**############################################################
    // DB events

    public final boolean openDatabase()
    {
        // A call while a database is already open returns false without reopening, so false does
        // not always mean failure.
        if (database != null) return false;
        try {
            File file = new File(dbPath);
            // A missing file is reported and left absent: OPEN_READWRITE opens without creating
            // the file.
            if (!file.exists()) {
                String message = "DB file not present: " + dbPath;
                // The message is queued as a Crashlytics log line, stamped with milliseconds since
                // the Crashlytics core started, by submitting a LogLineTask to the controller's
                // background worker.
                CrashlyticsCore core = tracker.core;
                long timestamp = System.currentTimeMillis() - core.startTime;
                CrashlyticsController controller = core.controller;
                controller.backgroundWorker.submit(new LogLineTask(controller, timestamp, message));
                return false;
            }

            // The path is stored as a custom key before opening, so any later crash report carries
            // it.
            tracker.setCustomKey("db_file", dbPath);
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

            // Both indexes drop to -1, meaning nothing is selected until artists or images are
            // loaded.
            currentImageIndex = -1;
            currentArtistIndex = -1;

            // Must run after the handle is assigned, since it probes the paintings table through
            // it.
            detectSchemaVersion();
            return true;
        }
        catch (Exception e) {
            // Any exception from opening or probing ends here: two log lines (the message, then
            // the path) are queued, then the exception itself is queued as a non-fatal report.
            Log.e("Engine", "failed to open database: " + e.getMessage());
            String message = "failed to open database: " + e.getMessage();
            CrashlyticsCore core = tracker.core;
            long timestamp = System.currentTimeMillis() - core.startTime;
            CrashlyticsController controller = core.controller;
            controller.backgroundWorker.submit(new LogLineTask(controller, timestamp, message));

            String pathMessage = "db_file: " + dbPath;
            core = tracker.core;
            timestamp = System.currentTimeMillis() - core.startTime;
            controller = core.controller;
            controller.backgroundWorker.submit(new LogLineTask(controller, timestamp, pathMessage));

            // report the exception itself
            controller = core.controller;
            Thread thread = Thread.currentThread();
            long currentTimeMillis = System.currentTimeMillis();
            ExceptionTask exceptionTask = new ExceptionTask(controller, currentTimeMillis, e, thread);
            BackgroundWorker worker = controller.backgroundWorker;
            worker.submit(new WorkerTask(worker, exceptionTask, 6));
            return false;
        }
    }

    /**
     * Probes for columns instead of reading a stored version number. If selecting skip_quiz fails,
     * the schema is 1 and the second probe is skipped; if it works, a query for work_url and
     * full_image_url decides between 2 and 3.
     */
    public final void detectSchemaVersion()
    {
        // Reset first, so a result from an earlier call cannot survive a failed probe.
        schemaVersion = 1;
        try {
            String queryString = "SELECT skip_quiz FROM paintings LIMIT 2";
            tracker.setCustomKey("query", queryString);
            // rawQuery compiles the statement at once, so a missing column throws SQLiteException
            // here before any row is read.
            Cursor cursor = database.rawQuery(queryString, null);

            Log.d("Engine", "DB is using v2+ schema");
            schemaVersion = 2;
            cursor.close();
        }
        catch (SQLiteException e) {
            Log.d("Engine", "No skip_quiz attribute in DB - DB is using v1 schema");
            return;
        }

        try {
            String queryString = "SELECT work_url, full_image_url FROM paintings LIMIT 2";
            tracker.setCustomKey("query", queryString);
            Cursor cursor = database.rawQuery(queryString, null);


            Log.d("Engine", "DB is using v3+ schema");
            schemaVersion = 3;
            cursor.close();
        }
        catch (SQLiteException e) {
            Log.d("Engine", "No long URL attribute in DB - DB is using v2 schema");
        }
    }

    /**
     * Reads every artist as an id and name pair; useSortName puts the name_sort text in the name
     * field instead of name, while rows are ordered by name_sort either way. An empty table gives
     * an empty list, because moveToFirst on no rows leaves the cursor after the last row.
     */
    public final ArrayList<ArtistSummary> loadArtistSummaries(final boolean useSortName)
    {
        ArrayList<ArtistSummary> resultList = new ArrayList<ArtistSummary>();
        String queryString = "SELECT id, " + (useSortName ? "name_sort" : "name") +
                " FROM artists ORDER BY name_sort";
        tracker.setCustomKey("query", queryString);
        Cursor cursor = database.rawQuery(queryString, new String[0]);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArtistSummary summary = new ArtistSummary();
            summary.id = cursor.getInt(0);
            summary.name = cursor.getString(1);
            resultList.add(summary);
            cursor.moveToNext();
        }
        cursor.close();

        return resultList;
    }


    /**
     * Returns one random painting, or null when the table has no rows.
     */
    public final ImageInfo getRandomImage()
    {

        final String fields[];
        if (schemaVersion > 2) {
            fields = new String[] { "id", "file_id", "archive_id", "artist_id", "name",
                "work_url" , "full_image_url", "filename"};
        }
        else {
            fields = new String[] { "id", "file_id", "archive_id", "artist_id", "name" };
        }
        final String sortSuffix = "ORDER BY RANDOM()";

        ImageInfo result = null;

      // The ORDER BY clause rides on the table name because query() puts the table text right
      // after FROM, giving SELECT id, ... FROM paintings ORDER BY RANDOM() LIMIT 1.
      Cursor cursor = database.query(
                "paintings " + sortSuffix, fields,
                null, null, null, null, null, "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            result = new ImageInfo();
            result.id = cursor.getInt(0);
            result.fileId = cursor.getInt(1);
            result.archiveId = cursor.getInt(2);
            result.artistId = cursor.getInt(3);
            result.name = cursor.getString(4);

            // Columns 5 to 7 exist only in the version 3 field list; for older schemas the three
            // URL fields stay null.
            if (schemaVersion > 2) {
                result.workUrl = cursor.getString(5);
                result.fullImageUrl = cursor.getString(6);
                result.filename = cursor.getString(7);
            }

            Log.d("Engine","    loaded random image id: " + result.id + ", '" + result.name + "'");
        }
        cursor.close();

        return result;
    }


    public final ImageInfo getCurrentImageInfo()
    {

        // Guards both -1 (nothing loaded) and an index past the end; the caller gets null and a
        // logged error instead of an exception.
        if (currentImageIndex < 0 || currentImageIndex >= imageList.size()) {
            Log.e("Engine", String.format(
                    "getCurrentImageInfo: bad current image index: %d/%d",
                    currentImageIndex, imageList.size()));
            return null;
        }

        return imageList.get(currentImageIndex);
    }

    public final Artist getCurrentArtistInfo()
    {
        if (currentImageIndex < 0 || currentImageIndex >= imageList.size()) {
            Log.e("Engine", String.format(
                    "getCurrentArtistInfo: bad current image index: %d/%d",
                    currentImageIndex, imageList.size()));
            return null;
        }

        // The artist is fetched again by artistId through getArtistInfo, so each call runs a
        // query; the image's artist field is not consulted.
        final int artistId = imageList.get(currentImageIndex).artistId;
        Log.d("Engine","cur_idx: " + currentImageIndex + ",  artist_id: " + artistId);

        return getArtistInfo(artistId);
    }

    public final Artist getArtistInfo(final int artistId)
    {

        Artist result = null;
        // Returns null when no row has this ID; born and died go through parseDate, so 'NULL' or
        // unparsable text becomes a null date.
        Cursor cursor = database.query(
                "artists", new String[] {"name", "born", "died", "url"},
                "id == " + artistId, null, null, null, null, "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            result = new Artist();
            result.id = artistId;
            result.name = cursor.getString(0);
            result.born = parseDate(cursor.getString(1));
            result.died = parseDate(cursor.getString(2));
            result.url = cursor.getString(3);
            Log.d("Engine","fetch successful: '" + result.name +
                    "',  born: " + result.born + ",    died:  " + result.died);
        }
        else {
            Log.e("Engine","getArtistInfo: no artist with ID " + artistId);
        }
        cursor.close();

        return result;
    }


    /**
     * Finds up to 10 random artists born or died on startDate's month and day, in any year. In
     * opening mode the shared artistList is refilled and currentArtistIndex becomes 0 if any row
     * came back, or stays -1 if none did; otherwise a new list is returned and the engine's state
     * is left alone.
     */
    public final ArrayList<Artist> loadArtistsAsOf(final Date startDate, final boolean openingMode)
    {
        ArrayList<Artist> resultList;

        final String artistColumns[] = new String[] { "id", "name", "born", "died", "url"};

        if (openingMode) {
            resultList = artistList;
            resultList.clear();
            currentArtistIndex = -1;
        }
        else {
            resultList = new ArrayList<Artist>();
        }

        // Latin digits, as STRFTIME gives, whatever the device's locale.
        final SimpleDateFormat DATE_FORMAT_YYYY = new SimpleDateFormat("yyyy", Locale.US);
        // One formatter serves twice: 'yyyy' gives the year, which is only logged, and then 'MMdd'
        // gives the key; for 14 March 1879 that is year 1879 and mmdd 0314.
        String year = DATE_FORMAT_YYYY.format(startDate);
        DATE_FORMAT_YYYY.applyPattern("MMdd");
        String mmdd = DATE_FORMAT_YYYY.format(startDate);
        Log.d("Engine", "AS-OF - date: " + startDate + ",  year: " + year + ",  mmdd: " + mmdd);

        final String bornedThisDay =
                "born_mmdd = ?";
        final String diedThisDay =
                "died_mmdd = ?";

        // Builds (born_mmdd = ? OR died_mmdd = ?) AND id != 71; the aliases come from the STRFTIME
        // columns in the select list, and the artist with ID 71 is always left out.
        String selectString =
                "(" + bornedThisDay + " OR " + diedThisDay + ")"
                        + " AND " +
                        "id != 71";

        String selectArgs[];
        // mmdd is bound once per placeholder, so the date text is never spliced into the SQL.
        selectArgs = new String[]{ mmdd, mmdd};

        // limit the result set to 10 random artists
        final String orderBy = "RANDOM()";
        final String limit = "10";

        // STRFTIME('%m%d', born) turns a stored 1879-03-14 into 0314, matching mmdd; a null date
        // gives null, which matches neither test.
        String queryString =
                "SELECT " + TextUtils.join(", ", artistColumns) +
            ", STRFTIME('%m%d', born) AS born_mmdd" +
            ", STRFTIME('%m%d', died) AS died_mmdd" +
            " FROM " +
                    "artists WHERE " + selectString + " ORDER BY " + orderBy + " LIMIT " + limit;

        final String query_message =
                "query: " + queryString + "      , mmdd: " + mmdd;

        Logger.log(query_message);

        tracker.setCustomKey("query", queryString + "      , mmdd: " + mmdd);

        Cursor cursor = database.rawQuery(queryString, selectArgs);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Log.d("Engine", "row>>> " + DatabaseUtils.dumpCurrentRowToString(cursor));
            Artist artist = new Artist();
            artist.id = cursor.getInt(0);
            artist.name = cursor.getString(1);
            artist.born = parseDate(cursor.getString(2));
            artist.died = parseDate(cursor.getString(3));
            artist.url = cursor.getString(4);
            resultList.add(artist);
            if (openingMode) currentArtistIndex = 0;
            cursor.moveToNext();
        }
        cursor.close();

        Logger.log(String.format(Locale.US, "loaded %d artists", resultList.size()));

        return resultList;
    }

    /**
     * Replaces imageList with at most limit paintings. An artistId of 0 or more selects that
     * artist's paintings with no ORDER BY; a negative ID takes random paintings from the whole
     * table. A limit outside 1 to 200 becomes 200, so the -1 that setCurrentArtist passes means
     * 200.
     */
    public final void loadImages(final int artistId, int limit)
    {
        imageList.clear();
        currentImageIndex = -1;

        final String fields[];
        if (schemaVersion > 2) {
            fields = new String[] { "id", "file_id", "archive_id", "artist_id", "name",
                    "work_url" , "full_image_url", "filename"};
        }
        else {
            fields = new String[] { "id", "file_id", "archive_id", "artist_id", "name" };
        }
        String selection = null;
        if (artistId >= 0) {
            selection = "artist_id == " + artistId;
        }
        String sortSuffix = "ORDER BY RANDOM()";

        if (limit < 1 || limit > 200) limit = 200;
Log.d("Engine","loadImages: artist_id: " + artistId);

        Cursor cursor;
        if (artistId >= 0) {
            cursor = database.query(
                "paintings", fields, selection,
                null, null, null, null, String.format("%d", limit));
        }
        else {
            cursor = database.query(
                    "paintings " + sortSuffix, fields,
                    null, null, null, null, null, String.format("%d", limit));
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ImageInfo image = new ImageInfo();
            image.id = cursor.getInt(0);
            image.fileId = cursor.getInt(1);
            image.archiveId = cursor.getInt(2);
            image.artistId = cursor.getInt(3);
            image.name = cursor.getString(4);

            if (schemaVersion > 2) {
                image.workUrl = cursor.getString(5);
                image.fullImageUrl = cursor.getString(6);
                image.filename = cursor.getString(7);
            }

            Log.d("Engine","    adding image id: " + image.id + ", '" + image.name + "'");
            imageList.add(image);
            // Set on every row, so it is 0 once any image is loaded and stays -1 when none is.
            currentImageIndex = 0;
            cursor.moveToNext();
        }

        cursor.close();

        // Fisher-Yates shuffle of all images but the first one
        int size = imageList.size();
        // With 4 images, i takes 1 and 2: position 1 swaps with one of positions 1 to 3, then
        // position 2 with 2 or 3, and position 0 keeps the first row fetched; with 2 images the
        // loop body never runs.
        if (size > 1) {
            for (int i = 1; i < size - 1; i++) {
                final int j = random.nextInt(size - i) + i;
                final ImageInfo temp = imageList.get(i);
                imageList.set(i, imageList.get(j));
                imageList.set(j, temp);
            }
        }
        Log.d("Engine","Number of loaded images: " + imageList.size());
    }

    /**
     * Selects the first artist in artistList with this ID and loads its images; an ID that is not
     * in the list leaves the selection and the images unchanged.
     */
    public final void setPreferredArtist(final int artistId)
    {
        Log.d("Engine", "Setting preferred artist ID " + artistId);
        int i = 0;
        for (Artist artist : artistList) {
            if (artist.id == artistId) {
                currentArtistIndex = i;
                setCurrentArtist(i);
                return;
            }
            i++;
        }
    }

    public final void setCurrentArtist(final int index)
    {
        if (index < 0 || index >= artistList.size()) {
            Log.e("Engine","setCurrentArtist: bad index: " + index);
            return;
        }
        currentArtistIndex = index;
        Artist artist = artistList.get(index);
        Log.d("Engine","setCurrentArtist: index: " + currentArtistIndex + ",   ID: " + artist.id + " ("
                + artist.name + ")");
        // Runs only for a valid index; an out-of-range index only logs and keeps the current
        // images.
        loadImages(artist.id, -1);
    }

    /**
     * Afterwards artistList holds only this artist, and its images are loaded; an unknown ID leaves
     * artistList empty and the images as they were.
     */
    public final void setSingleArtist(final int artistId)
    {
        // When we single out a preferred artist, clear out the current list and
        // put the artist in it
        artistList.clear();
        // getArtistInfo returns null for an unknown ID, so the add is guarded and the list can
        // stay empty.
        final Artist thisArtist = getArtistInfo(artistId);
        if (thisArtist != null) artistList.add(thisArtist);
        currentArtistIndex = 0;
        setCurrentArtist(0);
    }

    public final String getTempPath()
    {
        // Built on the same data directory as the database; nothing here creates the directory.
        return dataDirectory + "/tmp";
    }

    public final Date parseDate(final String str)
    {
        // A Java null and the literal text NULL from the column both mean no date; other text that
        // does not start with a yyyy-MM-dd date logs an error and gives null.
        if (null == str || str.equals("NULL")) return null;

        try {
            return dateFormat.parse(str);
        }
        catch (Exception e) {
            Log.e("Engine","failed to parse birth date: '" + str + "'");
            return null;
        }
    }



}
