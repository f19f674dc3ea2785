/*
 * Tests mode C's board, a game timer paired with a shot clock, by saving preferences, launching
 * through AppHost with pref_mode "modeC", and then tapping views, menu items and dialogs. Timing
 * is driven with AppHost.idle and checked by reading the timer and clock text. The timer shows
 * tenths under a minute (30.0) and the clock shows whole seconds rounded up. The menu and settings
 * helpers return the latest dialog after checking its type, so each step depends on the dialog
 * opened just before it. Lifecycle, notification, wake lock, sound and ad checks reuse the
 * controller kept from the last launch.
 */
package com.belvabex.digitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/** Mode C (DigitimerC): game timer and shot clock, reached from the launcher with pref_mode "modeC". */
@RunWith(RobolectricTestRunner.class)
public class DigitimerCTest {
	/**
	 * Set on every launchC so lifecycle tests can pause, stop, restart or destroy the board that
	 * was launched last.
	 */
	private ActivityController<? extends android.app.Activity> controller;

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Saves the given string prefs (key, value, ...) and launches mode C from the launcher. */
	private DigitimerC launchC(String... kv) {
		SharedPreferences.Editor e = prefs().edit();
		// Keys and values alternate, so an odd number of arguments throws on kv[i + 1]. Every pair
		// is committed before the launch, so the board reads the values when it starts.
		for (int i = 0; i < kv.length; i += 2) {
			e.putString(kv[i], kv[i + 1]);
		}
		e.commit();
		controller = AppHost.launch("modeC");
		return (DigitimerC) controller.get();
	}

	private static String text(View v) {
		// The text is trimmed because the board pads values such as " 9:00". Assertions here
		// therefore compare "10:00" or "22" without padding.
		return ((TextView) v).getText().toString().trim();
	}

	private static TextView timer(DigitimerC a) {
		return (TextView) a.findViewById(R.id.timer);
	}

	private static TextView clock(DigitimerC a) {
		return (TextView) a.findViewById(R.id.clocktimer);
	}

	/** Taps the menu button and returns the menu dialog. */
	private static Dialog menu(DigitimerC a) {
		AppHost.tap(a.findViewById(R.id.menu_button));
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails at once if the tap opened some other dialog or none, instead of failing later on a
		// null view lookup.
		assertTrue(d instanceof PopupMenuC && d.isShowing());
		return d;
	}

	/** Opens the settings dialog through the menu. */
	private static Dialog settings(DigitimerC a) {
		AppHost.touch(menu(a).findViewById(R.id.menu_setting_image), MotionEvent.ACTION_DOWN);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof PopupSettingC && d.isShowing());
		return d;
	}

	private static void key(DigitimerC a, int code) {
		// Both key halves are dispatched so handlers reacting on either key down or key up see the
		// event. idle(0) then runs any work they posted.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		AppHost.idle(0);
	}

	private static boolean played(android.media.MediaPlayer mp) {
		// A player that was never started stays PREPARED, so any other state means the board
		// started it.
		return shadowOf(mp).getState() != ShadowMediaPlayer.State.PREPARED;
	}

	/** MC-01: game timer and shot clock run together, the 14 reset restarts the clock, expiry stops both, 0:00 resets. */
	@Test
	public void gameTimerAndShotClockRunResetExpireAndRestart() {
		// 00:30 shows "30.0" with tenths. After 1.5 s the timer shows 28.5 and the clock shows 23,
		// since 22.5 rounds up.
		DigitimerC a = launchC("pref_minite", "00", "pref_second", "30");
		assertEquals("30.0", text(timer(a)));
		assertEquals("24", text(clock(a)));
		AppHost.tap(timer(a));
		AppHost.idle(1500);
		assertEquals("28.5", text(timer(a)));
		assertEquals("23", text(clock(a)));
		AppHost.tap(a.findViewById(R.id.clock_reset14));
		assertEquals("14", text(clock(a)));
		assertEquals(View.VISIBLE, clock(a).getVisibility());
		AppHost.idle(1500);
		assertEquals("13", text(clock(a)));
		// The clock restarted at 14 while the timer read 28.5, so it reaches 0 when the timer
		// reaches 14.5 and stops it there. The next 15 s run that remainder out to 0.0.
		AppHost.idle(13000);
		assertEquals("0", text(clock(a)));
		String stopped = text(timer(a));
		assertTrue(played(DigitimerC.mpLong2));
		AppHost.idle(2000);
		assertEquals("game timer stopped by the shot clock", stopped, text(timer(a)));
		AppHost.tap(timer(a));
		AppHost.idle(15000);
		assertEquals("0.0", text(timer(a)));
		assertTrue(played(DigitimerC.mpLong));
		// A tap on an expired timer resets both displays instead of starting them.
		AppHost.tap(timer(a));
		assertEquals("30.0", text(timer(a)));
		assertEquals("24", text(clock(a)));
	}

	/** The shot clock longer than the game time is hidden and does not start; the 24 reset hides it as well. */
	@Test
	public void shotClockLongerThanGameTimeIsHidden() {
		// 20 s of game time is shorter than the 24 s shot clock, so tapping the clock neither
		// shows nor starts it, and starting the timer leaves it at 24.
		DigitimerC a = launchC("pref_minite", "00", "pref_second", "20");
		AppHost.tap(clock(a));
		AppHost.idle(1000);
		assertEquals(View.INVISIBLE, clock(a).getVisibility());
		assertEquals("24", text(clock(a)));
		AppHost.tap(timer(a));
		AppHost.idle(1000);
		assertEquals("19.0", text(timer(a)));
		assertEquals("clock not started with the timer", "24", text(clock(a)));
		// 14 fits within the 19 s left, so the clock becomes visible. The 24 reset exceeds it and
		// hides the clock again.
		AppHost.tap(a.findViewById(R.id.clock_reset14));
		assertEquals(View.VISIBLE, clock(a).getVisibility());
		AppHost.tap(a.findViewById(R.id.clock_reset));
		assertEquals(View.INVISIBLE, clock(a).getVisibility());
	}

	/** Auto-start: after expiry the clock counts the delay, touches are refused, then clock and timer restart. */
	@Test
	public void autoStartDelayRestartsClockAndTimer() {
		// Delay mode is a boolean preference, so it is stored here rather than through the string
		// pairs given to launchC.
		prefs().edit().putBoolean("pref_delay_flg", true).commit();
		DigitimerC a = launchC("pref_clock", "05", "pref_delay_second", "03");
		AppHost.tap(timer(a));
		// The 5 s clock has run out by 5.5 s. The tap 1 s later shows the 3 s delay running and
		// must not move the timer.
		AppHost.idle(5500);
		assertEquals("0", text(clock(a)));
		String stopped = text(timer(a));
		AppHost.tap(timer(a));
		AppHost.idle(1000);
		assertEquals("3", text(clock(a)));
		assertEquals("touch refused during the delay", stopped, text(timer(a)));
		AppHost.idle(3000);
		// The clock is blank at the end of the delay, then restarts from 5 together with the
		// timer, reading 4 after 1.5 s.
		assertEquals("", text(clock(a)));
		AppHost.idle(1000);
		assertEquals("5", text(clock(a)));
		AppHost.idle(1500);
		assertEquals("4", text(clock(a)));
		assertNotEquals(stopped, text(timer(a)));
	}

	/** MC-02: centre mode off from the settings hides and stops the game timer; the clock runs alone. */
	@Test
	public void centreModeOffGivesClockOnlyBoardAndStopsTheTimer() {
		DigitimerC a = launchC();
		View top = a.findViewById(R.id.top_relative);
		assertEquals(View.VISIBLE, top.getVisibility());
		// The timer runs for 1 s, then a tap on the clock stops the clock at 23 before settings
		// open.
		AppHost.tap(timer(a));
		AppHost.idle(1000);
		AppHost.tap(clock(a));
		Dialog s = settings(a);
		AppHost.tap(s.findViewById(R.id.set_center_viewS));
		AppHost.tap(s.findViewById(R.id.set_centerS));
		AppHost.tap(s.findViewById(R.id.set_save));
		assertFalse(prefs().getBoolean("pref_center_flgS", true));
		// Saving with centre mode off hides the top area and must also stop the timer, so its
		// hidden text stays frozen for the 3 s that follow.
		assertEquals(View.GONE, top.getVisibility());
		String hidden = text(timer(a));
		AppHost.idle(3000);
		assertEquals("hidden game timer stopped", hidden, text(timer(a)));
		AppHost.tap(clock(a));
		AppHost.idle(1500);
		// The clock now starts and stops on its own taps.
		assertEquals("22", text(clock(a)));
		AppHost.tap(clock(a));
		AppHost.tap(a.findViewById(R.id.edit_button));
		AppHost.tap(a.findViewById(R.id.clock_up));
		AppHost.tap(a.findViewById(R.id.edit_button));
		// Closing edit mode keeps the value raised from 22 to 23.
		assertEquals("edit kept", "23", text(clock(a)));
		assertEquals(hidden, text(timer(a)));
	}

	/** MC-03: the menu's timeout item starts a 30 s timeout countdown on the shot clock. */
	@Test
	public void menuTimeoutStartsCountdownOnShotClock() {
		DigitimerC a = launchC();
		AppHost.touch(menu(a).findViewById(R.id.menu_timeout_image), MotionEvent.ACTION_DOWN);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// The second list item gives a 30 s timeout on the clock. The game timer stays at 10:00
		// because the timeout does not start it.
		shadowOf(d).clickOnItem(1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(0);
		assertEquals("30", text(clock(a)));
		AppHost.idle(1500);
		assertEquals("29", text(clock(a)));
		assertEquals("10:00", text(timer(a)));
	}

	/** The timeout countdown puts the parked shot clock back at its end; timeout and resets are refused while the timer runs. */
	@Test
	public void timeoutReturnsParkedClockAndIsRefusedWhileRunning() {
		DigitimerC a = launchC();
		AppHost.tap(clock(a));
		AppHost.idle(4500);
		AppHost.tap(clock(a));
		// 4.5 s from 24 leaves 19.5, shown as 20. Tapping the clock parks it there.
		assertEquals("20", text(clock(a)));
		AppHost.touch(menu(a).findViewById(R.id.menu_timeout_image), MotionEvent.ACTION_DOWN);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(3);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(0);
		// The fourth item gives a 75 s countdown. When it ends the clock shows the parked 20 again
		// and stays stopped.
		assertEquals("75", text(clock(a)));
		AppHost.idle(75500);
		assertEquals("20", text(clock(a)));
		AppHost.idle(1000);
		assertEquals("parked clock stays stopped", "20", text(clock(a)));

		AppHost.tap(timer(a));
		Dialog m = menu(a);
		// With the timer running, the three items are disabled, so touching them neither acts nor
		// closes the menu, and the edit button is hidden.
		for (int id : new int[] {R.id.menu_timeout_image, R.id.menu_reset_timer_image, R.id.menu_reset_all_image}) {
			assertFalse(m.findViewById(id).isEnabled());
			AppHost.touch(m.findViewById(id), MotionEvent.ACTION_DOWN);
		}
		assertTrue(m.isShowing());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.edit_button).getVisibility());
	}

	/** MC-04: edit mode adjusts game time and shot clock with +/-, a long press repeats, Back leaves. */
	@Test
	public void editModeAdjustsTimeAndClockWithRepeat() throws Exception {
		DigitimerC a = launchC();
		AppHost.tap(a.findViewById(R.id.edit_button));
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_relative).getVisibility());
		AppHost.tap(a.findViewById(R.id.minite_up));
		AppHost.tap(a.findViewById(R.id.second_down));
		// 10:00 plus one minute is 11:00, and one second less is 10:59. The next two taps undo
		// both steps.
		assertEquals("10:59", text(timer(a)));
		AppHost.tap(a.findViewById(R.id.minite_down));
		AppHost.tap(a.findViewById(R.id.second_up));
		assertEquals("10:00", text(timer(a)));
		AppHost.tap(a.findViewById(R.id.clock_down));
		assertEquals("23", text(clock(a)));
		View up = a.findViewById(R.id.clock_up);
		// The hold spans both idle time and real sleeps. Reaching at least 26 from 23 needs three
		// or more steps, more than a single press gives.
		AppHost.touch(up, MotionEvent.ACTION_DOWN);
		AppHost.idle(1000);
		Thread.sleep(600);
		AppHost.touch(up, MotionEvent.ACTION_UP);
		Thread.sleep(300);
		AppHost.idle(0);
		assertTrue(text(clock(a)), Integer.parseInt(text(clock(a))) >= 26);
		key(a, KeyEvent.KEYCODE_BACK);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.edit_relative).getVisibility());
		// Back in edit mode only closes the panel and does not show the quit question that Back
		// raises otherwise.
		assertNull("Back left edit mode without the quit question", ShadowAlertDialog.getLatestAlertDialog());
	}

	/** MC-05: the menu resets timer and all, holds the buzzer, switches Bluetooth and display mode, opens settings. */
	@Test
	public void menuItemsActOnTheBoard() {
		// The adapter is enabled before launch so that the Bluetooth menu switch can turn the link
		// on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		DigitimerC a = launchC();
		AppHost.tap(timer(a));
		AppHost.idle(1500);
		AppHost.tap(timer(a));
		AppHost.touch(menu(a).findViewById(R.id.menu_reset_timer_image), MotionEvent.ACTION_DOWN);
		// Resetting the timer leaves the clock at 23. Only reset-all brings it back to 24.
		assertEquals("10:00", text(timer(a)));
		assertEquals("23", text(clock(a)));
		AppHost.touch(menu(a).findViewById(R.id.menu_reset_all_image), MotionEvent.ACTION_DOWN);
		assertEquals("24", text(clock(a)));

		Dialog m = menu(a);
		View buzzer = m.findViewById(R.id.menu_buzzer_image);
		// The buzzer sounds on touch down and the menu stays open after touch up.
		AppHost.touch(buzzer, MotionEvent.ACTION_DOWN);
		assertTrue(AppHost.played(DigitimerC.soundPool, R.raw.buzzer10));
		AppHost.touch(buzzer, MotionEvent.ACTION_UP);
		assertTrue(m.isShowing());

		AppHost.touch(m.findViewById(R.id.menu_bluetooth_image), MotionEvent.ACTION_DOWN);
		assertTrue(a.bluetoothOnFlg);
		assertTrue(prefs().getBoolean("pref_bluetooth", false));
		AppHost.touch(menu(a).findViewById(R.id.menu_display_image), MotionEvent.ACTION_DOWN);
		// Display mode hides the bottom controls and shows display_text. Tapping display_text
		// reopens the menu, which is why the latest dialog is taken as the menu.
		assertEquals(View.GONE, a.findViewById(R.id.bottom_relative).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.display_text).getVisibility());
		AppHost.tap(a.findViewById(R.id.display_text));
		m = ShadowDialog.getLatestDialog();
		assertTrue(m.isShowing());
		AppHost.touch(m.findViewById(R.id.menu_bluetooth_image), MotionEvent.ACTION_DOWN);
		assertFalse(a.bluetoothOnFlg);
		assertFalse(prefs().getBoolean("pref_bluetooth", true));
		// Switching Bluetooth off also leaves display mode and clears the saved preference.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_relative).getVisibility());

		AppHost.tap(a.findViewById(R.id.edit_button));
		settings(a);
		// Opening settings closes an open edit panel.
		assertEquals("settings leave edit mode", View.INVISIBLE, a.findViewById(R.id.edit_relative).getVisibility());
	}

	/** MC-06: settings are saved and applied on save, cancel keeps them; a new mode relaunches into it. */
	@Test
	public void settingsSavedAppliedAndModeSwitch() {
		DigitimerC a = launchC();
		Dialog s = settings(a);
		// The digit keys build the time: 0, 5, 3, 0 give "0530", saved as minute "05" and second
		// "30".
		AppHost.tap(s.findViewById(R.id.set_timer0));
		AppHost.tap(s.findViewById(R.id.set_timer5));
		AppHost.tap(s.findViewById(R.id.set_timer3));
		AppHost.tap(s.findViewById(R.id.set_timer0));
		AppHost.tap(s.findViewById(R.id.set_clock_view));
		AppHost.tap(s.findViewById(R.id.set_clock_minus));
		AppHost.tap(s.findViewById(R.id.set_font_view));
		AppHost.tap(s.findViewById(R.id.set_color));
		AppHost.tap(s.findViewById(R.id.set_bar_view));
		AppHost.tap(s.findViewById(R.id.set_fullscreen));
		AppHost.tap(s.findViewById(R.id.set_save));
		assertFalse(s.isShowing());
		assertEquals("05", prefs().getString("pref_minite", ""));
		assertEquals("30", prefs().getString("pref_second", ""));
		assertEquals("23", prefs().getString("pref_clock", ""));
		assertEquals(View.VISIBLE, a.findViewById(R.id.color_text).getVisibility());
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AppHost.touch(menu(a).findViewById(R.id.menu_reset_all_image), MotionEvent.ACTION_DOWN);
		// Reset-all applies the saved 5:30 and the clock lowered from 24 to 23.
		assertEquals("5:30", text(timer(a)));
		assertEquals("23", text(clock(a)));

		s = settings(a);
		AppHost.tap(s.findViewById(R.id.set_timer9));
		AppHost.tap(s.findViewById(R.id.set_cancel));
		// Cancel drops the 9 tapped before it and keeps "05".
		assertEquals("05", prefs().getString("pref_minite", ""));

		s = settings(a);
		assertEquals(View.VISIBLE, s.findViewById(R.id.set_mode_modeB).getVisibility());
		// The mode list offers modeB but not mode1. Saving a new mode finishes this board and
		// starts the board for the stored mode.
		assertEquals(View.GONE, s.findViewById(R.id.set_mode_mode1).getVisibility());
		AppHost.tap(s.findViewById(R.id.set_mode_view));
		AppHost.tap(s.findViewById(R.id.set_mode_modeB));
		AppHost.tap(s.findViewById(R.id.set_save));
		assertEquals("modeB", prefs().getString("pref_mode", ""));
		assertTrue(a.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(AppHost.follow(next).get() instanceof DigitimerB);
	}

	/** A restart through resetActivity builds the new board before the old one is destroyed; the old one leaves the new one's buzzers alone. */
	@Test
	public void restartedBoardStillBuzzesAfterTheOldOneIsDestroyed() {
		DigitimerC old = launchC("pref_minite", "00", "pref_second", "02");
		ActivityController<? extends android.app.Activity> first = controller;
		old.resetActivity();
		// resetActivity starts the new board while the old one still exists, and mpLong is static,
		// so both boards use the same player.
		DigitimerC a = (DigitimerC) AppHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
		// As on a device, a released player throws.
		shadowOf(DigitimerC.mpLong).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		first.pause().stop().destroy();
		AppHost.tap(timer(a));
		// 2 s of game time ends within 2.1 s, and the buzzer must still play after the old board
		// is gone.
		AppHost.idle(2100);
		assertEquals("0.0", text(timer(a)));
		assertTrue(DigitimerC.mpLong.isPlaying());
	}

	/** MC-07: background notification with the running time, cancelled on return; screen lock, full screen, Back quits, ads. */
	@Test
	public void backgroundScreenBackAndAds() {
		DigitimerC a = launchC();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		LinearLayout ad = (LinearLayout) a.findViewById(R.id.ad);
		assertEquals(1, ad.getChildCount());
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHost.tap(timer(a));
		// The timer keeps running after pause and stop. 2.5 s gives a clock of 21.5, shown as "22"
		// in the ongoing notification with id 0.
		controller.pause().stop();
		AppHost.idle(2500);
		Notification n = shadowOf(nm).getNotification(0);
		assertNotNull(n);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("22", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
		// The wake lock is held only while the board is in front and is taken again on return.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.restart().start().resume();
		assertNull(shadowOf(nm).getNotification(0));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The timer is stopped first, then Back asks the quit question, and confirming it finishes
		// the board.
		AppHost.tap(timer(a));
		key(a, KeyEvent.KEYCODE_BACK);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(0);
		assertTrue(a.isFinishing());

		Application app = RuntimeEnvironment.getApplication();
		PackageInfo paid = new PackageInfo();
		paid.packageName = "com.belvabex.digitimer2";
		paid.applicationInfo = new android.content.pm.ApplicationInfo();
		paid.applicationInfo.packageName = paid.packageName;
		// Once the package in paid is installed, a new launch sets adFlg to false and leaves the
		// ad layout empty.
		shadowOf(app.getPackageManager()).installPackage(paid);
		a = launchC();
		assertFalse(a.adFlg);
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.ad)).getChildCount());
	}
}
