/*
 * Handles the daily alarm broadcast. onReceive reads two preferences and takes the engine and
 * image helper from the application. It may post an "artist of the day" notification for a
 * randomly chosen artist linked to today's date, and may set a random wallpaper. showNotification
 * builds the message text and looks up one painting to use as a large icon. It then builds a back
 * stack of parent activities so that tapping the notification opens ImageViewActivity for that
 * artist.
 */
package net.selderio.VelraRa;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import app.velrara.images.Artist;
import app.velrara.images.ArtistEngine;
import app.velrara.images.ImageFileHelper;
import app.velrara.images.ImageInfo;
import app.velrara.images.Logger;
import app.velrara.images.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import navigation.NavigationUtils;
import notification.NotificationBuilder;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Filled in on every onReceive from the application object before showNotification uses it.
	 */
	public ArtistEngine engine;
	public ImageFileHelper image_helper;
	
	public final Random my_random = new Random();
	
	public final void showNotification(Context appContext, Date as_of_date, Artist artist) {
		// turn it into a notification message
		String notification_string;
		// If the year difference from the birth date is positive, the "was born" text is used.
		// Otherwise the death date is tried, and a difference of zero still counts. If neither
		// applies, only the name is shown.
		int age = Utils.yearDifference(artist.born, as_of_date);
		if (age > 0) {
			notification_string = artist.name + " " + String.format(appContext.getString(R.string.str_was_born), age);
		} else {
			age = Utils.yearDifference(artist.died, as_of_date);
			if (age >= 0) {
				notification_string = artist.name + " " + String.format(appContext.getString(R.string.str_died), age);
			} else {
				notification_string = artist.name;
			}
		}

		Logger.log(String.format("Receiver: building notification: %s", notification_string));

		// build the notification message
		NotificationBuilder builder = new NotificationBuilder(appContext,null);
		builder.prepare();
		builder.notification.icon = R.drawable.ic_notif_small;
		builder.contentTitle = NotificationBuilder.limitCharSequenceLength("An Artist A Day");
		builder.contentText = NotificationBuilder.limitCharSequenceLength(notification_string);

		// look up a representative image of the artist
		ImageInfo temp_image_info;
		// The query is limited to one row, and the artist id is concatenated straight into the
		// selection.
		Cursor cursor = engine.database.query("paintings", new String[] { "file_id", "archive_id", "name" }, "artist_id == " + artist.id, null, null, null, null, "1");
		cursor.moveToFirst();
		// For an empty result, moveToFirst leaves the cursor after the last row, so no image info
		// is built. The cursor is closed on both branches.
		if (!cursor.isAfterLast()) {
			int file_id = cursor.getInt(0);
			int archive_id = cursor.getInt(1);
			String image_name = cursor.getString(2);
			Log.d("Engine", "representative image: archive: " + archive_id + ", file: " + file_id + ",  name: " + image_name);
			temp_image_info = new ImageInfo();
			temp_image_info.fileId = file_id;
			temp_image_info.archiveId = archive_id;
			temp_image_info.name = image_name;
			temp_image_info.artistId = artist.id;
			cursor.close();
		} else {
			Log.e("Engine", "getRepresentativeImage: no image for artist ID " + artist.id);
			temp_image_info = null;
			cursor.close();
		}

		if (temp_image_info != null) {
			// Any failure while extracting or decoding the image is logged and skipped, so the
			// notification is still sent, just without a large icon.
			try {
				String temp_image_filename = image_helper.tempImagePath("ntf");
				// The archive entry name is the file id padded to six digits; for example, id 42
				// becomes "000042.jpg".
				String image_filename_in_archive = String.format("%06d.jpg", temp_image_info.fileId);
				if (image_helper.extractImage(temp_image_info.archiveId, image_filename_in_archive, temp_image_filename)) {
					builder.setLargeIcon(BitmapFactory.decodeFile(temp_image_filename));
				}
			} catch (Exception e) {
				Log.e("AlarmReceiver", "Exception setting large icon: " + e);
			}
		}

		// create an internal intent for ImageViewActivity
		Intent result_intent = new Intent(appContext, ImageViewActivity.class);
		result_intent.putExtra("ARTIST_ID", artist.id);
		String date_string = new SimpleDateFormat("yyyy-MM-dd").format(as_of_date);
		result_intent.putExtra("AS_OF_DATE", date_string);

		Logger.log(String.format("Receiver: sending notification: artist ID: %d, as-of: %s", artist.id, date_string));
		// build an artificial back stack from the declared parent activities
		ArrayList<Intent> intent_stack = new ArrayList<Intent>();
		ComponentName target_component = new ComponentName(appContext, ImageViewActivity.class);
		// insert_index stays 0 because the list is empty, so each parent is put at the front.
		// Walking up from parent P to grandparent G gives [G, P], with the top-most activity
		// first.
		int insert_index = intent_stack.size();

		try {
			Intent parent_intent = NavigationUtils.getParentActivityIntent(appContext, target_component);
			while (parent_intent != null) {
				intent_stack.add(insert_index,parent_intent);
				parent_intent = NavigationUtils.getParentActivityIntent(appContext, parent_intent.getComponent());
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
			throw new IllegalArgumentException(e);
		}

		// The target intent goes last, so it sits on top of its parents.
		intent_stack.add(result_intent);
		if (intent_stack.isEmpty()) {
			throw new java.lang.IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
		} else {
			Intent[] intents = new Intent[intent_stack.size()];
			intent_stack.toArray(intents);
			// Only the first intent gets the task flags, on a copy. Launching clears any existing
			// task and starts a new one above the home screen.
			intents[0] = (new Intent(intents[0])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
			// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent
			// keeps its identity but takes the new extras, so the latest artist and date are used.
			builder.contentIntent = PendingIntent.getActivities(appContext, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);
		}
		
		// A fixed id means each new notification replaces the one before it.
		int not_id = 1;
		NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(not_id, builder.build());
		Logger.log("Receiver: notification sent");
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.log("------------------- ALARM TRIGGERED! ------------------------");

		try {
			// The cast requires that the application class be AaadApplication.
			AaadApplication appState = (AaadApplication) context.getApplicationContext();
			engine = appState.engine;
			image_helper = appState.image_helper;
	
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			// These keys and defaults match the ones BootReceiver checks when it decides whether
			// to register the alarm.
			boolean show_notification = sharedPref.getBoolean("notifications_artist_today", true);
			boolean set_wallpaper = sharedPref.getBoolean("autoset_wallpaper", false);

			Logger.log(String.format("AlarmReceiver: app = %d (%s)", System.identityHashCode(appState), appState.getClass().getName()));
			Logger.log(String.format("Receiver: engine: %d", System.identityHashCode(engine)));
			Logger.log(String.format("Receiver: image_helper: %d", System.identityHashCode(image_helper)));

			if (show_notification) {
				Date as_of_date = new Date();
				Logger.log(String.format("Receiver: as-of date: %s", as_of_date));
	
				// get the list of artists for the current date
				ArrayList<Artist> artists = engine.loadArtistsAsOf(as_of_date,false);
				Logger.log(String.format("Receiver: loaded %d artists for date", artists.size()));
				// With no artist for today no notification is posted; the wallpaper step below still runs.
				if (!artists.isEmpty()) {
					// nextInt(size) picks an index from 0 to size-1, so each of today's artists is
					// equally likely.
					Artist artist = artists.get(my_random.nextInt(artists.size()));
					showNotification(context, as_of_date, artist);
				}
			}

			if (set_wallpaper) {
				Logger.log("Autoset WP triggered");
				ImageInfo random_image_info = engine.getRandomImage();
				Logger.log(String.format("Receiver: loaded random image %d: %s", random_image_info.id, random_image_info.name));
				image_helper.setWallpaper(context, random_image_info);

			}
		} catch (Exception e) {
			// Any exception is swallowed so it does not escape the receiver; it is logged after this
			// marker.
			Logger.log("*************** AlarmReceiver exception: " + e + " *********************");
		}
	}

}
