/*
 * Picks which board activity to open for a saved mode name and starts it through an owner
 * activity. As the launcher activity, it passes itself as owner and finishes at once. Built with
 * another activity as owner, it is a helper that other code calls to relaunch into a mode or to
 * set up the mode radio buttons of a settings dialog.
 */
package com.belvabex.digitimer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Starts the activity of a mode and decides which mode buttons the settings dialogs show. As the
 * launcher it hands the saved mode (pref_mode, default "mode2") on and finishes.
 */
public class SwitchActivity extends Activity {
	/**
	 * The activity that starts the intent and serves as its context. The no-argument constructor,
	 * used when the system creates this activity, makes it the owner itself.
	 */
	final Activity owner;

	public SwitchActivity() {
		owner = this;
	}

	public SwitchActivity(Activity owner) {
		this.owner = owner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish follows the start, so this activity does not remain beneath the board it opened.
		resetActivity(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_mode", "mode2"));
		finish();
	}

	/**
	 * "modeB" starts DigitimerB, "modeC" DigitimerC; every other name starts Digitimer2, the
	 * default mode, since this program holds no activity for the other modes.
	 */
	public void resetActivity(String mode) {
		Class<?> cls = Digitimer2.class;
		if ("modeB".equals(mode)) {
			cls = DigitimerB.class;
		} else if ("modeC".equals(mode)) {
			cls = DigitimerC.class;
		}
		// The mode string is matched exactly and is case-sensitive. For example, "modeb" or null
		// falls through to Digitimer2.
		owner.startActivity(new Intent(owner, cls));
	}

	/**
	 * Shows the mode header and the buttons of the three modes this program has (set_mode[0..2]:
	 * mode2, modeC, modeB) and hides the others; unused slots are null.
	 */
	public void visibleMode(TextView set_mode_view, RadioButton[] set_mode) {
		set_mode_view.setVisibility(View.VISIBLE);
		for (int i = 0; i < set_mode.length; i++) {
			if (set_mode[i] != null) {
				// Only the index decides visibility. For a five-slot array, indexes 0 to 2 become
				// VISIBLE and indexes 3 and 4 become GONE; null slots are skipped rather than
				// touched.
				set_mode[i].setVisibility(i < 3 ? View.VISIBLE : View.GONE);
			}
		}
	}
}
