/*
 * Runs the app's main picture screen. onCreate starts the shared mobile-ads setup, but only when
 * no other caller has already started it. It also reads an artist name from a deep link and
 * prepares the views and animations. Then it either downloads fresh data, when there is no local
 * database or the last check is over seven days old, or it asks for storage permission and opens
 * the local database. loadEngine opens the engine's database, wires up gesture and key navigation,
 * and picks the first artists. They come from a deep link, from a notification's artist and date,
 * or from the calendar date. Most navigation paths move the engine's current artist or image index
 * and then call showCurrentImage. That method extracts the picture, cross-fades between two image
 * views, writes the annotation and decides on ads through the shared tracker. The state field is 3
 * once the engine is loaded, and it decides which options menu appears and which items act.
 */
package net.selderio.VelraRa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ui.PagerGestureListener;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.AdExecutors;
import com.google.android.gms.internal.ads.MediationAdapterSource;
import com.google.android.gms.internal.ads.AdSwitch;
import com.google.android.gms.internal.ads.AdTracker;
import com.google.android.gms.internal.ads.AdFlagRegistry;
import com.google.android.gms.internal.measurement.AnalyticsEvent;
import com.google.android.gms.internal.measurement.MeasurementClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.velrara.images.Artist;
import app.velrara.images.ArtistEngine;
import app.velrara.images.ActivityFinishListener;
import app.velrara.images.AdLoadListener;
import core.AdsInitListener;
import app.velrara.images.Category;
import app.velrara.images.DatePickListener;
import app.velrara.images.DownloadListener;
import app.velrara.images.ExitDialogListener;
import app.velrara.images.FullScreenAdCallback;
import app.velrara.images.GestureTouchListener;
import app.velrara.images.HideAnimationListener;
import app.velrara.images.ImageFileHelper;
import app.velrara.images.ImageInfo;
import app.velrara.images.ImageViewDialogListener;
import app.velrara.images.InterstitialAdCallback;
import app.velrara.images.Logger;
import app.velrara.images.MarginResetListener;
import app.velrara.images.NavigationKeyListener;
import app.velrara.images.PartsDownloader;
import app.velrara.images.Utils;

import adconfig.AdRequestConfig;
import callbacks.DownloadCallback;
import adrequest.AdRequestWrapper;
import adrequest.RequestConfig;
import tasks.PartsLoader;
import insets.InsetsControllerWrapper;
import validation.RequestCodeCheck;
import storage.RootPaths;

import interstitial.InterstitialAd;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import compat.Permissions;
import compat.RequestCodeValidator;

import adsetup.AdsFlags;
import adsetup.AdsSetup;
import adsetup.InitCallback;
import adsetup.InitRunnable;
import adsetup.RequestConfigParcel;

import adlog.AdLog;

/**
 * Activity which displays a screen with an artist image. The user can select to see next
 * or previous image from the list of images within one artist, or skip to the next artist
 */
@SuppressLint("DefaultLocale")
public class ImageViewActivity extends Activity implements View.OnClickListener, DownloadListener
{
	public static final int MODE_NONE = 0;

	/** Engine which supplies images */
	public ArtistEngine engine = null;
	/** Helper object used to download data files and extract individual images */
	public ImageFileHelper image_helper = null;

	
	/** Date we're currently showing the image of */
	public Calendar calendar = null;
	
	/**
	 * Last path segment of the launching intent's data URI; when it is set, loadEngine uses it as
	 * a case-insensitive artist name prefix instead of the date-based selection.
	 */
	public String artist_query = null;
	
	/** Views in which we display our image */
	public ImageView primaryImageView;
	/**
	 * The two views take turns: showCurrentImage fades one in while the other fades out and is
	 * hidden by HideAnimationListener.
	 */
	public ImageView secondaryImageView;
	/**
	 * Shows the artist name, the dates or years since birth or death, and the picture name as
	 * HTML; it starts transparent and becomes opaque once loadEngine succeeds.
	 */
	public TextView annotationView;
	
	
	/**
	 * Screen phase: 1 at start and 3 after loadEngine has begun. onPrepareOptionsMenu,
	 * onOptionsItemSelected, onRestart and onStop branch on it, and onRestart and onStop also test
	 * for 2.
	 */
	public int state = 1;
	/**
	 * Why data is being fetched: 2 for a routine check, 1 when the database file is missing, 3
	 * when the user asked for a re-download. With no network, modes 1 and 3 end in an error
	 * dialog.
	 */
	public int _update_mode = 2;
	
	/**
	 * Picks which of the two image views counts as current, both when a new bitmap is placed and
	 * when onRestart restores the picture.
	 */
	public boolean useSecondaryView = false;
	
	/** Currently running task loading main manifest and artist data.  */
	public PartsDownloader _updateTask = null;
	public ActionBar actionBar = null;
	
	/**
	 * Taken from the platform's medium animation time; used for the cross-fade between the two
	 * image views.
	 */
	public int animDuration;
	/**
	 * Fades from transparent to opaque over 2000 ms and is replayed in reverse in
	 * showCurrentImage, so each annotation shows briefly and then disappears.
	 */
	public AlphaAnimation fadeInLong;
	public AlphaAnimation fadeIn;
	public AlphaAnimation fadeOut;
	/**
	 * True while the annotation is shown on request; toggleAnnotations changes it only when the
	 * request differs from this value.
	 */
	public boolean annotationsOn = false;
	
	/**
	 * Banner view; it is kept GONE except while the ad tracker reports banner mode in
	 * showCurrentImage.
	 */
	public AdView adView = null;

	/**
	 * Null until a load has delivered an ad; showCurrentImage shows it only when it is non-null.
	 */
	public InterstitialAd interstitialAd = null;
	
	public Category manifest_info = null;
		
	/** This flag checks if we're run first time. */
	public boolean firstrun = true;
	
	/**
	 * Progress panel, kept INVISIBLE at creation and on stop.
	 */
	public View progressWidget;
	/** Container of the picture views, hidden while the progress panel shows */
	public View mainPanel;
	public TextView progressActionLabel, progressStatsLabel;
	public ProgressBar progressBar;
	
	/**
	 * Last decoded bitmap; it outlives onStop, which detaches bitmaps from both views, so
	 * onRestart can put it back.
	 */
	public Bitmap currentBitmap;
	/* Tracker for ads */
	public AdTracker ad_tracker;
	
	/* Backend for logging / stats */
	public FirebaseAnalytics analytics;
	
	/* keeps track of whether the option to go to current artist from menu has to be hidden */
	public boolean gotoArtistHidden = true;
	/**
	 * Immutable broadcast to AlarmReceiver, handed to BootReceiver.scheduleAlarm after loading and
	 * after the settings screen returns.
	 */
	public PendingIntent alarm_intent;
	/**
	 * Image shown by the previous showCurrentImage call, recorded as a Crashlytics key next to the
	 * current one.
	 */
	public ImageInfo previousImage;
	
	/**
	 * Receives the date chosen in the day picker opened from the menu.
	 */
	public final DatePickListener dateSetListener = new DatePickListener(this);
	/**
	 * The three dialog listeners share one class and are told apart by the index 0, 1 or 2; they
	 * answer the wallpaper and SD card confirmations and one more dialog.
	 */
	public final ImageViewDialogListener wallpaperConfirmListener = new ImageViewDialogListener(this, 0);
    public final ImageViewDialogListener sdCardConfirmListener = new ImageViewDialogListener(this, 1);
    public final ImageViewDialogListener extraConfirmListener = new ImageViewDialogListener(this, 2);
    /**
     * Used when the database cannot be opened; the share path builds its own ExitDialogListener
     * with index 1.
     */
    public final ExitDialogListener errorDialogListener = new ExitDialogListener(0);
	/**
	 * Built only after the database opens in loadEngine, and fed from the touch listener on both
	 * image views.
	 */
	public GestureDetector gesture_detector;


    /**
	 * Initialize the activity
	 * @param savedInstanceState
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("ImgViewActivity", "in OnCreate of ImageView Activity");
		setContentView(R.layout.main);
		
		this.analytics = FirebaseAnalytics.getInstance(this);
		
		// Ads setup is a shared singleton, so the three-way check below runs under its lock: join
		// a running initialization as a listener, report the status if it has finished, or mark it
		// as running and become the one caller that starts it.
		AdsInitListener admob_callback = new AdsInitListener();
		AdsSetup ads_setup = AdsSetup.instance();
		boolean start_init = false;
		synchronized (ads_setup.lock)
		{
			if (ads_setup.initializing)
			{
				ads_setup.listeners.add(admob_callback);
			}
			else if (ads_setup.initialized)
			{
				// Already initialized: the status is reported without starting again.
				ads_setup.reportStatus();
			}
			else
			{
				// Setting initializing inside the lock makes later activities take the first
				// branch instead of starting a second initialization.
				ads_setup.initializing = true;
				ads_setup.listeners.add(admob_callback);
				start_init = true;
			}
		}
		
		// only the first caller runs the initialization
		if (start_init)
		{
			// Connecting, the callbacks and the optional request configuration are applied under a
			// separate settings lock. A RemoteException only gets logged, and initialization still
			// continues below.
			synchronized (ads_setup.settingsLock)
			{
				try
				{
					ads_setup.connect(this);
					ads_setup.service.setInitCallback(new InitCallback(ads_setup));
					ads_setup.service.setAdapterSource(new MediationAdapterSource());
					RequestConfig config = ads_setup.requestConfig;
					// A tag of -1 means unset, so the configuration parcel is sent only when at
					// least one tag was configured.
					if (config.primaryTag != -1 || config.secondaryTag != -1)
					{
						try
						{
							ads_setup.service.setRequestConfiguration(new RequestConfigParcel(config));
						}
						catch (RemoteException e)
						{
							AdLog.warn("Unable to set request configuration parcel.", e);
						}
					}
				}
				catch (RemoteException e)
				{
					AdLog.error("MobileAdsSettingManager initialization failed", e);
				}
				AdFlagRegistry.initialize(this);
				// Two flags must both be on to move initialization off the calling thread; the
				// first executor is preferred, then the secondary one, and otherwise
				// initialization runs synchronously here.
				if (AdSwitch.useBackgroundExecutor.value() && AdsFlags.current.store.read(AdFlagRegistry.INIT_ON_BACKGROUND_THREAD))
				{
					AdLog.info("Initializing on bg thread");
					AdExecutors.background.execute(new InitRunnable(ads_setup, this, 0));
				}
				else if (AdSwitch.useSecondaryExecutor.value() && AdsFlags.current.store.read(AdFlagRegistry.INIT_ON_BACKGROUND_THREAD))
				{
					AdExecutors.secondary.execute(new InitRunnable(ads_setup, this, 1));
				}
				else
				{
					AdLog.info("Initializing on calling thread");
					ads_setup.startInitialization(this);
				}
			}
		}
		
		Intent intent = getIntent();
		try
		{
			// When the activity was not opened by a link the data is null, and the resulting
			// exception is swallowed, leaving artist_query null.
			Uri uri = intent.getData();
			this.artist_query = uri.getLastPathSegment();
		}
		catch (Exception e) {
			// not started via a deep link
		}
		
		this.animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
		this.fadeInLong = new AlphaAnimation(0.0f, 1.0f);
		this.fadeInLong.setDuration(2000);
		this.fadeInLong.setFillAfter(true);
		
		this.fadeIn = new AlphaAnimation(0.0f, 1.0f);
		this.fadeIn.setDuration(800);
		this.fadeIn.setFillAfter(true);
		
		this.fadeOut = new AlphaAnimation(1.0f, 0.0f);
		this.fadeOut.setDuration(800);
		this.fadeOut.setFillAfter(true);
		// After the fade-out ends, MarginResetListener runs; fadeOut is only used to hide the
		// annotation in toggleAnnotations.
		this.fadeOut.setAnimationListener(new MarginResetListener(this));
		
		primaryImageView = (ImageView) findViewById(R.id.imageView1);
		secondaryImageView = (ImageView) findViewById(R.id.imageView2);
		annotationView = (TextView) findViewById(R.id.annotationView);
		// Kept transparent until loadEngine has opened the database.
		annotationView.setAlpha(0f);

		mainPanel = findViewById(R.id.mainPanel);
		progressWidget = findViewById(R.id.progressWidget);
		progressActionLabel = (TextView) findViewById(R.id.lblProgressAction);
		progressStatsLabel = (TextView) findViewById(R.id.lblProgressStats);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Progress is expressed in percent, so the bar's range is 0 to 100.
		progressBar.setMax(100);
		progressWidget.setVisibility(View.INVISIBLE);
		
		annotationView.setVisibility(View.VISIBLE);
		
		this.adView = (AdView) this.findViewById(R.id.adView);
		// The banner stays hidden until showCurrentImage decides a banner is due.
		this.adView.setVisibility(View.GONE);
		
		this.adView.setAdListener(new AdLoadListener(this));
		
		this.interstitialAd = null;
		
		AdRequestConfig request_config = new AdRequestConfig(8);
		AdRequestWrapper adRequest = new AdRequestWrapper(request_config);
		// Requests an interstitial up front so it may be ready by the time the ad tracker asks for
		// one.
		InterstitialAd.load(
				this,
				this.getResources().getString(R.string.interstitial_ad_unit_id),
				adRequest,
				new InterstitialAdCallback(this, 0));
		
		// Hidden so the first cross-fade in showCurrentImage starts from a clean state.
		primaryImageView.setVisibility(View.GONE);
		Log.d("ImgViewActivity", "widgets retrieved");
		
		// Starts at the current date and time; showArtistForDate selects artists for this date
		// unless a notification or the date picker changes it.
		calendar = Calendar.getInstance();
		
		_update_mode = 2;
		
		actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
		}
		
		// The engine, image helper and ad tracker live on the application object, so they are
		// shared with other activities and survive this activity being recreated.
		AaadApplication app = (AaadApplication) getApplication();
		Logger.log(String.format("IVActivity onCreate: app = %d (%s)", System.identityHashCode(app), app.getClass().getName()));
		
		Log.d("ImgViewActivity", "starting the engine");

		this.engine = app.engine;
		this.image_helper = app.image_helper;
		this.ad_tracker = app.ad_manager;
		
		Logger.log(String.format("onCreate: engine: %d", System.identityHashCode(this.engine)));
		Logger.log(String.format("onCreate: image_helper: %d", System.identityHashCode(this.image_helper)));
		
		// Pending intent for the update alarm
		Intent alarm_launch_intent = new Intent(this, AlarmReceiver.class);
		this.alarm_intent = PendingIntent.getBroadcast(this, 0, alarm_launch_intent, PendingIntent.FLAG_IMMUTABLE);
		
		Log.d("ImgViewActivity", "in checkAndUpdate");
		// A missing database file switches to mode 1, which later turns a missing network into an
		// error dialog instead of falling back to local data.
		File data_file = new File(this.engine.dbPath);
		if (!data_file.exists())
			_update_mode = 1;
		
		// without a recorded check an update is due
		int days_since_update = 8;
		// The last check time is kept in milliseconds; -1 means no check has been recorded, so the
		// default of 8 days forces an update.
		long last_check = getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE).getLong("LastUpdateCheckTime", -1L);
		if (last_check >= 0L)
		{
			long now = System.currentTimeMillis();
			// Milliseconds become seconds and then days: a gap of 734,400,000 ms is 734,400 s,
			// which is 8.5 days, truncated to 8, and 8 is over 7, so an update starts.
			float days = TimeUnit.MILLISECONDS.toSeconds(now - last_check) * 1.0f / 3600.0f / 24.0f;
			Log.d("ImgViewActivity", "Number of days since last update: " + days);
			days_since_update = (int) days;
		}
		
		// Either the data is missing or it is more than a week old: go through the network check,
		// which may download; otherwise load the existing database directly.
		if (!data_file.exists() || days_since_update > 7)
		{
			checkNetworkAndStart();
		}
		else
		{
			checkPermissionsThenLoad();
		}
	}

	public final void checkNetworkAndStart()
	{
		// Uses the active network only; no active network counts as disconnected.
		ConnectivityManager conn_mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = conn_mgr.getActiveNetworkInfo();
		boolean is_connected = (network_info != null && network_info.isConnected());
		
		if (!is_connected)
		{
			// With no connection, modes 1 (no local data) and 3 (user-requested) show an error
			// whose OK button goes to ActivityFinishListener, and nothing is loaded.
			if (_update_mode == 1 ||
				_update_mode == 3)
			{
				AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
				myDialog.setMessage(R.string.str_err_noinet).setPositiveButton(R.string.str_btn_ok, new ActivityFinishListener(this, 0));
				myDialog.create().show();
				return;
			}
			
			// without a connection only a requested update is an error; otherwise use the local data

			checkPermissionsThenLoad();
			return;
		}
		
		// The storage question is asked only while no data directory has been stored in
		// preferences; once one is stored the download starts directly.
		if (getApplicationContext().getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE).getString("DataDirectory", null) == null)
		{
			final File[] available_storage = getExternalFilesDirs(null);
			boolean having_sdcard = false;
			// More than one external files directory, with primary external storage mounted,
			// counts as having a removable card, so the user picks the location through
			// sdCardConfirmListener before any download.
			if (available_storage.length >= 2)
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					having_sdcard = true;
			}
			
			if (having_sdcard)
			{
				AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
				myDialog.setMessage(R.string.str_confirm_sdcard)
					.setPositiveButton(R.string.str_btn_yes, sdCardConfirmListener)
					.setNegativeButton(R.string.str_btn_no, sdCardConfirmListener);
				myDialog.create().show();
				return;
			}
		}
		
		startUpdate();
	}

	/**
	 * Opens the tutorial with request code 59. showCurrentImage passes 0 on a first install or the
	 * previously run version code after an upgrade, and the help menu passes 0.
	 */
	public final void showTutorial(int version_ran)
	{
		logEvent("Interaction", "Tutorial started");
		
		Intent intent = new Intent(this, TutorialActivity.class);
		intent.putExtra("tutorial_mode", version_ran);
		startActivityForResult(intent, 59);
	}

	public final void loadEngine()
	{
		Intent opening_intent;
		Date alternate_date = null;
		boolean success = true;
		
		// State 3 switches onPrepareOptionsMenu to the main menu, and invalidateOptionsMenu makes
		// it rebuild now.
		state = 3;
		invalidateOptionsMenu();
		
		setFullscreen(true);
		
		// Reloading over an open database closes it and empties the lists, and the -1 indexes mark
		// that nothing is selected until new artists are loaded.
		if (engine.database != null)
		{
			engine.database.close();
			engine.database = null;
			engine.artistList.clear();
			engine.imageList.clear();
			engine.currentImageIndex = -1;
			engine.currentArtistIndex = -1;
		}

		// If opening fails, the error dialog is shown and no listeners, alarm or artist selection
		// are set up.
		success = engine.openDatabase();
		if (!success)
		{
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setMessage(R.string.err_db_open).setPositiveButton("OK", errorDialogListener);
			dlg.create().show();
			return;
		}
		
		// after the database has opened
		gesture_detector = new GestureDetector(getApplicationContext(), new PagerGestureListener(this, 1));
		
		final GestureTouchListener gesture_detector_listener = new GestureTouchListener(this);
		final NavigationKeyListener key_listener = new NavigationKeyListener(this);

		// The update alarm is set up on every successful load, so it exists whenever the database
		// is usable.
		BootReceiver.scheduleAlarm(this, alarm_intent);

		// Both views get the same key and touch listeners, because either one may be the visible
		// view after a cross-fade.
		secondaryImageView.setOnKeyListener(key_listener);
		secondaryImageView.setOnTouchListener(gesture_detector_listener);
		primaryImageView.setOnKeyListener(key_listener);
		primaryImageView.setOnTouchListener(gesture_detector_listener);
		
		annotationView.setAlpha(1.0f);
		
		ActionBar actionbar = getActionBar();
		if (actionbar != null)
			actionbar.hide();
		
		
		// A deep-link artist is matched by case-insensitive name prefix. The loop keeps an id only
		// for exactly one match; for example, a prefix matching two artists leaves artistId at -1,
		// and the screen then shows the artists for today, as a start without a link does.
		if (this.artist_query != null) {
			// The prefix is bound as a parameter, lowercased and followed by the % wildcard; for
			// example a query of "mon" becomes "mon%" and matches names such as "Monet".
			String query = "SELECT id, name FROM artists WHERE LOWER(name) LIKE ? ORDER BY name_sort";
			engine.tracker.setCustomKey("query", query);
			Cursor cursor = engine.database.rawQuery(query,
					new String[]{ this.artist_query.toLowerCase() + "%" });
			cursor.moveToFirst();
			int artistId = -1;
			while (!cursor.isAfterLast())
			{
				// more than one match: no unique artist
				if (artistId >= 0)
				{
					artistId = -1;
					break;
				}
				artistId = cursor.getInt(0);
				cursor.moveToNext();
			}
			cursor.close();
			
			if (artistId >= 0) {
				logEvent("interaction", "Deep link");
				
				this.setGotoArtistHidden(false);
				engine.setSingleArtist(artistId);

				// setSingleArtist may leave the list empty, and then a random selection is loaded
				// in the same way as the shuffle item, with a toast.
				boolean has_artist = engine.artistList.size() > 0;
				this.setGotoArtistHidden(!has_artist);
				if (!has_artist)
				{
					engine.artistList.clear();
					engine.currentArtistIndex = -1;
					engine.loadImages(-1, 0);
					Toast.makeText(getApplicationContext(), R.string.str_no_artist_for_date, Toast.LENGTH_LONG).show();
				}
				
				this.toggleAnnotations(false);
				
				if (artistId >= 0)
					engine.setPreferredArtist(artistId);
				else if (has_artist)
					engine.setCurrentArtist(0);

				// Mode 2 lets the annotation show years since birth or death; mode 1 is used for
				// the random fallback.
				showCurrentImage(has_artist ? 2 : 1);

				setFullscreen(true);
			}
			else
				showArtistForDate(-1);
		}
		else {
		
			/* check if the user clicked on the notification, had us starting from it */
			opening_intent = getIntent();
			int artist_id;
	
			// A notification start carries both an artist id and a yyyy-MM-dd date; a missing or
			// unparsable date leaves alternate_date null.
			artist_id = opening_intent.getIntExtra("ARTIST_ID", -1);
			try
			{
				String date_str;	
				
				date_str = opening_intent.getStringExtra("AS_OF_DATE");

				if (date_str != null)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					
					alternate_date = sdf.parse(date_str);
				}
			}
			catch (Exception e) {
				// do nothing, it's ok
			}
		
			// Both extras are needed: the calendar is moved to the notification's date, and that
			// artist is preferred among the artists for that date.
			if (artist_id >= 0 && alternate_date != null)
			{
				logEvent("interaction", "Notification clicked");
				
				this.setGotoArtistHidden(false);
				calendar.setTime(alternate_date);
				showArtistForDate(artist_id);
	
				setFullscreen(true);
			}
			else
				showArtistForDate(-1);
		}
	}
	
	public final void checkPermissionsThenLoad()
	{
		// Request code 70 ties this request to onRequestPermissionsResult, which uses the same
		// constant.
		final int PERMISSIONS_STORAGE = 70;

		if (Permissions.check(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			String[] permissions;
			
			permissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE };	
			// Checks the permission array before the request is made, so an empty name fails at
			// once with an exception.
			if (TextUtils.isEmpty(permissions[0]))
			{
				throw new IllegalArgumentException("Permission request for permissions "
						+ Arrays.toString(permissions) + " must not contain null or empty values");
			}
			if (this instanceof RequestCodeValidator)
			{
				RequestCodeCheck.validate(PERMISSIONS_STORAGE);
			}
			// The result arrives later in onRequestPermissionsResult; the engine is not loaded on
			// this path until then.
			requestPermissions(permissions, PERMISSIONS_STORAGE);
		}
		else
		{
			loadEngine();
		}
	}
	
	
	public final void startUpdate()
	{
		String manifest_url = null;
		
		Log.d("ImgViewActivity", "in startUpdate");
		// Only one update task may run at a time, so a second request is logged and dropped.
		if (_updateTask != null)
		{
			Log.e("ImgViewActivity", "startUpdate: attempt to start update with already running DLM");
			return;
		}
		
		// The manifest URL can be overridden in preferences; a built-in address is used when none
		// is stored.
		manifest_url = getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE)
				.getString("ManifestUrl", "https://gallery-app.example/data/aaad_data.xml");
		
		ImageFileHelper loader_helper = new ImageFileHelper(0);
		// DownloadCallback 9, bound to this activity, is the listener that receives the manifest
		// result.
		loader_helper.databasePath = new DownloadCallback(9, this);

		Log.d("ImgViewActivity", "Starting the processing");
		
		loader_helper.directory = new Category();
		AsyncTask loading_task = new PartsLoader(loader_helper, 0);
		String[] urls = new String[1];
		urls[0] = manifest_url;
		
		try
		{
			// The manifest loads in the background; PartsLoader hands the result, or null on
			// failure, to the listener. A task that cannot start lands in the catch below, which
			// cancels it and reports the end with a null result, so the listener runs in both cases.
			loading_task.execute(urls);
		}
		catch (Exception e)
		{
			Log.e("ManifestLoader", "Download timed out: " + e.getMessage());
	    	loading_task.cancel(true);
		
	    	DownloadCallback listener = (DownloadCallback) loader_helper.databasePath;
	    	if (listener != null)
	    		listener.onFinished(null);
		}
	}
	
	
	public final void logEvent(String event, String info)
	{
		Bundle bundle = new Bundle();
		bundle.putString("EVENT_DETAIL", info);
		
	    MeasurementClient measurement = this.analytics.client;
	    // Each event carries its detail text under EVENT_DETAIL and is passed straight to the
	    // measurement client.
	    measurement.record(new AnalyticsEvent(measurement, null, event, bundle, false));
	}
    
    
    /** Called when the activity is restarted, even before it becomes visible. */
    @Override
    public final void onRestart()
    {
    	super.onRestart();
    	Log.d("ImgViewActivity", "activity RESTARTED");
    	
    	// Returning to the activity in state 2 starts the network check again.
    	if (state == 2)
    	{
    		this.checkNetworkAndStart();
    	}
    	
    	// onStop detached the bitmaps, so the current view is made visible and given the kept
    	// bitmap again; without one, a toast reports it.
    	if (state == 3)
    	{
        	ImageView curr = this.useSecondaryView ? this.secondaryImageView : this.primaryImageView;
        	
        	curr.setVisibility(View.VISIBLE);
        	if (this.currentBitmap != null)
        		curr.setImageBitmap(this.currentBitmap);
        	else
        		Toast.makeText(getApplicationContext(), "refreshing display with null bitmap", Toast.LENGTH_LONG).show();
    	}
   }

    
    /** Called just before the activity becomes invisible */
    @Override
    public final void onStop()
    {
    	super.onStop();
    	Log.d("ImgViewActivity", "activity STOPPED");
    	
    	// The progress panel is hidden and the annotation view made visible again when the
    	// activity is no longer visible.
    	progressWidget.setVisibility(View.INVISIBLE);
    	annotationView.setVisibility(View.VISIBLE);
    	
    	if (state == 2)
    	{
    		// In state 2 a running update task is cancelled and cleared, so startUpdate's
    		// single-task guard lets a new one start later.
    		if (_updateTask != null)
    		{
    			_updateTask.cancel(true);
    			_updateTask = null;
    		}
    	}

    	// Both views drop their bitmaps while stopped; currentBitmap still holds the picture for
    	// onRestart.
    	this.secondaryImageView.setImageBitmap(null);
    	this.primaryImageView.setImageBitmap(null);
    }
	
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu)
	{
		int menu_id;
		
		// The menu is cleared and inflated again on every call, so invalidateOptionsMenu is enough
		// to switch between the two menus.
		menu.clear();
		
		if (state == 3)
		{
			menu_id = R.menu.main_menu;
			
			getMenuInflater().inflate(menu_id, menu);
			
			MenuItem item = menu.findItem(R.id.menu_goto_artist);
			// The go-to-artist item exists only in the main menu, so its visibility is set only in
			// state 3.
			item.setVisible(!gotoArtistHidden);
		}
		else
		{
			menu_id = R.menu.initial_menu;
			getMenuInflater().inflate(menu_id, menu);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		boolean aaad_running = false;
		
	    int item_id = item.getItemId();
	    // Before the engine is loaded only the initial-download item is handled here; every other
	    // item goes to the default handling.
	    if (state == 3)
	    	aaad_running = true;

		aaad_running = aaad_running || (item_id == R.id.menu_initial_download);

		if (!aaad_running)
		{
    		return super.onOptionsItemSelected(item);
    	}
		
		if (item_id == R.id.menu_pick_day)
		{
			/* user clicked on the day picker */
			logEvent("Interaction", "Set date");
			
	        // Launch Date Picker Dialog
	        DatePickerDialog dpd = new DatePickerDialog(ImageViewActivity.this,
	                this.dateSetListener,
	                calendar.get(Calendar.YEAR),
	                calendar.get(Calendar.MONTH),
	                calendar.get(Calendar.DAY_OF_MONTH));
	        dpd.show();
	        
	        return true;
	    }
		
		if (item_id == R.id.menu_random)
		{
			logEvent("Interaction", "Shuffle");
			
			// Shuffle empties the artist list, and loadImages(-1, 0) fills the image list without
			// an artist; the annotation is hidden before the first image is drawn.
			this.setGotoArtistHidden(true);
			engine.artistList.clear();
			engine.currentArtistIndex = -1;
	        engine.loadImages(-1, 0);
	        toggleAnnotations(false);
	        
	        showCurrentImage(1);
	        
	        return true;
			
		}
		
		
		if (item_id == R.id.menu_pick_artist)
		{
			logEvent("Interaction", "Pick Artist");

        	Intent intent = new Intent(this, ArtistListActivity.class);
        	this.startActivityForResult(intent, 60);
			
	        return true;
		}
		
		if (item_id == R.id.menu_goto_artist)
		{
			logEvent("Interaction", "Go to artist");

	        // Narrows the selection to the artist of the image on screen; nothing changes when no
	        // image is current or its artist id is negative.
	        ImageInfo current_image = engine.getCurrentImageInfo();
	        if (current_image != null)
	        {
	        	if (current_image.artistId >= 0)
	        	{
	        		engine.setSingleArtist(current_image.artistId);
	        		this.setGotoArtistHidden(false);
	        		
	        		setFullscreen(true);
	        		
	        		showCurrentImage(1);
	        	}
	        }
	        
	        return true;
		}
		
		if (item_id == R.id.menu_info)
		{
			logEvent("Interaction", "Show info");
			
	        Artist curr_artist = engine.getCurrentArtistInfo();
	        ImageInfo current_image = engine.getCurrentImageInfo();
	        
	        // The work's own link is preferred, and the artist's link is opened only when the
	        // image has none.
	        if (current_image != null && current_image.workUrl != null)
	        {
		        Uri uri = Uri.parse(current_image.workUrl);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);
	        }
	        else if (curr_artist != null && curr_artist.url != null)
	        {
		        Uri uri = Uri.parse(curr_artist.url);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);
	        }
	        
	        return true;
		}
		
		if (item_id == R.id.menu_email)
		{
			logEvent("Interaction", "Share image");
			
		    // Without an external cache directory there is nowhere to put the copy, so an error
		    // dialog is shown instead of sharing.
		    File root_dir = getExternalCacheDir();
		    if (root_dir == null)
		    {
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setMessage(R.string.str_err_no_sdcard).setCancelable(false).setPositiveButton("OK", 
						new ExitDialogListener(1));
				dlg.create().show();
				return true;
		    }
		    
		    File out_file = new File(root_dir, "shared_image.jpg");
		    
			Log.d("ImgViewActivity", ">>> out file: " + out_file);
			
			try
			{
				// The current picture file is copied in 1024-byte blocks into a fixed file name,
				// so each share overwrites the previous copy.
				InputStream in = new FileInputStream(image_helper.currentImagePath());
				
				OutputStream out = new FileOutputStream(out_file);
	
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			}
			catch (Exception e)
			{
				// A failed copy is only logged, and the menu event still counts as handled.
				Log.e("ImgViewActivity", "failed to copy to cache dir: " + e.getMessage());
				return true;
			}

			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			
			// The content URI is built here from the provider paths registered under the package
			// name plus ".provider", so the file name never appears as a plain file path to the
			// receiving app.
			RootPaths provider_paths = FileProvider.readPaths(this, 
					this.getApplicationContext().getPackageName() + ".provider");
			// Resolve symbolic and canonical paths 
			String toshare_path;
			try {
				toshare_path = out_file.getCanonicalPath();
			}
			catch (IOException e) {
				throw new IllegalArgumentException(
						"Failed to resolve canonical path for " + out_file);
			}
			
			// the longest configured root containing the file wins
			Map.Entry<String, File> root = null;
			// For example, with roots at /a and /a/b and a file at /a/b/c.jpg, both paths match as
			// prefixes, and /a/b wins because it is longer.
			for (Map.Entry<String, File> candidate : provider_paths.roots.entrySet())
			{
				String candidate_path = candidate.getValue().getPath();
				if (toshare_path.startsWith(candidate_path)
						&& (root == null || candidate_path.length() > root.getValue().getPath().length()))
					root = candidate;
			}
			if (root == null)
				throw new IllegalArgumentException("Failed to find configured root that contains " + toshare_path);
			
			String sub_path;
			String dir_path = root.getValue().getPath();
			// Drops the separator after the root: for root /a/b and file /a/b/c.jpg the sub path
			// is c.jpg, so the URI path becomes the root's key, a slash, and c.jpg.
			if (dir_path.endsWith("/")) {
				sub_path = toshare_path.substring(dir_path.length());
			} else {
				sub_path = toshare_path.substring(dir_path.length() + 1);
			}
			Uri pictureUri = new Uri.Builder()
					.scheme("content")
					.authority(provider_paths.authority)
					.encodedPath(Uri.encode(root.getKey()) + "/" + Uri.encode(sub_path, "/"))
					.build();
		    shareIntent.setDataAndType(pictureUri, "image/jpeg");
		    shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
			// The read grant lets the chosen app open the content URI without having any storage
			// permission of its own.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);		    
		    startActivity(Intent.createChooser(shareIntent, "Share Image"));

	        return true;
		}
		
		if (item_id == R.id.menu_run_quiz) {
			logEvent("Interaction","Run quiz");
			startActivity(new Intent(this, QuizActivity.class));
			return true;
		}
		
		if (item_id == R.id.menu_setbg)
        {
			logEvent("Interaction", "Set wallpaper");

        	AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
        	myDialog
        		.setMessage(R.string.str_confirm_wallpaper)
        		.setPositiveButton(R.string.str_btn_yes, this.wallpaperConfirmListener)
        		.setNegativeButton(R.string.str_btn_no, this.wallpaperConfirmListener);
        
        	myDialog.create().show();
        	
	        return true;
        }
		
		if (item_id == R.id.menu_help)
		{
			logEvent("Interaction", "Help opened");
			showTutorial(0);
			
	        return true;
		}
		
		
		if (item_id == R.id.menu_settings)
		{
			// Fullscreen is left before the settings screen opens; onActivityResult reschedules
			// the alarm when it returns with request code 58.
			setFullscreen(false);
			
	        Intent intent = new Intent(this, SettingsActivity.class);
	        this.startActivityForResult(intent, 58);

	        return true;
		}
		
		
		if (item_id == R.id.menu_redown)
		{
			logEvent("Data download", "Update requested");
			// Mode 3 makes a missing connection an error instead of a silent fall back to local
			// data.
			_update_mode = 3;
			checkNetworkAndStart();
			
			return true;
		}
		
		if (item_id == R.id.menu_initial_download)
		{
			logEvent("Data download", "Force initial download");
			
			checkNetworkAndStart();
			return true;
		}
		
		if (item_id == R.id.menu_privacy_policy)
		{
			logEvent("Interaction", "Privacy policy");
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://gallery-app.example/privacy_policy.html"));
			startActivity(browserIntent);
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/* Handles the results of the settings and the artist list activities */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 58)
		{
			// Settings may have changed, so the update alarm is scheduled again.
			BootReceiver.scheduleAlarm(this, alarm_intent);
		}
		else if (requestCode == 60)
		{
			if (resultCode == RESULT_OK)
			{
				int artist_id;
				
				// The artist list screen returns the chosen id in artist_id; -1 or a cancelled
				// result leaves the current selection as it is.
				artist_id = data.getIntExtra("artist_id", -1);
				Log.d("ImgViewActivity", String.format("Returned artist id: %d", artist_id));
				if (artist_id != -1)
				{
					this.setGotoArtistHidden(false);
					engine.setSingleArtist(artist_id);
					
					setFullscreen(true);
					
					showCurrentImage(1);
				}
			}
		}
	}

	
	@Override
	public final void onRequestPermissionsResult(int request_code, String[] permissions, int[] grantResults)
	{
		final int PERMISSIONS_STORAGE = 70;
		// Any answer to request 70 loads the engine, because the grant results are not read here.
		if (request_code == PERMISSIONS_STORAGE)
			this.loadEngine();
	}
	
	/** Show previous image; that is within same artist but previous slide */
	public final void showPreviousArtistImage()
	{
    	int prev_idx = -1;
    	int actual_img_count = -1;
    	
    	// A negative index means no image is selected: nothing moves, but the current image is
    	// still redrawn.
    	if (engine.currentImageIndex >= 0)
    	{
    		actual_img_count = engine.imageList.size();
    		if (actual_img_count == 0)
    			/* should never really happen */
    			engine.currentImageIndex = -1;
    		else
    		{
    			prev_idx = engine.currentImageIndex;

    			// Wraps from the first image to the last; with 5 images, index 0 becomes 4.
    			if (prev_idx == 0)
    				prev_idx = actual_img_count - 1;
    			else
    				prev_idx = prev_idx - 1;
    			
    			engine.currentImageIndex = prev_idx;
    		}
    	}
    	
    	showCurrentImage(0);
	}
	

	/** Show next image; that is within same artist but next slide */
	public final void showNextArtistImage()
	{
    	int next_idx = -1;
    	int actual_img_count = -1;
    	
    	if (engine.currentImageIndex >= 0)
    	{
    		actual_img_count = engine.imageList.size();
    		if (actual_img_count == 0)
    			/* should never really happen */
    			engine.currentImageIndex = -1;
    		else
    		{
    			next_idx = engine.currentImageIndex;
    			
    			// Wraps from the last image to the first; with 5 images, index 4 becomes 0.
    			if (next_idx == actual_img_count - 1)
    				next_idx = 0;
    			else
    				next_idx = next_idx + 1;
    			
    			engine.currentImageIndex = next_idx;
    		}
    	}
    	
    	showCurrentImage(0);
	}

	
	public final void showPreviousArtist()
	{
		// With fewer than two artists there is nowhere to move, so the method returns without
		// redrawing.
		if (this.engine.artistList.size() < 2)
			return;
		int artist_count = this.engine.artistList.size();
		int artist_idx = this.engine.currentArtistIndex;
		if (artist_idx >= 0 && artist_count != 0)
			this.engine.setCurrentArtist(artist_idx == 0 ? artist_count - 1 : artist_idx - 1);
    	showCurrentImage(2);

	}
	
	public final void showNextArtist()
	{
		if (this.engine.artistList.size() < 2)
			return;
		int artist_count = this.engine.artistList.size();
		int artist_idx = this.engine.currentArtistIndex;
		if (artist_idx >= 0 && artist_count != 0)
			this.engine.setCurrentArtist((artist_idx + 1) % artist_count);
		showCurrentImage(2);
	}
	
	public final void setFullscreen(boolean makeit)
	{
		// One device maker's models are matched by manufacturer and model name; on them the system
		// bars are not touched, and only the action bar is shown or hidden.
		boolean isKindleFire = (android.os.Build.MANUFACTURER.equals("Amazon") 
			        && (android.os.Build.MODEL.equals("Kindle Fire")
			                || android.os.Build.MODEL.startsWith("KF")));  
		
		if (!isKindleFire)
		{
			InsetsControllerWrapper controller;
			final Window window;
			final View decorView;
			
			window = getWindow();
			decorView = getWindow().getDecorView();
	       
			// From API level R the window's own insets controller is used, and it may be null;
			// older versions use the window and its decor view instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				WindowInsetsController insetsController = window.getInsetsController();
				if (insetsController != null) {
					controller = new InsetsControllerWrapper(insetsController);
				} else {
					controller = null;
				}
			} else {
				controller = new InsetsControllerWrapper(window, decorView);
			}

			if (controller != null)
			{
				// The controller's behavior is applied before each hide or show.
				controller.impl.applyBehavior();
				
				if (makeit)
					controller.impl.hide();
				else
					controller.impl.show();
			}
		}

		ActionBar actionbar = getActionBar();
		if (actionbar != null)
		{
			if (makeit)
				actionbar.hide();
			else
				actionbar.show();
		}

    }
	
	
	public final void toggleAnnotations(boolean manual_turnon)
	{
		Log.d("ImgViewActivity", "toggle annotations: turn_on: " + manual_turnon + ", annotation_is_on: " + annotationsOn);
		// Only a change of state acts: hiding fades out and then goes fullscreen, while showing
		// leaves fullscreen first and then fades in; repeating a request does nothing.
		if (!manual_turnon && annotationsOn)
		{
	    	fadeOut.reset();
	    	annotationView.clearAnimation();
	    	annotationView.startAnimation(fadeOut);
	    	
	    	setFullscreen(true);
	    	
	    	annotationsOn = false;
		}
		else if (manual_turnon && !annotationsOn)
		{
	    	setFullscreen(false);

	    	fadeIn.reset();
	    	annotationView.clearAnimation();
	    	annotationView.startAnimation(fadeIn);

	    	annotationsOn = true;
		}
	}
	
	/** Update image/artist data on screen. It may either reuse current artist/image data, depending
	 * on the parameter.
	 * @param load_mode how the images were selected; with 2 the annotation shows the years since
	 * birth or death instead of the dates, when available
	 */
	public final void showCurrentImage(int load_mode)
	{
		boolean image_load_res = false;
		int version_ran = -1, last_version_ran = -1;
		SharedPreferences settings = null;
		SharedPreferences.Editor editor = null;
		int current_version = -1;
		
		ImageInfo img = engine.getCurrentImageInfo();
		
		// With no current image nothing is drawn, and the tutorial, ad counting and annotation are
		// all skipped.
		if (img == null) return;
		
		if (this.previousImage != null)
			FirebaseCrashlytics.getInstance().setCustomKey("prev_image", this.previousImage.toString());
		else
			FirebaseCrashlytics.getInstance().setCustomKey("prev_image", "NONE");

		FirebaseCrashlytics.getInstance().setCustomKey("cur_image", img.toString());
		this.previousImage = img;

		// The very first call of this activity checks the preference: on the app's first run it
		// records RanMultipleTimes and puts firstrun back to true, otherwise firstrun stays false.
		if (this.firstrun)
		{
			this.firstrun = false;
			settings = getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE);
			if (settings.getInt("RanMultipleTimes", 0) == 0)
			{
				editor = settings.edit();
				editor.putInt("RanMultipleTimes", 1);
				editor.apply();
				
				firstrun = true;
			}
		}
		
		// Running first time for this version?
		settings = getSharedPreferences("AAADPreferences", Context.MODE_PRIVATE);
		last_version_ran = settings.getInt("LastVersionRan", -1);
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			current_version =pInfo.versionCode;
		}
		catch (Exception e) {}
		// A version change records the new code and sets version_ran to the old one, clamped at 0.
		// A first install (-1 stored) shows the tutorial in mode 0, and an upgrade from 41 to 42
		// shows it with 41.
		if (current_version != last_version_ran)
		{
			if (current_version > 0)
			{
				editor = settings.edit();
				editor.putInt("LastVersionRan", current_version);
				editor.apply();
			}
			version_ran = Math.max(last_version_ran, 0);
		}
		
		if (version_ran == 0) {
			showTutorial(0);
		}
		else if (version_ran > 0 ){
			showTutorial(version_ran);
		}
		

		String local_path = image_helper.currentImagePath();
		// Images are stored by zero-padded id, so a fileId of 42 is extracted as 000042.jpg into
		// the helper's current image path.
		String filename = String.format("%06d.jpg", img.fileId);
		image_load_res = image_helper.extractImage(img.archiveId, filename, local_path);

		ImageView curr = this.useSecondaryView ? this.primaryImageView : this.secondaryImageView;
		if (image_load_res)
		{
			Bitmap old_bmp = null;
			Bitmap bmp = null;
			
			// Cleared first, so a failed decode leaves no stale bitmap for onRestart to restore.
			this.currentBitmap = null;
			
			try
			{
				bmp = BitmapFactory.decodeFile(local_path);
				
				Log.d("ImgViewActivity", String.format("SHOW: view %h will display bitmap %h", curr, bmp));
				
				try
				{
					// A view with no drawable makes this call throw NullPointerException, which
					// just means there is no old bitmap.
					old_bmp = ((BitmapDrawable)curr.getDrawable()).getBitmap();
				}
				catch (NullPointerException e)
				{
					// This is OK, it simply means there's no old bitmap
				}
				curr.setImageBitmap(bmp);
				this.currentBitmap = bmp;
			    
				// The old bitmap is recycled only after the view holds the new one, so the view
				// never draws a recycled bitmap, and only if it was decoded here (the view's tag):
				// a placeholder's bitmap is shared by every use of its resource.
				if (old_bmp != null && old_bmp == curr.getTag())
			    	old_bmp.recycle();	
				// Tagging the view with the bitmap decoded here lets the next call know the old
				// bitmap is its own to recycle.
				curr.setTag(bmp);

			}
			catch (Exception e)
			{
				Log.e("ImgViewActivity", 
						String.format("failed to decode image %s: %s", local_path, e.getMessage()));
				// If decoding fails, the placeholder picture is shown and the annotation is still
				// written below.
				curr.setImageResource(R.drawable.no_picture);
			}
			
			img = engine.getCurrentImageInfo();
			Artist artist = engine.getCurrentArtistInfo();
			
			String annotation_text = "";
			if (artist != null)
			{
				String artist_dates = "";
				String years_ago = null;
				DateFormat date_formatter = DateFormat.getDateInstance();
				
				// Dates show as a range, "born" or "died" depending on which dates exist; with
				// neither, only the name is shown.
				if (artist.born != null && artist.died != null)
					artist_dates = date_formatter.format(artist.born) + " - " + date_formatter.format(artist.died);
				else if (artist.born != null)
					artist_dates = "born " + date_formatter.format(artist.born);
				else if (artist.died != null)
					artist_dates = "died " + date_formatter.format(artist.died);
				
				int years_diff;
				Resources res = getResources();

				// for starters, check if we meed to show "was born" or "has died"
				years_diff = Utils.yearDifference(artist.born, calendar.getTime());
				if (years_diff > 0)
				{
					String fmt = res.getString(R.string.str_born);
					
					years_ago = String.format(fmt, years_diff);
				}
				else
				{
					years_diff = Utils.yearDifference(artist.died, calendar.getTime());
					if (years_diff >= 0)
					{
						String fmt = res.getString(R.string.str_died);
					
						years_ago = String.format(fmt, years_diff);
					}
					else
						years_ago = null;
				}
				Log.d("ImgViewActivity", "years ago: " + years_ago);

				actionBar.setTitle(artist.name);
				
				// Only mode 2, the date-based selection, replaces the dates with the years-ago
				// text.
				if (load_mode == 2 && years_ago != null)
				{
					artist_dates = years_ago;
				}
				
				if (artist_dates.isEmpty())
					annotation_text = artist.name;
				else 
					annotation_text = artist.name + "  (" + artist_dates + ")";
			}
			else
			{
				annotation_text = "Unknown";
			}

			if (img != null)
			{
				annotation_text = annotation_text + "<br/><b>"+ img.name + "</b>";
			}
        	
        	Spanned annotation = null;
        	// From API level N the legacy flag keeps the same HTML parsing as the older call used
        	// below.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        		annotation = Html.fromHtml(annotation_text, Html.FROM_HTML_MODE_LEGACY);
        	else
        		annotation = Html.fromHtml(annotation_text);
        	
			annotationView.setText(annotation);
			
	    	fadeInLong.reset();
	    	// One reverse repeat plays the 2000 ms fade-in and then fades back out for another
	    	// 2000 ms, and fillAfter keeps the view transparent at the end.
	    	fadeInLong.setRepeatMode(Animation.REVERSE);
	    	fadeInLong.setRepeatCount(1);
	    	
	    	annotationView.clearAnimation();
	    	annotationView.startAnimation(fadeInLong);
		}
		else
		{
			curr.setImageResource(R.drawable.no_picture);
		}
		
		ImageView next_view;
		// Uses the same view mapping as the bitmap step above, so the view that just received the
		// picture fades in while the other fades out.
		if (this.useSecondaryView)
		{
			curr = this.primaryImageView;
			next_view = this.secondaryImageView;
		}
		else
		{
			curr = this.secondaryImageView;
			next_view = this.primaryImageView;
		}
		// Alpha is reset to 0 before the view is made visible, so the new picture does not flash
		// at full opacity before its fade.
		curr.setAlpha(0f);
		curr.setVisibility(View.VISIBLE);
		
		curr.animate()
	        .alpha(1f)
        	.setDuration(this.animDuration)
            .setListener(null);
        
		next_view.animate()
	        .alpha(0f)
	        .setDuration(this.animDuration)
	        .setListener(new HideAnimationListener(this, next_view));
        
		// Each shown image counts toward the next ad; adMode then decides between a banner (2), an
		// interstitial (3) or no ad, and showing either one resets the count.
		ad_tracker.entriesSinceAd++;
		
		Log.d("AAAD-ADS", "Entries since last ad: " + ad_tracker.entriesSinceAd);
		int ad_mode = ad_tracker.adMode();
		
		if (ad_mode == 2)
		{
			this.adView.setVisibility(View.VISIBLE);
			Log.d("ImgViewActivity", "showCurrentImage: banner ad will be displayed");
			Logger.log("showCurrentImage: banner ad will be displayed");
			
			AdRequestConfig request_config = new AdRequestConfig(8);
			AdRequestWrapper adRequest = new AdRequestWrapper(request_config);
			this.adView.loadAd(adRequest);
			
			ad_tracker.entriesSinceAd = 0;
			ad_tracker.adsShown++;
			
			logEvent("Interaction", "Ad shown");
		}
		else if (ad_mode == 3)
		{
			this.adView.setVisibility(View.GONE);

			Log.d("ImgViewActivity", "showCurrentImage: interstitial ad will be displayed");
			Logger.log("showCurrentImage: interstitial ad will be displayed");

			if (this.interstitialAd != null) {
			  this.interstitialAd.setCallback(
					  new FullScreenAdCallback(this, 0));
			  this.interstitialAd.show(this);
			}
			else {
			  Log.e("ImgViewActivity", "The interstitial wasn't loaded yet.");
			}
			
			// The interstitial time and counters are updated even when no interstitial was loaded,
			// so the tracker treats the slot as used.
			ad_tracker.lastInterstitialTime = System.currentTimeMillis();
			ad_tracker.entriesSinceAd = 0;
			ad_tracker.adsShown++;
			logEvent("Interaction", "Interstitial shown");
		}
		else
        	this.adView.setVisibility(View.GONE);

	}


	@Override
	public void onClick(View v)
	{
		
	}
	
	public final void showArtistForDate(int artist_id)
	{
		boolean has_artist_for_date = true;
		
		// Loads the artists for the calendar date; an empty result falls back to a random set of
		// images with a toast.
		this.engine.loadArtistsAsOf(this.calendar.getTime(), true);
		
		has_artist_for_date = this.engine.artistList.size() > 0;
		this.setGotoArtistHidden(!has_artist_for_date);
		if (!has_artist_for_date)
		{
			this.engine.artistList.clear();
			this.engine.currentArtistIndex = -1;
			this.engine.loadImages(-1, 0);
			Toast.makeText(getApplicationContext(), R.string.str_no_artist_for_date, Toast.LENGTH_LONG).show();
		}
		
		this.toggleAnnotations(false);
		
		// A notification's artist is preferred when given; otherwise the first artist for the date
		// is chosen, if there is one.
		if (artist_id >= 0 )
			this.engine.setPreferredArtist(artist_id);
		else if (has_artist_for_date)
			this.engine.setCurrentArtist(0);

		showCurrentImage(has_artist_for_date ? 2 : 1);
	}

	public final void setGotoArtistHidden(boolean value)
	{
		this.gotoArtistHidden = !value;
		// Rebuilds the options menu so onPrepareOptionsMenu reads the new flag.
		invalidateOptionsMenu();
	}
	
}
