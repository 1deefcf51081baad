/*
 * Drives MainActivity under Robolectric. Each test sets up the activity with a 65-second fake
 * track, presses views, idles the main looper so posted work runs, then checks the static player,
 * state, icons and recorded service starts or stops. Robolectric records a service start without
 * running it, so startPlaying builds the service by hand from the recorded intent. Code paths that
 * end in System.exit are caught by exits. The after-hook destroys any leftover service so that
 * static player state does not carry into the next test.
 */
package com.calnetor.sankatmochan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import java.security.Permission;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;
	private ShadowApplication shadowApp;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		// Every media source reports a 65000 ms duration and no preparation delay, which is why
		// the length text ends in 1:05.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopService() {
		// The service's static fields outlive each test, so destroying it here releases the player
		// and resets running and instance.
		if (MyMusicService.getInstance() != null) {
			MyMusicService.getInstance().onDestroy();
		}
	}

	/** Runs the action and tells whether it called System.exit. */
	private static boolean exits(Runnable action) {
		// The current manager is saved so the finally block can restore it even when the action
		// throws.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so only exit is blocked.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// Turning exit into an exception keeps the JVM alive and unwinds control back to
				// the catch below.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (RuntimeException e) {
			// The exit exception may arrive wrapped, so the cause chain is walked; any other
			// exception is rethrown.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof SecurityException && t.getMessage().startsWith("exit")) {
					return true;
				}
			}
			throw e;
		} finally {
			System.setSecurityManager(old);
		}
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Presses play and starts the service with the intent that the press sent. */
	private Intent startPlaying() {
		press(R.id.btn_play);
		Intent started = shadowApp.getNextStartedService();
		// The service is created and handed the intent the press recorded, with flags 0 and start
		// id 1.
		Robolectric.buildService(MyMusicService.class, started).create().startCommand(0, 1);
		return started;
	}

	private int playIcon() {
		// Reports which drawable resource the play button's background was last created from.
		return shadowOf(MainActivity.play.getBackground()).getCreatedFromResId();
	}

	@Test
	public void launchShowsTheScreenAndLoadsTheAds() {
		for (int id : new int[] {R.id.adViewtop, R.id.imageview, R.id.btn_play, R.id.btn_stop, R.id.textMediaLength, R.id.moreapps}) {
			assertNotNull(activity.findViewById(id));
		}
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		// The wallpaper's maximum height is 40 percent of screen height; for example, 800 px gives
		// 320.
		assertEquals(metrics.heightPixels * 40 / 100, activity.wallpaper.getMaxHeight());
		assertEquals(View.INVISIBLE, MainActivity.stop.getVisibility());
		assertEquals(R.drawable.ic_media_play, playIcon());
		// The stub interstitial counts as loaded once loadAd has been called.
		assertTrue(MainActivity.interstitial.isLoaded());
	}

	@Test
	public void playStartsTheServiceAndShowsThePosition() {
		assertEquals("PLAY", startPlaying().getAction());
		assertTrue(MyMusicService.mMediaPlayer.isPlaying());
		assertEquals(MyMusicService.State.Playing, MyMusicService.mState);
		assertEquals(R.drawable.ic_media_pause, playIcon());
		assertEquals(View.VISIBLE, MainActivity.stop.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second of simulated time means 1000 ms played of 65000, shown as 0:01/1:05.
		assertEquals("0:01/1:05", activity.MediaLength.getText().toString());
	}

	@Test
	public void playPressPausesThenResumes() {
		startPlaying();
		press(R.id.btn_play);
		assertFalse(MyMusicService.mMediaPlayer.isPlaying());
		assertEquals(R.drawable.ic_media_play, playIcon());
		press(R.id.btn_play);
		assertTrue(MyMusicService.mMediaPlayer.isPlaying());
		assertEquals(R.drawable.ic_media_pause, playIcon());
		// startPlaying already consumed the only recorded start, so null shows that the pause and
		// resume presses started no service.
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void stopClearsThePlayerAndStopsTheService() {
		startPlaying();
		press(R.id.btn_stop);
		assertNull(MyMusicService.mMediaPlayer);
		assertEquals(MyMusicService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.ic_media_play, playIcon());
		assertEquals(View.INVISIBLE, MainActivity.stop.getVisibility());
		// Only the elapsed part is checked to be zero.
		assertTrue(activity.MediaLength.getText().toString().startsWith("0:00/"));
	}

	@Test
	public void ringingPausesTheMusic() {
		startPlaying();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		// the listener hears the idle state on registering, and idle pauses too
		assertFalse(MyMusicService.mMediaPlayer.isPlaying());
		press(R.id.btn_play);
		assertTrue(MyMusicService.mMediaPlayer.isPlaying());
		// Setting the shadow call state notifies the registered listener synchronously, so the
		// pause is visible at once.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(MyMusicService.mMediaPlayer.isPlaying());
		assertEquals(MyMusicService.State.Paused, MyMusicService.mState);
	}

	@Test
	public void moreAppsOpensTheStoreSearchOrDoesNothing() {
		press(R.id.moreapps);
		assertEquals("market://search?q=exampledevstudio", shadowOf(activity).getNextStartedActivity().getDataString());
		// With activity checking on, starting an activity that nothing resolves fails, and the
		// second press records nothing.
		shadowApp.checkActivities(true);
		press(R.id.moreapps);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private AlertDialog quitDialog() {
		activity.onBackPressed();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void backAsksToQuit() {
		AlertDialog dialog = quitDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());

		// The neutral button opens this app's store page.
		quitDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("market://details?id=com.calnetor.sankatmochan", shadowOf(activity).getNextStartedActivity().getDataString());

		startPlaying();
		AlertDialog yes = quitDialog();
		// The positive button stops the service and exits the process.
		assertTrue(exits(() -> {
			yes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}));
		assertFalse(MyMusicService.isRunning(app));
		assertNotNull(shadowApp.getNextStoppedService());
	}

	@Test
	public void closingTheInterstitialFinishesAndExits() {
		// The stub's show closes at once, so onAdClosed runs inside the call.
		assertTrue(exits(MainActivity::displayInterstitial));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void destroyStopsTheServiceAndExits() {
		startPlaying();
		assertTrue(exits(controller::destroy));
		assertNotNull(shadowApp.getNextStoppedService());
	}

	@Test
	public void timerFormatsHoursMinutesAndSeconds() {
		// 3725000 ms is 1 h 2 min 5 s. Only seconds are zero-padded, and hours appear only when
		// nonzero.
		assertEquals("1:2:05", activity.milliSecondsToTimer(3725000));
		assertEquals("1:05", activity.milliSecondsToTimer(65000));
		assertEquals("0:10", activity.milliSecondsToTimer(10000));
	}
}
