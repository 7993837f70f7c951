/*
 * Runs BootReceiver and AlarmReceiver under Robolectric, then checks the shadow AlarmManager,
 * NotificationManager and WallpaperManager. Each test sends broadcasts limited to the app's
 * package and idles the main looper so the receivers run. setUp installs the test data and opens
 * the engine's database. It then gives every artist dates with no anniversary today, so a test
 * that wants a notification must set one row itself. fire() boots to schedule the daily alarm,
 * triggers it and returns notification 1, or null when none was posted.
 */
package net.selderio.VelraRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** BootReceiver and AlarmReceiver, run through the broadcasts the manifest registers them for. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * One day after today's date 400 years back, one day off the exact 400-year date that
     * alarmNotifiesAboutTodaysPainter uses for a match, so it gives no anniversary today.
     */
    private static final String OFF = TODAY.plusDays(1).minusYears(400).toString();
    private AaadApplication app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = TestData.install(RuntimeEnvironment.getApplication());
        app.engine.openDatabase();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Both dates of every artist get OFF, so the alarm finds no painter for today until a test
        // changes a row.
        app.engine.database.execSQL("UPDATE artists SET born = ?, died = ?", new Object[] {OFF, OFF});
    }

    private void send(Intent intent) {
        // setPackage keeps the implicit broadcast within this app, and the receivers only run once
        // the main looper is idled.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settings(boolean notify, boolean wallpaper) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("notifications_artist_today", notify)
                .putBoolean("autoset_wallpaper", wallpaper).commit();
    }

    /**
     * Boots first on each call, so the alarm is scheduled again with the settings stored at that
     * moment; the alarm's receiver runs when the looper is idled after firing.
     */
    private Notification fire() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void bootSchedulesTheDailyAlarmAtSeven() {
        long now = System.currentTimeMillis();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The trigger lies after the time read before the broadcast and at most a day and one
        // minute later, so it is the coming 07:00.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY + 60000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void bootCancelsWithBothSettingsOffAndOtherActionsDoNothing() {
        // Sent straight to BootReceiver, a time-change broadcast schedules nothing, so only the
        // boot action schedules here.
        send(new Intent(Intent.ACTION_TIME_CHANGED).setComponent(new ComponentName(app, BootReceiver.class)));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With the default settings a boot schedules exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        settings(false, false);
        // With notifications and wallpaper both off, booting again takes the existing alarm away
        // instead of adding one.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmNotifiesAboutTodaysPainter() {
        assertNull(fire());
        String today400 = TODAY.minusYears(400).toString();
        // Only artist 3 gets a birth date exactly 400 years before today; the expected text shows
        // that row is Vincent van Gogh.
        app.engine.database.execSQL("UPDATE artists SET born = ? WHERE id = 3", new Object[] {today400});
        Notification born = fire();
        assertEquals("Vincent van Gogh was born 400 years ago today",
                born.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(born.getLargeIcon());
        // The content intent holds a stack of intents; the last one is the screen opened, here
        // ImageViewActivity with the artist id and today's date.
        Intent[] stack = shadowOf(born.contentIntent).getSavedIntents();
        Intent target = stack[stack.length - 1];
        assertEquals(ImageViewActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(3, target.getIntExtra("ARTIST_ID", -1));
        assertEquals(TODAY.toString(), target.getStringExtra("AS_OF_DATE"));
        // Moving the match from born to died switches the text to the died form.
        app.engine.database.execSQL("UPDATE artists SET born = ?, died = ? WHERE id = 3", new Object[] {OFF, today400});
        assertEquals("Vincent van Gogh died 400 years ago today",
                fire().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void alarmSetsTheWallpaperFromAnArchive() {
        // With notifications off and wallpaper on, the alarm writes tmpimg_wp.jpg into the data
        // folder and sets the system wallpaper.
        settings(false, true);
        fire();
        assertTrue(new File(app.engine.dataDirectory, "tmpimg_wp.jpg").isFile());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void alarmWithNoPainterTodayStillSetsTheWallpaper() {
        // With both settings on but no anniversary, no notification is posted, yet the wallpaper
        // is still set.
        settings(true, true);
        assertNull(fire());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
