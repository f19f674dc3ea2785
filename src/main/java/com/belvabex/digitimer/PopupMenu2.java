/*
 * Shows a full-width, semi-transparent menu dialog over a Digitimer2 and turns each image tap into
 * a call on that owner. onCreate binds the eleven images from menu_digitimer2 and routes all their
 * touches to onTouch. onStart re-reads the owner's timer, edit and Bluetooth flags each time the
 * dialog is shown and dims the items that must not be used just then. Every item except the buzzer
 * acts on ACTION_DOWN and then closes through finishPopup, which the back key also uses, so every
 * exit plays the owner's button sound before dismissing.
 */
package com.belvabex.digitimer;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class PopupMenu2 extends Dialog implements View.OnTouchListener {
	/**
	 * Owning screen. Every menu action and every flag read in onStart goes through it, so the
	 * dialog must be built with a live Digitimer2.
	 */
	final Digitimer2 digi;

	/**
	 * Bound in onCreate. onTouch tells the items apart by reference, so each field must hold the
	 * exact view its listener was registered on.
	 */
	ImageView menu_reset_timer_image;
	ImageView menu_reset_score_image;
	ImageView menu_reset_all_image;
	ImageView menu_change_score_image;
	ImageView menu_timeout_image;
	ImageView menu_buzzer_image;

	ImageView menu_bluetooth_image;
	ImageView menu_device_image;
	ImageView menu_disconnect_image;
	ImageView menu_display_image;

	ImageView menu_setting_image;

	public PopupMenu2(Digitimer2 context) {
		super(context);
		digi = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.menu_digitimer2);

		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		// Alpha 200 of 255 gives a black backdrop at about 78% opacity behind the items.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));

		menu_reset_timer_image = (ImageView)findViewById(R.id.menu_reset_timer_image);
		menu_reset_score_image = (ImageView)findViewById(R.id.menu_reset_score_image);
		menu_reset_all_image = (ImageView)findViewById(R.id.menu_reset_all_image);
		menu_change_score_image = (ImageView)findViewById(R.id.menu_change_score_image);
		menu_timeout_image = (ImageView)findViewById(R.id.menu_timeout_image);
		menu_buzzer_image = (ImageView)findViewById(R.id.menu_buzzer_image);

		menu_bluetooth_image = (ImageView)findViewById(R.id.menu_bluetooth_image);
		menu_device_image = (ImageView)findViewById(R.id.menu_device_image);
		menu_disconnect_image = (ImageView)findViewById(R.id.menu_disconnect_image);
		menu_display_image = (ImageView)findViewById(R.id.menu_display_image);

		menu_setting_image = (ImageView)findViewById(R.id.menu_setting_image);

		menu_reset_timer_image.setOnTouchListener(this);
		menu_reset_score_image.setOnTouchListener(this);
		menu_reset_all_image.setOnTouchListener(this);
		menu_change_score_image.setOnTouchListener(this);
		menu_timeout_image.setOnTouchListener(this);
		menu_buzzer_image.setOnTouchListener(this);

		menu_bluetooth_image.setOnTouchListener(this);
		menu_device_image.setOnTouchListener(this);
		menu_disconnect_image.setOnTouchListener(this);
		menu_display_image.setOnTouchListener(this);

		menu_setting_image.setOnTouchListener(this);

        // 音量調整ボタンにより、option音量が調整されるようにする
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void onStart(){
		super.onStart();

        // onStart runs on every show, so reset timer, reset all and timeout are greyed while the
        // timer runs and restored once it stops.
        if(digi.startTimerFlg){
        	changeEnabled(menu_reset_timer_image,false);
        	changeEnabled(menu_reset_all_image,false);
        	changeEnabled(menu_timeout_image,false);
        }else{
        	changeEnabled(menu_reset_timer_image,true);
        	changeEnabled(menu_reset_all_image,true);
        	changeEnabled(menu_timeout_image,true);
        }

        // Runs after the timer check so edit mode overrides it. For example, with startTimerFlg
        // false and editFlg true, timeout ends up disabled.
        if(digi.editFlg){
        	changeEnabled(menu_timeout_image,false);
        }

        // Tests bluetoothOnFlg, not the bluetoothFlg preference that the Bluetooth item toggles.
        if(digi.bluetoothOnFlg){
			menu_bluetooth_image.setImageResource(R.drawable.ic_bluetooth_on);

			// All three items are enabled first and then narrowed below, so a disabled state left
			// from an earlier show does not linger.
			changeEnabled(menu_display_image,true);
			changeEnabled(menu_disconnect_image,true);
			changeEnabled(menu_device_image,true);

			if(digi.displayModeFlg){
				menu_display_image.setImageResource(R.drawable.ic_display_active);
			}else{
				menu_display_image.setImageResource(R.drawable.ic_display);
			}

			// Disconnect stays enabled while any of the seven connection flags is set.
			if(digi.db.connectFlg1 || digi.db.connectFlg2 || digi.db.connectFlg3 || digi.db.connectFlg4 || digi.db.connectFlg5 || digi.db.connectFlg6 || digi.db.connectFlg7){
				menu_disconnect_image.setImageResource(R.drawable.ic_disconnect_on);
			}else{
				menu_disconnect_image.setImageResource(R.drawable.ic_disconnect_off);
				changeEnabled(menu_disconnect_image,false);
			}

			// When the adapter already reports connectable-discoverable, the device item shows its
			// on icon and is greyed, so visibleDevice cannot be triggered again.
			if(digi.db.ba.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
				menu_device_image.setImageResource(R.drawable.ic_device_on);
				changeEnabled(menu_device_image,false);
			}else{
				menu_device_image.setImageResource(R.drawable.ic_device_off);
			}

		}else{
			menu_bluetooth_image.setImageResource(R.drawable.ic_bluetooth_off);
			changeEnabled(menu_display_image,false);
			changeEnabled(menu_disconnect_image,false);
			changeEnabled(menu_device_image,false);
		}

	}

	/**
	 * Sets the enabled state and the matching tint together. A fully transparent filter leaves the
	 * image as drawn, while alpha 200 black darkens it. A disabled view also stops reaching this
	 * listener, because View only calls an OnTouchListener while it is enabled.
	 */
	public void changeEnabled(ImageView iv,boolean flg){
		iv.setEnabled(flg);
		if(flg){
			iv.setColorFilter(Color.argb(0, 0, 0, 0));
		}else{
			iv.setColorFilter(Color.argb(200, 0, 0, 0));
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if(v == menu_reset_timer_image){
					digi.resetTimer(0);
					finishPopup();
				}else if(v == menu_reset_score_image){
					digi.resetScore();
					finishPopup();
				}else if(v == menu_reset_all_image){
					digi.resetAll(0);
					finishPopup();
				}else if(v == menu_timeout_image){
					digi.clickTimeout();
					finishPopup();
				}else if(v == menu_change_score_image){
					digi.changeScore();
					finishPopup();
				}else if(v == menu_buzzer_image){
					// The buzzer is the only item that leaves the menu open, so the same image can
					// deliver ACTION_UP to buzzerActionUp below.
					digi.buzzerActionDown();
				}else if(v == menu_bluetooth_image){
					// Flips the preference flag, applies it through resetBluetooth, then saves it
					// under pref_bluetooth. commit writes synchronously before the menu closes.
					digi.bluetoothFlg = !digi.bluetoothFlg;
					digi.resetBluetooth();
					SharedPreferences.Editor edit = digi.sharedPref.edit();
					edit.putBoolean("pref_bluetooth", digi.bluetoothFlg);
					edit.commit();
					finishPopup();
				}else if(v == menu_device_image){
					digi.db.visibleDevice();
					finishPopup();
				}else if(v == menu_disconnect_image){
					digi.clickDisconnect();
					finishPopup();
				}else if(v == menu_display_image){
					// In edit mode, clickEdit is called before the display flag flips and
					// resetLayout rebuilds the screen. The setting item below follows the same
					// order before it shows popupSetting.
					if(digi.editFlg){
						digi.clickEdit();
					}
					digi.displayModeFlg = !digi.displayModeFlg;
					digi.resetLayout();
					finishPopup();
				}
				else if(v == menu_setting_image){
					if(digi.editFlg){
						digi.clickEdit();
					}
					digi.popupSetting.show();
					finishPopup();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_UP:
				if(v == menu_buzzer_image){
					digi.buzzerActionUp();
				}
				break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent keyEvent) {

		// Only the release of back closes the menu. Returning true consumes it, so the default
		// back handling does not also run. Every other key event, including back's press, goes to
		// the superclass.
		if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishPopup();
		}
		else{
			return super.dispatchKeyEvent(keyEvent);
		}
		return true;
	}

	public void finishPopup(){
		// Plays the sound before dismissing. Item exits and the back key both come through here.
		Digitimer2.buttonSound();
		dismiss();
	}
	
}
