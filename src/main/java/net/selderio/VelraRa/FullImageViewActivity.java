package net.selderio.VelraRa;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class FullImageViewActivity extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_image_view);
		
		String big_image_url = getIntent().getStringExtra("big_image_url");
		String fallback_image_url = getIntent().getStringExtra("big_image_fallback_url");
		if (big_image_url == null) {
			finish();
		}
		
		if (fallback_image_url == null) {
			// Used when the caller gives no fallback, so the error handler always has a second
			// image to try.
			fallback_image_url = "https://gallery.example/data/big_image_not_found.png";
		}
		
		// get the web view
		WebView web_view = (WebView) findViewById(R.id.fullImageWebView);
		WebSettings web_settings = web_view.getSettings();
		// JavaScript must stay enabled. The page sets the image source from script and retries
		// once with the fallback on a load error. Image errors do not bubble, so the listener uses
		// the capture phase.
		web_settings.setJavaScriptEnabled(true);
		web_settings.setBuiltInZoomControls(true);
		web_settings.setSupportZoom(true);

		// this web page will resize the image's width automatically
		String image_html = String.format("<style>\n"
				+ " img {\n"
				+ "     display: inline;\n"
				+ "     height: auto;\n"
				+ "     max-width: 100%%;\n"
				+ " }\n"
				+ "</style>\n"
				+ "\n"
				+ "<img id='image'></img>\n"
				+ "\n"
				+ "<script>\n"
				+ " var second_attempt = false;\n"
				+ " var img = document.getElementById('image');\n"
				+ " img.src = '%s';\n"
				+ "\n"
				+ " window.addEventListener('error', function(e) {\n"
				+ "     if (!second_attempt) {\n"
				+ "         second_attempt = true;\n"
				+ "         img.src = '%s';\n"
				+ "     }\n"
				+ " }, true);\n"
				+ "</script>", 
				escapeForScript(big_image_url), escapeForScript(fallback_image_url));
		// Both URLs pass through escapeForScript before filling the '%s' slots. The CSS 100%% is
		// doubled because the page goes through String.format.
		web_view.loadData(image_html, "text/html", null);
	}

	// escapes a value for use inside a single-quoted JavaScript string of an HTML page
	private static String escapeForScript(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the ones added before quotes are not doubled again.
		// "<" becomes \x3c so a value cannot close the script tag. For example, it's becomes
		// it\'s, and null stays null.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_full_image_view, menu);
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
