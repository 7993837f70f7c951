/*
 * Shows the notification preferences in a single-pane PreferenceActivity. The activity and its
 * nested fragment both load the same preference resource.
 */
package net.selderio.VelraRa;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {
	@Override
	public final void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The resource is loaded straight into the activity after creation, with no headers.
		addPreferencesFromResource(R.xml.pref_notification);
	}

	// the single-pane layout is always used
	@Override
	public final boolean onIsMultiPane() {
		return false;
	}

	@Override
	public final void onBuildHeaders(List<Header> target) {
	}

	/**
	 * This fragment shows notification preferences only.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class NotificationPreferenceFragment extends PreferenceFragment {
		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fragment loads the same resource as the activity, so both show the same
			// preferences.
			addPreferencesFromResource(R.xml.pref_notification);
		}
	}
}
