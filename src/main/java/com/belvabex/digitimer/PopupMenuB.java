/*
 * Shows a full-width, semi-transparent menu from menu_digitimerb for a DigitimerB and turns taps
 * on its timer, score, buzzer and setting images into calls on that owner. onCreate registers the
 * touch listener on seven images only and greys the four Bluetooth-related ones, so those never
 * reach onTouch. onStart re-applies the timer and edit-mode rules on each show. Each item other
 * than the buzzer acts on ACTION_DOWN and closes via finishPopup, which the back key also uses.
 */
package com.belvabex.digitimer;

import android.app.Dialog;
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

public class PopupMenuB extends Dialog implements View.OnTouchListener {
	/**
	 * Owning screen. onStart reads its startTimerFlg and editFlg, and every active item calls into
	 * it.
	 */
	final DigitimerB digi;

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

	public PopupMenuB(DigitimerB context) {
		super(context);
		digi = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because the feature cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.menu_digitimerb);

		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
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

		menu_setting_image.setOnTouchListener(this);

		// Greyed once here and never re-enabled, since onStart does not touch these four images.
		changeEnabled(menu_bluetooth_image,false);
		changeEnabled(menu_display_image,false);
		changeEnabled(menu_disconnect_image,false);
		changeEnabled(menu_device_image,false);

        // 音量調整ボタンにより、option音量が調整されるようにする
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void onStart(){
		super.onStart();

        // Checked before editFlg so edit mode wins. For example, a stopped timer with editFlg set
        // leaves timeout disabled while both reset items stay enabled.
        if(digi.startTimerFlg){
        	changeEnabled(menu_reset_timer_image,false);
        	changeEnabled(menu_reset_all_image,false);
        	changeEnabled(menu_timeout_image,false);
        }else{
        	changeEnabled(menu_reset_timer_image,true);
        	changeEnabled(menu_reset_all_image,true);
        	changeEnabled(menu_timeout_image,true);
        }

        if(digi.editFlg){
        	changeEnabled(menu_timeout_image,false);
        }
	}

	/**
	 * Enabled state and tint always change together. Alpha 200 black dims the image, and alpha 0
	 * leaves it as drawn.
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
					// Only the buzzer keeps the menu open, so this call can pair with
					// buzzerActionUp on release.
					digi.buzzerActionDown();
				}else if(v == menu_bluetooth_image){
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
					if(digi.editFlg){
						digi.clickEdit();
					}
					digi.displayModeFlg = !digi.displayModeFlg;
					digi.resetLayout();
					finishPopup();
				}
				else if(v == menu_setting_image){
					// In edit mode, clickEdit runs first. The settings dialog is then shown before
					// this one is dismissed.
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
		// Returning false leaves the event unconsumed for the view's own handling.
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent keyEvent) {

		// Back's release closes the menu and is consumed. Every other key event, including back's
		// press, goes to the superclass.
		if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishPopup();
		}
		else{
			return super.dispatchKeyEvent(keyEvent);
		}
		return true;
	}

	public void finishPopup(){
		// Plays DigitimerB's static button sound, then dismisses.
		DigitimerB.buttonSound();
		dismiss();
	}
	
}
