/*
 * Runs ArtistEngine against the test data that TestData installs, with the database opened before
 * each test. The tests check several rules: artists match only on an exact birth or death day,
 * also under another default locale; the schema version follows the paintings table's columns; and
 * loadImages honours its limit and keeps a given painting first. They also check that
 * Utils.yearDifference counts only on an anniversary, and that a fling at the distance and speed
 * thresholds leaves the image unchanged.
 */
package app.velrara.images;

import static org.junit.Assert.*;

import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;

import app.ui.PagerGestureListener;

import java.io.File;
import java.util.*;

import net.selderio.VelraRa.ImageViewActivity;
import net.selderio.VelraRa.TestData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Rules under the main screen: date matching, schema, image lists, year differences, swipe thresholds. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ArtistEngine engine;

    @Before
    public void open() throws Exception {
        engine = TestData.install(ctx).engine;
        assertTrue(engine.openDatabase());
    }

    @Test
    public void paintersMatchOnTheirBirthOrDeathDayOnly() {
        // With true, 16 December gives artist 1 first; with false, 15 December gives artist 7; 14
        // December matches no one.
        assertEquals(1, engine.loadArtistsAsOf(date(2024, 12, 16), true).get(0).id);
        assertEquals(7, engine.loadArtistsAsOf(date(2024, 12, 15), false).get(0).id);
        assertTrue(engine.loadArtistsAsOf(date(2024, 12, 14), false).isEmpty());
        Locale locale = Locale.getDefault();
        // The same query must give artist 7 under another default locale; finally restores the old
        // locale so later tests are not affected.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            assertEquals(7, engine.loadArtistsAsOf(date(2024, 12, 15), false).get(0).id);
        } finally {
            Locale.setDefault(locale);
        }
        // After these queries, artistList holds only artist 1 with the index at 0, even though
        // later queries returned artist 7.
        assertEquals(1, engine.artistList.size());
        assertEquals(1, engine.artistList.get(0).id);
        assertEquals(0, engine.currentArtistIndex);
    }

    @Test
    public void schemaVersionFollowsTheColumns() {
        // The installed database is version 3; schemaOf builds older tables to check versions 1
        // and 2.
        assertEquals(3, engine.schemaVersion);
        assertEquals(1, schemaOf("v1", "id, file_id, archive_id, artist_id, name"));
        assertEquals(2, schemaOf("v2", "id, file_id, archive_id, artist_id, name, skip_quiz"));
    }

    @Test
    public void loadImagesLimitsAndKeepsTheFirstPainting() {
        // A positive count caps the list at 3, and 0 gives all 20 test images; loading for
        // painting 1 with -1 must put id 1 first on each of twenty runs.
        engine.loadImages(-1, 3);
        assertEquals(3, engine.imageList.size());
        engine.loadImages(-1, 0);
        assertEquals(20, engine.imageList.size());
        for (int i = 0; i < 20; i++) {
            engine.loadImages(1, -1);
            assertEquals(1, engine.imageList.get(0).id);
        }
    }

    @Test
    public void yearDifferenceCountsOnlyOnTheSameDay() {
        // From 30 March 1853 to 30 March 2024 gives 171; a day later is not an anniversary and
        // gives -1, as does a null start date.
        assertEquals(171, Utils.yearDifference(date(1853, 3, 30), date(2024, 3, 30)));
        assertEquals(-1, Utils.yearDifference(date(1853, 3, 30), date(2024, 3, 31)));
        assertEquals(-1, Utils.yearDifference(null, date(2024, 3, 30)));
    }

    @Test
    public void swipesUpToTheThresholdsDoNothing() {
        Intent day = new Intent().putExtra("ARTIST_ID", 1).putExtra("AS_OF_DATE", "2024-12-16");
        ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class, day).setup().get();
        PagerGestureListener swipes = new PagerGestureListener(a, 1);
        // These three each sit exactly at one limit: 80 px of travel, speed 150, and 251 px of
        // vertical drift. None of them may move the image.
        swipes.onFling(at(400, 400), at(320, 400), -400, 0);
        swipes.onFling(at(400, 400), at(300, 400), -150, 0);
        swipes.onFling(at(400, 400), at(300, 651), -400, 0);
        assertEquals(0, a.engine.currentImageIndex);
        // Just past each limit (81 px, speed 151, vertical drift 250) the fling advances to image
        // 1.
        swipes.onFling(at(400, 400), at(319, 650), -151, 0);
        assertEquals(1, a.engine.currentImageIndex);
    }

    private int schemaOf(String name, String columns) {
        File dir = new File(ctx.getCacheDir(), name);
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "aaad.db"), null);
        // Builds a table with only the given columns and one row, so a fresh engine must detect
        // the schema from those columns alone.
        db.execSQL("CREATE TABLE paintings (" + columns + ")");
        db.execSQL("INSERT INTO paintings (id, file_id, archive_id, artist_id, name) VALUES (1, 101, 1, 1, 'Old')");
        db.close();
        // commit writes at once, so the ArtistEngine built next reads this directory from
        // DataDirectory.
        ctx.getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE).edit().putString("DataDirectory", dir.getPath()).commit();
        ArtistEngine old = new ArtistEngine(ctx);
        assertTrue(old.openDatabase());
        old.loadImages(-1, 0);
        assertEquals("Old", old.getCurrentImageInfo().name);
        return old.schemaVersion;
    }

    private static Date date(int year, int month, int day) {
        // GregorianCalendar months are zero-based, so month - 1 lets callers write 12 for
        // December.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    private static MotionEvent at(float x, float y) {
        // Builds a move event at (x, y), used as the start and end points handed to onFling.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }
}
