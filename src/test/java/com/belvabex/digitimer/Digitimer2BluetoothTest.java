/*
 * Runs a mode-2 board with its Bluetooth link enabled and lets the test act as up to seven
 * controller phones through BluetoothPeer. Each test starts from launch, which sets the adapter
 * state and the saved pref_bluetooth before the board is built and answers its first-run question.
 * The tests then drive the board from the menu, the screen or peer commands, and check replies,
 * screen text, toasts and socket state. Connections use the board's slot server threads sThread1
 * to sThread7 through db.
 */
package com.belvabex.digitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mode 2's Bluetooth display link (Digitimer2Bluetooth), with the test as the controller phone. */
@RunWith(RobolectricTestRunner.class)
public class Digitimer2BluetoothTest {
	/** M2-16 */
	@Test
	public void bluetoothGoesOnAndOffFromTheMenuAndAsksToBeDiscoverable() {
		// The adapter is off and Bluetooth is not saved, so the first menu tap must both ask the
		// system to enable Bluetooth and store the choice.
		Digitimer2 d = launch(false, false);
		AppHost.tap(BluetoothPeer.menuItem(d, R.id.menu_bluetooth_image));
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(d).getNextStartedActivity().getAction());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(d).getBoolean("pref_bluetooth", false));
		// Switching the adapter on and broadcasting it lets the board open its listening sockets,
		// which connect needs.
		BluetoothPeer.adapter(true, true);
		BluetoothPeer p = BluetoothPeer.connect(d.db.sThread1.mmServerSocket);

		AppHost.tap(BluetoothPeer.menuItem(d, R.id.menu_device_image));
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(d).getNextStartedActivity().getAction());

		// A second tap on the same item turns the link off. The peer's socket must then be closed
		// and the saved flag false.
		AppHost.tap(BluetoothPeer.menuItem(d, R.id.menu_bluetooth_image));
		assertFalse(p.socket.isConnected());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(d).getBoolean("pref_bluetooth", true));
		assertFalse(BluetoothPeer.menuItem(d, R.id.menu_device_image).isEnabled());
	}

	/** M2-17 */
	@Test
	public void peerGetsTheWholeBoardOnInitStatusAndLaterChanges() {
		Digitimer2 d = launch(true, true);
		BluetoothPeer p = BluetoothPeer.connect(d.db.sThread1.mmServerSocket);
		// take returns exactly what arrived, so this checks that the handshake names the mode and
		// slot 1 and nothing else came before the command.
		assertEquals("mode2 ads connect1", p.take());
		// ",set14" is the part of the status dump this test waits for before checking the items.
		// The loop below only requires each item to appear somewhere in the collected reply.
		String all = p.send(",init_status", ",set14");
		// Labels that depend on layout resources are read back from the board's views, so the
		// check compares the reply with the screen rather than with fixed strings.
		for (String item : new String[] {",timer10:00", ",clock24", ",lefsc 0", ",rigsc 0", ",lhundgray", ",rhundgray",
				",lefacstrFalse", ",rigacstrFalse", ",leffs0", ",rigfs0", ",lefts0", ",rigts0",
				",leffo" + text(d, R.id.center_left_foul), ",rigti" + text(d, R.id.center_right_timeout),
				",lefna" + text(d, R.id.center_left_team), ",rigna" + text(d, R.id.center_right_team),
				",perio" + text(d, R.id.center_period), ",setceinvicen", ",setararrow1", ",setfo5", ",setenendnon",
				",setti6", ",setpe4", ",timcored", ",clocogreen", ",set14visi14"}) {
			assertTrue(item + " in " + all, all.contains(item));
		}
		AppHost.tap(d.findViewById(R.id.left_up));
		p.waitFor(",lefsc 1");
		// Only a touch-down on the timer is sent. The peer must still receive the change to
		// ",clocowhite".
		AppHost.touch(d.findViewById(R.id.timer), MotionEvent.ACTION_DOWN);
		p.waitFor(",clocowhite");
	}

	/** M2-18 */
	@Test
	public void peerCommandsDriveTheBoardAsTapsWould() {
		// Each command is followed by the reply it must cause and, where shown on screen, by the
		// view text the same change produces.
		Digitimer2 d = launch(true, true);
		BluetoothPeer p = BluetoothPeer.connect(d.db.sThread1.mmServerSocket);
		p.send(",init_status", ",set14");
		p.send(",left_up", ",lefsc 1");
		assertEquals(" 1", text(d, R.id.left_score));
		p.send(",right_foul_plus", ",rigfs1");
		assertEquals("1", text(d, R.id.right_foul_second));
		p.send(",left_timeout_plus", ",lefts1");
		assertEquals("1", text(d, R.id.left_timeout_second));
		p.send(",period_plus", ",perio");
		assertEquals("Q2", text(d, R.id.center_period));
		p.send(",left_active", ",lefacstrTrue");
		p.send(",clock_down", ",clock23");
		assertEquals("23", text(d, R.id.clocktimer));
		p.send(",minite_down", ",timer 9:00");
		assertEquals(" 9:00", text(d, R.id.timer));
		// The team-name command ",lefnaHawks" is echoed back unchanged, so the expected reply is
		// the command itself.
		p.send(",lefnaHawks", ",lefnaHawks");
		assertEquals("Hawks", text(d, R.id.center_left_team));
		// The first ",click_timer" starts the board and the second stops it, seen as the clock
		// colour going white and then green.
		p.send(",click_timer", ",clocowhite");
		p.send(",click_timer", ",clocogreen");
		p.send(",reset_all", ",lefsc 0");
		assertEquals("10:00", text(d, R.id.timer));

		// In edit mode one write carries two commands. The score command is refused with
		// ",blockcontrol" and the score stays " 0", while the team-name command is still applied.
		AppHost.touch(d.findViewById(R.id.edit_button), MotionEvent.ACTION_DOWN);
		p.send(",left_up,rignaAway", ",blockcontrol");
		assertEquals(" 0", text(d, R.id.left_score));
		assertEquals("Away", text(d, R.id.center_right_team));
	}

	/** The refusal while running: timer commands while the game timer runs, clock commands while the clock runs. */
	@Test
	public void commandsAreRefusedWhileTheirClockRuns() {
		Digitimer2 d = launch(true, true);
		BluetoothPeer p = BluetoothPeer.connect(d.db.sThread1.mmServerSocket);
		p.send(",init_status", ",set14");
		p.send(",left_up", ",lefsc 1");
		// frames are drawn without moving the clock, so the time stands still while the commands go by
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		p.send(",click_timer", ",clocowhite");
		String running = text(d, R.id.timer);
		// Each of these five commands must be answered with ",blockstarted". The checks below
		// confirm that none changed the timer, the shot clock or the score.
		for (String command : new String[] {",minite_up", ",second_down", ",reset_timer", ",reset_all", ",clock_up"}) {
			p.send(command, ",blockstarted");
		}
		assertEquals(running, text(d, R.id.timer));
		assertEquals("24", text(d, R.id.clocktimer));
		assertEquals(" 1", text(d, R.id.left_score));
		// ",click_clocktimer" leaves the shot clock green. ",clock_down" is then accepted (24 to
		// 23), while a timer command is still refused because the game timer runs.
		p.send(",click_clocktimer", ",clocogreen");
		p.send(",clock_down", ",clock23");
		p.send(",minite_up", ",blockstarted");
		// With an empty expect, waitFor returns at once, since every string contains "". The stop
		// is confirmed by the next command being accepted.
		p.send(",click_timer", "");
		// An accepted timer command is answered with the timer's new text. For example, a board
		// showing "10:00" after ",minite_up" would end its reply with ",timer10:00".
		assertTrue(p.send(",minite_up", ",timer").endsWith(",timer" + text(d, R.id.timer)));
		assertFalse(running.equals(text(d, R.id.timer)));
	}

	/** M2-11's display-mode item, enabled while the link is on: controls hide, the display label opens the menu. */
	@Test
	public void displayModeFromTheMenuHidesTheControlsUntilSwitchedBack() {
		Digitimer2 d = launch(true, true);
		// Display mode hides the menu button, so from then on the menu is opened by tapping the
		// display label.
		AppHost.tap(BluetoothPeer.menuItem(d, R.id.menu_display_image));
		assertEquals(View.VISIBLE, d.findViewById(R.id.display_text).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.menu_button).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.left_button).getVisibility());
		AppHost.tap(d.findViewById(R.id.display_text));
		AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.menu_display_image));
		assertEquals(View.VISIBLE, d.findViewById(R.id.menu_button).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.display_text).getVisibility());
	}

	/** M2-19 */
	@Test
	public void menuDisconnectsTheChosenPeerWhileAnyOfSevenSlotsIsConnected() {
		Digitimer2 d = launch(true, true);
		Digitimer2Bluetooth db = d.db;
		// The seventh connection fills every slot, and the board shows the server-full toast.
		BluetoothPeer[] p = {BluetoothPeer.connect(db.sThread1.mmServerSocket),
				BluetoothPeer.connect(db.sThread2.mmServerSocket), BluetoothPeer.connect(db.sThread3.mmServerSocket),
				BluetoothPeer.connect(db.sThread4.mmServerSocket), BluetoothPeer.connect(db.sThread5.mmServerSocket),
				BluetoothPeer.connect(db.sThread6.mmServerSocket), BluetoothPeer.connect(db.sThread7.mmServerSocket)};
		assertEquals(d.getString(R.string.message_server_full), ShadowToast.getTextOfLatestToast());
		BluetoothPeer.disconnect(d, R.string.disconnect1);
		BluetoothPeer.disconnect(d, R.string.disconnect3);
		assertEquals(d.getString(R.string.message_disconnect3), ShadowToast.getTextOfLatestToast());
		assertFalse(p[2].socket.isConnected());
		assertTrue(p[1].socket.isConnected());
		for (int label : new int[] {R.string.disconnect2, R.string.disconnect4, R.string.disconnect5, R.string.disconnect6}) {
			BluetoothPeer.disconnect(d, label);
		}
		// Slot 7's peer stays connected until its own entry is chosen, so each entry drops only
		// the peer it names.
		assertTrue(p[6].socket.isConnected());
		BluetoothPeer.disconnect(d, R.string.disconnect7);
		for (BluetoothPeer gone : p) {
			assertFalse(gone.socket.isConnected());
		}
		// With all seven flags cleared, the menu shows Disconnect disabled again.
		assertFalse(BluetoothPeer.menuItem(d, R.id.menu_disconnect_image).isEnabled());
	}

	/** All seven slots taken: when one peer is dropped, its slot listens again and a new peer gets in. */
	@Test
	public void aFullBoardListensAgainWhenAPeerIsDropped() {
		Digitimer2 d = launch(true, true);
		Digitimer2Bluetooth db = d.db;
		BluetoothPeer.connect(db.sThread1.mmServerSocket);
		BluetoothPeer.connect(db.sThread2.mmServerSocket);
		BluetoothPeer.connect(db.sThread3.mmServerSocket);
		BluetoothPeer.connect(db.sThread4.mmServerSocket);
		BluetoothPeer.connect(db.sThread5.mmServerSocket);
		BluetoothPeer.connect(db.sThread6.mmServerSocket);
		BluetoothPeer.connect(db.sThread7.mmServerSocket);
		assertEquals(d.getString(R.string.message_server_full), ShadowToast.getTextOfLatestToast());
		BluetoothPeer.disconnect(d, R.string.disconnect4);
		// Dropping the peer in slot 4 makes the board create a new server thread for that slot,
		// which the next connect uses.
		assertNotNull("slot 4 listens again", db.sThread4);
		BluetoothPeer p = BluetoothPeer.connect(db.sThread4.mmServerSocket);
		assertEquals("mode2 ads connect4", p.take());
	}

	/** Listening failed: switching Bluetooth off from the menu still tears the link down. */
	@Test
	@Config(shadows = BluetoothPeer.ShadowListenFails.class)
	public void bluetoothOffAfterAFailedListen() {
		Digitimer2 d = launch(true, true);
		// With the shadow that refuses to listen, the board records the failure in errorFlg. The
		// menu must still switch Bluetooth off and save that.
		assertTrue(d.db.errorFlg);
		AppHost.tap(BluetoothPeer.menuItem(d, R.id.menu_bluetooth_image));
		assertFalse(d.bluetoothOnFlg);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(d).getBoolean("pref_bluetooth", true));
	}

	/** Two peers: the second's handshake reaches both, a change reaches both, and dropping the second keeps the first. */
	@Test
	public void twoPeersBothGetChangesAndTheSecondCanBeDropped() {
		Digitimer2 d = launch(true, true);
		BluetoothPeer p1 = BluetoothPeer.connect(d.db.sThread1.mmServerSocket);
		BluetoothPeer p2 = BluetoothPeer.connect(d.db.sThread2.mmServerSocket);
		// The first peer also receives the second peer's handshake, so every connected peer sees a
		// new connection.
		p1.waitFor("mode2 ads connect2");
		p2.send(",init_status", ",set14");
		// The status dump requested by the second peer also reaches the first.
		p1.waitFor(",set14");
		AppHost.tap(d.findViewById(R.id.left_up));
		p1.waitFor(",lefsc 1");
		p2.waitFor(",lefsc 1");

		BluetoothPeer.disconnect(d, R.string.disconnect2);
		assertEquals(d.getString(R.string.message_disconnect2), ShadowToast.getTextOfLatestToast());
		assertFalse(p2.socket.isConnected());
		assertTrue(p1.socket.isConnected());
		// After the second peer is dropped, the first can still drive the board, taking the score
		// from 1 to 2.
		p1.send(",left_up", ",lefsc 2");
	}

	private static String text(Digitimer2 d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Launches mode 2 (answering its first-run question) with the adapter and pref_bluetooth as given. */
	private static Digitimer2 launch(boolean adapterOn, boolean bluetoothSaved) {
		// No broadcast is sent, so the board finds the adapter state when it starts.
		BluetoothPeer.adapter(adapterOn, false);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_bluetooth", bluetoothSaved).commit();
		Digitimer2 d = (Digitimer2) AppHost.launch(null).get();
		// Pressing the neutral button answers the first-run question, which shows because
		// pref_start was never stored here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.idle(0);
		return d;
	}
}
