package net.selderio.VelraRa;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.AdTracker;

import app.velrara.images.AnswerClickListener;
import app.velrara.images.ArtistEngine;
import app.velrara.images.ArtistSummary;
import app.velrara.images.FullScreenAdCallback;
import app.velrara.images.ImageFileHelper;
import app.velrara.images.InterstitialAdCallback;

import adconfig.AdRequestConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import adrequest.AdRequestWrapper;
import interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * Artist quiz that shows a painting and four artist names, one of them correct. Each painting
 * asked is removed from the pool.
 */
public class QuizActivity extends Activity {	
	
	public ArtistEngine engine;
	public ImageFileHelper image_helper;
	public AdTracker ad_manager;
	
	public final Random my_random = new Random();

	public ArrayList artists;
	public ArrayList paintings;
	
	public final int[] choiceIndices = new int[4];
	public final Button[] choiceButtons = new Button[4];
	
	public ImageView imageView;
	
	public int correctIndex;
	public int paintingId;
	public int archiveId;
	
	public int correctCount = 0;
	public int errorCount = 0;
	
	public int defaultTextColor;
	public int correctColor;
	public int incorrectColor;

	public TextView correctCountView;
	public TextView errorCountView;
	
	public Animation blinkAnimation;
	public InterstitialAd interstitialAd;
	
	/**
	 * paintings must not be empty, since nextInt(0) throws. The activity finishes with a toast if
	 * the painting's artist is missing or the other choices cannot be filled.
	 */
	public final void nextQuestion() {
		int index = my_random.nextInt(paintings.size());
		// Each entry is {painting id, artist id, archive id, file id}, as built in onCreate.
		paintingId = ((Integer[])paintings.get(index))[0];
		int fileId = ((Integer[])paintings.get(index))[3];
		
		int correctArtist = ((Integer[])paintings.get(index))[1];
		archiveId = ((Integer[])paintings.get(index))[2];
		
		// verify that the artist exists
		int i = 0;
		// After the loop, i is the artist's position in artists. Choices store positions, not ids.
		for (i = 0; i < artists.size(); i += 1) {
			if (((ArtistSummary) artists.get(i)).id == correctArtist) {
				break;
			}
		}
		
		// artist not found - inconsistent dataset in the DB, minor issue
		if (i >= artists.size()) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.str_err_quiz_pick, Toast.LENGTH_SHORT);
			toast.show();
			finish();
			return;
		}
		
		correctIndex = my_random.nextInt(choiceIndices.length);
		choiceIndices[correctIndex] = i;
		
		// fill in the other choices with distinct random artists, giving up after 1000 attempts
		int filled = 0;
		// filled walks through slots 0 to 3 and skips correctIndex without drawing. A draw that
		// repeats the correct artist or an earlier choice costs a try, so with fewer than four
		// artists the 1000 tries run out.
		for (int tries = 0; tries < 1000; tries += 1) {
			if (filled != correctIndex) {
				if (filled >= choiceIndices.length) {
					break;
				}
				int newRandom = my_random.nextInt(artists.size());

				boolean tryAgain = newRandom == choiceIndices[correctIndex];
				// Only slots below filled are compared, because later slots still hold values from
				// the previous question.
				for (int j = 0; j < filled; j += 1) {
					if (choiceIndices[j] == newRandom) {
						tryAgain = true;
						break;
					}
				}
				
				if (tryAgain) {
					continue;
				}
				choiceIndices[filled] = newRandom;
			}
			filled += 1;
		}
		
		// not all choices were filled in - minor issue
		if (filled < choiceIndices.length) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.str_err_quiz_pick, Toast.LENGTH_SHORT);
			toast.show();
			finish();
			return;
		}
		
		// remove the image which was just selected
		paintings.remove(index);
		
		// set up the choice buttons
		for (i = 0; i < choiceIndices.length; i += 1) {
			ArtistSummary choice_artist = (ArtistSummary)artists.get(choiceIndices[i]);
			String button_label = choice_artist.name;
			
			// older schemas cut the name at the first space, newer ones at the comma
			boolean use_old_style = engine.schemaVersion < 2;
			// With the newer style, "Doe, Jane" becomes "Doe"; with the older style, "Jane Doe"
			// becomes "Jane". A name without the separator is kept whole.
			int separator_index = button_label.indexOf(use_old_style ? ' ' : ',');
			if (separator_index >= 0) {
				button_label = choice_artist.name.substring(0, separator_index);
			}
			choiceButtons[i].setText(button_label);
		}
		
		// request image
		String image_path;
		if (image_helper == null) {
		    FirebaseCrashlytics.getInstance().setCustomKey("image_helper", "null");
		}
		FirebaseCrashlytics.getInstance().setCustomKey("cur_image_file", image_path = image_helper.currentImagePath());
		String image_filename_in_archive = String.format("%06d.jpg", fileId);
		boolean image_shown = false;
		// A failure to extract or decode leaves image_shown false, which selects the no_picture
		// drawable.
		if (image_helper.extractImage(archiveId, image_filename_in_archive, image_path)) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(image_path);
				imageView.setImageBitmap(bitmap);
				// decodeFile gives null, without throwing, for a file that is no image
				image_shown = bitmap != null;
			} catch (Exception e) {
				Log.e("QuizActivity", String.format("failed to decode image %s: %s",image_path, e.getMessage()));
			}
		}
		
		if (!image_shown) {
			imageView.setImageResource(R.drawable.no_picture);
		}
		
		// entriesSinceAd counts questions since the last reset. When adMode() returns 3, the
		// counters restart: entriesSinceAd goes to 0, lastInterstitialTime is set to now, and
		// adsShown is incremented.
		ad_manager.entriesSinceAd += 1;
		Log.d("AAAD-ADS", "Entries since last ad: " + ad_manager.entriesSinceAd);
		
		if (ad_manager.adMode() == 3) {
			// The cycle restarts even when no interstitial was available to show.
			if (interstitialAd != null) {
				FullScreenAdCallback fullScreenAdCallback = new FullScreenAdCallback(this, 1);
				interstitialAd.setCallback(fullScreenAdCallback);
				interstitialAd.show(this);
			} else {
				Log.e("QuizActivity", "The interstitial wasn't loaded yet.");
			}

			// start a new cycle
			ad_manager.lastInterstitialTime = System.currentTimeMillis();
			ad_manager.entriesSinceAd = 0;
			ad_manager.adsShown += 1;
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	  	this.getActionBar().hide();
	    setContentView(R.layout.activity_quizz);
	    
	    AaadApplication appState = (AaadApplication) getApplication();
		engine = appState.engine;
		image_helper = appState.image_helper;
		ad_manager = appState.ad_manager;
		
		artists = engine.loadArtistSummaries(true);
		
		// newer schemas can exclude paintings from the quiz
		String where_clause = 
				(engine.schemaVersion > 1) 
				? "skip_quiz IS NULL" 
						: null;
		
		ArrayList painting_rows = new ArrayList();
		// For schema version 1 and below, where_clause is null, so every painting is queried.
		Cursor cursor = engine.database.query("paintings", new String[] { "id", "artist_id", "archive_id", "file_id" }, where_clause, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Integer[] paintings_item = { cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3) };
			painting_rows.add(paintings_item);
			cursor.moveToNext();
		}
		cursor.close();
		paintings = painting_rows;
		
		final AdRequestConfig adRequest = new AdRequestConfig(8);

		AdRequestWrapper adRequestWrapper = new AdRequestWrapper(adRequest);
		InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), 
				adRequestWrapper,
				new InterstitialAdCallback(this,1));
		
		int index = 0;
			
		// The order here fixes the answer index 0 to 3 passed to each AnswerClickListener,
		// matching the slots of choiceIndices.
		int choiceIds[] = { R.id.quizChoice1, R.id.quizChoice2, R.id.quizChoice3, R.id.quizChoice4 };
		// assign a click listener to each choice button
		for (index = 0; index < choiceButtons.length; index += 1) {
			choiceButtons[index] = ((Button) findViewById(choiceIds[index]));
			choiceButtons[index].setOnClickListener(new AnswerClickListener(this,index));
		}
		defaultTextColor = choiceButtons[0].getTextColors().getDefaultColor();
		correctColor = getResources().getColor(R.color.correct_choice_color);
		incorrectColor = getResources().getColor(R.color.incorrect_choice_color);
		
		imageView = (ImageView) findViewById(R.id.quizImageView);
		correctCountView = (TextView) findViewById(R.id.quizStatsCorrectCount);
		errorCountView = (TextView) findViewById(R.id.quizStatsErrorCount);
		// nextQuestion needs the buttons, imageView and painting list, so it runs only after all
		// of them are set.
		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.button_blink);
		
		nextQuestion();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_quiz, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
