/*
 * Runs the mode-2 board in Robolectric with native graphics and checks its behaviour through taps,
 * holds, key events, menus and dialogs. launch saves preferences, builds the board through the
 * launcher and then pauses the choreographer, so time advances only through pass, which idles the
 * main looper one 20 ms frame at a time. realTime and waitFor also sleep in real time for work
 * done on the board's own threads. Many expected times include the extra frame each tap adds. The
 * first group of tests covers user jobs, and the last group covers the scoring, period, break and
 * shot-clock rules.
 */
package com.belvabex.digitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/** Mode 2 (Digitimer2): each job from the launcher, used through its views, menu, dialogs and keys. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Digitimer2Test {
	static final int DOWN = MotionEvent.ACTION_DOWN;
	static final int UP = MotionEvent.ACTION_UP;
	/**
	 * Each tap and key adds one frame of this length, so timings below often add 20 ms per tap.
	 */
	static final int FRAME = 20;
	/**
	 * The controller and board of the latest launch. Several tests launch again and replace both.
	 */
	ActivityController<? extends Activity> c;
	Digitimer2 d;

	/** Saves settings (key, value; "true"/"false" as booleans) as an earlier session would, then launches. */
	Digitimer2 launch(String... prefs) {
		// pref_start false is always stored first, so the board skips its first-run question
		// unless a test, like the first one below, does not use launch.
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("pref_start", false);
		for (int i = 0; i < prefs.length; i += 2) {
			// Only the exact strings "true" and "false" become booleans. Zero-padded numbers such
			// as "01" stay strings as the board reads them.
			if (prefs[i + 1].matches("true|false")) {
				e.putBoolean(prefs[i], Boolean.parseBoolean(prefs[i + 1]));
			} else {
				e.putString(prefs[i], prefs[i + 1]);
			}
		}
		e.commit();
		// The choreographer is unpaused for the build, because a paused one keeps the new window
		// from attaching.
		ShadowChoreographer.setPaused(false);
		AppHost.idle(FRAME);
		// Launching with "mode2" also selects the landscape screen qualifiers before the board is
		// built.
		c = AppHost.launch("mode2");
		d = (Digitimer2) c.get();
		// Time passes only as the test lets it: drawn frames do not move the clock, as on a device.
		// (Paused only once the board is up: a paused choreographer keeps a new window from attaching.)
		ShadowChoreographer.setPaused(true);
		return d;
	}

	String text(int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	int color(int id) {
		return ((TextView) d.findViewById(id)).getCurrentTextColor();
	}

	int res(int colorId) {
		return d.getResources().getColor(colorId);
	}

	int vis(int id) {
		return d.findViewById(id).getVisibility();
	}

	void tap(int id) {
		tap(d.findViewById(id));
	}

	/** A finger's tap, then one frame: posted clicks wait behind the layout pass a change asks for. */
	static void tap(View v) {
		AppHost.tap(v);
		AppHost.idle(FRAME);
	}

	void taps(int id, int n) {
		for (int i = 0; i < n; i++) {
			tap(id);
		}
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * One frame after the click lets posted clicks and layout work land before the next check.
	 */
	static void press(AlertDialog a, int which) {
		a.getButton(which).performClick();
		AppHost.idle(FRAME);
	}

	/** Opens the menu with the menu button and touches one of its items. */
	Dialog menu(int item) {
		tap(R.id.menu_button);
		Dialog m = ShadowDialog.getLatestDialog();
		assertTrue(m.isShowing());
		tap(m.findViewById(item));
		return m;
	}

	void key(int code) {
		// Keys go through the decor view, so an open dialog or the activity handles them as it
		// would on a device. The down and up are sent as one press.
		View decor = d.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		AppHost.idle(FRAME);
	}

	/** Lets the repeat and resize threads run (real time) and their posts land on the main looper. */
	static void waitFor(BooleanSupplier cond) {
		// At most 500 rounds of 20 ms sleep plus one frame, so a condition that never holds fails
		// after roughly ten seconds or more.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			realTime(20);
		}
		assertTrue(cond.getAsBoolean());
	}

	/** Time passes frame by frame, as on a device (a frame lifts the layout barrier a change put up). */
	static void pass(long ms) {
		// The last step takes only what is left. For example, pass(50) idles 20, 20, then 10 ms.
		for (long t = 0; t < ms; t += FRAME) {
			AppHost.idle(Math.min(FRAME, ms - t));
		}
	}

	static void realTime(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		AppHost.idle(FRAME);
	}

	/** Holds a button past the long-press time until the repeat has stepped, then releases it. */
	void hold(int id, BooleanSupplier stepped) {
		View v = d.findViewById(id);
		AppHost.touch(v, DOWN);
		// 600 ms of looper time holds the button long enough to start its repeat. The real-time
		// wait then lets the repeat thread post its steps.
		pass(600);
		waitFor(stepped);
		AppHost.touch(v, UP);
	}

	// ---- jobs ----

	/** M2-01 */
	@Test
	public void firstRunAsksTheLayoutOnceAndUsesTheAnswer() {
		// Launched without launch(), so pref_start is unset and the board must ask its first-run
		// layout question.
		c = AppHost.launch("mode2");
		d = (Digitimer2) c.get();
		AlertDialog q = alert();
		assertTrue(q.isShowing());
		press(q, AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, vis(R.id.center_relative));
		assertEquals(View.GONE, vis(R.id.dummy_minite));
		// The relaunch must not create a new alert, so the latest alert is still the first one.
		d = (Digitimer2) AppHost.launch(null).get();
		assertSame(q, alert());
		assertEquals(View.VISIBLE, vis(R.id.center_relative));
	}

	/** M2-02 */
	@Test
	public void gameTimerStartsStopsCountsDownAndBuzzesAtTheEnd() {
		// Separate display is off, and a 1:05 period is shown with a leading space as " 1:05".
		launch("pref_minite", "01", "pref_second", "05", "pref_separate", "false");
		assertEquals(" 1:05", text(R.id.timer));
		tap(R.id.timer);
		// The tap frame plus 500 ms make 520 ms elapsed. 65 s minus 0.52 s is 64.48 s, which shows
		// as " 1:04".
		pass(500);
		assertEquals(" 1:04", text(R.id.timer));
		assertEquals(View.INVISIBLE, vis(R.id.edit_button));
		tap(R.id.timer);
		pass(3000);
		assertEquals(" 1:04", text(R.id.timer));
		tap(R.id.timer);
		// Running time is 520 ms, then 20 ms from the restarting tap plus 4500 ms, about 5.04 s in
		// all. That leaves 59.96 s, shown as "59.9 " once under a minute, so the tenth is
		// truncated.
		pass(4500);
		assertEquals("59.9 ", text(R.id.timer));
		pass(60000);
		assertEquals(" 0.0 ", text(R.id.timer));
		assertTrue(Digitimer2.mpLong.isPlaying());
		assertEquals(View.VISIBLE, vis(R.id.edit_button));
	}

	/** M2-03 */
	@Test
	public void aTapAtZeroMovesToTheNextPeriodAndResetsWhatIsSet() {
		// The center layout is on, so fouls and period show in the center labels, and each period
		// is two seconds long.
		launch("pref_center_flg", "true", "pref_minite", "00", "pref_second", "02");
		tap(R.id.center_left_foul);
		tap(R.id.clocktimer);
		pass(500);
		tap(R.id.timer);
		pass(2100);
		assertEquals(" 0.0 ", text(R.id.timer));
		// A tap while the timer shows zero does not restart it. It moves to the next period and
		// resets the timer, the shot clock and the fouls.
		tap(R.id.timer);
		assertEquals("Q2", text(R.id.center_period));
		assertEquals(" 2.0 ", text(R.id.timer));
		assertEquals("24", text(R.id.clocktimer));
		assertEquals("F0", text(R.id.center_left_foul));
		tap(R.id.center_period);
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Q3", text(R.id.center_period));
	}

	/** M2-04 */
	@Test
	public void shotClockRunsResetsTo24Or14AndExpiryStopsTheGame() {
		launch();
		tap(R.id.clocktimer);
		pass(1000);
		// After 1.02 s the shot clock has 22.98 s left and shows "23", so the seconds are rounded
		// up. It is white while it runs.
		assertEquals("23", text(R.id.clocktimer));
		assertEquals(res(R.color.white), color(R.id.clocktimer));
		tap(R.id.clocktimer);
		pass(2000);
		assertEquals("23", text(R.id.clocktimer));
		assertEquals(res(R.color.green), color(R.id.clocktimer));
		View reset14 = d.findViewById(R.id.clock_reset14);
		// The clock text stays hidden while reset14 is held and comes back showing 14 on release.
		AppHost.touch(reset14, DOWN);
		assertEquals(View.INVISIBLE, vis(R.id.clocktimer));
		AppHost.touch(reset14, UP);
		assertEquals(View.VISIBLE, vis(R.id.clocktimer));
		assertEquals("14", text(R.id.clocktimer));
		tap(R.id.clock_reset);
		assertEquals("24", text(R.id.clocktimer));
		tap(R.id.timer);
		// The game timer also starts the shot clock. After 24.1 s the clock reads zero, its buzzer
		// plays, and the game stops.
		pass(24100);
		assertEquals(" 0", text(R.id.clocktimer));
		assertTrue(Digitimer2.mpLong2.isPlaying());
		String stopped = text(R.id.timer);
		// Depending on the tap frames, the stop lands at about 9:35 or 9:36, so both are accepted.
		assertTrue(stopped, stopped.matches(" 9:3[56]"));
		pass(2000);
		assertEquals(stopped, text(R.id.timer));
	}

	/** M2-05 */
	@Test
	public void scoresStepRepeatWhileHeldAndRestartTheShotClockWhenSet() {
		launch("pref_clockscore_flg", "true");
		tap(R.id.clocktimer);
		pass(3000);
		// 3.02 s of running leaves 20.98 s, shown rounded up as "21".
		assertEquals("21", text(R.id.clocktimer));
		// With pref_clockscore_flg set, a score restarts a running shot clock at 24 and it keeps
		// running, as the 23 a second later shows.
		tap(R.id.left_up);
		assertEquals("24", text(R.id.clocktimer));
		pass(1000);
		assertEquals("23", text(R.id.clocktimer));
		// Two more ups and one down take the left score from 1 to 2.
		taps(R.id.left_up, 2);
		tap(R.id.left_down);
		assertEquals(" 2", text(R.id.left_score));
		tap(R.id.right_up);
		assertEquals(" 1", text(R.id.right_score));
		hold(R.id.right_up, () -> Integer.parseInt(text(R.id.right_score).trim()) >= 4);
		int held = Integer.parseInt(text(R.id.right_score).trim());
		realTime(400);
		// After release the repeat may take at most one more step, since a step already under way
		// can still land.
		assertTrue(Integer.parseInt(text(R.id.right_score).trim()) - held <= 1);
	}

	/** M2-06 */
	@Test
	public void foulsAddWrapAtTheMaximumAndTurnRed() {
		// With arrow2 the foul counts use the second-digit views and the dummy label reads
		// "Fouls".
		launch("pref_arrow", "arrow2");
		assertEquals(View.VISIBLE, vis(R.id.left_foul_second));
		assertEquals("Fouls", text(R.id.dummy_left));
		// Five fouls reach the maximum and turn red. A sixth wraps to 0 and turns yellow again.
		taps(R.id.left_foul_second, 5);
		assertEquals("5", text(R.id.left_foul_second));
		assertEquals(res(R.color.red), color(R.id.left_foul_second));
		tap(R.id.left_foul_second);
		assertEquals("0", text(R.id.left_foul_second));
		assertEquals(res(R.color.yellow), color(R.id.left_foul_second));
		tap(R.id.right_foul_second);
		assertEquals("1", text(R.id.right_foul_second));
	}

	/** M2-07 */
	@Test
	public void timeoutCountsRunsOnTheShotClockAndGivesItBack() {
		// The timeout limit is 1. After the first timeout, the positive button of each later
		// timeout dialog is disabled.
		launch("pref_center_flg", "true", "pref_timeout_max", "01");
		tap(R.id.clock_reset14);
		tap(R.id.center_left_timeout);
		AlertDialog t = alert();
		// List item 0 selects a 20-second timeout, which the shot clock shows in aqua. When it
		// ends, the clock returns to the 14 it held.
		shadowOf(t).clickOnItem(0);
		press(t, AlertDialog.BUTTON_POSITIVE);
		assertEquals("T1", text(R.id.center_left_timeout));
		assertEquals("20", text(R.id.clocktimer));
		assertEquals(res(R.color.aqua), color(R.id.clocktimer));
		pass(20100);
		assertEquals("14", text(R.id.clocktimer));
		assertEquals(res(R.color.green), color(R.id.clocktimer));
		tap(R.id.center_left_timeout);
		assertFalse(alert().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		alert().dismiss();
		// With the game timer running, the right side's timeout dialog also has its positive
		// button disabled.
		tap(R.id.timer);
		tap(R.id.center_right_timeout);
		assertFalse(alert().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		alert().dismiss();
		tap(R.id.timer);
		// From the menu the home side is used up, so only the neutral "GUEST" button can give a
		// timeout. That one shows 60 on the clock.
		menu(R.id.menu_timeout_image);
		AlertDialog m = alert();
		assertFalse(m.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		assertEquals("GUEST", m.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		press(m, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("T1", text(R.id.center_right_timeout));
		assertEquals("60", text(R.id.clocktimer));
	}

	/** M2-08 */
	@Test
	public void possessionArrowLightsOneSideAtATime() {
		launch();
		tap(R.id.left_active);
		assertEquals(R.drawable.ic_left, drawable(R.id.left_active));
		assertEquals(R.drawable.ic_rightback, drawable(R.id.right_active));
		tap(R.id.right_active);
		assertEquals(R.drawable.ic_leftback, drawable(R.id.left_active));
		assertEquals(R.drawable.ic_right, drawable(R.id.right_active));
	}

	int drawable(int id) {
		// The drawable is identified by the resource it was created from, which avoids comparing
		// bitmaps.
		return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** M2-09 */
	@Test
	public void teamNamesAreEditedFallBackWhenEmptyAndLongOnesFitOnTwoLines() {
		launch("pref_center_flg", "true");
		name(R.id.center_left_team, "Lions");
		assertEquals("Lions", text(R.id.center_left_team));
		// An empty name falls back to the side's default label "HOME".
		name(R.id.center_left_team, "");
		assertEquals("HOME", text(R.id.center_left_team));
		TextView right = d.findViewById(R.id.center_right_team);
		name(R.id.center_right_team, "Royal Eagles FC");
		// A long name must wrap to two lines that fit the view's height. The resize happens on
		// another thread, so the check waits in real time.
		waitFor(() -> right.getLayout() != null && right.getLineCount() == 2
				&& right.getLayout().getHeight() <= right.getHeight());
	}

	void name(int id, String name) {
		tap(id);
		AlertDialog a = alert();
		((EditText) shadowOf(a).getView()).setText(name);
		press(a, AlertDialog.BUTTON_POSITIVE);
	}

	/** M2-10 */
	@Test
	public void editModeAdjustsTimeClockAndCountsAndBackLeavesIt() {
		launch("pref_center_flg", "true");
		tap(R.id.edit_button);
		assertEquals(View.VISIBLE, vis(R.id.edit_relative));
		assertEquals(View.VISIBLE, vis(R.id.clock_linear));
		tap(R.id.minite_up);
		// minite_up gives 11:00 and second_down then 10:59.
		tap(R.id.second_down);
		assertEquals("10:59", text(R.id.timer));
		// In edit mode a tap on the timer does not start it.
		tap(R.id.timer);
		pass(1000);
		assertEquals("10:59", text(R.id.timer));
		// A string compare is enough because the leading space sorts below every digit. For
		// example, "10:59" and " 9:59" both compare above " 8:59", while " 8:59" and below end the
		// hold.
		hold(R.id.minite_down, () -> text(R.id.timer).compareTo(" 8:59") <= 0);
		tap(R.id.clock_up);
		assertEquals("25", text(R.id.clocktimer));
		hold(R.id.clock_down, () -> Integer.parseInt(text(R.id.clocktimer).trim()) <= 22);
		tap(R.id.center_left_foul);
		// In edit mode the dialogs' negative button steps a count up, and the positive button
		// steps it down, as the wrap test at the end shows.
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("F1", text(R.id.center_left_foul));
		tap(R.id.center_right_timeout);
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("T1", text(R.id.center_right_timeout));
		tap(R.id.center_period);
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Q2", text(R.id.center_period));
		// Back in edit mode only leaves edit mode. It does not ask to quit or finish the activity.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.INVISIBLE, vis(R.id.edit_relative));
		assertEquals(View.VISIBLE, vis(R.id.reset_linear));
		assertFalse(d.isFinishing());
	}

	/** M2-11 */
	@Test
	public void menuResetsSwapsSoundsTheBuzzerAndOpensSettings() {
		launch("pref_center_flg", "true");
		taps(R.id.left_up, 2);
		tap(R.id.center_right_foul);
		tap(R.id.left_active);
		// Change score swaps scores, fouls, team names and the possession arrow between the sides,
		// then closes the menu.
		Dialog m = menu(R.id.menu_change_score_image);
		assertFalse(m.isShowing());
		assertEquals(" 0", text(R.id.left_score));
		assertEquals(" 2", text(R.id.right_score));
		assertEquals("F1", text(R.id.center_left_foul));
		assertEquals("GUEST", text(R.id.center_left_team));
		assertEquals(R.drawable.ic_right, drawable(R.id.right_active));
		tap(R.id.timer);
		pass(2000);
		tap(R.id.timer);
		// Each reset item clears only its own scope. Reset timer keeps the scores, reset score
		// keeps the fouls, and reset all clears the fouls too.
		menu(R.id.menu_reset_timer_image);
		assertEquals("10:00", text(R.id.timer));
		assertEquals(" 2", text(R.id.right_score));
		menu(R.id.menu_reset_score_image);
		assertEquals(" 0", text(R.id.right_score));
		assertEquals("F1", text(R.id.center_left_foul));
		menu(R.id.menu_reset_all_image);
		assertEquals("F0", text(R.id.center_left_foul));
		tap(R.id.menu_button);
		m = ShadowDialog.getLatestDialog();
		View buzzer = m.findViewById(R.id.menu_buzzer_image);
		// The buzzer sounds on touch-down and the menu stays open after the release.
		AppHost.touch(buzzer, DOWN);
		assertTrue(AppHost.played(Digitimer2.soundPool, R.raw.buzzer10));
		AppHost.touch(buzzer, UP);
		assertTrue(m.isShowing());
		tap(m.findViewById(R.id.menu_setting_image));
		assertTrue(ShadowDialog.getLatestDialog() instanceof PopupSetting2);
		assertTrue(d.popupSetting.isShowing());
	}

	/** M2-12 */
	@Test
	public void settingsLoadSaveOnSaveApplyAndCancelKeepsTheOldValues() {
		// The stored values must first appear in the settings dialog's fields and check boxes. The
		// dialog then edits them, and saving stores the new values and applies them.
		launch("pref_clock", "30", "pref_foul_endless", "true", "pref_reset_foul", "2", "pref_before_flg", "true",
				"pref_screen_lock", "false", "pref_arrow", "arrow3", "pref_period", "2", "pref_overtime_minite", "07");
		menu(R.id.menu_setting_image);
		Dialog s = ShadowDialog.getLatestDialog();
		assertEquals("10", setText(s, R.id.set_minite));
		assertEquals("30", setText(s, R.id.set_clock));
		assertEquals("07", setText(s, R.id.set_overtime_minite));
		for (int id : new int[] {R.id.set_endless, R.id.set_resetfoul_2, R.id.set_arrow_3, R.id.set_before,
				R.id.set_period_2, R.id.set_clock14, R.id.set_separate, R.id.set_fullscreen, R.id.set_sound}) {
			assertTrue(((CompoundButton) s.findViewById(id)).isChecked());
		}
		for (int id : new int[] {R.id.set_screen, R.id.set_interval, R.id.set_delay, R.id.set_center, R.id.set_color,
				R.id.set_back, R.id.set_clockscore}) {
			assertFalse(((CompoundButton) s.findViewById(id)).isChecked());
		}
		// each panel opened by its header, then its values changed as a finger would
		int[][] touches = {
			{R.id.set_timer0, R.id.set_timer5, R.id.set_timer3, R.id.set_timer0},
			{R.id.set_interval_view, R.id.set_interval, R.id.set_interval_plus, R.id.set_half_second, R.id.set_half_plus},
			{R.id.set_clock_view, R.id.set_clock_minus, R.id.set_clock14, R.id.set_separate, R.id.set_clockscore},
			{R.id.set_delay_view, R.id.set_delay, R.id.set_second_plus},
			{R.id.set_center_view, R.id.set_center},
			{R.id.set_font_view, R.id.set_color, R.id.set_back},
			{R.id.set_foul_view, R.id.set_endless, R.id.set_foul_minus, R.id.set_resetfoul_0},
			{R.id.set_timeout_view, R.id.set_timeout_plus, R.id.set_resettimeout_2},
			{R.id.set_before_view, R.id.set_beforesecond, R.id.set_beforesecond_minus},
			{R.id.set_period_view, R.id.set_period_4, R.id.set_overtime_second, R.id.set_overtime_plus},
			{R.id.set_bar_view, R.id.set_fullscreen},
			{R.id.set_sound_view, R.id.set_sound},
			{R.id.set_screen_view, R.id.set_screen}};
		for (int[] panel : touches) {
			for (int id : panel) {
				tap(s.findViewById(id));
			}
		}
		tap(s.findViewById(R.id.set_save));
		assertFalse(s.isShowing());
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(d);
		String[] saved = {"pref_minite", "05", "pref_second", "30", "pref_interval_minite", "03", "pref_half_second",
			"01", "pref_clock", "29", "pref_delay_second", "04", "pref_foul_max", "04", "pref_reset_foul", "0",
			"pref_timeout_max", "07", "pref_reset_timeout", "2", "pref_before_second", "14", "pref_period", "4",
			"pref_overtime_minite", "07", "pref_overtime_second", "01"};
		for (int i = 0; i < saved.length; i += 2) {
			assertEquals(saved[i], saved[i + 1], p.getString(saved[i], ""));
		}
		String[] flipped = {"pref_interval_flg", "pref_clock14", "pref_separate", "pref_clockscore_flg", "pref_delay_flg",
			"pref_center_flg", "pref_color_flg", "pref_back_flg", "pref_foul_endless", "pref_screen_full", "pref_sound",
			"pref_screen_lock"};
		for (String key : flipped) {
			// The keys matching this pattern started checked and were tapped once, so they are now
			// false. The others started unchecked and are now true.
			assertEquals(key, !key.matches("pref_(clock14|separate|foul_endless|screen_full|sound)"), p.getBoolean(key, false));
		}
		assertEquals(View.GONE, vis(R.id.clock_reset14));
		assertEquals(View.VISIBLE, vis(R.id.center_relative));
		assertEquals(View.VISIBLE, vis(R.id.color_text));
		// pref_screen_lock is now true, so the board holds a wake lock.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// New game lengths take effect only on reset all, which then shows 5:30, a 29-second clock
		// and Q1.
		menu(R.id.menu_reset_all_image);
		assertEquals(" 5:30", text(R.id.timer));
		assertEquals("29", text(R.id.clocktimer));
		assertEquals("Q1", text(R.id.center_period));
		// With a foul maximum of 4, five fouls go F1 to F4 and wrap to F0.
		taps(R.id.center_left_foul, 5);
		assertEquals("F0", text(R.id.center_left_foul));

		menu(R.id.menu_setting_image);
		s = ShadowDialog.getLatestDialog();
		assertEquals("05", setText(s, R.id.set_minite));
		tap(s.findViewById(R.id.set_timer9));
		tap(s.findViewById(R.id.set_clock_view));
		// These changes are made only to be thrown away by the cancel below.
		tap(s.findViewById(R.id.set_clock14));
		// a hold that ends in a cancel (the scroll view takes the gesture) stops repeating there
		TextView clock = s.findViewById(R.id.set_clock);
		AppHost.touch(s.findViewById(R.id.set_clock_plus), DOWN);
		pass(600);
		waitFor(() -> Integer.parseInt(clock.getText().toString()) > 31);
		AppHost.touch(s.findViewById(R.id.set_clock_plus), MotionEvent.ACTION_CANCEL);
		realTime(300);
		String held = clock.getText().toString();
		realTime(500);
		assertEquals(held, clock.getText().toString());
		// Cancel stores nothing, so the earlier saved values and the hidden 14-second reset button
		// stay as they were.
		tap(s.findViewById(R.id.set_cancel));
		assertFalse(s.isShowing());
		assertEquals("05", p.getString("pref_minite", ""));
		assertFalse(p.getBoolean("pref_clock14", true));
		assertEquals(View.GONE, vis(R.id.clock_reset14));
	}

	static String setText(Dialog s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** S2 */
	@Test
	public void choosingAnotherModeInSettingsRelaunchesIntoIt() {
		launch();
		menu(R.id.menu_setting_image);
		Dialog s = ShadowDialog.getLatestDialog();
		tap(s.findViewById(R.id.set_mode_view));
		ViewGroup group = s.findViewById(R.id.set_mode_group);
		int shown = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			shown += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		// Only the three modes this program has are visible in the mode group.
		assertEquals(3, shown);
		assertEquals(View.VISIBLE, s.findViewById(R.id.set_mode_modeB).getVisibility());
		tap(s.findViewById(R.id.set_mode_modeB));
		tap(s.findViewById(R.id.set_save));
		assertTrue(d.isFinishing());
		// A modeB board is portrait, so the qualifiers change before the started activity is
		// built.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-port");
		ShadowChoreographer.setPaused(false);
		AppHost.idle(FRAME);
		Activity next = AppHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
		assertTrue(next instanceof DigitimerB);
		assertEquals("modeB", PreferenceManager.getDefaultSharedPreferences(next).getString("pref_mode", ""));
	}

	/** S2 into this same board (a saved mode that has no board of its own): the new board keeps its buzzer. */
	@Test
	public void relaunchIntoThisBoardLeavesTheNewInstanceItsSounds() {
		launch("pref_minite", "00", "pref_second", "02");
		PreferenceManager.getDefaultSharedPreferences(d).edit().putString("pref_mode", "mode1").commit();
		menu(R.id.menu_setting_image);
		Dialog s = ShadowDialog.getLatestDialog();
		tap(s.findViewById(R.id.set_mode_view));
		tap(s.findViewById(R.id.set_mode_mode2));
		tap(s.findViewById(R.id.set_save));
		assertTrue(d.isFinishing());
		ShadowChoreographer.setPaused(false);
		AppHost.idle(FRAME);
		ActivityController<? extends Activity> old = c;
		c = AppHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The static player belongs to the new instance from here on.
		d = (Digitimer2) c.get();
		// a released player refuses calls, as on a device
		shadowOf(Digitimer2.mpLong).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// as on a device, the finished instance is destroyed only after the new one is up
		old.pause().stop().destroy();
		tap(R.id.timer);
		pass(2200);
		assertEquals(" 0.0 ", text(R.id.timer));
		assertTrue(Digitimer2.mpLong.isPlaying());
	}

	/** M2-13 */
	@Test
	public void leavingPostsTheRunningTimeAndReturningClearsIt() {
		launch();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		tap(R.id.timer);
		pass(2500);
		c.pause().stop();
		NotificationManager nm = (NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		// 10:00 minus 2.52 s shows " 9:57". The notification is ongoing, and the wake lock is
		// released while the board is away.
		assertEquals(" 9:57", shadowOf(n).getContentText());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		pass(1000);
		// while the shot clock runs, its ticks keep the notification current
		assertEquals("21", shadowOf(shadowOf(nm).getNotification(0)).getContentText());
		c.restart().start().resume();
		// Returning removes every notification and takes the wake lock again.
		assertEquals(0, shadowOf(nm).size());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** M2-14 */
	@Test
	public void backAsksToQuitAndOkEndsTheActivity() {
		launch();
		key(KeyEvent.KEYCODE_BACK);
		AlertDialog q = alert();
		assertTrue(q.isShowing());
		assertFalse(d.isFinishing());
		press(q, AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.isFinishing());
	}

	/** M2-15 */
	@Test
	public void bannerShowsUnlessThePaidPackageIsInstalled() {
		launch();
		ViewGroup ad = d.findViewById(R.id.ad);
		assertEquals(1, ad.getChildCount());
		assertTrue(ad.getChildAt(0) instanceof AdView);
		PackageInfo paid = new PackageInfo();
		paid.packageName = "com.belvabex.digitimer2";
		paid.applicationInfo = new ApplicationInfo();
		paid.applicationInfo.packageName = paid.packageName;
		// The second launch builds a new activity that sees the paid package, so no banner is
		// added.
		shadowOf(d.getPackageManager()).installPackage(paid);
		launch();
		ad = d.findViewById(R.id.ad);
		assertEquals(0, ad.getChildCount());
	}

	/** M2-20 */
	@Test
	public void popupMenu4ActsOnTheBoardItIsOpenedOver() {
		launch();
		taps(R.id.left_up, 3);
		PopupMenu4 m = new PopupMenu4(d);
		m.show();
		AppHost.idle(0);
		// This menu variant has no timeout item.
		assertEquals(null, m.findViewById(R.id.menu_timeout_image));
		tap(m.findViewById(R.id.menu_change_score_image));
		assertFalse(m.isShowing());
		// Change score moves the left score of 3 to the right side.
		assertEquals(" 3", text(R.id.right_score));
		m = new PopupMenu4(d);
		m.show();
		tap(m.findViewById(R.id.menu_reset_score_image));
		assertEquals(" 0", text(R.id.right_score));
		m = new PopupMenu4(d);
		m.show();
		tap(m.findViewById(R.id.menu_setting_image));
		assertTrue(d.popupSetting.isShowing());
	}

	// ---- rules ----

	@Test
	public void scoreWrapsThroughTheHundredsDigit() {
		launch();
		// Below zero the score wraps to "99" with the hundreds indicator orange. One up from there
		// wraps to " 0" with the indicator dark gray again.
		tap(R.id.right_down);
		assertEquals("99", text(R.id.right_score));
		assertEquals(res(R.color.orange), color(R.id.right_hundred));
		tap(R.id.right_up);
		assertEquals(" 0", text(R.id.right_score));
		assertEquals(res(R.color.darkgray), color(R.id.right_hundred));
		// A hundred ups show "00" with the hundreds indicator lit, and one down returns to "99"
		// without it.
		taps(R.id.left_up, 100);
		assertEquals("00", text(R.id.left_score));
		assertEquals(res(R.color.orange), color(R.id.left_hundred));
		tap(R.id.left_down);
		assertEquals("99", text(R.id.left_score));
		assertEquals(res(R.color.darkgray), color(R.id.left_hundred));
	}

	@Test
	public void foulsAndTimeoutsWrapAtTheirLimitsInEditMode() {
		launch("pref_center_flg", "true", "pref_foul_endless", "true");
		tap(R.id.edit_button);
		tap(R.id.center_left_foul);
		// With endless fouls, stepping down from F0 wraps to 99 and stepping up wraps back to F0.
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("99", text(R.id.center_left_foul));
		tap(R.id.center_left_foul);
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("F0", text(R.id.center_left_foul));
		tap(R.id.center_left_timeout);
		// Timeouts wrap from T0 down to the maximum T6, shown red, and back.
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("T6", text(R.id.center_left_timeout));
		assertEquals(res(R.color.red), color(R.id.center_left_timeout));
		tap(R.id.center_left_timeout);
		press(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("T0", text(R.id.center_left_timeout));
	}

	@Test
	public void periodLabelsInQuarterAndHalfModesAndOvertimeLength() {
		launch("pref_center_flg", "true", "pref_minite", "08", "pref_overtime_minite", "03");
		assertEquals("Q1", text(R.id.center_period));
		for (String label : new String[] {"Q2", "Q3", "Q4", "OT1", "OT2"}) {
			tap(R.id.center_period);
			press(alert(), AlertDialog.BUTTON_POSITIVE);
			assertEquals(label, text(R.id.center_period));
			// Regular periods reset the timer to the period length of 8:00, and overtime periods
			// to the overtime length of 3:00.
			assertEquals(label.startsWith("Q") ? " 8:00" : " 3:00", text(R.id.timer));
		}
		// With pref_period 2 the labels are halves, and the period after the second half is OT1.
		launch("pref_center_flg", "true", "pref_period", "2", "pref_minite", "08", "pref_overtime_minite", "03");
		assertEquals("1st Half", text(R.id.center_period));
		for (String label : new String[] {"2nd Half", "OT1"}) {
			tap(R.id.center_period);
			press(alert(), AlertDialog.BUTTON_POSITIVE);
			assertEquals(label, text(R.id.center_period));
		}
		assertEquals(" 3:00", text(R.id.timer));
	}

	@Test
	public void breaksAndHalfTimeFollowPeriodsWarnBeforeTheEndAndAfterPeriodFourOnlyOnATie() {
		launch("pref_center_flg", "true", "pref_minite", "00", "pref_second", "02", "pref_interval_flg", "true",
				"pref_interval_minite", "00", "pref_interval_second", "03", "pref_half_minite", "00",
				"pref_half_second", "05", "pref_before_flg", "true", "pref_before_second", "02");
		// The left side leads 1 to 0, so no tie exists at the end of the fourth period.
		tap(R.id.left_up);
		tap(R.id.timer);
		pass(2300);
		// The two-second period ended, and a three-second break started on its own with about 2.7
		// s left, in white.
		assertTrue(text(R.id.timer), text(R.id.timer).startsWith(" 2."));
		assertEquals(res(R.color.white), color(R.id.timer));
		assertFalse(Digitimer2.mpLong3.isPlaying());
		pass(1000);
		// The before-end warning of 2 s sounds once the break has less than 2 s left.
		assertTrue(Digitimer2.mpLong3.isPlaying());
		pass(2000);
		assertEquals(" 0.0 ", text(R.id.timer));
		assertEquals(res(R.color.red), color(R.id.timer));
		tap(R.id.timer);
		assertEquals("Q2", text(R.id.center_period));
		tap(R.id.timer);
		pass(2300);
		// After the second period comes the five-second half-time break.
		assertTrue(text(R.id.timer), text(R.id.timer).startsWith(" 4."));
		pass(5000);
		tap(R.id.timer);
		tap(R.id.center_period);
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Q4", text(R.id.center_period));
		tap(R.id.timer);
		pass(2100);
		assertEquals(" 0.0 ", text(R.id.timer));
		pass(1000);
		// At the end of the fourth period with a lead, no break starts and the timer stays red at
		// zero.
		assertEquals(" 0.0 ", text(R.id.timer));
		assertEquals(res(R.color.red), color(R.id.timer));
		tap(R.id.right_up);
		menu(R.id.menu_reset_timer_image);
		tap(R.id.timer);
		pass(2300);
		// After the score is tied, the same period ending does start the three-second break.
		assertTrue(text(R.id.timer), text(R.id.timer).startsWith(" 2."));
		assertEquals(res(R.color.white), color(R.id.timer));
	}

	@Test
	public void shotClockLongerThanTheGameTimeIsHidden() {
		launch("pref_minite", "00", "pref_second", "20");
		tap(R.id.clocktimer);
		// A 24-second clock longer than the 20-second game is hidden. The 14-second reset fits and
		// shows again, and a full reset hides it once more.
		assertEquals(View.INVISIBLE, vis(R.id.clocktimer));
		tap(R.id.clock_reset14);
		assertEquals(View.VISIBLE, vis(R.id.clocktimer));
		tap(R.id.clock_reset);
		assertEquals(View.INVISIBLE, vis(R.id.clocktimer));
		tap(R.id.timer);
		pass(1000);
		// The hidden clock does not count down while the game timer runs.
		assertEquals("24", text(R.id.clocktimer));
	}

	@Test
	public void autoStartCountsTheDelayThenRestartsBothClocks() {
		launch("pref_clock", "02", "pref_delay_flg", "true", "pref_delay_second", "03");
		tap(R.id.timer);
		pass(2050);
		// The two-second clock reaches zero and stops the game timer. During the three-second
		// delay a tap on the timer changes nothing.
		assertEquals(" 0", text(R.id.clocktimer));
		String stopped = text(R.id.timer);
		pass(1500);
		assertEquals(" 3", text(R.id.clocktimer));
		tap(R.id.timer);
		assertEquals(stopped, text(R.id.timer));
		pass(3500);
		// After the delay both clocks run again, with the clock restarted from its full length in
		// white.
		assertEquals(" 2", text(R.id.clocktimer));
		assertEquals(res(R.color.white), color(R.id.clocktimer));
		assertEquals(" 9:57", text(R.id.timer));
	}
}
