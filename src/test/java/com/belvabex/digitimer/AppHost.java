/*
 * Drives the app in tests the way the device would. launch stores the saved mode, sets screen
 * qualifiers, builds SwitchActivity from the package's launch intent, and passes the activity it
 * started to follow, which builds and focuses it. idle advances only the main looper's clock.
 * touch and tap dispatch synthetic events and then run what they posted. played reads a
 * SoundPool's record of played sounds.
 */
package com.belvabex.digitimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import java.util.ConcurrentModificationException;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part: starts the app from its launcher intent as Android would, and plays the finger. */
final class AppHost {
	private AppHost() {
	}

	/** Saves pref_mode (null keeps what is saved), launches, follows the launcher's hand-over, gives focus. */
	static ActivityController<? extends Activity> launch(String mode) {
		Application app = RuntimeEnvironment.getApplication();
		if (mode != null) {
			// commit writes synchronously, so the read just below already sees the new mode.
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_mode", mode).commit();
		}
		String saved = PreferenceManager.getDefaultSharedPreferences(app).getString("pref_mode", "mode2");
		// A mode2 board gets an 800x480 landscape screen, and every other saved mode a 480x800
		// portrait one.
		RuntimeEnvironment.setQualifiers("mode2".equals(saved) ? "w800dp-h480dp-land" : "w480dp-h800dp-port");
		// Every media source reports a 500 ms duration and no preparation delay, so board players
		// prepare without real audio files.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs the launcher through create, start and resume. Its onCreate starts the
		// board's activity, and the application shadow records that intent.
		Robolectric.buildActivity(SwitchActivity.class, launcher).setup();
		return follow(shadowOf(app).getNextStartedActivity());
	}

	/** Builds the activity an intent names, as the system would after startActivity, and gives it focus. */
	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> follow(Intent started) {
		try {
			// The class comes from the intent's component. A name that cannot be loaded ends the
			// test as an AssertionError instead of a checked exception.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, started).setup();
			// Focus is given as the system would after resume, and the zero idle then runs
			// whatever the board posted in response.
			c.windowFocusChanged(true);
			idle(0);
			return c;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Whether the pool played this sound. The boards play their clicks from threads of their own, so a look can
	 * overlap one of them; it is then taken again.
	 */
	static boolean played(SoundPool pool, int resId) {
		// The loop has no retry limit. It ends only when one read completes without a concurrent
		// change.
		while (true) {
			try {
				return shadowOf(pool).wasResourcePlayed(resId);
			} catch (ConcurrentModificationException e) {
				// a click's thread played meanwhile
			}
		}
	}

	static void idle(long ms) {
		// The main looper's clock moves by exactly ms and runs every task that falls due on the
		// way. With 0, only tasks already due run.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	static void touch(View v, int action) {
		// The arguments are down and event times 0, the action, x = 1, y = 1 and no meta state, so
		// the point lies just inside the view's top-left corner.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// Running posted work after each event keeps a down and its up from being handled in one
		// batch.
		idle(0);
	}

	/** A tap: finger down and up. */
	static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
	}
}
