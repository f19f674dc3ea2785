/*
 * Runs this device as a Bluetooth RFCOMM server that accepts up to seven remote clients and relays
 * timer commands between them and the DigitimerC activity. Listening uses seven ServerThread slots
 * that startServer fills in order. Each accepted socket goes to a ConnectedThread in the matching
 * connectThread index, and that thread posts a callback to progressHandler which marks the slot
 * connected and starts the next listener. Incoming text is posted to bHandler, which matches
 * command tokens and calls into the activity; outgoing state goes through sendAction or
 * sendConnetion to each connected slot. The socketFlg, connectFlg and connectingFlg fields are
 * shared between listener, reader and handler threads, while adapter on/off broadcasts drive
 * bluetoothOn and bluetoothOff, and onDestroy or onDestroy2 tear everything down.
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

/**
 * Bluetoothクラス
 */
public class DigitimerCBluetooth {
    /**
     * Owning activity, used for toasts, dialogs, receiver registration, preference access and the
     * timer actions that remote commands trigger.
     */
    private final DigitimerC digi;
    /**
     * Service record name that all seven ServerThread constructors pass to
     * listenUsingRfcommWithServiceRecord together with MY_UUID.
     */
    protected static final String NAME = "Digitimer";
    /**
     * UUID that clients connect to; every listener slot registers the same one, so slot numbers
     * come from listener order, not from the UUID.
     */
    protected static final UUID MY_UUID = UUID.fromString("12345678-0001-0001-0001-117ee74174e7");

    /**
     * Set on the listener thread right after accept, before the ConnectedThread starts, and
     * cleared by that thread's posted callback, which takes the lowest flag still set, in order 1
     * to 7, as the slot it announces.
     */
    protected boolean socketFlg1;   //接続待ちフラグ
    /**
     * Same role for slot 2, ServerThread2 and connectThread[1]; flags 3 to 7 follow the same
     * pattern for their slots.
     */
    protected boolean socketFlg2;   //接続待ちフラグ
    protected boolean socketFlg3;   //接続待ちフラグ
    protected boolean socketFlg4;   //接続待ちフラグ
    protected boolean socketFlg5;   //接続待ちフラグ
    protected boolean socketFlg6;   //接続待ちフラグ
    protected boolean socketFlg7;   //接続待ちフラグ
    /**
     * True while slot 1 may be written: set in the ConnectedThread callback, cleared by a failed
     * write or resetConnectFlg; sendAction and sendConnetion write to connectThread[0] only while
     * it is set.
     */
    protected boolean connectFlg1;    //接続済みフラグ
    protected boolean connectFlg2;    //接続済みフラグ
    protected boolean connectFlg3;    //接続済みフラグ
    protected boolean connectFlg4;    //接続済みフラグ
    protected boolean connectFlg5;    //接続済みフラグ
    protected boolean connectFlg6;    //接続済みフラグ
    protected boolean connectFlg7;    //接続済みフラグ
    /**
     * Set when a listener constructor fails to open its server socket; onDestroy and onDestroy2
     * then switch the adapter off if it is on.
     */
    protected boolean errorFlg = false;  //Bluetooth接続失敗フラグ
    /**
     * Gate for sendAction only: cleared each time a new connection is announced and set again when
     * a client sends init_status, so sendAction stays silent in between.
     */
    protected boolean connectingFlg;  //接続しているか

    /**
     * Default adapter, or null when the device has none; the constructor returns early in that
     * case and the other methods use it without a null check.
     */
    BluetoothAdapter ba = null;

    /**
     * Listener slots filled in order by startServer; a slot stays non-null after its thread has
     * accepted and ended, so it counts as used until destroyConnect or cancelServer nulls it.
     */
    protected ServerThread1 sThread1;
    protected ServerThread2 sThread2;
    protected ServerThread3 sThread3;
    protected ServerThread4 sThread4;
    protected ServerThread5 sThread5;
    protected ServerThread6 sThread6;
    protected ServerThread7 sThread7;
    /**
     * Request code sent with the enable-Bluetooth request in bluetoothOn.
     */
    protected final int REQUEST_ENABLE_BLUETOOTH = 1;
    /**
     * Connection per slot: index 0 pairs with ServerThread1 and socketFlg1, up to index 6 with
     * ServerThread7; a listener cancels any thread already in its index before storing a new one.
     */
    protected ConnectedThread[] connectThread = new ConnectedThread[7];

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this object; listener and reader threads post through it to change flags, show
     * toasts and call into the activity on that thread.
     */
    protected final Handler progressHandler = new Handler();

    public DigitimerCBluetooth(DigitimerC context) {
        digi = context;
        // Sending through sendAction stays off until some client sends init_status.
        connectingFlg = false;
        resetConnectFlg();
        // Register for broadcasts on BluetoothAdapter state change
        // (before the adapter check, so onDestroy can unregister it even with no adapter)
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // ブロードキャストのイベントを一括キャッチ
        digi.registerReceiver(br, filter);
        ba = BluetoothAdapter.getDefaultAdapter();
        if (ba == null) { // Device does not support Bluetooth
            superToast(R.string.message_bluetooth_fail);
            // The preference is turned off so the setting no longer asks for Bluetooth on a device
            // without an adapter; commit writes it synchronously before the teardown below.
            SharedPreferences.Editor editor = DigitimerC.sharedPref.edit();
            editor.putBoolean("pref_bluetooth", false);  // 設定ファイルに出力
            editor.commit();
            // errorFlg is still false at this point, so onDestroy never touches the null adapter;
            // it only unregisters the receiver, clears flags and finds no threads to cancel.
            onDestroy();
            return;
        }
        bluetoothOn();  // Bluetooth ON
    }

    //Bluetoothのオン
    public void bluetoothOn() {
        // When the adapter is off, only the system enable request is started; no listener starts
        // here, because the later STATE_ON broadcast reaches br, which calls this method again and
        // then takes the else branch.
        if (!ba.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            digi.startActivityForResult(enableIntent, REQUEST_ENABLE_BLUETOOTH);
        } else {
            // Each call fills one more listener slot, so a repeated call adds a listener rather
            // than restarting the existing one.
            startServer();
            digi.bluetoothOnFlg = true;
        }
    }

    //Bluetoothのオフ
    public void bluetoothOff() {
        // Runs when the adapter reports STATE_OFF: display mode ends and the layout is redrawn
        // before any socket is closed.
        digi.bluetoothOnFlg = false;
        digi.displayModeFlg = false;
        digi.resetLayout();
        // Connection flags are cleared before the threads are cancelled, so sendAction and
        // sendConnetion stop writing to these slots at once.
        resetConnectFlg();
        cancelConnect();
        cancelServer();
        superToast(R.string.message_bluetooth_finish);
    }

    /**
     * Follows adapter state for as long as it is registered: STATE_ON restarts listening through
     * bluetoothOn and STATE_OFF tears all connections down; the intermediate turning-on and
     * turning-off states are ignored.
     */
    final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
                if (state == BluetoothAdapter.STATE_ON) {
                    bluetoothOn();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    bluetoothOff();
                }
            }
        }
    };

    //トースト表示
    public void superToast(int messageId) {
        // Short toast from a string resource; listener and reader threads reach it only through
        // progressHandler posts.
        Toast.makeText(digi, messageId, Toast.LENGTH_SHORT).show();
    }

    //ディスプレイモードに移行する
    public void startDisplay() {
        // Redraws only on the first switch into display mode; later connections find the flag
        // already set and leave the layout alone.
        if (!digi.displayModeFlg) {
            digi.displayModeFlg = true;
            digi.resetLayout();
        }
    }

    //接続済みフラグのリセット
    public void resetConnectFlg() {
        // Clears waiting and connected flags for all seven slots but leaves the threads and
        // sockets alone; callers cancel those separately.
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

    //端末名称の変更
    public void changeName() {
        // テキスト入力を受け付けるビューを作成します。
        final EditText editText = new EditText(digi);
        // The dialog opens with the current adapter name as the editable value.
        editText.setText(ba.getName().toString());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        // Only an OK button is configured; an empty entry is refused with a toast and leaves the
        // adapter name unchanged.
        final AlertDialog alertDialog = new AlertDialog.Builder(digi)
                .setTitle(R.string.value_string_device_name)
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DigitimerC.buttonSound();
                        if (editText.getText().toString().equals("")) {
                            superToast(R.string.value_string_device_name_ng);
                        } else {
                            // Any non-empty text is passed to setName exactly as typed, including
                            // leading or trailing spaces.
                            ba.setName(editText.getText().toString());
                            superToast(R.string.value_string_device_name_ok);
                        }
                    }
                })
                .create();
        // AlertDialog表示時にキーボードの自動表示
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field gains focus, the cursor moves to the end of the prefilled name
                // and the dialog window is set to keep the soft keyboard visible.
                if (hasFocus) {
                    // Must use the same window that AlertDialog uses
                    editText.setSelection(editText.getText().length());
                    // Dialogに入力引数を設定
                    alertDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }

        });
        alertDialog.show();
    }

    //デバイス探索
    public void visibleDevice() {
        // Asks the user only when the adapter is not already connectable and discoverable;
        // otherwise nothing happens and the current discoverable period keeps running.
        if (ba.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            // 300 requests five minutes.
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            digi.startActivity(discoverableIntent);
        }
    }

    //サーバー停止
    public void cancelServer() {
        // Closing each listener's server socket makes its blocked accept fail so that thread
        // returns; nulling the reference then frees the slot for startServer.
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

    //コネクト停止
    public void cancelConnect() {
        // Closing each connection socket ends the blocked read in that thread's loop; connectFlg
        // values are not touched here, so callers clear them through resetConnectFlg.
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

    //サーバー開始
    public void startServer() {
        // Starts a listener in the lowest null slot. Example: sThread1 and sThread2 hold threads
        // that already accepted, so sThread3 is created; when all seven are non-null, only the
        // server-full toast is shown and nothing listens.
        if (sThread1 == null) {
            // The constructor opens the server socket here on the calling thread; only the accept
            // wait runs on the new thread.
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

    //コネクト破壊
    public void destroyConnect(int no) {
        // no is 0 to 6 and indexes both connectThread and ServerThread(no+1). Other values only
        // reach the restart check. Listening restarts here only when no listener is still waiting
        // in accept (a listener ends once it has accepted). Otherwise the next connection's
        // startServer fills a free slot.
        if (connectThread[no] != null) {
            connectThread[no].cancel();
            connectThread[no] = null;
        }
        // Once a write has failed, the listener for that slot has already accepted and closed its
        // server socket, so this step mainly frees the slot reference for startServer.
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
            default:
                break;
        }
        // While any ServerThread is still alive, startServer is not called here.
        if ((sThread1 == null || !sThread1.isAlive()) && (sThread2 == null || !sThread2.isAlive()) &&
                (sThread3 == null || !sThread3.isAlive()) && (sThread4 == null || !sThread4.isAlive()) &&
                (sThread5 == null || !sThread5.isAlive()) && (sThread6 == null || !sThread6.isAlive()) &&
                (sThread7 == null || !sThread7.isAlive())) {
            // Example: slot 3 fails while sThread4 still waits in accept; the check sees sThread4
            // alive and skips this call, so slot 3 is only freed and the waiting listener keeps
            // serving.
            startServer();
        }
    }

    //ミラーリングのためのリセット
    public void resetMirror() {
    }

    //ディスプレイ情報を送る
    public void initStatus() {
        // Called from bHandler right after init_status sets connectingFlg, so these sendAction
        // calls reach each connected slot instead of being dropped.
        sendAction(",timer" + digi.strTimer);
        sendAction(",clock" + digi.strClock);
        if (digi.centerSetFlg) {
            sendAction(",setcevisicen");
        } else {
            sendAction(",setceinvicen");
        }
        // The clock colour code depends on two flags: both true sends aqua, startClockFlg false
        // sends green whatever startTimeoutFlg is, and startClockFlg true with startTimeoutFlg
        // false sends white.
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
    }

    //情報の送出
    public void sendAction(String strSendId) {
        // Drops the message unless connectingFlg is set; otherwise the same bytes go to each slot
        // whose connectFlg is true, in slot order. A failing slot only posts its teardown, so this
        // loop still tries the remaining slots.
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

    //接続中にのみ情報をおくる
    public void sendConnetion(String strSendId) {
        // Same fan-out as sendAction but without the connectingFlg gate, so connection
        // announcements reach clients that have not yet sent init_status.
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

    //破壊処理
    public void onDestroy() {
        // If a listener failed to open its server socket, the adapter is switched off before
        // leaving; errorFlg is cleared only when that disable is actually issued.
        if (errorFlg) {
            if (ba.isEnabled()) {
                ba.disable();
                errorFlg = false;
            }
        }
        // Once unregistered, br no longer receives the STATE_OFF broadcast that follows the
        // disable above, so bluetoothOff does not run on top of this teardown.
        digi.unregisterReceiver(br);
        digi.bluetoothOnFlg = false;
        digi.displayModeFlg = false;
        resetConnectFlg();
        cancelConnect();
        cancelServer();
    }

    //破壊処理その２
    public void onDestroy2() {
        // Same teardown as onDestroy plus resetLayout, so the activity is redrawn out of display
        // mode.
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

    /**
     * Listener for slot 1, tied to socketFlg1 and connectThread[0]. The constructor opens the
     * server socket and records errorFlg on failure; run waits in accept, hands the first socket
     * to a new ConnectedThread, closes the server socket and ends, so each listener serves at most
     * one connection.
     */
    protected class ServerThread1 extends Thread {
        /**
         * Null when listening could not start; run then returns at once without a toast.
         */
        protected final BluetoothServerSocket mmServerSocket;

        public ServerThread1() {
            BluetoothServerSocket tmp = null;

            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        @Override
        public void run() {
            BluetoothSocket socket = null;
            if (mmServerSocket != null) {
                // The toast is posted to progressHandler because run executes on the listener
                // thread.
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server1);
                    }
                });
                // The loop repeats only when accept returns null; any exception, including the one
                // caused by cancel closing the socket, ends the thread without a connection.
                while (true) {
                    try {
                        socket = mmServerSocket.accept();
                    } catch (Exception e) {
                        return;
                    }

                    if (socket != null) {
                        // The flag must be set before the ConnectedThread starts, since that
                        // thread's first step posts the callback that reads it to choose the slot
                        // it announces.
                        socketFlg1 = true;
                        // A thread still stored in this index is closed first so its socket does
                        // not stay open after the reference is replaced.
                        if (connectThread[0] != null) {
                            connectThread[0].cancel();
                            connectThread[0] = null;
                        }
                        connectThread[0] = new ConnectedThread(socket);
                        connectThread[0].start();
                        try {
                            // Closing the server socket after accept leaves the accepted socket
                            // open and ends listening for this slot; the ConnectedThread callback
                            // starts a listener in the next free slot.
                            mmServerSocket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Will cancel the listening socket, and cause the thread to finish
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
     * Listener for slot 2 with the same flow as ServerThread1, using socketFlg2 and
     * connectThread[1].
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

        @Override
        public void run() {
            BluetoothSocket socket = null;
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server2);
                    }
                });
                while (true) {
                    try {
                        socket = mmServerSocket.accept();
                    } catch (Exception e) {
                        return;
                    }

                    if (socket != null) {
                        // Must be set before connectThread[1] starts, as in ServerThread1.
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
                        break;
                    }
                }
            }
        }

        /**
         * Will cancel the listening socket, and cause the thread to finish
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
     * Listener for slot 3 with the same flow as ServerThread1, using socketFlg3 and
     * connectThread[2].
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

        @Override
        public void run() {
            BluetoothSocket socket = null;
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server3);
                    }
                });
                while (true) {
                    try {
                        socket = mmServerSocket.accept();
                    } catch (Exception e) {
                        return;
                    }

                    if (socket != null) {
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
                        break;
                    }
                }
            }
        }

        /**
         * Will cancel the listening socket, and cause the thread to finish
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
     * Listener for slot 4 with the same flow as ServerThread1, using socketFlg4 and
     * connectThread[3].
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

        @Override
        public void run() {
            BluetoothSocket socket = null;
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server4);
                    }
                });
                while (true) {
                    try {
                        socket = mmServerSocket.accept();
                    } catch (Exception e) {
                        return;
                    }

                    if (socket != null) {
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
                        break;
                    }
                }
            }
        }

        /**
         * Will cancel the listening socket, and cause the thread to finish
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
     * Listener for slot 5 with the same flow as ServerThread1, using socketFlg5 and
     * connectThread[4].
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

        @Override
        public void run() {
            BluetoothSocket socket = null;

            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server5);
                    }
                });
                while (true) {
                    try {
                        socket = mmServerSocket.accept();
                    } catch (Exception e) {
                        return;
                    }

                    if (socket != null) {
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
                        break;
                    }
                }
            }
        }

        /**
         * Will cancel the listening socket, and cause the thread to finish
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
     * Listener for slot 6 with the same flow as ServerThread1, using socketFlg6 and
     * connectThread[5].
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

        @Override
        public void run() {
            BluetoothSocket socket = null;
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server6);
                    }
                });
                while (true) {
                    try {
                        socket = mmServerSocket.accept();
                    } catch (Exception e) {
                        return;
                    }

                    if (socket != null) {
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
                        break;
                    }
                }
            }
        }

        /**
         * Will cancel the listening socket, and cause the thread to finish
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
     * Listener for slot 7, the last one; once it holds a thread, the next startServer call shows
     * only the server-full toast until destroyConnect or cancelServer frees a slot.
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

        @Override
        public void run() {
            BluetoothSocket socket = null;
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server7);
                    }
                });
                while (true) {
                    try {
                        socket = mmServerSocket.accept();
                    } catch (Exception e) {
                        return;
                    }

                    if (socket != null) {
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
                        break;
                    }
                }
            }
        }

        /**
         * Will cancel the listening socket, and cause the thread to finish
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
     * Owns one accepted socket. run posts the slot announcement to progressHandler, then blocks in
     * read and forwards each chunk of up to 1024 bytes to bHandler as a UTF-8 string until the
     * socket fails or is closed; write sends bytes and, on failure, posts the teardown of its
     * slot.
     */
    protected class ConnectedThread extends Thread {
        protected final BluetoothSocket mmSocket;
        protected final InputStream inputStream;
        protected final OutputStream outputStream;
        /**
         * Slot tag set in the announcement callback; the failure path in write compares it to
         * choose which connectFlg to clear and which index to destroy. While it is still null, a
         * write failure matches no branch and nothing is torn down.
         */
        protected String strConnect;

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

        @Override
        public void run() {
            // The announcement runs on the handler thread so flag changes and sends happen on the
            // same thread as sendAction; the slot announced is the lowest socketFlg still set.
            progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Each new connection silences sendAction again until some client sends
                    // init_status.
                    connectingFlg = false;
                    if (socketFlg1) {
                        socketFlg1 = false;
                        superToast(R.string.message_connect1);
                        connectFlg1 = true;
                        // sendConnetion runs after connectFlg1 is set, so the new client receives
                        // its own slot announcement.
                        sendConnetion("modeC ads connect1");
                        strConnect = "connect1";
                    } else if (socketFlg2) {
                        socketFlg2 = false;
                        superToast(R.string.message_connect2);
                        connectFlg2 = true;
                        // Example: with slot 1 already connected, a client arriving on slot 2
                        // makes sendConnetion write modeC ads connect2 to both slots, so the
                        // earlier client also learns of the new one.
                        sendConnetion("modeC ads connect2");
                        strConnect = "connect2";
                    } else if (socketFlg3) {
                        socketFlg3 = false;
                        superToast(R.string.message_connect3);
                        connectFlg3 = true;
                        sendConnetion("modeC ads connect3");
                        strConnect = "connect3";
                    } else if (socketFlg4) {
                        socketFlg4 = false;
                        superToast(R.string.message_connect4);
                        connectFlg4 = true;
                        sendConnetion("modeC ads connect4");
                        strConnect = "connect4";
                    } else if (socketFlg5) {
                        socketFlg5 = false;
                        superToast(R.string.message_connect5);
                        connectFlg5 = true;
                        sendConnetion("modeC ads connect5");
                        strConnect = "connect5";
                    } else if (socketFlg6) {
                        socketFlg6 = false;
                        superToast(R.string.message_connect6);
                        connectFlg6 = true;
                        sendConnetion("modeC ads connect6");
                        strConnect = "connect6";
                    } else if (socketFlg7) {
                        socketFlg7 = false;
                        superToast(R.string.message_connect7);
                        connectFlg7 = true;
                        sendConnetion("modeC ads connect7");
                        strConnect = "connect7";
                    }
                    // After each announcement the activity enters display mode if it has not
                    // already, and a listener starts in the next free slot, so accepting continues
                    // until all seven slots are used.
                    startDisplay();
                    startServer();
                }
            });

            // Reads return raw chunks: one read may hold several client writes or only part of
            // one, and each chunk is handed on as its own message.
            byte[] buffer = new byte[1024];
            int bytes;

            while (true) {
                try {
                    bytes = inputStream.read(buffer);
                    final String strReceive = new String(buffer, 0, bytes, "UTF-8");
                    Message msg = Message.obtain();
                    msg.obj = strReceive;
                    // The message goes to bHandler, so command handling runs on that handler's
                    // thread, not on this reader thread.
                    bHandler.sendMessage(msg);

                } catch (IOException e) {
                    // An IOException, as when cancel closes the socket, ends the thread quietly;
                    // no teardown is posted here, since that only happens when a later write
                    // fails.
                    break;
                }
            }
        }

        public void write(byte[] bytes) {
            // Called on the handler thread by sendAction and sendConnetion.
            try {
                outputStream.write(bytes);
            } catch (IOException e) {
                // The teardown is posted rather than run inline, so it happens after the caller's
                // loop has finished writing to the other slots.
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // strConnect only ever holds one of these literals, and identical string
                        // literals are the same object in Java, so the == tests match the tag set
                        // in run. Example: connect3 clears connectFlg3 and frees index 2 together
                        // with ServerThread3.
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

        /* Shutdown the connection */
        public void cancel() {
            // Closing the socket makes the blocked read in run throw, which ends the reader loop.
            try {
                mmSocket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Commands are matched with contains anywhere in the chunk, so a chunk holding several tokens
     * fires each matching action once, in the order of the checks below rather than the order
     * received, and a token repeated within one chunk still fires only once.
     */
    final Handler bHandler = new Handler() {   //受け取ったとき
        @Override
        public void handleMessage(Message msgId) {
            String strReceiveId = (String) msgId.obj;
            int num;
            boolean keep;
            String[] arryReceiveId = strReceiveId.split(",");
            for (num = 2; num <= arryReceiveId.length; num++) {
                if (num % 2 == 0) {
                    keep = false;
                } else {
                    keep = true;
                }
            }

            // While the activity's editFlg is set, control commands are ignored and clients get
            // blockcontrol, which sendAction delivers only after init_status has set
            // connectingFlg.
            if (!digi.editFlg) {
                // Matching is by substring, so token spelling matters: click_clocktimer does not
                // contain click_timer, and clock_reset14_action_up does not match the
                // clock_reset_action_up check.
                if (strReceiveId.contains("click_timer")) {
                    digi.clickTimer();
                }
                if (strReceiveId.contains("left_up")) {
                }
                if (strReceiveId.contains("left_down")) {
                }
                if (strReceiveId.contains("right_up")) {
                }
                if (strReceiveId.contains("right_down")) {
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
                }
                if (strReceiveId.contains("reset_all")) {
                    digi.resetAll(1);
                }
                if (strReceiveId.contains("change_score")) {
                }
                // The number in each timeout token is the second argument, and the first is 1 for
                // left tokens and 2 for right ones; for example right_timeout_30 calls
                // startTimeout(2, 30).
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
                // The 14 variant has its own press handler, while its release shares
                // resetClockActionUp with the plain clock reset.
                if (strReceiveId.contains("clock_reset14_action_down")) {
                    digi.resetClockActionDown14();
                }
                if (strReceiveId.contains("clock_reset14_action_up")) {
                    digi.resetClockActionUp();
                }

                if (strReceiveId.contains("next_period")) {
                    digi.nextPeriod(1);
                }
                if (strReceiveId.contains("period_plus")) {
                }
                if (strReceiveId.contains("period_minus")) {
                }
            } else {
                sendAction(",blockcontrol");
            }
            // reset_mirror and init_status are handled even while editFlg is set.
            if (strReceiveId.contains("reset_mirror")) {
                resetMirror();
            }
            if (strReceiveId.contains("init_status")) {
                // init_status turns sendAction on for all connected slots and then pushes the
                // current state; window focus is requested only when the activity reports
                // onWindowFlg false.
                connectingFlg = true;
                initStatus();
                if (!digi.onWindowFlg) {
                    digi.startWindowFocus();
                }
            }
        }
    };
}
