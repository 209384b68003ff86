/*
 * Runs the system activity under Robolectric and checks how it handles one ad page: its web view
 * and window setup, leaving the ad host, load errors, fragments reported during loading, and the
 * per-day count of loaded ads. The static helpers start the activity and find its web view, then
 * stand in for the page engine by calling the web view's registered clients directly.
 */
package com.tallefen.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

	/**
	 * Its host, ads.example, is what leavingAdHostOpensViewer treats as staying on the ad.
	 */
	private static final String AD = "https://ads.example/slot/1";

	static system start(String adUrl) {
		Intent intent = adUrl == null ? new Intent() : new Intent().putExtra("adUrl", adUrl);
		// setup() drives the activity through its lifecycle up to resumed, so its web view and
		// dialog already exist on return.
		return Robolectric.buildActivity(system.class, intent).setup().get();
	}

	static WebView webView(system activity) {
		// Only works while the web view is the first child of the content view.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static boolean dialogShows() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// False both when no dialog has been shown yet and when the latest one was dismissed.
		return dialog != null && dialog.isShowing();
	}

	private static WebViewClient client(system activity) {
		return shadowOf(webView(activity)).getWebViewClient();
	}

	/** Plays the page engine: the page at url reached progress. */
	private static void progress(system activity, String url, int progress) {
		// Loads first so the shadow's last loaded url matches the page whose progress is then
		// reported.
		webView(activity).loadUrl(url);
		shadowOf(webView(activity)).getWebChromeClient().onProgressChanged(webView(activity), progress);
	}

	@Test
	public void opensAd() {
		system activity = start(AD);
		WebView webView = webView(activity);
		assertEquals(AD, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());
		// Only the prefix is checked, so the rest of the user agent may vary.
		assertTrue(webView.getSettings().getUserAgentString().startsWith("Mozilla/5.0 (Linux; Android 10; K)"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && dialogShows());
		assertEquals(View.INVISIBLE, webView.getVisibility());
		assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
		assertEquals(Color.BLACK, activity.getWindow().getNavigationBarColor());
	}

	@Test
	public void startedWithoutAdUrl() {
		system activity = start(null);
		assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void leavingAdHostOpensViewer() {
		system activity = start(AD);
		// Another path on the same host starts nothing and keeps the dialog up.
		client(activity).onPageStarted(webView(activity), "https://ads.example/slot/2", null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertTrue(dialogShows());

		// A different host is handed to an ACTION_VIEW intent, and the activity dismisses its
		// dialog and finishes.
		client(activity).onPageStarted(webView(activity), "https://shop.test/item", null);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.parse("https://shop.test/item"), viewer.getData());
		assertFalse(dialogShows());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadErrorFinishes() {
		system activity = start(AD);
		// A connection error shows a toast, dismisses the dialog and finishes the activity.
		client(activity).onReceivedError(webView(activity), WebViewClient.ERROR_CONNECT, "refused", AD);
		assertEquals("Failed to load ad", ShadowToast.getTextOfLatestToast());
		assertFalse(dialogShows());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void whileLoading() {
		system activity = start(AD);
		// The vignette fragment makes the web view visible; the plain address hides it again, and
		// the close fragment ends the activity.
		progress(activity, AD + "#google_vignette", 50);
		assertEquals(View.VISIBLE, webView(activity).getVisibility());
		progress(activity, AD, 50);
		assertEquals(View.INVISIBLE, webView(activity).getVisibility());
		assertFalse(activity.isFinishing());
		progress(activity, AD + "#close", 50);
		assertFalse(dialogShows());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadedAdShowsAndIsCounted() throws InterruptedException {
		system blocked = start(AD);
		// An adblocker fragment at full progress finishes the activity; the first loop run still
		// expects 1, so this run adds nothing to the count.
		progress(blocked, AD + "#adblocker", 100);
		assertEquals("Turn of the adblocker!", ShadowToast.getTextOfLatestToast());
		assertTrue(blocked.isFinishing());

		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		for (String count : new String[] {"1", "2"}) {
			system activity = start(AD);
			progress(activity, AD, 100);
			// Waits real time, then runs what the main looper has queued, so a delayed step of the
			// activity takes effect before the checks.
			Thread.sleep(3300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, webView(activity).getVisibility());
			assertFalse(dialogShows());
			// Preferences persist between the two runs, so the same date key goes from 1 to 2,
			// stored as a string.
			assertEquals(Collections.singletonMap(today, count), activity.getSharedPreferences("UCSP", 0).getAll());
		}
	}

	@Test
	public void backPressIsIgnored() {
		system activity = start(AD);
		// The back press is swallowed, so the activity stays open.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}
}
