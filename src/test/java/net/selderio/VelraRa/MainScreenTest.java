/*
 * Exercises the main screen's features on sample data installed before each test, acting as a user
 * would through keys, touches, menu items and dialogs. start builds ImageViewActivity from an
 * intent and clears the activities it started, so next and started see only what later actions
 * start. day builds an intent that fixes the painter and the reference day, so the day's painters
 * do not depend on the real clock. sql edits the installed database file directly before a screen
 * is started, and the checks read the annotation text, the engine's lists and indices, started
 * intents and recorded analytics events.
 */
package net.selderio.VelraRa;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.*;
import android.view.*;
import android.webkit.WebView;

import app.velrara.images.ArtistEngine;

import com.google.android.gms.internal.measurement.AnalyticsEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.*;
import org.robolectric.shadows.*;

/** The main screen's jobs (issue 4), each started from ImageViewActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Keeps the first five characters of each birth date (the year and its dash) and rewrites the
     * month and day to the ones that day() uses for artists 2 and 6. Together with the painter
     * already born on that day, three painters then share it.
     */
    private static final String THREE_ON_DEC_16 = "UPDATE artists SET born = substr(born, 1, 5) || '12-16' WHERE id IN (2, 6)";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private AaadApplication app;

    @Before
    public void install() throws Exception {
        // Each test starts from a fresh copy of the sample data, so the sql edits of one test do
        // not carry over.
        app = TestData.install(ctx);
    }

    @Test
    public void startShowsTheDaysPaintersAndTheTutorialOnce() {
        ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
        // The first start opens the tutorial; the later next(a) returning null shows it is not
        // opened again.
        assertEquals(TutorialActivity.class.getName(), started(a));
        // DatePickerDialog months count from 0, so 11 is the twelfth month.
        pickDay(a, 11, 16);
        assertEquals("Wassily Kandinsky (born 158 years ago)\nComposition VII", text(a));
        assertSame(a.fadeInLong, a.annotationView.getAnimation());
        assertNull(next(a));
        pickDay(a, 0, 1);
        assertEquals(ctx.getString(R.string.str_no_artist_for_date), ShadowToast.getTextOfLatestToast());
        // A day with no painter shows a toast and falls back to an empty painter list with 20
        // pictures.
        assertTrue(a.engine.artistList.isEmpty() && a.engine.imageList.size() == 20);
        assertTrue(text(a).endsWith("\n" + a.engine.getCurrentImageInfo().name));
    }

    @Test
    public void swipesAndKeysBrowseAndWrapAround() {
        sql(THREE_ON_DEC_16);
        ImageViewActivity a = start(day(1));
        ArtistEngine e = a.engine;
        key(a, KEYCODE_DPAD_LEFT);
        // From picture 0, a left key moves to picture 1.
        assertEquals(1, e.currentImageIndex);
        key(a, KEYCODE_DPAD_RIGHT);
        fling(a, 200, 0);
        assertEquals(2, e.currentImageIndex);
        fling(a, -200, 0);
        assertTrue(text(a).endsWith("\nComposition VII"));
        int i = e.currentArtistIndex;
        key(a, KEYCODE_DPAD_DOWN);
        // Down moves to the next of the three painters with wraparound, for example index 2 goes
        // to 0.
        assertEquals((i + 1) % 3, e.currentArtistIndex);
        key(a, KEYCODE_DPAD_DOWN);
        fling(a, 0, -200);
        // After two downs, a fling upward (dy -200) lands back on i, so it also moves one painter
        // forward.
        assertEquals(i, e.currentArtistIndex);
        key(a, KEYCODE_DPAD_UP);
        // Up moves one painter back with wraparound, for example i = 0 gives 2.
        assertEquals((i + 2) % 3, e.currentArtistIndex);
        key(a, KEYCODE_DPAD_UP);
        fling(a, 0, 200);
        assertTrue(text(a).startsWith("Wassily Kandinsky"));
        // The center key toggles whether annotations are shown.
        key(a, KEYCODE_DPAD_CENTER);
        assertTrue(a.annotationsOn);
        key(a, KEYCODE_DPAD_CENTER);
        assertFalse(a.annotationsOn);
    }

    @Test
    public void longPressOpensTheFullImagePage() {
        ImageViewActivity a = start(day(1));
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; idling two seconds with no release lets the long press fire.
        a.primaryImageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent full = next(a);
        assertEquals("https://images.example/full/kandinsky_composition_vii.jpg", full.getStringExtra("big_image_url"));
        assertTrue(page(full).contains("img.src = 'https://images.example/data/fallback/kandinsky_composition_vii.jpg'"));
        String odd = page(new Intent().putExtra("big_image_url", "x'</script>"));
        // The odd URL shows that the page escapes the quote with a backslash and writes "<" as
        // \x3c inside the script string, and that the page still includes the not-found picture.
        assertTrue(odd.contains("img.src = 'x\\'\\x3c/script>'") && odd.contains("big_image_not_found.png"));
    }

    @Test
    public void menuShufflesPicksArtistsAndOpensInfo() {
        ImageViewActivity a = start(day(1));
        ArtistEngine e = a.engine;
        menu(a, R.id.menu_random);
        // Shuffle drops the painter list, shows 20 pictures and makes the go-to-artist item
        // visible.
        assertTrue(e.artistList.isEmpty() && e.imageList.size() == 20 && gotoShown(a));
        int painter = e.getCurrentImageInfo().artistId;
        menu(a, R.id.menu_goto_artist);
        // Go to artist puts the current picture's painter first and hides the item again.
        assertEquals(painter, e.artistList.get(0).id);
        assertFalse(gotoShown(a));
        menu(a, R.id.menu_pick_artist);
        Intent list = next(a);
        assertEquals(ArtistListActivity.class.getName(), list.getComponent().getClassName());
        // Feeds back the list's answer as if artist 7 had been picked.
        shadowOf(a).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("artist_id", 7));
        assertTrue(text(a).startsWith("Johannes Vermeer"));
        menu(a, R.id.menu_info);
        assertEquals(e.getCurrentImageInfo().workUrl, next(a).getDataString());
        while (e.getCurrentImageInfo().id != 20) key(a, KEYCODE_DPAD_LEFT);
        menu(a, R.id.menu_info);
        assertEquals("https://en.wikipedia.org/wiki/Johannes_Vermeer", next(a).getDataString());
        sql("DELETE FROM artists WHERE id = 7");
        menu(a, R.id.menu_goto_artist);
        // Once its row is deleted, the painter cannot be found, and the painter list stays empty.
        assertTrue(e.artistList.isEmpty());
    }

    @Test
    public void placeholdersKeepTheirBitmapsWhilePicturesChange() {
        // Without this archive, some pictures fall back to placeholder drawables while the test
        // browses.
        new File(app.engine.dataDirectory, "images1.zip").delete();
        ImageViewActivity a = start(day(1));
        menu(a, R.id.menu_random);
        for (int i = 0; i < 20; i++) key(a, KEYCODE_DPAD_LEFT);
        for (int id : new int[] {R.drawable.default_image, R.drawable.no_picture}) {
            // The shared placeholder bitmaps must not be recycled when pictures change.
            assertFalse(((BitmapDrawable) ctx.getDrawable(id)).getBitmap().isRecycled());
        }
    }

    @Test
    public void menuSharesThePictureThroughTheFileProvider() throws Exception {
        ImageViewActivity a = start(day(1));
        menu(a, R.id.menu_email);
        byte[] picture = Files.readAllBytes(new File(a.image_helper.currentImagePath()).toPath());
        // Sharing copies the current picture to shared_image.jpg in the external cache.
        assertArrayEquals(picture, Files.readAllBytes(new File(a.getExternalCacheDir(), "shared_image.jpg").toPath()));
        // The share goes out as a chooser whose inner intent carries the stream URI.
        Uri uri = ((Intent) next(a).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://net.selderio.VelraRa.provider/shared/shared_image.jpg", uri.toString());
        // Reading through the content resolver proves the provider serves the same bytes.
        assertArrayEquals(picture, ctx.getContentResolver().openInputStream(uri).readAllBytes());
    }

    @Test
    public void menuSetsTheWallpaperAfterAsking() {
        ImageViewActivity a = start(day(1));
        menu(a, R.id.menu_setbg);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(WallpaperManager.getInstance(ctx)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void menuStartsQuizHelpPrivacyAndSettings() {
        ImageViewActivity a = start(day(1));
        menu(a, R.id.menu_run_quiz);
        assertEquals(QuizActivity.class.getName(), started(a));
        menu(a, R.id.menu_privacy_policy);
        assertEquals("https://gallery-app.example/privacy_policy.html", next(a).getDataString());
        menu(a, R.id.menu_help);
        assertEquals(TutorialActivity.class.getName(), started(a));
        menu(a, R.id.menu_settings);
        Intent settings = next(a);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm, so the one found after the settings result must have been scheduled
        // again by the activity.
        alarms.cancel(a.alarm_intent);
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        assertSame(a.alarm_intent, shadowOf(alarms).peekNextScheduledAlarm().operation);
    }

    @Test
    public void withoutDataOnlyTheInitialDownloadIsOffered() {
        new File(app.engine.dbPath).delete();
        // With no database and no network, the menu is reduced to the initial download.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ImageViewActivity a = start(new Intent());
        RoboMenu m = new RoboMenu(a);
        a.onPrepareOptionsMenu(m);
        assertEquals(1, m.size());
        assertEquals(R.id.menu_initial_download, m.getItem(0).getItemId());
        // Other items are refused while there is no data.
        assertFalse(a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_random)));
    }

    @Test
    public void deepLinkShowsTheOnePainterItNames() {
        // After the rename, two artists contain "Wassily", so the bare link below matches both of
        // them.
        sql("UPDATE artists SET name = 'Wassily Monet' WHERE id = 2");
        // %20 decodes to a space, so "wassily k" matches only one painter.
        ImageViewActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://gallery-app.example/artist/wassily%20k")));
        assertTrue(text(a).startsWith("Wassily Kandinsky"));
        ImageViewActivity b = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://gallery-app.example/artist/wassily")));
        // With two matches the screen shows a picture name last.
        assertTrue(text(b).endsWith("\n" + b.engine.getCurrentImageInfo().name));
        // Both screens share the application's engine, so the link's result is taken before the plain start.
        List<Integer> linked = painters(b);
        int pictures = b.engine.imageList.size();
        ImageViewActivity plain = start(new Intent());
        // The plain start is expected to leave the painters and the picture count the link
        // produced.
        assertEquals(painters(plain), linked);
        assertEquals(plain.engine.imageList.size(), pictures);
    }

    @Test
    public void notificationShowsItsDayWithItsPainterFirst() {
        // Gives every painter the same month and day, so all seven belong to the day.
        sql("UPDATE artists SET born = substr(born, 1, 5) || '12-16'");
        for (int painter = 1; painter <= 7; painter++) {
            ImageViewActivity a = start(day(painter));
            assertEquals(7, a.engine.artistList.size());
            // The ARTIST_ID extra decides which of the seven painters is current.
            assertEquals(painter, a.engine.getCurrentArtistInfo().id);
            assertTrue(text(a).contains(" years ago)\n"));
        }
    }

    @Test
    public void everyTenthPictureBringsTheBannerThenTheInterstitial() {
        ImageViewActivity a = start(day(1));
        // Nine left presses reach the tenth picture, where the banner appears and an interstitial
        // is loaded.
        for (int i = 0; i < 9; i++) key(a, KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, a.adView.getVisibility());
        assertEquals("Ad shown", lastEvent());
        assertNotNull(a.interstitialAd);
        // Ten more presses reach the twentieth picture, which uses up the interstitial and hides
        // the banner.
        for (int i = 0; i < 10; i++) key(a, KEYCODE_DPAD_LEFT);
        assertNull(a.interstitialAd);
        assertEquals(View.GONE, a.adView.getVisibility());
        assertEquals("Interstitial shown", lastEvent());
    }

    private String lastEvent() {
        List<AnalyticsEvent> events = FirebaseAnalytics.getInstance(ctx).client.events;
        // Reads the EVENT_DETAIL parameter of the most recently recorded analytics event.
        return events.get(events.size() - 1).params.getString("EVENT_DETAIL");
    }

    private void sql(String statement) {
        // Flags 0 open the file for reading and writing; the connection is closed right after the
        // statement.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.engine.dbPath, null, 0);
        db.execSQL(statement);
        db.close();
    }

    private static Intent day(int painter) {
        // A fixed reference day keeps the birthday matching and the "years ago" text independent
        // of the real date.
        return new Intent().putExtra("ARTIST_ID", painter).putExtra("AS_OF_DATE", "2024-12-16");
    }

    private static ImageViewActivity start(Intent intent) {
        ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        // Clears the tutorial or anything else the start launched, so next returns only later
        // starts.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String started(Activity a) {
        return next(a).getComponent().getClassName();
    }

    private static List<Integer> painters(ImageViewActivity a) {
        // Collects the painter ids in list order, so equality also checks their order.
        return a.engine.artistList.stream().map(p -> p.id).toList();
    }

    private static String text(ImageViewActivity a) {
        return a.annotationView.getText().toString();
    }

    private static void menu(ImageViewActivity a, int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private static boolean gotoShown(ImageViewActivity a) {
        RoboMenu m = new RoboMenu(a);
        // A fresh menu is prepared each time, so the item's visibility reflects the current state.
        a.onPrepareOptionsMenu(m);
        return m.findItem(R.id.menu_goto_artist).isVisible();
    }

    private static void pickDay(ImageViewActivity a, int month, int day) {
        menu(a, R.id.menu_pick_day);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument counts from 0, as in DatePickerDialog.
        picker.updateDate(2024, month, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void key(ImageViewActivity a, int code) {
        // Only the key-down event is sent.
        a.primaryImageView.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code));
    }

    private static void fling(ImageViewActivity a, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step < 3; step++) {
            int action = new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}[step];
            // DOWN at 400,400, MOVE halfway and UP at the full offset, 20 ms apart; dx 200 gives x
            // 400, 500, 600 within 40 ms.
            a.primaryImageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, action, 400 + dx * step / 2, 400 + dy * step / 2, 0));
        }
    }

    private static String page(Intent intent) {
        FullImageViewActivity f = Robolectric.buildActivity(FullImageViewActivity.class, intent).setup().get();
        // Returns the HTML that FullImageViewActivity last loaded into its WebView for this
        // intent.
        return shadowOf((WebView) f.findViewById(R.id.fullImageWebView)).getLastLoadData().data;
    }
}
