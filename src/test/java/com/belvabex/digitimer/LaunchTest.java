/*
 * Launches the app through AppHost once with no mode and then with "modeC" and "modeB", checking
 * which activity class each launch opens and what the default board first shows.
 */
package com.belvabex.digitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** S1: the launcher opens the board of the saved mode, mode2 by default. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpensTheSavedModeBoard() {
		// With a null mode the launch must fall back to Digitimer2, the default board.
		Activity a = AppHost.launch(null).get();
		assertTrue(a instanceof Digitimer2);
		assertEquals("10:00", ((TextView) a.findViewById(R.id.timer)).getText().toString());
		assertEquals("24", ((TextView) a.findViewById(R.id.clocktimer)).getText().toString().trim());
		assertEquals("0", ((TextView) a.findViewById(R.id.left_score)).getText().toString().trim());
		// A freshly launched default board also raises an alert dialog, which must already be
		// showing.
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(question.isShowing());

		assertTrue(AppHost.launch("modeC").get() instanceof DigitimerC);
		assertTrue(AppHost.launch("modeB").get() instanceof DigitimerB);
	}
}
