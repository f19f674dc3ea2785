/*
 * Plays a controller phone against a board's Bluetooth server in Robolectric. connect accepts a
 * peer on one of the board's listening sockets and waits for the handshake. send writes into the
 * board's input stream and waits until a reader thread has collected a reply. got and take read
 * that collected text under its lock. adapter switches the shadow adapter and ends all readers of
 * the previous test. await polls in real time while running the main looper, so work posted by the
 * link's threads is handled.
 */
package com.belvabex.digitimer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

/**
 * The test's part as a controller phone (not part of this project): connects to the board's listening socket,
 * writes commands into it and collects what the board sends. The board writes on the main looper into a 1 KB pipe,
 * so a reader thread per peer drains it as a controller would (the next test's adapter() stops them).
 */
final class BluetoothPeer {
	/**
	 * Static, so it covers every peer created in the current JVM. Only adapter clears it, by
	 * interrupting its threads first.
	 */
	private static final List<Thread> READERS = new ArrayList<>();
	final BluetoothSocket socket;
	/**
	 * Written by the reader thread and read by the test thread. Both sides lock this builder
	 * itself.
	 */
	private final StringBuilder got = new StringBuilder();

	private BluetoothPeer(BluetoothSocket socket) {
		this.socket = socket;
		Thread reader = new Thread(() -> {
			InputStream in = shadowOf(socket).getOutputStreamSink();
			try {
				while (true) {
					// available is polled instead of blocking in read. When nothing is waiting,
					// the thread sleeps 1 ms, which is where an interrupt from adapter reaches it.
					int n = in.available();
					if (n == 0) {
						Thread.sleep(1);
						continue;
					}
					byte[] b = new byte[n];
					// read may return fewer bytes than available reported, so only n bytes are
					// decoded.
					n = in.read(b);
					synchronized (got) {
						got.append(new String(b, 0, n, StandardCharsets.UTF_8));
					}
				}
			} catch (IOException | InterruptedException e) {
				// the test has ended
			}
		});
		// As a daemon thread, a reader left running never keeps the JVM from exiting.
		reader.setDaemon(true);
		reader.start();
		READERS.add(reader);
	}

	/** The phone's adapter refuses to open a listening socket. */
	@Implements(BluetoothAdapter.class)
	public static class ShadowListenFails extends ShadowBluetoothAdapter {
		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			throw new IOException("listen failed");
		}
	}

	/** Switches the phone's adapter on or off (the system's part); with tell, also sends its state broadcast. */
	static void adapter(boolean on, boolean tell) {
		// Stopping the readers here keeps peers from an earlier test from reading on while the
		// next one begins.
		READERS.forEach(Thread::interrupt);
		READERS.clear();
		// With tell false only the adapter's state changes, as used before launch. The board then
		// finds the adapter state when it starts instead of by broadcast.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
		if (tell) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
					.putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
			AppHost.idle(0);
		}
	}

	/** A controller connects to the board's listening socket; returns once it got the handshake. */
	static BluetoothPeer connect(BluetoothServerSocket listening) {
		// deviceConnected hands the board's pending accept a socket for a fixed remote address and
		// returns the phone's end, which the reader then drains.
		BluetoothPeer p = new BluetoothPeer(shadowOf(listening).deviceConnected(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
		// "ads connect" is the substring the test treats as the handshake. connect fails after
		// await's 5 s limit if it never arrives.
		await(() -> p.got().contains("ads connect"));
		return p;
	}

	/** Opens the board's menu with its button and gives the item's view. */
	static View menuItem(Activity board, int item) {
		AppHost.tap(board.findViewById(R.id.menu_button));
		// The latest dialog is the menu that the tap just showed.
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		return menu.findViewById(item);
	}

	/** Chooses, from the menu's Disconnect list, the entry with this label (as a user reads it). */
	static void disconnect(Activity board, int labelId) {
		View item = menuItem(board, R.id.menu_disconnect_image);
		assertTrue("Disconnect is enabled", item.isEnabled());
		AppHost.tap(item);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The entry is found by its displayed label text. A label not in the list gives -1 and
		// fails the assertion just below.
		int i = Arrays.asList(shadowOf(list).getItems()).indexOf(board.getString(labelId));
		assertTrue(i >= 0);
		shadowOf(list).clickOnItem(i);
		AppHost.idle(0);
	}

	/** Waits (in real time, for the link's threads) until cond holds, at most 5 s. */
	static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Each round first runs due main-looper work, so replies the board posts from link
			// threads can be written before cond is checked.
			AppHost.idle(0);
			if (cond.getAsBoolean()) {
				return;
			}
			// The deadline is wall-clock time, not looper time, because the reader and link
			// threads run in real time.
			assertTrue("timed out waiting for the link", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** What the board sent this peer so far (a moment's wait lets the reader catch up). */
	String got() {
		synchronized (got) {
			return got.toString();
		}
	}

	/** What the board sent this peer since the last take; clears it. */
	String take() {
		synchronized (got) {
			String s = got.toString();
			got.setLength(0);
			return s;
		}
	}

	/** Sends a command and waits until this peer got a reply containing expect; gives all it got. */
	String send(String command, String expect) {
		// Clearing first keeps output sent before this command from satisfying expect.
		take();
		try {
			// The feeder supplies the board's input stream, so these bytes arrive as if the phone
			// had written them.
			shadowOf(socket).getInputStreamFeeder().write(command.getBytes(StandardCharsets.UTF_8));
			shadowOf(socket).getInputStreamFeeder().flush();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return waitFor(expect);
	}

	/** Waits until this peer got expect; gives (and clears) all it got. */
	String waitFor(String expect) {
		await(() -> got().contains(expect));
		return take();
	}
}
