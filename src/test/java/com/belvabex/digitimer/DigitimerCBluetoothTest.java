/*
 * Drives mode C's Bluetooth display link from the controller side. Each test launches the board
 * with pref_bluetooth saved as true and connects BluetoothPeer sockets to the listening slot
 * threads sThread1 to sThread7 held in c.db. It then sends comma-prefixed text commands and waits
 * for the expected reply. Board views and toasts are read back to confirm what a command changed,
 * while other cases check refusals, a phone without an adapter, a full set of slots and a failed
 * listen.
 */
package com.belvabex.digitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** Mode C's Bluetooth display link (DigitimerCBluetooth), with the test as the controller phone. */
@RunWith(RobolectricTestRunner.class)
public class DigitimerCBluetoothTest {
	/** MC-08 */
	@Test
	public void peersGetTheStateAndChangesDriveTheBoardAndCanBeDropped() {
		DigitimerC c = launch();
		// The greeting names the slot that accepted the peer: slot 1 answers "modeC ads connect1",
		// and slot 4 later answers connect4.
		BluetoothPeer p = BluetoothPeer.connect(c.db.sThread1.mmServerSocket);
		assertEquals("modeC ads connect1", p.take());
		// The reply to ",init_status" carries the whole board state, so the loop below only checks
		// that each field is contained in it, in any order.
		String all = p.send(",init_status", ",cloco");
		for (String item : new String[] {",timer10:00", ",clock24", ",setcevisicen", ",clocogreen"}) {
			assertTrue(item + " in " + all, all.contains(item));
		}
		// A touch on the board's own timer view is also pushed to the connected peer, which is why
		// the peer can wait for ",clocowhite" without sending anything.
		AppHost.touch(c.findViewById(R.id.timer), MotionEvent.ACTION_DOWN);
		p.waitFor(",clocowhite");
		p.send(",click_timer", ",timer10:00");
		// The timer string keeps its leading space: 10:00 minus one minute is sent as " 9:00", and
		// the view text matches it untrimmed.
		p.send(",minite_down", ",timer 9:00");
		assertEquals(" 9:00", text(c, R.id.timer));
		p.send(",clock_down", ",clock23");
		assertEquals("23", text(c, R.id.clocktimer));
		// ",reset_all" answers with the clock value, 24, and also puts the game timer back to
		// 10:00.
		p.send(",reset_all", ",clock24");
		assertEquals("10:00", text(c, R.id.timer));

		BluetoothPeer p2 = BluetoothPeer.connect(c.db.sThread2.mmServerSocket);
		BluetoothPeer p3 = BluetoothPeer.connect(c.db.sThread3.mmServerSocket);
		// Only the latest toast can be checked, so the message for slot 3 is asserted after both
		// drops, and slot 2 must stay connected.
		BluetoothPeer.disconnect(c, R.string.disconnect1);
		BluetoothPeer.disconnect(c, R.string.disconnect3);
		assertEquals(c.getString(R.string.message_disconnect3), ShadowToast.getTextOfLatestToast());
		assertFalse(p.socket.isConnected());
		assertFalse(p3.socket.isConnected());
		assertTrue(p2.socket.isConnected());
		// Two commands can share one send: the state dump comes first, then ",clock_up" moves the
		// clock from 24 to 25.
		p2.send(",init_status,clock_up", ",clock25");
	}

	/** The refusals: timer commands while the timer runs, clock commands while the clock runs, all in edit mode. */
	@Test
	public void commandsAreRefusedWhileRunningOrInEditMode() {
		DigitimerC c = launch();
		BluetoothPeer p = BluetoothPeer.connect(c.db.sThread1.mmServerSocket);
		p.send(",init_status", ",cloco");
		// Starting the timer answers ",clocowhite". While it runs, every edit, reset and clock
		// command below is answered with ",blockstarted".
		p.send(",click_timer", ",clocowhite");
		for (String command : new String[] {",minite_up", ",second_down", ",reset_timer", ",reset_all", ",clock_up"}) {
			p.send(command, ",blockstarted");
		}
		// The clock still reads 24, which shows that the refused ",clock_up" did not change it.
		assertEquals("24", text(c, R.id.clocktimer));
		p.send(",click_clocktimer", ",clocogreen");
		// After ",click_clocktimer" answers ",clocogreen", ",clock_down" is accepted again and
		// moves the clock from 24 to 23.
		p.send(",clock_down", ",clock23");
		p.send(",click_timer", ",timer");
		AppHost.touch(c.findViewById(R.id.edit_button), MotionEvent.ACTION_DOWN);
		// In edit mode both commands in the batch are answered with ",blockcontrol", and the clock
		// stays at 23.
		p.send(",click_timer,clock_down", ",blockcontrol");
		assertEquals("23", text(c, R.id.clocktimer));
	}

	/** A phone with no Bluetooth: the saved setting is switched off and the board still opens. */
	@Test
	public void withoutAnAdapterTheBoardOpensAndBluetoothIsSwitchedOff() {
		// The stored preference says on, so only the missing adapter can explain the failure toast
		// and the preference being switched off.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_bluetooth", true).commit();
		DigitimerC c = (DigitimerC) AppHost.launch("modeC").get();
		assertEquals(c.getString(R.string.message_bluetooth_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(c).getBoolean("pref_bluetooth", true));
		assertFalse(BluetoothPeer.menuItem(c, R.id.menu_disconnect_image).isEnabled());
	}

	/** All seven slots taken: when one peer is dropped, its slot listens again and a new peer gets in. */
	@Test
	public void aFullBoardListensAgainWhenAPeerIsDropped() {
		DigitimerC c = launch();
		// Each slot accepts one peer. Once the seventh is taken, the board shows the server-full
		// toast.
		BluetoothPeer.connect(c.db.sThread1.mmServerSocket);
		BluetoothPeer.connect(c.db.sThread2.mmServerSocket);
		BluetoothPeer.connect(c.db.sThread3.mmServerSocket);
		BluetoothPeer.connect(c.db.sThread4.mmServerSocket);
		BluetoothPeer.connect(c.db.sThread5.mmServerSocket);
		BluetoothPeer.connect(c.db.sThread6.mmServerSocket);
		BluetoothPeer.connect(c.db.sThread7.mmServerSocket);
		assertEquals(c.getString(R.string.message_server_full), ShadowToast.getTextOfLatestToast());
		BluetoothPeer.disconnect(c, R.string.disconnect4);
		// Dropping peer 4 must leave a fresh listener in sThread4, otherwise the next connect
		// would have no server socket to reach.
		assertNotNull("slot 4 listens again", c.db.sThread4);
		BluetoothPeer p = BluetoothPeer.connect(c.db.sThread4.mmServerSocket);
		assertEquals("modeC ads connect4", p.take());
	}

	/** Listening failed: switching Bluetooth off from the menu still tears the link down. */
	@Test
	@Config(shadows = BluetoothPeer.ShadowListenFails.class)
	public void bluetoothOffAfterAFailedListen() {
		DigitimerC c = launch();
		// With the listen shadow in place, the link records errorFlg when it starts, yet the menu
		// switch must still clear bluetoothOnFlg and the saved preference.
		assertTrue(c.db.errorFlg);
		AppHost.touch(BluetoothPeer.menuItem(c, R.id.menu_bluetooth_image), MotionEvent.ACTION_DOWN);
		assertFalse(c.bluetoothOnFlg);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(c).getBoolean("pref_bluetooth", true));
	}

	private static String text(DigitimerC c, int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	private static DigitimerC launch() {
		BluetoothPeer.adapter(true, false);
		// commit writes synchronously, so the board reads pref_bluetooth as true when it is
		// created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_bluetooth", true).commit();
		return (DigitimerC) AppHost.launch("modeC").get();
	}
}
