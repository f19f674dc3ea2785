/*
 * Runs the board's Bluetooth link to up to seven remote controllers. It starts one RFCOMM listener
 * at a time. Each listener accepts one controller, hands the socket to a ConnectedThread and ends,
 * and that connection's setup opens the next listener. Text read from any controller goes to
 * bHandler on the constructing thread's looper, which matches command tokens and calls the board's
 * score, timer and layout methods. State goes back out as comma-led items through sendAction to
 * every live slot. Listener N, connectThread[N-1], socketFlgN and connectFlgN form one slot, and a
 * new controller gets nothing from sendAction until it sends init_status.
 */
package com.belvabex.digitimer;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Digitimer2Bluetooth {

    /**
     * Service name registered with every listener's server socket; all seven listeners share it
     * and MY_UUID, so a controller connecting to this service reaches whichever listener is
     * waiting in accept.
     */
    protected static final String NAME = "Digitimer";

    /**
     * The same UUID is used by every listener slot, so only one listener needs to be open for any
     * controller to connect.
     */
    protected static final UUID MY_UUID = UUID.fromString("12345678-0001-0001-0001-117ee74174e7");

    /**
     * Default adapter; it stays null on a device without Bluetooth, and the constructor then stops
     * before bluetoothOn runs.
     */
    BluetoothAdapter ba = null;

    /**
     * Request code for the enable-Bluetooth prompt. The board does not override
     * onActivityResult, so the answer is not read.
     */
    protected final int REQUEST_ENABLE_BLUETOOTH = 1;
    /**
     * Board activity that owns this object. It supplies the context for toasts, dialogs and the
     * receiver, and holds the score, timer and flag state that incoming commands change and
     * initStatus reports.
     */
    private final Digitimer2 digi;

    /**
     * connectFlgN is true while slot N's controller is announced and live. sendAction and
     * sendConnetion write only to slots whose flag is set. A failed write or resetConnectFlg
     * clears it. connectFlg2 to connectFlg7 follow the same rule for their slots.
     */
    protected boolean connectFlg1;
    protected boolean connectFlg2;
    protected boolean connectFlg3;
    protected boolean connectFlg4;
    protected boolean connectFlg5;
    protected boolean connectFlg6;
    protected boolean connectFlg7;
    /**
     * socketFlgN is raised by listener N right after accept and lowered by the setup runnable in
     * ConnectedThread.run, which uses it to learn which slot the new connection belongs to.
     */
    protected boolean socketFlg1;
    protected boolean socketFlg2;
    protected boolean socketFlg3;
    protected boolean socketFlg4;
    protected boolean socketFlg5;
    protected boolean socketFlg6;
    protected boolean socketFlg7;

    /**
     * Gate for sendAction. It is cleared each time a new connection is set up and set again when
     * an init_status command arrives, so between those two events nothing is broadcast to any
     * controller.
     */
    protected boolean connectingFlg;
    /**
     * Raised when a listener cannot open its server socket; onDestroy and onDestroy2 then turn the
     * adapter off if it is on and clear the flag.
     */
    protected boolean errorFlg = false;

    /**
     * Listener slots 1 to 7; startServer fills the lowest null one. A slot keeps its thread object
     * after the listener has accepted and ended, until destroyConnect or cancelServer nulls it, so
     * a non-null slot does not mean a live listener.
     */
    protected ServerThread1 sThread1;
    protected ServerThread2 sThread2;
    protected ServerThread3 sThread3;
    protected ServerThread4 sThread4;
    protected ServerThread5 sThread5;
    protected ServerThread6 sThread6;
    protected ServerThread7 sThread7;

    /**
     * Connection threads at indexes 0 to 6. Listener N stores its connection at index N-1, and
     * destroyConnect uses the same index to find both the connection and its listener.
     */
    protected ConnectedThread connectThread[] = new ConnectedThread[7];

    /**
     * Built without a Looper argument, so it posts to the thread that created this object.
     * Listener and connection threads use it for toasts and for connection setup and teardown.
     */
    protected final Handler progressHandler = new Handler();

    /**
     * Registers the adapter-state receiver first, then looks up the adapter. With no adapter, it
     * commits the Bluetooth preference as false, tears down and returns. Otherwise it turns the
     * link on.
     */
    public Digitimer2Bluetooth(Digitimer2 context) {

        digi = context;

        connectingFlg = false;
        resetConnectFlg();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        digi.registerReceiver(br, filter);

        ba = BluetoothAdapter.getDefaultAdapter();
        if (ba == null) {
            superToast(R.string.message_bluetooth_fail);
            SharedPreferences.Editor editor = Digitimer2.sharedPref.edit();
            editor.putBoolean("pref_bluetooth", false);
            editor.commit();
            // errorFlg is still false here, so onDestroy skips the adapter calls that would fail
            // on the null adapter. The receiver registered above is what it unregisters.
            onDestroy();
            return;
        }

        // With an adapter present, this either starts the first listener at once or asks the user
        // to enable Bluetooth.
        bluetoothOn();

    }

    /**
     * When the adapter is off, this only shows the system enable prompt; the listener starts
     * later, when br sees STATE_ON and calls this method again. When the adapter is on, it starts
     * one listener in the lowest free slot and marks Bluetooth on for the board.
     */
    public void bluetoothOn() {
        if (!ba.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            digi.startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
        } else {
            startServer();
            digi.bluetoothOnFlg = true;
        }
    }

    /**
     * Called from br on STATE_OFF. It leaves display mode and relayouts. It then clears every
     * connection and socket flag before closing connection and listener sockets, so sendAction
     * writes to no slot until a new connection announces itself.
     */
    public void bluetoothOff() {
        digi.bluetoothOnFlg = false;
        digi.displayModeFlg = false;
        digi.resetLayout();
        resetConnectFlg();
        cancelConnect();
        cancelServer();
        superToast(R.string.message_bluetooth_finish);
    }

    /**
     * Follows adapter state broadcasts: STATE_ON reruns bluetoothOn, which then starts a listener,
     * and STATE_OFF runs bluetoothOff. The turning-on and turning-off states fall through with no
     * action.
     */
    final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
                if (state == BluetoothAdapter.STATE_ON) {
                    bluetoothOn();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    bluetoothOff();
                }
            }
        }
    };

    // Handles commands received from the connected remote controllers
    final Handler bHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The text of a single read from one controller's socket, decoded as UTF-8 in
            // ConnectedThread.run.
            String strReceiveId = (String) msg.obj;

            // Items are comma-led, so element 0 is the text before the first comma and the loop
            // checks elements 1 to length-1. Example: ',lefnaEagles' splits to '' and
            // 'lefnaEagles'. i only takes the value 2, and substring(5) drops the five-letter tag,
            // leaving 'Eagles'.
            String[] arryReceiveId = strReceiveId.split(",", 0);
            for (int i = 2; i <= arryReceiveId.length; i++) {
                if (arryReceiveId[i - 1].contains("lefna")) {
                    Digitimer2.center_left_team.setText(arryReceiveId[i - 1].substring(5));
                    // Names longer than 11 characters get the second resize. For example, a
                    // 12-character name goes to resizeWH2 and an 11-character one to resizeWH.
                    if (Digitimer2.center_left_team.getText().length() > 11) {
                        digi.resizeWH2(Digitimer2.center_left_team);
                    } else {
                        digi.resizeWH(Digitimer2.center_left_team);
                    }
                    // The accepted name is echoed to every connected controller so all of them
                    // show the same text. Names are applied even while editFlg blocks the other
                    // commands below.
                    sendAction(",lefna" + Digitimer2.center_left_team.getText());
                } else if (arryReceiveId[i - 1].contains("rigna")) {
                    Digitimer2.center_right_team.setText(arryReceiveId[i - 1].substring(5));
                    if (Digitimer2.center_right_team.getText().length() > 11) {
                        digi.resizeWH2(Digitimer2.center_right_team);
                    } else {
                        digi.resizeWH(Digitimer2.center_right_team);
                    }
                    sendAction(",rigna" + Digitimer2.center_right_team.getText());
                }
            }
            // In edit mode, control commands are dropped and ',blockcontrol' is sent instead.
            // Matching is by substring over the whole message, name items included. Each token
            // found anywhere fires its action once, however often it appears. Several tokens in
            // one read all fire, in the order of these checks rather than their order in the text.
            if (!digi.editFlg) {
                if (strReceiveId.contains("click_timer")) {
                    digi.clickTimer();
                }
                if (strReceiveId.contains("left_up")) {
                    digi.lScorePlus();
                }
                if (strReceiveId.contains("left_down")) {
                    digi.lScoreMinus();
                }
                if (strReceiveId.contains("right_up")) {
                    digi.rScorePlus();
                }
                if (strReceiveId.contains("right_down")) {
                    digi.rScoreMinus();
                }
                if (strReceiveId.contains("minite_up")) {
                    digi.mPlus(1);
                }
                if (strReceiveId.contains("minite_down")) {
                    digi.mMinus(1);
                }
                if (strReceiveId.contains("second_up")) {
                    digi.sPlus(1);
                }
                if (strReceiveId.contains("second_down")) {
                    digi.sMinus(1);
                }
                if (strReceiveId.contains("clock_up")) {
                    digi.clockPlus(1);
                }
                if (strReceiveId.contains("clock_down")) {
                    digi.clockMinus(1);
                }
                if (strReceiveId.contains("reset_timer")) {
                    digi.resetTimer(1);
                }
                if (strReceiveId.contains("reset_score")) {
                    digi.resetScore();
                }
                if (strReceiveId.contains("reset_all")) {
                    digi.resetAll(1);
                }
                if (strReceiveId.contains("change_score")) {
                    digi.changeScore();
                }
                // Each side has four timeout tokens. The first argument is 1 for left and 2 for
                // right, and the second is the number written in the token.
                if (strReceiveId.contains("left_timeout_75")) {
                    digi.startTimeout(1, 75);
                }
                if (strReceiveId.contains("left_timeout_60")) {
                    digi.startTimeout(1, 60);
                }
                if (strReceiveId.contains("left_timeout_30")) {
                    digi.startTimeout(1, 30);
                }
                if (strReceiveId.contains("left_timeout_20")) {
                    digi.startTimeout(1, 20);
                }
                if (strReceiveId.contains("right_timeout_75")) {
                    digi.startTimeout(2, 75);
                }
                if (strReceiveId.contains("right_timeout_60")) {
                    digi.startTimeout(2, 60);
                }
                if (strReceiveId.contains("right_timeout_30")) {
                    digi.startTimeout(2, 30);
                }
                if (strReceiveId.contains("right_timeout_20")) {
                    digi.startTimeout(2, 20);
                }
                if (strReceiveId.contains("buzzer_button_action_down")) {
                    digi.buzzerActionDown();
                }
                if (strReceiveId.contains("buzzer_button_action_up")) {
                    digi.buzzerActionUp();
                }
                if (strReceiveId.contains("click_clocktimer")) {
                    digi.clickClock();
                }
                if (strReceiveId.contains("clock_reset_action_down")) {
                    digi.resetClockActionDown();
                }
                if (strReceiveId.contains("clock_reset_action_up")) {
                    digi.resetClockActionUp();
                }
                // The 14 form shares resetClockActionUp with the plain reset and differs only on
                // press. Neither plain token is a substring of its 14 form, so one press fires
                // only its own branch.
                if (strReceiveId.contains("clock_reset14_action_down")) {
                    digi.resetClockActionDown14();
                }
                if (strReceiveId.contains("clock_reset14_action_up")) {
                    digi.resetClockActionUp();
                }
                if (strReceiveId.contains("left_active")) {
                    digi.leftActive();
                }
                if (strReceiveId.contains("right_active")) {
                    digi.rightActive();
                }
                // The count and plus tokens call the same increment for their side.
                if (strReceiveId.contains("left_foul_count")) {
                    digi.lFoulPlus();
                }
                if (strReceiveId.contains("right_foul_count")) {
                    digi.rFoulPlus();
                }
                if (strReceiveId.contains("left_foul_plus")) {
                    digi.lFoulPlus();
                }
                if (strReceiveId.contains("right_foul_plus")) {
                    digi.rFoulPlus();
                }
                if (strReceiveId.contains("left_foul_minus")) {
                    digi.lFoulMinus();
                }
                if (strReceiveId.contains("right_foul_minus")) {
                    digi.rFoulMinus();
                }
                if (strReceiveId.contains("left_timeout_plus")) {
                    digi.lTimeoutPlus();
                }
                if (strReceiveId.contains("right_timeout_plus")) {
                    digi.rTimeoutPlus();
                }
                if (strReceiveId.contains("left_timeout_minus")) {
                    digi.lTimeoutMinus();
                }
                if (strReceiveId.contains("right_timeout_minus")) {
                    digi.rTimeoutMinus();
                }
                if (strReceiveId.contains("start_interval")) {
                    digi.startInterval(1);
                }
                if (strReceiveId.contains("start_half")) {
                    digi.startHalf(1);
                }
                if (strReceiveId.contains("next_period")) {
                    digi.nextPeriod(1);
                }
                if (strReceiveId.contains("period_plus")) {
                    digi.periodPlus();
                }
                if (strReceiveId.contains("period_minus")) {
                    digi.periodMinus();
                }
            } else {
                sendAction(",blockcontrol");
            }
            // Handled whatever editFlg is; the resend covers only score, foul, timeout and name
            // state, as resetMirror shows.
            if (strReceiveId.contains("reset_mirror")) {
                resetMirror();
            }
            // init_status reopens sendAction for all controllers after a new connection.
            // connectingFlg is set before initStatus because initStatus sends through sendAction,
            // which would otherwise write nothing. The board is then asked for window focus if it
            // does not already have it.
            if (strReceiveId.contains("init_status")) {
                connectingFlg = true;
                initStatus();
                if (!digi.onWindowFlg){
                    digi.startWindowFocus();
                }
            }
        }
    };

    /**
     * Short toast on the board. Toasts need a thread with a Looper, which is why the listener and
     * connection threads route their calls through progressHandler.
     */
    public void superToast(int messageId) {
        Toast.makeText(digi, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches the board into display mode once; later connections find the flag already set and
     * skip the relayout.
     */
    public void startDisplay() {
        if (!digi.displayModeFlg) {
            digi.displayModeFlg = true;
            digi.resetLayout();
        }
    }

    /**
     * Clears all fourteen slot flags but leaves threads and sockets alone. bluetoothOff and the
     * onDestroy methods close those right after calling this.
     */
    public void resetConnectFlg() {
        connectFlg1 = false;
        connectFlg2 = false;
        connectFlg3 = false;
        connectFlg4 = false;
        connectFlg5 = false;
        connectFlg6 = false;
        connectFlg7 = false;
        socketFlg1 = false;
        socketFlg2 = false;
        socketFlg3 = false;
        socketFlg4 = false;
        socketFlg5 = false;
        socketFlg6 = false;
        socketFlg7 = false;
    }

    /**
     * Shows a dialog prefilled with the adapter's current name. OK with empty text keeps the old
     * name and shows a warning; any other text renames the adapter.
     */
    public void changeName() {
        final EditText editText = new EditText(digi);
        editText.setText(ba.getName().toString());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        final AlertDialog alertDialog = new AlertDialog.Builder(digi)
                .setTitle(R.string.value_string_device_name)
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Digitimer2.buttonSound();
                        if (editText.getText().toString().equals("")) {
                            superToast(R.string.value_string_device_name_ng);
                        } else {
                            ba.setName(editText.getText().toString());
                            superToast(R.string.value_string_device_name_ok);
                        }
                    }
                })
                .create();
        // On focus, the cursor moves to the end of the prefilled name and the keyboard is forced
        // visible. The listener is added after create() because it needs the built dialog's
        // window.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setSelection(editText.getText().length());
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Asks the system to make the device discoverable for 300 seconds, since the duration extra is
     * in seconds. It does so only when the adapter is not already connectable and discoverable.
     */
    public void visibleDevice() {
        if (ba.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            digi.startActivity(intent);
        }
    }

    /**
     * Closes each listener's server socket, which ends a pending accept with an exception, and
     * nulls the slot so startServer can reuse it. Listeners that already accepted just have their
     * slot cleared.
     */
    public void cancelServer() {
        if (sThread1 != null) {
            sThread1.cancel();
            sThread1 = null;
        }
        if (sThread2 != null) {
            sThread2.cancel();
            sThread2 = null;
        }
        if (sThread3 != null) {
            sThread3.cancel();
            sThread3 = null;
        }
        if (sThread4 != null) {
            sThread4.cancel();
            sThread4 = null;
        }
        if (sThread5 != null) {
            sThread5.cancel();
            sThread5 = null;
        }
        if (sThread6 != null) {
            sThread6.cancel();
            sThread6 = null;
        }
        if (sThread7 != null) {
            sThread7.cancel();
            sThread7 = null;
        }
    }

    /**
     * Closing each connection's socket makes the blocked read in that thread throw, which ends its
     * loop; the array entries are then nulled.
     */
    public void cancelConnect() {
        if (connectThread[0] != null) {
            connectThread[0].cancel();
            connectThread[0] = null;
        }
        if (connectThread[1] != null) {
            connectThread[1].cancel();
            connectThread[1] = null;
        }
        if (connectThread[2] != null) {
            connectThread[2].cancel();
            connectThread[2] = null;
        }
        if (connectThread[3] != null) {
            connectThread[3].cancel();
            connectThread[3] = null;
        }
        if (connectThread[4] != null) {
            connectThread[4].cancel();
            connectThread[4] = null;
        }
        if (connectThread[5] != null) {
            connectThread[5].cancel();
            connectThread[5] = null;
        }
        if (connectThread[6] != null) {
            connectThread[6].cancel();
            connectThread[6] = null;
        }
    }

    /**
     * Listener for slot 1. It opens its own server socket on NAME and MY_UUID, waits for one
     * controller, passes the socket to connectThread[0] and closes itself.
     */
    protected class ServerThread1 extends Thread {

        /**
         * Null when listening failed; run then does nothing and the thread ends at once.
         */
        protected final BluetoothServerSocket mmServerSocket;

        /**
         * The socket is opened on the caller's thread before start(), and a failure raises
         * errorFlg instead of throwing.
         */
        public ServerThread1() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                // Posted because toasts must run on the handler's looper thread.
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server1);
                    }
                });

                BluetoothSocket socket = null;
                try {
                    // accept blocks until a controller connects, and a null result is retried. Any
                    // exception, including the one raised when cancel closes the socket, ends the
                    // thread with no flag changed.
                    while (socket == null) {
                        socket = mmServerSocket.accept();
                    }
                } catch (Exception e) {
                    return;
                }
                // The flag must be raised before the connection thread starts, because that
                // thread's first posted runnable reads it to identify slot 1.
                socketFlg1 = true;
                // Any earlier connection at this index has its socket closed and is replaced.
                if (connectThread[0] != null) {
                    connectThread[0].cancel();
                    connectThread[0] = null;
                }
                connectThread[0] = new ConnectedThread(socket);
                connectThread[0].start();

                try {
                    // Each listener serves one controller. A further listener is opened by the
                    // startServer call in the connection setup, in the lowest empty slot.
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Closes the server socket, which unblocks a waiting accept; close errors are ignored, and
         * nothing happens when listening had failed.
         */
        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Same flow as ServerThread1 for slot 2, using socketFlg2, connectThread[1] and
     * message_server2.
     */
    protected class ServerThread2 extends Thread {

        protected BluetoothServerSocket mmServerSocket;

        public ServerThread2() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server2);
                    }
                });

                BluetoothSocket socket = null;
                try {
                    while (socket == null) {
                        socket = mmServerSocket.accept();
                    }
                } catch (Exception e) {
                    return;
                }
                socketFlg2 = true;
                if (connectThread[1] != null) {
                    connectThread[1].cancel();
                    connectThread[1] = null;
                }
                connectThread[1] = new ConnectedThread(socket);
                connectThread[1].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Same flow as ServerThread1 for slot 3, using socketFlg3, connectThread[2] and
     * message_server3.
     */
    protected class ServerThread3 extends Thread {

        protected BluetoothServerSocket mmServerSocket;

        public ServerThread3() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server3);
                    }
                });

                BluetoothSocket socket = null;
                try {
                    while (socket == null) {
                        socket = mmServerSocket.accept();
                    }
                } catch (Exception e) {
                    return;
                }
                socketFlg3 = true;
                if (connectThread[2] != null) {
                    connectThread[2].cancel();
                    connectThread[2] = null;
                }
                connectThread[2] = new ConnectedThread(socket);
                connectThread[2].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) {
            }
        }
    }


    /**
     * Same flow as ServerThread1 for slot 4, using socketFlg4, connectThread[3] and
     * message_server4.
     */
    protected class ServerThread4 extends Thread {

        protected BluetoothServerSocket mmServerSocket;

        public ServerThread4() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server4);
                    }
                });

                BluetoothSocket socket = null;
                try {
                    while (socket == null) {
                        socket = mmServerSocket.accept();
                    }
                } catch (Exception e) {
                    return;
                }
                socketFlg4 = true;
                if (connectThread[3] != null) {
                    connectThread[3].cancel();
                    connectThread[3] = null;
                }
                connectThread[3] = new ConnectedThread(socket);
                connectThread[3].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Same flow as ServerThread1 for slot 5, using socketFlg5, connectThread[4] and
     * message_server5.
     */
    protected class ServerThread5 extends Thread {

        protected BluetoothServerSocket mmServerSocket;

        public ServerThread5() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server5);
                    }
                });

                BluetoothSocket socket = null;
                try {
                    while (socket == null) {
                        socket = mmServerSocket.accept();
                    }
                } catch (Exception e) {
                    return;
                }
                socketFlg5 = true;
                if (connectThread[4] != null) {
                    connectThread[4].cancel();
                    connectThread[4] = null;
                }
                connectThread[4] = new ConnectedThread(socket);
                connectThread[4].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Same flow as ServerThread1 for slot 6, using socketFlg6, connectThread[5] and
     * message_server6.
     */
    protected class ServerThread6 extends Thread {

        protected BluetoothServerSocket mmServerSocket;

        public ServerThread6() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server6);
                    }
                });

                BluetoothSocket socket = null;
                try {
                    while (socket == null) {
                        socket = mmServerSocket.accept();
                    }
                } catch (Exception e) {
                    return;
                }
                socketFlg6 = true;
                if (connectThread[5] != null) {
                    connectThread[5].cancel();
                    connectThread[5] = null;
                }
                connectThread[5] = new ConnectedThread(socket);
                connectThread[5].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Same flow as ServerThread1 for slot 7, using socketFlg7, connectThread[6] and
     * message_server7.
     */
    protected class ServerThread7 extends Thread {

        protected BluetoothServerSocket mmServerSocket;

        public ServerThread7() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server7);
                    }
                });

                BluetoothSocket socket = null;
                try {
                    while (socket == null) {
                        socket = mmServerSocket.accept();
                    }
                } catch (Exception e) {
                    return;
                }
                socketFlg7 = true;
                if (connectThread[6] != null) {
                    connectThread[6].cancel();
                    connectThread[6] = null;
                }
                connectThread[6] = new ConnectedThread(socket);
                connectThread[6].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Starts one listener per call, in the lowest null slot. Example: slots 1 and 2 hold threads,
     * even ended ones, and slot 3 is null, so slot 3 gets the new listener. With all seven
     * non-null, the call only shows the full message.
     */
    public void startServer() {
        if (sThread1 == null) {
            sThread1 = new ServerThread1();
            sThread1.start();
        } else if (sThread2 == null) {
            sThread2 = new ServerThread2();
            sThread2.start();
        } else if (sThread3 == null) {
            sThread3 = new ServerThread3();
            sThread3.start();
        } else if (sThread4 == null) {
            sThread4 = new ServerThread4();
            sThread4.start();
        } else if (sThread5 == null) {
            sThread5 = new ServerThread5();
            sThread5.start();
        } else if (sThread6 == null) {
            sThread6 = new ServerThread6();
            sThread6.start();
        } else if (sThread7 == null) {
            sThread7 = new ServerThread7();
            sThread7.start();
        } else {
            superToast(R.string.message_server_full);
        }
    }

    /**
     * Tears down slot no+1. It closes connectThread[no] and listener sThread(no+1) and nulls both
     * so startServer can reuse the slot. no must be 0 to 6, since the array access throws for any
     * other value. The caller clears the slot's connectFlg first.
     */
    public void destroyConnect(int no) {
        if (connectThread[no] != null) {
            connectThread[no].cancel();
            connectThread[no] = null;
        }
        switch (no) {
            case 0:
                if (sThread1 != null) {
                    sThread1.cancel();
                    sThread1 = null;
                }
                break;
            case 1:
                if (sThread2 != null) {
                    sThread2.cancel();
                    sThread2 = null;
                }
                break;
            case 2:
                if (sThread3 != null) {
                    sThread3.cancel();
                    sThread3 = null;
                }
                break;
            case 3:
                if (sThread4 != null) {
                    sThread4.cancel();
                    sThread4 = null;
                }
                break;
            case 4:
                if (sThread5 != null) {
                    sThread5.cancel();
                    sThread5 = null;
                }
                break;
            case 5:
                if (sThread6 != null) {
                    sThread6.cancel();
                    sThread6 = null;
                }
                break;
            case 6:
                if (sThread7 != null) {
                    sThread7.cancel();
                    sThread7 = null;
                }
                break;
        }

        // A new listener starts here only when no listener is still waiting in accept (a listener
        // ends once it has accepted). Otherwise the free slot is filled by the next startServer
        // call, such as the one the next connection's setup makes. Example: slots 1 to 4 in use
        // and 2 drops; nothing starts now, and when listener 4 accepts, its setup refills slot 2.
        if ((sThread1 == null || !sThread1.isAlive()) && (sThread2 == null || !sThread2.isAlive()) && (sThread3 == null || !sThread3.isAlive()) && (sThread4 == null || !sThread4.isAlive()) && (sThread5 == null || !sThread5.isAlive()) && (sThread6 == null || !sThread6.isAlive()) && (sThread7 == null || !sThread7.isAlive())) {

            startServer();
        }
    }

    /**
     * Owns one accepted socket. run announces the slot on the looper thread and then reads until
     * the socket fails. write is called on the looper thread through sendAction and sendConnetion.
     */
    protected class ConnectedThread extends Thread {

        protected final BluetoothSocket mmSocket;
        protected final InputStream inputStream;
        protected final OutputStream outputStream;
        /**
         * Slot label set by the setup runnable and compared on write's failure path; it stays null
         * until that runnable has run.
         */
        protected String strConnect;

        /**
         * Failures to get the streams are swallowed, leaving the stream fields null.
         */
        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }
            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        public void run() {
            // Setup runs on the looper thread and takes the lowest-numbered raised socketFlg as
            // this connection's slot, so it relies on the listener raising the flag first.
            // Clearing connectingFlg stops sendAction for every controller until this one sends
            // init_status.
            progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectingFlg = false;
                    if (socketFlg1) {
                        socketFlg1 = false;
                        superToast(R.string.message_connect1);
                        connectFlg1 = true;
                        // sendConnetion ignores connectingFlg, so this greeting reaches every slot
                        // whose connectFlg is set, the new one included. Example: with slot 2 live
                        // and slot 1 joining, both receive 'mode2 ads connect1'.
                        sendConnetion("mode2 ads connect1");
                        strConnect = "connect1";
                    } else if (socketFlg2) {
                        socketFlg2 = false;
                        superToast(R.string.message_connect2);
                        connectFlg2 = true;
                        sendConnetion("mode2 ads connect2");
                        strConnect = "connect2";
                    } else if (socketFlg3) {
                        socketFlg3 = false;
                        superToast(R.string.message_connect3);
                        connectFlg3 = true;
                        sendConnetion("mode2 ads connect3");
                        strConnect = "connect3";
                    } else if (socketFlg4) {
                        socketFlg4 = false;
                        superToast(R.string.message_connect4);
                        connectFlg4 = true;
                        sendConnetion("mode2 ads connect4");
                        strConnect = "connect4";
                    } else if (socketFlg5) {
                        socketFlg5 = false;
                        superToast(R.string.message_connect5);
                        connectFlg5 = true;
                        sendConnetion("mode2 ads connect5");
                        strConnect = "connect5";
                    } else if (socketFlg6) {
                        socketFlg6 = false;
                        superToast(R.string.message_connect6);
                        connectFlg6 = true;
                        sendConnetion("mode2 ads connect6");
                        strConnect = "connect6";
                    } else if (socketFlg7) {
                        socketFlg7 = false;
                        superToast(R.string.message_connect7);
                        connectFlg7 = true;
                        sendConnetion("mode2 ads connect7");
                        strConnect = "connect7";
                    }
                    // The first connection puts the board into display mode, and each connection
                    // opens another listener for the next controller.
                    startDisplay();
                    startServer();
                }
            });

            // Each read returns up to 1024 bytes, and the bytes of one read become one message. An
            // IOException, such as the one cancel causes by closing the socket, ends the loop and
            // the thread.
            byte[] buffer = new byte[1024];
            int bytes;

            while (true) {
                try {
                    bytes = inputStream.read(buffer);
                    String strReceive = new String(buffer, 0, bytes, "UTF-8");
                    Message msg = Message.obtain();
                    msg.obj = strReceive;
                    // sendMessage hands the text to bHandler on the looper thread, where all board
                    // changes happen.
                    bHandler.sendMessage(msg);

                } catch (IOException e) {
                    break;
                }
            }
        }

        /**
         * On failure, the slot is torn down on the looper thread. Its connectFlg is cleared so
         * later sends skip it, a disconnect toast is shown, and destroyConnect closes it and may
         * start a new listener.
         */
        public void write(byte[] bytes) {
            try {
                outputStream.write(bytes);
            } catch (IOException e) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // strConnect holds one of the literals assigned in run, which these
                        // reference comparisons match; if it is still null, no branch runs and the
                        // slot stays up.
                        if (strConnect == "connect1") {
                            connectFlg1 = false;
                            superToast(R.string.message_disconnect1);
                            destroyConnect(0);
                        } else if (strConnect == "connect2") {
                            connectFlg2 = false;
                            superToast(R.string.message_disconnect2);
                            destroyConnect(1);
                        } else if (strConnect == "connect3") {
                            connectFlg3 = false;
                            superToast(R.string.message_disconnect3);
                            destroyConnect(2);
                        } else if (strConnect == "connect4") {
                            connectFlg4 = false;
                            superToast(R.string.message_disconnect4);
                            destroyConnect(3);
                        } else if (strConnect == "connect5") {
                            connectFlg5 = false;
                            superToast(R.string.message_disconnect5);
                            destroyConnect(4);
                        } else if (strConnect == "connect6") {
                            connectFlg6 = false;
                            superToast(R.string.message_disconnect6);
                            destroyConnect(5);
                        } else if (strConnect == "connect7") {
                            connectFlg7 = false;
                            superToast(R.string.message_disconnect7);
                            destroyConnect(6);
                        }
                    }
                });
            }
        }

        /**
         * Closes the socket; the blocked read in run then throws and the thread ends.
         */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Resends scores, hundred markers, active sides, foul and timeout seconds and counts, and team
     * names. Unlike initStatus, it leaves out timer, clock, period, settings and colours. Each
     * item begins with a comma, the separator bHandler splits on.
     */
    public void resetMirror() {
        sendAction(",lefsc" + digi.strLScore);
        sendAction(",rigsc" + digi.strRScore);
        if (digi.lHundredFlg) {
            sendAction(",lhundorange");
        } else {
            sendAction(",lhundgray");
        }
        if (digi.rHundredFlg) {
            sendAction(",rhundorange");
        } else {
            sendAction(",rhundgray");
        }

        if (digi.lActiveFlg) {
            sendAction(",lefacstrTrue");
        } else {
            sendAction(",lefacstrFalse");
        }
        if (digi.rActiveFlg) {
            sendAction(",rigacstrTrue");
        } else {
            sendAction(",rigacstrFalse");
        }

        sendAction(",leffs" + digi.left_foul_second.getText());
        sendAction(",rigfs" + digi.right_foul_second.getText());
        sendAction(",lefts" + digi.left_timeout_second.getText());
        sendAction(",rigts" + digi.right_timeout_second.getText());
        sendAction(",leffo" + digi.center_left_foul.getText());
        sendAction(",rigfo" + digi.center_right_foul.getText());
        sendAction(",lefti" + digi.center_left_timeout.getText());
        sendAction(",rigti" + digi.center_right_timeout.getText());
        sendAction(",lefna" + digi.center_left_team.getText());
        sendAction(",rigna" + digi.center_right_team.getText());
    }

    /**
     * Pushes the full board state to every live slot in a fixed order, ending with settings and
     * colour items. It depends on connectingFlg being true, which the init_status branch sets just
     * before calling it.
     */
    public void initStatus() {
        sendAction(",timer" + digi.strTimer);
        sendAction(",lefsc" + digi.strLScore);
        sendAction(",rigsc" + digi.strRScore);
        if (digi.lHundredFlg) {
            sendAction(",lhundorange");
        } else {
            sendAction(",lhundgray");
        }
        if (digi.rHundredFlg) {
            sendAction(",rhundorange");
        } else {
            sendAction(",rhundgray");
        }
        sendAction(",clock" + digi.strClock);
        if (digi.lActiveFlg) {
            sendAction(",lefacstrTrue");
        } else {
            sendAction(",lefacstrFalse");
        }
        if (digi.rActiveFlg) {
            sendAction(",rigacstrTrue");
        } else {
            sendAction(",rigacstrFalse");
        }

        sendAction(",leffs" + digi.left_foul_second.getText());
        sendAction(",rigfs" + digi.right_foul_second.getText());
        sendAction(",lefts" + digi.left_timeout_second.getText());
        sendAction(",rigts" + digi.right_timeout_second.getText());
        sendAction(",leffo" + digi.center_left_foul.getText());
        sendAction(",rigfo" + digi.center_right_foul.getText());
        sendAction(",lefti" + digi.center_left_timeout.getText());
        sendAction(",rigti" + digi.center_right_timeout.getText());
        sendAction(",lefna" + digi.center_left_team.getText());
        sendAction(",rigna" + digi.center_right_team.getText());
        sendAction(",perio" + digi.center_period.getText());

        // Two-state settings go out as a fixed tag followed by one of two word suffixes rather
        // than a boolean value.
        if (digi.centerSetFlg) {
            sendAction(",setcevisicen");
        } else {
            sendAction(",setceinvicen");

        }
        // Any arrow setting without one of the three names falls back to arrow1.
        if (digi.strSetArrow.contains("arrow1")) {
            sendAction(",setararrow1");
        } else if (digi.strSetArrow.contains("arrow2")) {
            sendAction(",setararrow2");
        } else if (digi.strSetArrow.contains("arrow3")) {
            sendAction(",setararrow3");
        } else {
            sendAction(",setararrow1");
        }
        sendAction(",setfo" + digi.intSetFCount);
        if (digi.endlessFoulSetFlg) {
            sendAction(",setenendless");
        } else {
            sendAction(",setenendnon");
        }
        sendAction(",setti" + digi.intSetTCount);
        sendAction(",setpe" + digi.intSetPeriod);

        if (digi.intervalStartFlg) {
            sendAction(",timcowhite");
        } else {
            sendAction(",timcored");
        }

        // Clock colour is aqua when a timeout and the clock both run, white when only the clock
        // runs, and green whenever the clock is stopped. Example: startTimeoutFlg true and
        // startClockFlg false give ',clocogreen'.
        if (digi.startTimeoutFlg) {
            if (digi.startClockFlg) {
                sendAction(",clocoaqua");
            } else {
                sendAction(",clocogreen");
            }
        } else {
            if (digi.startClockFlg) {
                sendAction(",clocowhite");
            } else {
                sendAction(",clocogreen");
            }
        }

        if (digi.clock14SetFlg) {
            sendAction(",set14visi14");
        } else {
            sendAction(",set14invi14");
        }
    }

    /**
     * Broadcasts one item to every live slot, but only while connectingFlg is set; otherwise the
     * item is dropped, not queued. getBytes uses the platform default charset, UTF-8 on Android,
     * matching how reads are decoded here.
     */
    public void sendAction(String strSendId) {
        if (connectingFlg) {
            if (connectFlg1) {
                connectThread[0].write(strSendId.getBytes());
            }
            if (connectFlg2) {
                connectThread[1].write(strSendId.getBytes());
            }
            if (connectFlg3) {
                connectThread[2].write(strSendId.getBytes());
            }
            if (connectFlg4) {
                connectThread[3].write(strSendId.getBytes());
            }
            if (connectFlg5) {
                connectThread[4].write(strSendId.getBytes());
            }
            if (connectFlg6) {
                connectThread[5].write(strSendId.getBytes());
            }
            if (connectFlg7) {
                connectThread[6].write(strSendId.getBytes());
            }
        }
    }

    /**
     * Same broadcast as sendAction without the connectingFlg gate; the connection setup uses it to
     * greet controllers while connectingFlg is cleared.
     */
    public void sendConnetion(String strSendId) {
        if (connectFlg1) {
            connectThread[0].write(strSendId.getBytes());
        }
        if (connectFlg2) {
            connectThread[1].write(strSendId.getBytes());
        }
        if (connectFlg3) {
            connectThread[2].write(strSendId.getBytes());
        }
        if (connectFlg4) {
            connectThread[3].write(strSendId.getBytes());
        }
        if (connectFlg5) {
            connectThread[4].write(strSendId.getBytes());
        }
        if (connectFlg6) {
            connectThread[5].write(strSendId.getBytes());
        }
        if (connectFlg7) {
            connectThread[6].write(strSendId.getBytes());
        }
    }

    /**
     * If a listener failed to open, this first switches the adapter off when it is on.
     * Unregistering br stops later state broadcasts from reaching bluetoothOn or bluetoothOff. It
     * then clears the flags and closes all sockets, and unlike onDestroy2 it leaves the layout
     * alone.
     */
    public void onDestroy() {
        if (errorFlg) {
            if (ba.isEnabled()) {
                ba.disable();
                errorFlg = false;
            }
        }
        digi.unregisterReceiver(br);
        digi.bluetoothOnFlg = false;
        digi.displayModeFlg = false;
        resetConnectFlg();
        cancelConnect();
        cancelServer();
    }

    /**
     * Same teardown as onDestroy, plus a board relayout after display mode is cleared.
     */
    public void onDestroy2() {
        if (errorFlg) {
            if (ba.isEnabled()) {
                ba.disable();
                errorFlg = false;
            }
        }
        digi.unregisterReceiver(br);
        digi.bluetoothOnFlg = false;
        digi.displayModeFlg = false;
        digi.resetLayout();
        resetConnectFlg();
        cancelConnect();
        cancelServer();
    }

}
