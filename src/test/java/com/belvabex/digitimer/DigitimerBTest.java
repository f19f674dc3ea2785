/*
 * Drives the portrait DigitimerB board under Robolectric. Each test writes preferences, launches
 * the board through AppHost under the "modeB" key, and then presses its views, popup menu,
 * settings popup and alert dialogs while AppHost.idle lets scheduled time pass. Results are read
 * back from what the board exposes: text, text colours, drawable resource ids, the notification,
 * the wake lock, window flags and the saved preferences. Small helpers wrap the gestures the tests
 * repeat. Every long-press test waits for the board's cntThread to exit after the finger lifts, so
 * that later reads see a settled value.
 */
package com.belvabex.digitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/** Mode B (DigitimerB, portrait) as the launcher or a mode switch opens it, driven by touch, menu, dialogs and time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DigitimerBTest {
	/**
	 * Callers chain puts onto this editor and must call commit before launching, so the board
	 * finds the values when it reads its settings at start.
	 */
	private static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/**
	 * The cast throws ClassCastException if the "modeB" key ever opens another activity, which
	 * turns a wrong routing into an immediate failure.
	 */
	private static DigitimerB launch() {
		return (DigitimerB) AppHost.launch("modeB").get();
	}

	private static String text(Activity a, int id) {
		// trim makes the comparisons ignore surrounding blanks, so a field is compared as "F0" or
		// "10:00" whatever padding the view holds.
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	private static int color(Activity a, int id) {
		// Returns the resolved ARGB colour, which the tests compare with res(...) rather than with
		// a resource id.
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	private static int res(int colorId) {
		// Turns a colour resource into the int the view reports. For example, res(R.color.red) is
		// what a full foul count should show.
		return RuntimeEnvironment.getApplication().getResources().getColor(colorId);
	}

	private static int image(Activity a, int id) {
		// The drawable shadow records which resource built the drawable, so arrow states compare
		// directly with ids such as R.drawable.ic_left.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Holds a finger on v past the long-press time until the repeat has done enough, lifts it, and waits for the repeat to end. */
	private static void hold(DigitimerB b, View v, BooleanSupplier enough) throws InterruptedException {
		// The one-second idle after ACTION_DOWN carries the press past the long-press time, so the
		// board's repeat has started before polling begins.
		AppHost.touch(v, MotionEvent.ACTION_DOWN);
		AppHost.idle(1000);
		// Polls at most 200 rounds of 20 ms, about four seconds of wall time, because the repeat
		// runs on a real thread. Its changes appear only after idle(0) runs what that thread has
		// posted.
		for (int i = 0; i < 200 && !enough.getAsBoolean(); i++) {
			Thread.sleep(20);
			AppHost.idle(0);
		}
		// The finger lifts before the check, so a poll that gives up still releases the press and
		// does not leave the repeat running into the next step.
		AppHost.touch(v, MotionEvent.ACTION_UP);
		// Fails when the 200 rounds ran out before the goal was reached, rather than letting a
		// short count pass.
		assertTrue(enough.getAsBoolean());
		// Waits up to five seconds for the repeat thread to see the lift. The isAlive check proves
		// it ended rather than timed out, and the idle afterwards flushes its last posted update.
		b.cntThread.join(5000);
		assertFalse(b.cntThread.isAlive());
		AppHost.idle(0);
	}

	private static int number(Activity a, int id) {
		// parseInt throws on text such as "F1", so this helper suits only plain numeric fields
		// such as scores and the shot clock.
		return Integer.parseInt(text(a, id));
	}

	private static Dialog menu(Activity a) {
		// Takes the most recently shown dialog after the tap. The type and isShowing check rejects
		// an older dialog that is still on record.
		AppHost.tap(a.findViewById(R.id.menu_button));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof PopupMenuB && d.isShowing());
		return d;
	}

	private static Dialog settings(Activity a) {
		// Settings are reached only through the menu's setting item, so this helper opens the menu
		// first and then applies the same latest-dialog check.
		AppHost.tap(menu(a).findViewById(R.id.menu_setting_image));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof PopupSettingB && d.isShowing());
		return d;
	}

	private static void back(Activity a) {
		// Sends both the down and the up event, so the board sees a complete back press whichever
		// half it acts on. The idle then lets any dialog it posts appear.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.idle(0);
	}

	private static void click(AlertDialog d, int button) {
		// performClick runs the button's listener directly, and idle(0) runs whatever the listener
		// posted before the caller asserts.
		d.getButton(button).performClick();
		AppHost.idle(0);
	}

	/** MB-01: B has no layout question; the launcher opens its centre board at once. */
	@Test
	public void firstRunOpensTheCentreBoardWithoutAQuestion() {
		DigitimerB b = launch();
		// A null latest alert proves that launching showed no alert at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With empty preferences the board starts at a 10:00 game clock, a 24 s shot clock, Q1,
		// F0, T0 and the HOME team name.
		assertEquals("10:00", text(b, R.id.timer));
		assertEquals("24", text(b, R.id.clocktimer));
		assertEquals("Q1", text(b, R.id.center_period));
		assertEquals("F0", text(b, R.id.center_left_foul));
		assertEquals("T0", text(b, R.id.center_right_timeout));
		assertEquals("HOME", text(b, R.id.center_left_team));
	}

	/** MB-02 */
	@Test
	public void gameTimerStartsStopsCountsDownAndBuzzesAtTheEnd() {
		// Sets a 1:02 game clock. pref_separate is set to false for this run.
		prefs().putString("pref_minite", "01").putString("pref_second", "02").putBoolean("pref_separate", false).commit();
		DigitimerB b = launch();
		View timer = b.findViewById(R.id.timer);
		assertEquals("1:02", text(b, R.id.timer));
		// The first tap starts the clock and one second later it shows 1:01. The second tap pauses
		// it, and five idle seconds leave 1:01 unchanged.
		AppHost.tap(timer);
		AppHost.idle(1000);
		assertEquals("1:01", text(b, R.id.timer));
		AppHost.tap(timer);
		AppHost.idle(5000);
		assertEquals("1:01", text(b, R.id.timer));
		// The third tap resumes. After 1.5 s the remaining time is 61 - 1.5 = 59.5 s, and below a
		// minute the display switches to seconds with tenths.
		AppHost.tap(timer);
		AppHost.idle(1500);
		assertEquals("59.5", text(b, R.id.timer));
		// The remaining 59.5 s bring the clock to 0.0. The long buzzer then plays and the edit
		// button is visible.
		AppHost.idle(59500);
		assertEquals("0.0", text(b, R.id.timer));
		assertTrue(DigitimerB.mpLong.isPlaying());
		assertTrue(b.findViewById(R.id.edit_button).getVisibility() == View.VISIBLE);
	}

	/** MB-03 */
	@Test
	public void periodEndsIntoABreakWithWarningThenATapStartsTheNextPeriod() {
		// Sets 3 s periods, a 5 s break, a warning that starts 3 s before the break ends, and 4 s
		// overtimes.
		prefs().putString("pref_minite", "00").putString("pref_second", "03").putBoolean("pref_interval_flg", true)
				.putString("pref_interval_minite", "00").putString("pref_interval_second", "05")
				.putBoolean("pref_before_flg", true).putString("pref_before_second", "03")
				.putString("pref_overtime_minite", "00").putString("pref_overtime_second", "04").commit();
		DigitimerB b = launch();
		View timer = b.findViewById(R.id.timer);
		// Records a foul before the start so that the next period's foul reset can be seen.
		AppHost.tap(b.findViewById(R.id.center_left_foul));
		AppHost.tap(timer);
		// The period ends after three seconds and the timer shows white. At 2.5 s into the 5 s
		// break, under 3 s remain, and mpLong3 is playing.
		AppHost.idle(3000);
		assertEquals(res(R.color.white), color(b, R.id.timer));
		AppHost.idle(2500);
		assertTrue(DigitimerB.mpLong3.isPlaying());
		// Three more seconds pass the end of the break, which is shown as a red 0.0.
		AppHost.idle(3000);
		assertEquals("0.0", text(b, R.id.timer));
		assertEquals(res(R.color.red), color(b, R.id.timer));
		// A tap after the break moves to Q2, reloads the 3 s period as "3.0" and clears the foul
		// count.
		AppHost.tap(timer);
		assertEquals("Q2", text(b, R.id.center_period));
		assertEquals("3.0", text(b, R.id.timer));
		assertEquals("F0", text(b, R.id.center_left_foul));
		// Each confirmed period dialog advances one period, Q2 to Q3 to Q4 to OT1, and OT1 loads
		// the 4 s overtime.
		for (int i = 0; i < 3; i++) {
			AppHost.tap(b.findViewById(R.id.center_period));
			click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		}
		assertEquals("OT1", text(b, R.id.center_period));
		assertEquals("4.0", text(b, R.id.timer));
	}

	/** MB-04 */
	@Test
	public void shotClockRunsWithTheTimerResetsExpiresAndAutoStarts() {
		// pref_clock14 shows the 14 s reset button. The delay flag with "02" sets a 2 s delay that
		// this test later relies on.
		prefs().putBoolean("pref_clock14", true).putBoolean("pref_delay_flg", true).putString("pref_delay_second", "02").commit();
		DigitimerB b = launch();
		View clock = b.findViewById(R.id.clocktimer);
		assertEquals(View.VISIBLE, b.findViewById(R.id.clock_reset14).getVisibility());
		// Starting the game clock also runs the shot clock, which shows 23 in white after one
		// second.
		AppHost.tap(b.findViewById(R.id.timer));
		AppHost.idle(1000);
		assertEquals("23", text(b, R.id.clocktimer));
		assertEquals(res(R.color.white), color(b, R.id.clocktimer));
		// Tapping the shot clock stops only that clock. It stays at 23 for two seconds and turns
		// green while stopped.
		AppHost.tap(clock);
		AppHost.idle(2000);
		assertEquals("23", text(b, R.id.clocktimer));
		assertEquals(res(R.color.green), color(b, R.id.clocktimer));
		AppHost.tap(clock);
		// While the 14 s button is held the shot clock is hidden. On release it reads 14.
		AppHost.touch(b.findViewById(R.id.clock_reset14), MotionEvent.ACTION_DOWN);
		assertEquals(View.INVISIBLE, clock.getVisibility());
		AppHost.touch(b.findViewById(R.id.clock_reset14), MotionEvent.ACTION_UP);
		assertEquals("14", text(b, R.id.clocktimer));
		// The full reset brings the clock back into view. Twenty-four idle seconds then run it to
		// 0 and sound mpLong2.
		AppHost.tap(b.findViewById(R.id.clock_reset));
		assertEquals(View.VISIBLE, clock.getVisibility());
		AppHost.idle(24000);
		assertEquals("0", text(b, R.id.clocktimer));
		assertTrue(DigitimerB.mpLong2.isPlaying());
		// Expiry also holds the game clock: 1.5 s later it has not moved, and a tap does not move
		// it at once.
		String stopped = text(b, R.id.timer);
		AppHost.idle(1500);
		assertEquals(stopped, text(b, R.id.timer));
		AppHost.tap(b.findViewById(R.id.timer));
		assertEquals(stopped, text(b, R.id.timer));
		// With the 2 s delay, within four seconds the game clock is moving again and a fresh shot
		// clock shows 23.
		AppHost.idle(4000);
		assertEquals("23", text(b, R.id.clocktimer));
		assertTrue(!stopped.equals(text(b, R.id.timer)));
	}

	/** MB-05 */
	@Test
	public void scoresByTappingTheScoreAreasAndMinusButtonsLightTheHundreds() {
		DigitimerB b = launch();
		// After 101 taps the left score is 101. It is shown as "01" with the orange hundreds lamp
		// lit.
		for (int i = 0; i < 101; i++) {
			AppHost.tap(b.findViewById(R.id.left_linear));
		}
		// Two taps and one minus leave the right score at 1, shown without a leading zero and with
		// its lamp dark gray.
		AppHost.tap(b.findViewById(R.id.right_linear));
		AppHost.tap(b.findViewById(R.id.right_linear));
		AppHost.tap(b.findViewById(R.id.right_down));
		assertEquals("01", text(b, R.id.left_score));
		assertEquals(res(R.color.orange), color(b, R.id.left_hundred));
		assertEquals("1", text(b, R.id.right_score));
		assertEquals(res(R.color.darkgray), color(b, R.id.right_hundred));
		// Two minus taps bring the left score from 101 to 99, which turns the lamp off. One plus
		// then brings it back to 100, shown as "00" with the lamp orange.
		AppHost.tap(b.findViewById(R.id.left_down));
		AppHost.tap(b.findViewById(R.id.left_down));
		assertEquals("99", text(b, R.id.left_score));
		assertEquals(res(R.color.darkgray), color(b, R.id.left_hundred));
		AppHost.tap(b.findViewById(R.id.left_up));
		AppHost.tap(b.findViewById(R.id.right_up));
		assertEquals("00", text(b, R.id.left_score));
		assertEquals(res(R.color.orange), color(b, R.id.left_hundred));
		assertEquals("2", text(b, R.id.right_score));
	}

	/** MB-06 */
	@Test
	public void foulsCountWrapAtTheMaximumAndTurnRed() {
		DigitimerB b = launch();
		View foul = b.findViewById(R.id.center_right_foul);
		// With the default maximum, the fifth foul shows F5 in red. The sixth wraps to F0 in
		// yellow, and the other side is untouched.
		for (int i = 0; i < 5; i++) {
			AppHost.tap(foul);
		}
		assertEquals("F5", text(b, R.id.center_right_foul));
		assertEquals(res(R.color.red), color(b, R.id.center_right_foul));
		AppHost.tap(foul);
		assertEquals("F0", text(b, R.id.center_right_foul));
		assertEquals(res(R.color.yellow), color(b, R.id.center_right_foul));
		assertEquals("F0", text(b, R.id.center_left_foul));
	}

	/** MB-07 */
	@Test
	public void timeoutRunsOnTheShotClockThenTheParkedClockReturns() {
		DigitimerB b = launch();
		AppHost.tap(b.findViewById(R.id.center_left_timeout));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Picking list item 1 and confirming is asserted to give T1 and a 30 s timeout that runs
		// on the shot clock, shown in aqua.
		shadowOf(d).clickOnItem(1);
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("T1", text(b, R.id.center_left_timeout));
		assertEquals("30", text(b, R.id.clocktimer));
		assertEquals(res(R.color.aqua), color(b, R.id.clocktimer));
		// After ten seconds the clock shows 20. When the 30 s are used up, the parked shot clock
		// returns as 24 in the stopped green.
		AppHost.idle(10000);
		assertEquals("20", text(b, R.id.clocktimer));
		AppHost.idle(20000);
		assertEquals("24", text(b, R.id.clocktimer));
		assertEquals(res(R.color.green), color(b, R.id.clocktimer));
		// With the game clock running, the timeout dialog opens with its OK button disabled.
		AppHost.tap(b.findViewById(R.id.timer));
		AppHost.tap(b.findViewById(R.id.center_right_timeout));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
	}

	/** MB-08 */
	@Test
	public void possessionArrowLightsOneSideAtATime() {
		DigitimerB b = launch();
		// Each tap lights that side's arrow and shows the other side's dimmed drawable, so only
		// one side is lit at a time.
		AppHost.tap(b.findViewById(R.id.left_active));
		assertEquals(R.drawable.ic_left, image(b, R.id.left_active));
		assertEquals(R.drawable.ic_rightback, image(b, R.id.right_active));
		AppHost.tap(b.findViewById(R.id.right_active));
		assertEquals(R.drawable.ic_leftback, image(b, R.id.left_active));
		assertEquals(R.drawable.ic_right, image(b, R.id.right_active));
	}

	/** MB-09 */
	@Test
	public void teamNamesAreEditedEmptyGivesHomeAndLongNamesTakeTwoLines() throws InterruptedException {
		DigitimerB b = launch();
		TextView left = b.findViewById(R.id.center_left_team);
		AppHost.tap(left);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The name dialog's view is the EditText, and it opens empty.
		EditText edit = (EditText) shadowOf(d).getView();
		assertEquals("", edit.getText().toString());
		edit.setText("Springfield Atoms");
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Springfield Atoms", left.getText().toString());
		// The shrink of a long name happens after layout, so this polls up to 20 times 50 ms until
		// two lines of text fit the view's height.
		for (int i = 0; i < 20 && left.getTextSize() * 2 > left.getHeight(); i++) {
			Thread.sleep(50);
			AppHost.idle(0);
		}
		assertTrue(left.getTextSize() * 2 <= left.getHeight());
		AppHost.tap(left);
		d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("");
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("HOME", left.getText().toString());
	}

	/** MB-10 */
	@Test
	public void editModeAdjustsTimeClockAndCountsThenBackLeavesIt() throws InterruptedException {
		DigitimerB b = launch();
		// Edit mode shows the edit panel. minite_up then second_down takes 10:00 to 11:00 and then
		// to 10:59.
		AppHost.tap(b.findViewById(R.id.edit_button));
		assertEquals(View.VISIBLE, b.findViewById(R.id.edit_relative).getVisibility());
		AppHost.tap(b.findViewById(R.id.minite_up));
		AppHost.tap(b.findViewById(R.id.second_down));
		assertEquals("10:59", text(b, R.id.timer));
		AppHost.tap(b.findViewById(R.id.clock_down));
		assertEquals("23", text(b, R.id.clocktimer));
		// The shot clock goes from 23 down to 22 is not asserted; a hold on the up button repeats
		// until it reaches at least 28.
		hold(b, b.findViewById(R.id.clock_up), () -> number(b, R.id.clocktimer) >= 28);
		// In edit mode the counters are changed through dialogs. The results asserted here are F1
		// from the negative button, T6 from the positive button, and Q2.
		AppHost.tap(b.findViewById(R.id.center_left_foul));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("F1", text(b, R.id.center_left_foul));
		AppHost.tap(b.findViewById(R.id.center_right_timeout));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("T6", text(b, R.id.center_right_timeout));
		AppHost.tap(b.findViewById(R.id.center_period));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Q2", text(b, R.id.center_period));
		// A timer tap in edit mode does not start the clock, so the time stays at 10:59.
		AppHost.tap(b.findViewById(R.id.timer));
		assertEquals("10:59", text(b, R.id.timer));
		// Back closes edit mode without finishing the activity. The clock then runs, and half a
		// second later it shows 10:58.
		back(b);
		assertEquals(View.INVISIBLE, b.findViewById(R.id.edit_relative).getVisibility());
		assertFalse(b.isFinishing());
		AppHost.tap(b.findViewById(R.id.timer));
		AppHost.idle(500);
		assertEquals("10:58", text(b, R.id.timer));
	}

	/** MB-11 */
	@Test
	public void menuResetsSwapsSidesSoundsTheBuzzerAndOpensSettings() throws InterruptedException {
		DigitimerB b = launch();
		// The setup gives the left side a point, a foul and the arrow, and starts the game clock.
		AppHost.tap(b.findViewById(R.id.left_linear));
		AppHost.tap(b.findViewById(R.id.center_left_foul));
		AppHost.tap(b.findViewById(R.id.left_active));
		AppHost.tap(b.findViewById(R.id.timer));
		AppHost.idle(1000);
		Dialog m = menu(b);
		// Reset-timer is disabled while the clock runs.
		assertFalse(m.findViewById(R.id.menu_reset_timer_image).isEnabled());
		// The swap moves the score, the foul and the arrow to the right side and closes the menu.
		AppHost.tap(m.findViewById(R.id.menu_change_score_image));
		assertFalse(m.isShowing());
		assertEquals("1", text(b, R.id.right_score));
		assertEquals("0", text(b, R.id.left_score));
		assertEquals("F1", text(b, R.id.center_right_foul));
		assertEquals(R.drawable.ic_right, image(b, R.id.right_active));
		// The clock is stopped first, and then reset-timer restores 10:00.
		AppHost.tap(b.findViewById(R.id.timer));
		AppHost.tap(menu(b).findViewById(R.id.menu_reset_timer_image));
		assertEquals("10:00", text(b, R.id.timer));
		// Reset-score zeroes the scores but keeps the fouls. Reset-all also clears the fouls and
		// the arrow.
		AppHost.tap(menu(b).findViewById(R.id.menu_reset_score_image));
		assertEquals("0", text(b, R.id.right_score));
		assertEquals("F1", text(b, R.id.center_right_foul));
		AppHost.tap(menu(b).findViewById(R.id.menu_reset_all_image));
		assertEquals("F0", text(b, R.id.center_right_foul));
		assertEquals(R.drawable.ic_rightback, image(b, R.id.right_active));
		m = menu(b);
		View buzzer = m.findViewById(R.id.menu_buzzer_image);
		// The buzzer sounds while the buzzer item is pressed. The menu stays open after release.
		AppHost.touch(buzzer, MotionEvent.ACTION_DOWN);
		Thread.sleep(100);
		assertTrue(AppHost.played(DigitimerB.soundPool, R.raw.buzzer10));
		AppHost.touch(buzzer, MotionEvent.ACTION_UP);
		assertTrue(m.isShowing());
		AppHost.tap(m.findViewById(R.id.menu_timeout_image));
		AlertDialog t = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button of the menu's timeout dialog is asserted to give the right side T1
		// with a 60 s clock.
		click(t, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("T1", text(b, R.id.center_right_timeout));
		assertEquals("60", text(b, R.id.clocktimer));
		AppHost.tap(menu(b).findViewById(R.id.menu_setting_image));
		assertTrue(ShadowDialog.getLatestDialog() instanceof PopupSettingB);
	}

	/** Opens a settings tab by its header and taps the given controls in it. */
	private static void in(Dialog s, int header, int... taps) {
		// The header tap comes first because it opens the tab whose controls are then tapped. The
		// taps run in the given order, since steppers act on the values left by earlier taps.
		AppHost.tap(s.findViewById(header));
		for (int id : taps) {
			AppHost.tap(s.findViewById(id));
		}
	}

	private static SharedPreferences saved() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** MB-12: the timing settings load, save and apply; cancel keeps the old values. */
	@Test
	public void settingsSaveAndApplyGameTimeShotClockAndCountRules() {
		// A saved shot-clock length of 30 must appear in the settings box when it opens.
		prefs().putString("pref_clock", "30").commit();
		DigitimerB b = launch();
		Dialog s = settings(b);
		assertEquals("30", ((TextView) s.findViewById(R.id.set_clock)).getText().toString());
		// The timer keypad digits 0, 8, 3, 0 enter 08:30, which is saved as "08" and "30".
		in(s, R.id.set_timer_view, R.id.set_timer0, R.id.set_timer8, R.id.set_timer3, R.id.set_timer0);
		// The minus button takes the shot clock from 30 to 29. The other taps turn on the 14 s
		// button, separate running and the clock reset on a score.
		in(s, R.id.set_clock_view, R.id.set_clock_minus, R.id.set_clock14, R.id.set_separate, R.id.set_clockscore);
		in(s, R.id.set_delay_view, R.id.set_delay, R.id.set_second_plus);
		in(s, R.id.set_interval_view, R.id.set_interval, R.id.set_interval_plus, R.id.set_half_minus);
		in(s, R.id.set_foul_view, R.id.set_foul_minus, R.id.set_resetfoul_0);
		in(s, R.id.set_timeout_view, R.id.set_timeout_minus, R.id.set_resettimeout_0);
		// Choosing two periods makes the period label read "1st Half".
		in(s, R.id.set_period_view, R.id.set_period_2, R.id.set_overtime_plus);
		in(s, R.id.set_before_view, R.id.set_before, R.id.set_beforesecond, R.id.set_beforesecond_minus);
		AppHost.tap(s.findViewById(R.id.set_save));
		assertFalse(s.isShowing());
		SharedPreferences p = saved();
		assertEquals("08", p.getString("pref_minite", ""));
		assertEquals("30", p.getString("pref_second", ""));
		assertEquals("29", p.getString("pref_clock", ""));
		assertEquals("04", p.getString("pref_delay_second", ""));
		assertTrue(p.getBoolean("pref_delay_flg", false) && p.getBoolean("pref_interval_flg", false));
		assertEquals("03", p.getString("pref_interval_minite", ""));
		assertEquals("09", p.getString("pref_half_minite", ""));
		assertEquals("06", p.getString("pref_overtime_minite", ""));
		assertTrue(p.getBoolean("pref_before_flg", false));
		assertEquals("00", p.getString("pref_before_minite", ""));
		assertEquals("14", p.getString("pref_before_second", ""));
		assertEquals(View.VISIBLE, b.findViewById(R.id.clock_reset14).getVisibility());
		// The new lengths take effect on reset-all: 8:30, 29 and 1st Half.
		AppHost.tap(menu(b).findViewById(R.id.menu_reset_all_image));
		assertEquals("8:30", text(b, R.id.timer));
		assertEquals("29", text(b, R.id.clocktimer));
		assertEquals("1st Half", text(b, R.id.center_period));
		// Four fouls now show red, so the foul maximum was lowered to four.
		for (int i = 0; i < 4; i++) {
			AppHost.tap(b.findViewById(R.id.center_left_foul));
		}
		assertEquals(res(R.color.red), color(b, R.id.center_left_foul));
		AlertDialog t;
		// Five timeouts are accepted and the sixth dialog has OK disabled. clock_reset clears each
		// timeout's clock before the next one.
		for (int i = 0; i < 6; i++) {
			AppHost.tap(b.findViewById(R.id.center_left_timeout));
			t = ShadowAlertDialog.getLatestAlertDialog();
			if (i == 5) {
				assertFalse(t.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
			} else {
				click(t, AlertDialog.BUTTON_POSITIVE);
				AppHost.tap(b.findViewById(R.id.clock_reset));
			}
		}
		// Because the shot clock is separate, it stays at 29 while the game clock runs. Once
		// started itself, a score resets it to 29.
		AppHost.tap(b.findViewById(R.id.timer));
		AppHost.idle(1000);
		assertEquals("29", text(b, R.id.clocktimer));
		AppHost.tap(b.findViewById(R.id.clocktimer));
		AppHost.idle(1000);
		AppHost.tap(b.findViewById(R.id.left_linear));
		assertEquals("29", text(b, R.id.clocktimer));
		AppHost.tap(b.findViewById(R.id.timer));
		// Moving to the 2nd Half keeps F4 and T5 because both reset options were set to 0.
		AppHost.tap(b.findViewById(R.id.center_period));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("2nd Half", text(b, R.id.center_period));
		assertEquals("F4", text(b, R.id.center_left_foul));
		assertEquals("T5", text(b, R.id.center_left_timeout));

		// Reopening the settings loads the saved values and the checked boxes.
		s = settings(b);
		assertEquals("29", ((TextView) s.findViewById(R.id.set_clock)).getText().toString());
		assertEquals("08", ((TextView) s.findViewById(R.id.set_minite)).getText().toString());
		assertEquals("04", ((TextView) s.findViewById(R.id.set_foul)).getText().toString());
		assertTrue(((CheckBox) s.findViewById(R.id.set_delay)).isChecked() && ((RadioButton) s.findViewById(R.id.set_period_2)).isChecked());
		assertTrue(((RadioButton) s.findViewById(R.id.set_resettimeout_0)).isChecked() && ((CheckBox) s.findViewById(R.id.set_clockscore)).isChecked());
		in(s, R.id.set_clock_view, R.id.set_clock_plus);
		// Cancel drops the unsaved plus, so the stored shot clock stays 29.
		AppHost.tap(s.findViewById(R.id.set_cancel));
		assertEquals("29", saved().getString("pref_clock", ""));
	}

	/** MB-12: the display and device settings load, save and apply. */
	@Test
	public void settingsSaveAndApplyColoursSoundScreenLockAndFullScreen() {
		DigitimerB b = launch();
		// On launch the wake lock is held and the window is full screen.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue((b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Dialog s = settings(b);
		assertTrue(((CheckBox) s.findViewById(R.id.set_sound)).isChecked());
		// Turning on the colour and background options, and turning off sound, screen lock and
		// full screen, all take effect on Save.
		in(s, R.id.set_font_view, R.id.set_color, R.id.set_back);
		in(s, R.id.set_sound_view, R.id.set_sound);
		in(s, R.id.set_screen_view, R.id.set_screen);
		in(s, R.id.set_bar_view, R.id.set_fullscreen);
		AppHost.tap(s.findViewById(R.id.set_save));
		SharedPreferences p = saved();
		assertTrue(p.getBoolean("pref_color_flg", false) && p.getBoolean("pref_back_flg", false));
		assertFalse(p.getBoolean("pref_sound", true) || p.getBoolean("pref_screen_lock", true) || p.getBoolean("pref_screen_full", true));
		// After Save the colour text is visible, the timer background and left score change
		// colour, sound is off, the lock is released and FLAG_FULLSCREEN is cleared.
		assertEquals(View.VISIBLE, b.findViewById(R.id.color_text).getVisibility());
		assertEquals(res(R.color.white), color(b, R.id.timerBack));
		assertEquals(res(R.color.blue), color(b, R.id.left_score));
		assertFalse(DigitimerB.soundSetFlg);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(0, b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private static String shown(Dialog s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** MB-12: the count direction tab and the fifth and eighth layouts' tabs open their panels; their boxes and +/- edit, and Save keeps the values. */
	@Test
	public void settingsOpenTheOtherTabsEditTheirValuesAndSaveTheCountDirection() {
		DigitimerB b = launch();
		Dialog s = settings(b);
		// The timer list is the panel open when the dialog appears.
		int open = R.id.set_timer_list;
		int[] tabs = {R.id.set_countup_view, R.id.set_countup_list, R.id.set_center_view8, R.id.set_center_list8, R.id.set_period_view8, R.id.set_period_list8,
				R.id.set_penalty_view, R.id.set_penalty_list, R.id.set_foul_view5, R.id.set_foul_list5, R.id.set_timeout_view5, R.id.set_timeout_list5,
				R.id.set_period_view5, R.id.set_period_list5};
		// The tabs array holds header and panel pairs. Each header shows its panel and hides the
		// panel opened before it.
		for (int i = 0; i < tabs.length; i += 2) {
			AppHost.tap(s.findViewById(tabs[i]));
			assertEquals(View.VISIBLE, s.findViewById(tabs[i + 1]).getVisibility());
			assertEquals(View.GONE, s.findViewById(open).getVisibility());
			open = tabs[i + 1];
		}
		in(s, R.id.set_countup_view, R.id.set_count_up);
		in(s, R.id.set_foul_view5, R.id.set_foul_plus5);
		in(s, R.id.set_timeout_view5, R.id.set_timeout_minus5);
		in(s, R.id.set_period_view5, R.id.set_overtime_plus5, R.id.set_overtime_second5, R.id.set_overtime_minus5);
		in(s, R.id.set_period_view8, R.id.set_overtime_minus8, R.id.set_overtime_minite8, R.id.set_overtime_plus8);
		in(s, R.id.set_penalty_view, R.id.set_minor_plus, R.id.set_minor_second, R.id.set_minor_minus);
		// The stepper taps are checked through the minute and second boxes they edit.
		assertEquals("07:58", shown(s, R.id.set_overtime_minite8) + ":" + shown(s, R.id.set_overtime_second8));
		assertEquals("03:59", shown(s, R.id.set_minor_minite) + ":" + shown(s, R.id.set_minor_second));
		AppHost.tap(s.findViewById(R.id.set_save));
		SharedPreferences p = saved();
		assertEquals("up", p.getString("pref_countup", ""));
		assertEquals("06", p.getString("pref_foul_max", ""));
		assertEquals("05", p.getString("pref_timeout_max", ""));
		assertEquals("07", p.getString("pref_overtime_minite", ""));
		assertEquals("58", p.getString("pref_overtime_second", ""));
		// The fifth-layout overtime box shows 07, the value last edited in the eighth-layout tab,
		// so both tabs store the same pref_overtime keys.
		s = settings(b);
		assertTrue(((RadioButton) s.findViewById(R.id.set_count_up)).isChecked());
		assertEquals("06", shown(s, R.id.set_foul5));
		assertEquals("07", shown(s, R.id.set_overtime_minite5));
	}

	/** A held +/- repeats until the finger lifts, or until the enclosing scroll view takes the drag and cancels the touch. */
	@Test
	public void settingsRepeatEndsWhenTheScrollViewCancelsTheTouch() throws InterruptedException {
		DigitimerB b = launch();
		PopupSettingB s = (PopupSettingB) settings(b);
		AppHost.tap(s.findViewById(R.id.set_foul_view5));
		View plus = s.findViewById(R.id.set_foul_plus5);
		// The foul stepper is held until the repeat reaches 9, using the same polling as hold().
		AppHost.touch(plus, MotionEvent.ACTION_DOWN);
		AppHost.idle(1000);
		for (int i = 0; i < 200 && Integer.parseInt(shown(s, R.id.set_foul5)) < 9; i++) {
			Thread.sleep(20);
			AppHost.idle(0);
		}
		assertTrue(Integer.parseInt(shown(s, R.id.set_foul5)) >= 9);
		// ACTION_CANCEL, which a scroll view sends when it takes the drag, must end the repeat
		// just as a lift does.
		AppHost.touch(plus, MotionEvent.ACTION_CANCEL);
		s.cntThread.join(5000);
		assertFalse(s.cntThread.isAlive());
		AppHost.idle(0);
		// A value that stays the same over a further 300 ms proves that nothing keeps counting
		// after the thread has ended.
		String stopped = shown(s, R.id.set_foul5);
		Thread.sleep(300);
		AppHost.idle(0);
		assertEquals(stopped, shown(s, R.id.set_foul5));
	}

	/** A restart through resetActivity builds the new board before the old one is destroyed; the old one leaves the new one's buzzers alone. */
	@Test
	public void restartedBoardStillBuzzesAfterTheOldOneIsDestroyed() {
		prefs().putString("pref_minite", "00").putString("pref_second", "02").commit();
		ActivityController<? extends Activity> old = AppHost.launch("modeB");
		((DigitimerB) old.get()).resetActivity();
		DigitimerB b = (DigitimerB) AppHost.follow(shadowOf(old.get()).getNextStartedActivity()).get();
		// As on a device, a released player throws.
		shadowOf(DigitimerB.mpLong).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Destroying the old board must leave the shared player usable. The new 2 s game then ends
		// at 0.0 with the buzzer playing.
		old.pause().stop().destroy();
		AppHost.tap(b.findViewById(R.id.timer));
		AppHost.idle(2100);
		assertEquals("0.0", text(b, R.id.timer));
		assertTrue(DigitimerB.mpLong.isPlaying());
	}

	/** S2 from B: saving another mode relaunches into it through SwitchActivity; the dialog shows the three modes. */
	@Test
	public void savingAnotherModeRelaunchesIntoIt() {
		DigitimerB b = launch();
		Dialog s = settings(b);
		AppHost.tap(s.findViewById(R.id.set_mode_view));
		// The mode list shows modeB and mode2 and hides mode1.
		assertEquals(View.VISIBLE, s.findViewById(R.id.set_mode_modeB).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.set_mode_mode2).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.set_mode_mode1).getVisibility());
		// Saving modeC finishes this board and starts DigitimerC, which then launches.
		AppHost.tap(s.findViewById(R.id.set_mode_modeC));
		AppHost.tap(s.findViewById(R.id.set_save));
		assertTrue(b.isFinishing());
		Intent next = shadowOf(b).getNextStartedActivity();
		assertEquals(DigitimerC.class.getName(), next.getComponent().getClassName());
		assertTrue(AppHost.follow(next).get() instanceof DigitimerC);
	}

	/** MB-13 */
	@Test
	public void leavingWithTheTimerRunningPostsTheTimeAndReturningClearsIt() {
		prefs().putBoolean("pref_separate", false).commit();
		ActivityController<? extends Activity> c = AppHost.launch("modeB");
		Activity b = c.get();
		AppHost.tap(b.findViewById(R.id.timer));
		AppHost.idle(1000);
		// Stopping with the clock running posts ongoing notification 0 with the time 9:59 and
		// releases the wake lock.
		c.pause().stop();
		NotificationManager nm = (NotificationManager) b.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertNotNull(n);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("9:59", shadowOf(n).getContentText().toString().trim());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The clock keeps running while the board is stopped, and after two seconds the
		// notification shows 9:57.
		AppHost.idle(2000);
		assertEquals("9:57", shadowOf(shadowOf(nm).getNotification(0)).getContentText().toString().trim());
		// Returning clears every notification and takes the wake lock again.
		c.restart().start().resume();
		assertEquals(0, shadowOf(nm).size());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** MB-14 */
	@Test
	public void backAsksToQuitAndOkEndsTheActivity() {
		DigitimerB b = launch();
		// The first back press only shows a quit question. Its OK button finishes the activity.
		back(b);
		AlertDialog q = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(q.isShowing());
		assertFalse(b.isFinishing());
		click(q, AlertDialog.BUTTON_POSITIVE);
		assertTrue(b.isFinishing());
	}

	/** MB-15 */
	@Test
	public void adBannerShowsUnlessThePaidPackageIsInstalled() {
		DigitimerB b = launch();
		// The ad container holds one child by default.
		assertEquals(1, ((ViewGroup) b.findViewById(R.id.ad)).getChildCount());
		PackageInfo paid = new PackageInfo();
		paid.packageName = "com.belvabex.digitimer2";
		paid.applicationInfo = new ApplicationInfo();
		paid.applicationInfo.packageName = paid.packageName;
		// Once a package under the paid name is installed, a new launch leaves the container empty
		// and adGoogle null.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(paid);
		b = launch();
		assertEquals(0, ((ViewGroup) b.findViewById(R.id.ad)).getChildCount());
		assertNull(b.adGoogle);
	}

	/** MB-16 */
	@Test
	public void bluetoothMenuItemsShowInactiveAndDoNothing() {
		DigitimerB b = launch();
		Dialog m = menu(b);
		// Each Bluetooth item is disabled and tinted, and tapping it leaves the menu open.
		for (int id : new int[] {R.id.menu_bluetooth_image, R.id.menu_device_image, R.id.menu_disconnect_image, R.id.menu_display_image}) {
			ImageView item = m.findViewById(id);
			assertFalse(item.isEnabled());
			assertNotNull(item.getColorFilter());
			AppHost.tap(item);
			assertTrue(m.isShowing());
		}
		// The items never set pref_bluetooth, and the menu button stays visible.
		assertFalse(saved().getBoolean("pref_bluetooth", false));
		assertEquals(View.VISIBLE, b.findViewById(R.id.menu_button).getVisibility());
	}

	/** S2 into B: another board's settings save modeB and the hand-over opens a working B board. */
	@Test
	public void switchingFromAnotherBoardOpensAWorkingBoard() {
		// Board C saves modeB from its own settings, and the board that follows must accept a
		// score and run its clock.
		Activity c = AppHost.launch("modeC").get();
		AppHost.tap(c.findViewById(R.id.menu_button));
		AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.menu_setting_image));
		Dialog s = ShadowDialog.getLatestDialog();
		in(s, R.id.set_mode_view, R.id.set_mode_modeB, R.id.set_save);
		assertTrue(c.isFinishing());
		DigitimerB b = (DigitimerB) AppHost.follow(shadowOf(c).getNextStartedActivity()).get();
		AppHost.tap(b.findViewById(R.id.left_linear));
		AppHost.tap(b.findViewById(R.id.timer));
		AppHost.idle(1000);
		assertEquals("1", text(b, R.id.left_score));
		assertEquals("9:59", text(b, R.id.timer));
	}

	/** Score areas add one, the -1 buttons subtract one, and a long press repeats on both sides. */
	@Test
	public void longPressRepeatsOnBothSidesScoreAreasAndMinusButtons() throws InterruptedException {
		DigitimerB b = launch();
		// Holding each score area repeats up to at least 5. Holding each minus repeats down by at
		// least 3 from there.
		hold(b, b.findViewById(R.id.left_linear), () -> number(b, R.id.left_score) >= 5);
		hold(b, b.findViewById(R.id.right_linear), () -> number(b, R.id.right_score) >= 5);
		int left = number(b, R.id.left_score);
		int right = number(b, R.id.right_score);
		hold(b, b.findViewById(R.id.left_down), () -> number(b, R.id.left_score) <= left - 3);
		hold(b, b.findViewById(R.id.right_down), () -> number(b, R.id.right_score) <= right - 3);
		int left2 = number(b, R.id.left_score);
		// A further 200 ms with no change shows that the repeat stopped after the last lift.
		Thread.sleep(200);
		AppHost.idle(0);
		assertEquals(left2, number(b, R.id.left_score));
	}

	/** Fouls in endless mode count past the maximum to a bare two-digit number; timeouts stop at the maximum on the side and menu dialogs. */
	@Test
	public void foulsAndTimeoutsAtTheirLimits() {
		// Endless fouls are turned on and only one timeout is allowed.
		prefs().putBoolean("pref_foul_endless", true).putString("pref_timeout_max", "01").commit();
		DigitimerB b = launch();
		// Twelve fouls show as a bare "12" in red, not wrapped to zero.
		for (int i = 0; i < 12; i++) {
			AppHost.tap(b.findViewById(R.id.center_left_foul));
		}
		assertEquals("12", text(b, R.id.center_left_foul));
		assertEquals(res(R.color.red), color(b, R.id.center_left_foul));
		// The single allowed timeout shows T1 in red.
		AppHost.tap(b.findViewById(R.id.center_left_timeout));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("T1", text(b, R.id.center_left_timeout));
		assertEquals(res(R.color.red), color(b, R.id.center_left_timeout));
		// Sixty seconds pass before the side dialog is reopened. The side dialog and the menu
		// dialog both disable OK at the maximum, while the menu's neutral button stays enabled.
		AppHost.idle(60000);
		AppHost.tap(b.findViewById(R.id.center_left_timeout));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		AppHost.tap(menu(b).findViewById(R.id.menu_timeout_image));
		AlertDialog t = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(t.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		assertTrue(t.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
	}
}
