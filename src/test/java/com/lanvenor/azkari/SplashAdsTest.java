/*
 * Robolectric tests of SplashActivity's server ad and of Menu's version check, both served by a
 * local AdServer whose adJson, image and latestVersion fields each test sets before launching. The
 * server's logs record what the app reports back, and waitFor polls them because those reports
 * arrive on other threads. Routing paused AsyncTasks through Runnable::run in setup makes the
 * splash's ad request finish inside onCreate.
 */
package com.lanvenor.azkari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenor.constants.ApplicationConstants;
import com.lorvitro.ads.server.AdServer;
import com.lorvitro.custom.dialogs.CustomUpdateDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SplashAdsTest extends AppTestBase {

	/**
	 * Ad JSON with id 7; String.format fills IsBlockingAdd, "1" for an ad that stays and "0" for
	 * one that moves on by itself.
	 */
	private static final String AD = "{\"AD_Id\":\"7\",\"AD_ImageLink\":\"http://ads.example:1010" + AdServer.IMAGE_PATH
			+ "\",\"AD_Link\":\"http://shop.example/offer\",\"Country_Id\":\"3\",\"IsBlockingAdd\":\"%s\"}";

	private AdServer server;
	private SplashActivity splash;

	@Before
	public void startServer() throws Exception {
		server = AdServer.start();
		// Serves the app's own icon as the ad picture.
		server.image = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		// the splash's ad task then ends within onCreate, before the fade, as it mostly does on a device
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms, at most 100 times or about five seconds, then asserts so that a
		// timeout fails the test.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Launches the splash; its setup runs the fade to its end. */
	private void launch(String adJson) {
		server.adJson = adJson;
		splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	private void launchAd(String blocking) {
		launch(String.format(AD, blocking));
		// A served ad shows both the picture and its close button.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.img_ads).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.img_close).getVisibility());
	}

	private void assertMenuStarted() {
		assertEquals(Menu.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void servedAdShowsIsLoggedAsViewAndCloseGoesToMenu() throws Exception {
		launchAd("1");
		// The view report carries the ad id 7 and arrives on another thread, hence waitFor.
		waitFor(() -> server.logs.contains("1,7"));
		splash.findViewById(R.id.img_close).performClick();
		assertMenuStarted();
	}

	@Test
	public void tappingTheAdLogsAClickAndOpensItsLinkOverMenu() throws Exception {
		launchAd("1");
		splash.findViewById(R.id.img_ads).performClick();
		// The tap starts Menu first; after idle(100) the ad's link is started over it, and a
		// report with id 7 follows.
		assertMenuStarted();
		idle(100);
		assertEquals("http://shop.example/offer", app().getNextStartedActivity().getDataString());
		waitFor(() -> server.logs.contains("2,7"));
	}

	@Test
	public void backWhileTheAdShowsGoesToMenu() throws Exception {
		launchAd("1");
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertMenuStarted();
	}

	@Test
	public void nonBlockingAdMovesOnAfterFiveSecondsBlockingAdStays() throws Exception {
		launchAd("0");
		// setup has also run the ad's 0.7 s fade-in
		idle(4000);
		assertNull(app().peekNextStartedActivity());
		// Four seconds after the fade-in nothing has started; one more second reaches the
		// non-blocking ad's five seconds and Menu starts.
		idle(1000);
		assertMenuStarted();

		launchAd("1");
		// A blocking ad starts nothing even after ten seconds.
		idle(10000);
		assertNull(app().peekNextStartedActivity());
	}

	@Test
	public void noAdFromTheServerGoesToMenuAfterTheFade() throws Exception {
		launch(null);
		// With no ad JSON, the fade run by setup ends straight in Menu.
		assertMenuStarted();
	}

	@Test
	public void serverDownGoesToMenuAfterTheFade() throws Exception {
		// Stopping the server first makes the ad request fail, and the splash still goes to Menu.
		server.stop();
		launch(null);
		assertMenuStarted();
	}

	/** Starts Menu as the splash does and waits for its update check to end. */
	private void menuAfterUpdateCheck(String latestVersion) throws Exception {
		server.latestVersion = latestVersion;
		Menu menu = startApp();
		// The check runs on Menu's updateThread; joining it, for at most 5 s, makes its started
		// intent visible to the test.
		Field f = Menu.class.getDeclaredField("updateThread");
		f.setAccessible(true);
		((Thread) f.get(menu)).join(5000);
	}

	@Test
	public void newerVersionOpensUpdateDialogLaterClosesNowOpensMarket() throws Exception {
		// 1.1 against the installed 1.0 starts CustomUpdateDialog.
		menuAfterUpdateCheck("1.1");
		Intent update = app().getNextStartedActivity();
		assertEquals(CustomUpdateDialog.class.getName(), update.getComponent().getClassName());

		// The dialog is set up once in language 2 and once in 1; Later only finishes it, Now
		// finishes it and opens the app's market page.
		ApplicationConstants.APPLICATION_LANGUAGE_ID = 2;
		CustomUpdateDialog dialog = Robolectric.buildActivity(CustomUpdateDialog.class, update).setup().get();
		assertEquals(" 1.0", text(dialog, R.id.installedVersion));
		assertEquals(" 1.1", text(dialog, R.id.updateVerion));
		dialog.findViewById(R.id.btnDownloadLater).performClick();
		assertTrue(dialog.isFinishing());
		assertNull(app().peekNextStartedActivity());

		ApplicationConstants.APPLICATION_LANGUAGE_ID = 1;
		dialog = Robolectric.buildActivity(CustomUpdateDialog.class, update).setup().get();
		dialog.findViewById(R.id.btnDownloadNow).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals("market://details?id=com.lanvenor.azkari", app().getNextStartedActivity().getDataString());
	}

	@Test
	public void sameVersionOpensNothing() throws Exception {
		// An equal version starts no activity.
		menuAfterUpdateCheck("1.0");
		assertNull(app().peekNextStartedActivity());
	}
}
