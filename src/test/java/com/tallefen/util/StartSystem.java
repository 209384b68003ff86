package com.tallefen.util;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The host's part, for the README's start command: starts system with -DadUrl=… */
@RunWith(RobolectricTestRunner.class)
public class StartSystem {

	@Test
	public void start() {
		Intent intent = new Intent().putExtra("adUrl", System.getProperty("adUrl"));
		system activity = Robolectric.buildActivity(system.class, intent).setup().get();
		System.out.println("loaded: " + shadowOf(SystemTest.webView(activity)).getLastLoadedUrl());
		System.out.println("\"Please wait\" dialog showing: " + SystemTest.dialogShows());
	}
}
