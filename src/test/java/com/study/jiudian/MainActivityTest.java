/*
 * Runs every test once for each MainActivity class, starting the activity fresh before each test
 * with a fake Wi-Fi connection that reports a known MAC. Tests drive the WebView's shadow, its
 * WebViewClient and WebChromeClient, the title bar and key events. They check loaded URLs, title
 * bar texts, window progress, toasts and the counts of goBack and reload. followLink pushes
 * history entries itself, and pressBack sends both halves of a key press.
 */
package com.study.jiudian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

/** The jobs of the three apps' MainActivity, each started as Android starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MainActivityTest {

	private static final String MAC = "a4:5e:60:12:34:56";
	private static final String LINK = "http://m.example/page";

	/**
	 * Each run is labelled with the activity class, e.g. "class com.study.jiudian.MainActivity".
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> activities() {
		return Arrays.asList(new Object[][] {
				{ com.dorberio.aqakds.sd.MainActivity.class },
				{ com.study.jiudian.MainActivity.class },
				{ cc.melbera.aqjjda.jfa.MainActivity.class } });
	}

	/**
	 * Set once per run through the constructor; the three fields below are filled again by start
	 * before each test.
	 */
	private final Class<? extends AbActivity> activityClass;
	private AbActivity activity;
	private WebView webView;
	private ShadowWebView shadowWebView;

	public MainActivityTest(Class<? extends AbActivity> activityClass) {
		this.activityClass = activityClass;
	}

	/**
	 * The connection info is set before the activity is built, so anything the activity reads
	 * during startup already sees MAC.
	 */
	@Before
	public void start() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(MAC);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		activity = Robolectric.buildActivity(activityClass).setup().get();
		webView = activity.findViewById(R.id.mainContentView);
		shadowWebView = shadowOf(webView);
	}

	@Test
	public void startLoadsIndexWithMacUnderTitleBar() {
		// Only the suffix is checked, so the host and path before it may differ among the three
		// apps.
		assertTrue(shadowWebView.getLastLoadedUrl().endsWith("/v/1/open_id/" + MAC));
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		AbTitleBar bar = activity.getTitleBar();
		assertEquals(View.VISIBLE, bar.getLogoView().getVisibility());
		assertTrue(shows(bar, "刷新"));
		// The title bar must be the first child and the WebView the second child of the same
		// column.
		ViewGroup column = (ViewGroup) bar.getParent();
		assertEquals(0, column.indexOfChild(bar));
		assertEquals(1, column.indexOfChild(webView));
	}

	@Test
	public void startSendsDeviceIdWhereAndroidHidesMac() {
		Context app = RuntimeEnvironment.getApplication();
		// The Android id is stored before a second activity is built, because the activity from
		// start has already read the visible MAC.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1e7b5d4e80");
		WifiInfo hidden = ShadowWifiInfo.newInstance();
		// This is the address Android 6 and later report in place of the real MAC, so the activity
		// must fall back to the Android id.
		shadowOf(hidden).setMacAddress("02:00:00:00:00:00");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hidden);
		WebView started = Robolectric.buildActivity(activityClass).setup().get().findViewById(R.id.mainContentView);
		assertTrue(shadowOf(started).getLastLoadedUrl().endsWith("/open_id/3f2a9c1e7b5d4e80"));
	}

	@Test
	public void tappedLinkOpensInSameWebView() {
		// The client must return true and load LINK into the same WebView itself, as the last
		// loaded URL shows.
		assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, LINK));
		assertEquals(LINK, shadowWebView.getLastLoadedUrl());
	}

	@Test
	public void loadingShowsProgressThenPageTitle() {
		// The title arrives before loading ends; at 40 percent the bar must still show the loading
		// text.
		shadowWebView.getWebChromeClient().onReceivedTitle(webView, "酒店首页");
		shadowWebView.getWebChromeClient().onProgressChanged(webView, 40);
		assertTrue(shows(activity.getTitleBar(), "加载中..."));
		// Window progress runs from 0 to 10000, so 40 percent becomes 40 × 100 = 4000.
		assertEquals(4000, windowProgress());
		// At 100 the title received earlier must replace the loading text.
		shadowWebView.getWebChromeClient().onProgressChanged(webView, 100);
		assertTrue(shows(activity.getTitleBar(), "酒店首页"));
		assertFalse(shows(activity.getTitleBar(), "加载中..."));
	}

	@Test
	public void backLogoGoesBack() {
		followLink();
		activity.getTitleBar().getLogoView().performClick();
		assertEquals(1, shadowWebView.getGoBackInvocations());
	}

	@Test
	public void refreshButtonReloads() {
		// One click must cause exactly one reload.
		activity.findViewById(R.id.moreBtn).performClick();
		assertEquals(1, shadowWebView.getReloadInvocations());
	}

	@Test
	public void optionsMenuHoldsSettings() {
		Menu menu = new RoboMenu(activity);
		// The menu must hold exactly one item, action_settings, titled from its string resource.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals(activity.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle());
	}

	@Test
	public void backKeyToastsGoesBackAndSecondQuickPressLeaves() {
		// The history holds two entries, so the first press both shows the toast and may go back.
		followLink();
		pressBack();
		assertEquals("快速按两次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
		// Idling for 300 ms lets any delayed work run before counting, so both presses together
		// must call goBack exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, shadowWebView.getGoBackInvocations());
	}

	@Test
	public void slowSecondBackPressStaysAndToastsOnce() {
		pressBack();
		// After 300 ms the second press counts as slow: it must not finish the activity or show a
		// second toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		pressBack();
		assertFalse(activity.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void backWithNoHistoryDoesNotGoBack() {
		// With no history pushed, neither the logo nor the back key may call goBack, even after
		// delayed work runs.
		activity.getTitleBar().getLogoView().performClick();
		pressBack();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0, shadowWebView.getGoBackInvocations());
	}

	/** Plays the web engine: the index page and a tapped link enter the history. */
	private void followLink() {
		// After the index URL and then LINK are pushed, the history holds two entries and LINK is
		// current.
		shadowWebView.pushEntryToHistory(shadowWebView.getLastLoadedUrl());
		shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, LINK);
		shadowWebView.pushEntryToHistory(LINK);
	}

	private void pressBack() {
		// Both ACTION_DOWN and ACTION_UP are sent, as a real key press sends them, so the check
		// holds whichever event the activity acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private int windowProgress() {
		// The bar belongs to the window decor that FEATURE_PROGRESS adds; if it is absent,
		// findViewById returns null and getProgress throws.
		int id = activity.getResources().getIdentifier("progress_horizontal", "id", "android");
		return ((ProgressBar) activity.getWindow().getDecorView().findViewById(id)).getProgress();
	}

	private static boolean shows(View view, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Only visible views match, and a TextView matches when its text contains the given text,
		// ignoring case, so hidden or removed views don't count.
		view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}
}
