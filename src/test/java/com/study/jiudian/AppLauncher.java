/*
 * Launches each of three MainActivity classes through Robolectric's full lifecycle, prints the URL
 * its WebView last loaded and the texts in its title bar, then draws the window's decor view into
 * a bitmap and saves it as a PNG under target. The Android id is set once before the loop, so
 * every launch reads the same value. texts walks the view tree depth first and joins the text of
 * each TextView, each wrapped in brackets.
 */
package com.study.jiudian;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ab.activity.AbActivity;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the three apps' MainActivity as Android does, on Robolectric, and writes what each
 * screen shows to target/&lt;package&gt;.png. Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// Like a device on Android 6 or later, the host hides the Wi-Fi MAC and holds an Android id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "3f2a9c1e7b5d4e80");
		// The list order fixes the order of output; the three packages differ, so each PNG gets
		// its own file name.
		List<Class<? extends AbActivity>> apps = Arrays.asList(com.dorberio.aqakds.sd.MainActivity.class,
				com.study.jiudian.MainActivity.class, cc.melbera.aqjjda.jfa.MainActivity.class);
		for (Class<? extends AbActivity> app : apps) {
			// setup() runs create, start, resume and makes the activity visible, so the window is
			// attached and laid out before its size is read below.
			AbActivity activity = Robolectric.buildActivity(app).setup().get();
			WebView webView = activity.findViewById(R.id.mainContentView);
			System.out.println(app.getName() + " loaded " + shadowOf(webView).getLastLoadedUrl());
			System.out.println(app.getName() + " title bar " + texts(activity.getTitleBar()));
			View screen = activity.getWindow().getDecorView();
			// createBitmap throws if the decor view's width or height is zero, which happens when
			// the view was never laid out.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			String file = "target/" + app.getPackage().getName() + ".png";
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(app.getName() + " screen " + file);
		}
	}

	/**
	 * A TextView gives its text in brackets, e.g. "[Title]"; a group gives its children's results
	 * joined in child order; any other view, or an empty group, gives "".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		}
		StringBuilder texts = new StringBuilder();
		// Keeping the instanceof check in the loop condition lets a view that is not a group run
		// zero iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}
}
