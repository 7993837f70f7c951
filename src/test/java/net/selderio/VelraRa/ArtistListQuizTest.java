/*
 * Drives the artist picker and the quiz the way the main screen opens them, on the sample data
 * that TestData installs. start installs that data, builds and settles ImageViewActivity, selects
 * one menu item and returns the intent it started. list and quiz then build the target activity
 * from that intent. The fields app, main and started are filled in along the way, and the tests
 * use them afterwards to feed results back and to inspect the database and the archives.
 */
package net.selderio.VelraRa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import app.velrara.images.ArtistSummary;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the artist list and the quiz, started from the main screen on the sample data. */
@RunWith(RobolectricTestRunner.class)
public class ArtistListQuizTest {
    private AaadApplication app;
    private ImageViewActivity main;
    /**
     * Only list fills this, with the request that was started for a result; the picker test needs
     * it to hand its result back to main.
     */
    private IntentForResult started;

    private Intent start(int menuId) throws Exception {
        app = TestData.install(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
        Launch.settle();
        main.onOptionsItemSelected(new RoboMenuItem(menuId));
        // peek leaves the intent in the queue, so list can still take it with
        // getNextStartedActivityForResult.
        return shadowOf(main).peekNextStartedActivity();
    }

    private QuizActivity quiz(Runnable before) throws Exception {
        Intent intent = start(R.id.menu_run_quiz);
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        // The hook runs after the main screen has loaded but before the quiz is created, so its
        // file, counter or database change is in place for the quiz's own setup.
        before.run();
        return Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
    }

    private ArtistListActivity list() throws Exception {
        start(R.id.menu_pick_artist);
        started = shadowOf(main).getNextStartedActivityForResult();
        // Pins the request code the main screen uses when it opens the list for a result.
        assertEquals(60, started.requestCode);
        return Robolectric.buildActivity(ArtistListActivity.class, started.intent).setup().get();
    }

    private static String shown(ListView view, int i) {
        // The list adapter holds ArtistSummary items, so the cast gives the row's artist and its
        // displayed name.
        return ((ArtistSummary) view.getItemAtPosition(i)).name;
    }

    @Test
    public void typingAndClickingReturnsPainterToMainScreen() throws Exception {
        ArtistListActivity act = list();
        // The sample data has seven artists, and only one of them matches "mon".
        assertEquals(7, act.listView.getCount());
        act.searchBox.setText("mon");
        assertEquals(1, act.listView.getCount());
        assertEquals("Claude Monet", shown(act.listView, 0));
        // performItemClick needs a row view, so one is made from the adapter for position 0.
        act.listView.performItemClick(act.listView.getAdapter().getView(0, null, act.listView), 0, 0);
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Intent data = shadowOf(act).getResultIntent();
        assertEquals(2, data.getIntExtra("artist_id", -1));
        // Hands the list's result to the main screen under the intent that opened the list, as if
        // the user had come back from it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
        assertEquals("Claude Monet", main.getActionBar().getTitle());
        assertTrue(main.annotationView.getText().toString().startsWith("Claude Monet"));
    }

    @Test
    public void nameFilterIgnoresCaseAndEmptyTextKeepsAll() throws Exception {
        ArtistListActivity act = list();
        act.searchBox.setText("MON");
        assertEquals(1, act.listView.getCount());
        assertEquals("Claude Monet", shown(act.listView, 0));
        act.searchBox.setText("xyz");
        assertEquals(0, act.listView.getCount());
        act.searchBox.setText("");
        assertEquals(7, act.listView.getCount());
    }

    @Test
    public void quizCountsAnswersAndFinishesBelowTenPaintings() throws Exception {
        // Deletes the picture file the main screen is showing, so the later byte check proves the
        // quiz wrote its painting's image itself.
        QuizActivity act = quiz(() -> new File(app.image_helper.currentImagePath()).delete());
        assertEquals(16, act.paintings.size());
        try (ZipFile zip = new ZipFile(app.engine.dataDirectory + "/images" + act.archiveId + ".zip")) {
            // The entry name is the six-digit, zero-padded value of 100 + paintingId, so
            // paintingId 7 reads "000107.jpg" from images<archiveId>.zip.
            byte[] entry = zip.getInputStream(zip.getEntry(String.format("%06d.jpg", 100 + act.paintingId))).readAllBytes();
            assertArrayEquals(entry, Files.readAllBytes(new File(app.image_helper.currentImagePath()).toPath()));
        }
        act.choiceButtons[act.correctIndex].performClick();
        assertEquals("1", act.correctCountView.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains(" - "));
        // Two seconds let the delayed step to the next question run, and each step takes one
        // painting from the list: 16 becomes 15.
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(15, act.paintings.size());
        // Adding 1 modulo 4 always picks one of the other three buttons, for example correctIndex
        // 3 gives button 0.
        act.choiceButtons[(act.correctIndex + 1) % 4].performClick();
        assertEquals("1", act.errorCountView.getText().toString());
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(14, act.paintings.size());
        // Removing the current painting's row still lets its answer count, because the question is
        // already on screen.
        app.engine.database.delete("paintings", "id = ?", new String[] {"" + act.paintingId});
        act.choiceButtons[act.correctIndex].performClick();
        assertEquals("2", act.correctCountView.getText().toString());
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (!act.isFinishing()) {
            act.choiceButtons[act.correctIndex].performClick();
            shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // Answering correctly until the activity finishes leaves nine paintings, so the quiz stops
        // once fewer than ten remain.
        assertEquals(9, act.paintings.size());
    }

    @Test
    public void quizLabelsChoicesAndInterstitial() throws Exception {
        // These counters are set before the quiz starts; the asserts below expect the quiz to drop
        // its interstitial and reset entriesSinceAd to 0.
        QuizActivity act = quiz(() -> {
            app.ad_manager.adsShown = 1;
            app.ad_manager.entriesSinceAd = 9;
        });
        assertNull(act.interstitialAd);
        assertEquals(0, app.ad_manager.entriesSinceAd);
        // There are two passes. The first expects each label to be the name up to its first comma,
        // for example "Ab Cd, Ef" gives "Ab Cd". The second pass follows schemaVersion 1 and a
        // correct answer, and expects the cut at the first space, which gives "Ab".
        for (char cut : new char[] {',', ' '}) {
            HashSet<String> labels = new HashSet<>();
            for (int i = 0; i < 4; i++) {
                String name = ((ArtistSummary) act.artists.get(act.choiceIndices[i])).name;
                assertEquals(name.substring(0, name.indexOf(cut)), act.choiceButtons[i].getText().toString());
                labels.add(name);
            }
            // Four distinct names mean no artist is offered twice among the choices.
            assertEquals(4, labels.size());
            Cursor c = app.engine.database.rawQuery("SELECT artist_id FROM paintings WHERE id = " + act.paintingId, null);
            c.moveToFirst();
            // The button at correctIndex must belong to the artist that the paintings table gives
            // for the current painting.
            assertEquals(c.getInt(0), ((ArtistSummary) act.artists.get(act.choiceIndices[act.correctIndex])).id);
            c.close();
            app.engine.schemaVersion = 1;
            act.choiceButtons[act.correctIndex].performClick();
            shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    @Test
    public void quizEndsOnPaintingWithoutArtist() throws Exception {
        // Points every painting at artist id 99, which the test expects to match no artist, so the
        // quiz cannot build a question.
        QuizActivity act = quiz(() -> app.engine.database.execSQL("UPDATE paintings SET artist_id = 99"));
        assertTrue(act.isFinishing());
        assertEquals(app.getString(R.string.str_err_quiz_pick), ShadowToast.getTextOfLatestToast());
    }
}
