/*
 * Starts the activity under Robolectric with the ad address taken from the adUrl system property,
 * then prints the address its web view last loaded and whether the latest dialog is still showing.
 */
package com.tallefen.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The host's part, for the README's start command: starts system with -DadUrl=… */
@RunWith(RobolectricTestRunner.class)
public class StartSystem {

	@Test
	public void start() {
		// With no adUrl property the address is null, so start builds an intent without the extra.
		system activity = SystemTest.start(System.getProperty("adUrl"));
		System.out.println("loaded: " + shadowOf(SystemTest.webView(activity)).getLastLoadedUrl());
		System.out.println("\"Please wait\" dialog showing: " + SystemTest.dialogShows());
	}
}
