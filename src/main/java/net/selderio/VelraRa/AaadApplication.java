/*
 * Builds the process-wide objects that activities and receivers read from the application: an
 * artist engine with its database opened, an image helper, and an ad tracker.
 */
package net.selderio.VelraRa;

import android.app.Application;

import app.velrara.images.ArtistEngine;
import app.velrara.images.ImageFileHelper;
import app.velrara.images.Logger;

import com.google.android.gms.internal.ads.AdTracker;

public class AaadApplication extends Application {
	public ArtistEngine engine = null;
	public ImageFileHelper image_helper = null;
	public AdTracker ad_manager = null;
	
	@Override
	public final void onCreate() {
		super.onCreate();
		Logger.log(String.format("Application onCreate: this = %d (%s)", System.identityHashCode(this), getClass().getName()));
		engine = new ArtistEngine(this);
		engine.openDatabase();
		
		// create and initialize the image helper
		image_helper = new ImageFileHelper(1);
		// The helper copies its directory and database path from the engine, so the engine must be
		// created first.
		image_helper.directory = engine.dataDirectory;
		image_helper.databasePath = engine.getTempPath();
		ad_manager = new AdTracker();
	}
}
