/*
 * Sets up, or removes, the repeating daily alarm that wakes AlarmReceiver. On boot, onReceive
 * builds the pending intent for AlarmReceiver and hands it to scheduleAlarm. scheduleAlarm
 * registers a roughly daily repeating alarm at 7:00 if notifications or auto-wallpaper are on, and
 * cancels it if both are off.
 */
package net.selderio.VelraRa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.velrara.images.Logger;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
	public static void scheduleAlarm(Context context, PendingIntent alarm_pending_intent) {
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean show_notification = shared_pref.getBoolean("notifications_artist_today", true);
		boolean set_wallpaper = shared_pref.getBoolean("autoset_wallpaper", false);
		// The alarm serves both features, so it stays registered if either one is on.
		boolean register_alarm = (show_notification || set_wallpaper);

		// Set the alarm to start at approximately 7:00 a.m.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if (register_alarm) {
			Calendar calendar = Calendar.getInstance();
			// One day in milliseconds is 86,400,000, which fits in an int.
			int one_day = 1000 * 60 * 60 * 24;
			calendar.setTimeInMillis(System.currentTimeMillis());

			// once 7:00 a.m. has passed, start the alarm on the next day
			if (calendar.get(Calendar.HOUR_OF_DAY) >= 7) {
				// For example, at 6:30 the first alarm is today at 7:00; at 7:15 it moves to
				// tomorrow at 7:00.
				calendar.add(Calendar.DATE, 1);
			}
			calendar.set(Calendar.HOUR_OF_DAY, 7);
			// Only the hour and minute are set, so the seconds and milliseconds of the current
			// time stay in the start time.
			calendar.set(Calendar.MINUTE, 0);
			Logger.log("++++++++++++++++++++++ ALARM SET ++++++++++++++++++++++");
			Logger.log("Setting alarms: pending intent: " + alarm_pending_intent);
			// Because the repeat is inexact, the system may shift delivery. RTC_WAKEUP wakes the
			// device when the alarm fires.
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), one_day, alarm_pending_intent);

		} else {
			Logger.log("++++++++++++++++++++++ ALARM CANCELLED ++++++++++++++++++++++");
			// cancel removes alarms whose pending intent matches this one, which is built the same
			// way in onReceive.
			alarmManager.cancel(alarm_pending_intent);
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other broadcast action is ignored.
		if (!action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			return;
		}
		
		Intent receiverIntent = new Intent(context, AlarmReceiver.class);
		// Request code 0 with an explicit AlarmReceiver intent gives the same pending intent each
		// time, so rescheduling replaces the earlier alarm instead of adding a second one.
		PendingIntent alarm_pending_intent = PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_IMMUTABLE);

		scheduleAlarm(context,alarm_pending_intent);
	}
}
