/*
 * Runs a countdown board with two counters: a main timer shown as minutes:seconds (seconds.tenths
 * under one minute) and a second clock shown as whole seconds. Each counter is driven by a
 * CountDownTimer subclass whose 10 ms ticks write the remaining milliseconds into intStopTimer or
 * intStopClock and redraw through initTimer or initClock. A CountDownTimer cannot resume, so every
 * pause or edit cancels the running instance and builds a new one from the stored remaining time.
 * Touches, long presses, keys and dialogs drive the counters, and timer text, clock text and clock
 * colour are mirrored through sendAction. Most setup waits until the first portrait window focus
 * (startWindowFocus, then loadStart), after which resetLayout and the resize threads fit the digit
 * fonts to the laid-out views.
 */
package com.belvabex.digitimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both touch and long-click listener for the same step buttons. onTouch returns false, so
 * a long press still reaches onLongClick after the first step has already been applied on
 * ACTION_DOWN.
 */
public class DigitimerC extends Activity implements View.OnTouchListener,View.OnLongClickListener {
	//Contextの参照
	Context digi = this;
	
	//フラグ類
	static boolean fullscreenSetFlg;
	/**
	 * Last applied fullscreen value; resetLayout compares it with fullscreenSetFlg and only
	 * touches the window flags when the two differ.
	 */
	boolean fullscreenSetFlg2;
	boolean destroyFlg;				//終了処理中フラグ
	boolean onWindowFlg;			//初回のIDがとれるタイミング用
	boolean editFlg;				//エディット画面フラグ
	boolean bluetoothOnFlg;			//Bluetoothに接続できるか
	static boolean dismissFlg; 		//ダイアログ終了時にActivityを再生成するか
	static boolean dismissCancelFlg; 	//ダイアログがキャンセルされた場合の処理
	boolean adFlg;					//広告を載せるかの判定
	
	boolean startTimerFlg;			//タイマースタートフラグ
	boolean startClockFlg;			//時計スタートフラグ
	boolean startTimeoutFlg;		//Timeoutフラグ

	//レイアウトの表示状態を表す
	boolean screenSetFlg;
	/**
	 * displayModeFlg2 holds the display mode that resetLayout last applied, so resetLayout can
	 * tell when displayModeFlg has changed.
	 */
	boolean displayModeFlg;
	boolean displayModeFlg2;
	boolean centerSetFlg;			//中央表示するか
	/**
	 * Last applied centre setting; loadStart sets it to the opposite of centerSetFlg so the first
	 * resetLayout always applies the centre layout.
	 */
	boolean centerSetFlg2;
	boolean colorSetFlg;
	boolean backSetFlg;
	boolean separateSetFlg;
	boolean clockAutoSetFlg;
	boolean clock14SetFlg;
	boolean beforeSetFlg;
	boolean bluetoothFlg;
	
	//カウンタフラグ
	boolean cntMiniteUpFlg;
	boolean cntMiniteDownFlg;
	boolean cntSecondUpFlg;
	boolean cntSecondDownFlg;
	boolean cntClockUpFlg;
	boolean cntClockDownFlg;
	
	//その他フラグ
	boolean soundpoolFlg;
	boolean initBuzzerFlg;
	
	public Handler hand = new Handler();
	/**
	 * Repeat loop for a held minute-up button, run on cntThread. Every 100 ms it posts one step to
	 * the main thread through handler, giving about ten steps a second. It stops when onTouch
	 * clears cntMiniteUpFlg on ACTION_UP; a step may still be posted once after release because
	 * the flag is checked only after the sleep.
	 */
	public Runnable cntMPlus = new Runnable() {
		public void run() {
			while (cntMiniteUpFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						mPlus(0);
					}
				});
			}
		}
	};
	/**
	 * Same loop as cntMPlus, stepping mMinus while cntMiniteDownFlg stays set.
	 */
	public Runnable cntMMinus = new Runnable() {
		public void run() {
			while (cntMiniteDownFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						mMinus(0);
					}
				});
			}
		}
	};
	/**
	 * Same loop, stepping sPlus one second at a time while cntSecondUpFlg stays set.
	 */
	public Runnable cntSPlus = new Runnable() {
		public void run() {
			while (cntSecondUpFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						sPlus(0);
					}
				});
			}
		}
	};
	/**
	 * Same loop, stepping sMinus while cntSecondDownFlg stays set.
	 */
	public Runnable cntSMinus = new Runnable() {
		public void run() {
			while (cntSecondDownFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						sMinus(0);
					}
				});
			}
		}
	};
	/**
	 * Same loop for the clock, stepping clockPlus while cntClockUpFlg stays set; clockPlus ignores
	 * steps while the clock is running.
	 */
	public Runnable cntClockPlus = new Runnable() {
		public void run() {
			while (cntClockUpFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						clockPlus(0);
					}
				});
			}
		}
	};
	/**
	 * Same loop, stepping clockMinus while cntClockDownFlg stays set.
	 */
	public Runnable cntClockMinus = new Runnable() {
		public void run() {
			while (cntClockDownFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						buttonSound();
						clockMinus(0);
					}
				});
			}
		}
	};

	/**
	 * This handler is created on the main thread, so Runnables posted by the repeat loops run
	 * there. A Message sent to it stops cntThread and clears the reference instead.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (cntThread != null) {
				cntThread.stop();
				cntThread = null;
			}
		}
	};
	
	//タイマー関連
	CountDownDigitimer cdd;
	/**
	 * cdd, cdc and cds are one-shot timers: pausing or editing cancels the instance and a new one
	 * is built from intStopTimer or intStopClock, and start() is only called on a fresh instance.
	 */
	CountDownClocktimer cdc;
	CountDownStarttimer cds;
	
	//タイマー類
	static int intStopTimer;		//タイマー
	/**
	 * Remaining clock time in milliseconds. It is written by every CountDownClocktimer tick and
	 * read back when the clock is paused or compared with intStopTimer.
	 */
	static int intStopClock;		//時計
	int intStopTimeout;		//Time Out前の時計
	int intDelay;			//スタートタイマー
	int intTimeoutTime;		//タイムアウト用時間
	static int intSetTimer;		//格納用タイマー
	/**
	 * Clock preset in ms from pref_clock; resetClock copies it into intStopClock for any argument
	 * except 14.
	 */
	static int intSetClock;		//格納用時計
	/**
	 * Fixed 14-second preset, chosen only by resetClock(14).
	 */
	int intSetClock14;
	int intSetDelay;		//スタートディレイ
	int intSetBefore;
	/**
	 * Below one minute initTimer stores whole seconds here and tenths in intTimerSec; at one
	 * minute or more they hold minutes and seconds.
	 */
	int intTimerMin;		//タイマー分の位置をint型で格納
	int intTimerSec;		//タイマー秒の位置をint型で格納
	int intClock;			//時計動作用
	
	//文字列類
	String strAppname;
	String strControlMode;
	String strDisplayMode;
	String strTimeoutStart;
	String strTimeoutEdit;
	String strSetMode;
	String strTimer;
	String strClock;
	String strDelay;
	String strTimeout60;
	String strTimeout75;
	String strTimeout20;
	String strTimeout30;
	
	//色類
	static int intOrange;
	static int intYellow;
	static int intGray;
	static int intBlack;
	static int intBlue;
	static int intWhite;
	static int intAqua;
	static int intRed;
	static int intGreen;
	static int intEditId;
	static int intExitId;
	static int intMenuId;
	
	//各種オブジェクト
	static ImageView menu_button;
	static ImageView edit_button;
	static RelativeLayout edit_relative;
	static LinearLayout clock_linear;
	static Button minite_up;
	static Button minite_down;
	static Button second_up;
	static Button second_down;
	static Button clock_up;
	static Button clock_down;
	static Button clock_reset;
	static Button clock_reset14;
	static LinearLayout reset_linear;
	static TextView timer;
	static TextView timerBack;
	static LinearLayout clocktimer2;
	static TextView clocktimer;
	static TextView clocktimerBack;
	static TextView color_text;
	static TextView display_text;
	static TextView dummy_timer;
	static TextView timer3;
	static TextView timer3_bluetooth;
	static TextView clocktimer3;
	static TextView clocktimer3_bluetooth;
	static RelativeLayout top_relative;
	static LinearLayout bottom_relative;
	static LinearLayout clocktimer2_bluetooth;
	
	Drawable drawOrange1;
	Drawable drawOrange2;
	Drawable drawOrange3;
	Drawable drawOrange4;
	
	static Drawable drawList;
	static Drawable drawListActive;

	//インテント
	Intent i;
	
	//その他class呼び出し
	DigitimerCBluetooth db;
	
	//通知用オブジェクト
	NotificationManager nm;
	NotificationCompat.Builder nb;
	Notification n;
	PendingIntent pi;
	
	static Typeface digitalFont;
	static Typeface digitalMonoFont;

	//長押しカウント用スレッド
	Thread cntThread;
	
	//広告
	AdView adGoogle;

	//ポップアップメニュー
	Dialog popupSetting;
	Dialog popupMenu;

	//サウンド系
	static MediaPlayer mp; //ブザー音
	static MediaPlayer mpLong; //長音
	static MediaPlayer mpLong2; //長音
	static MediaPlayer mpLong3; //長音
	static SoundPool soundPool;
	/**
	 * sound[1] feeds the looping buzzer stream in buzzerActionDown and sound[2] the click in
	 * buttonSound.
	 */
	static int[] sound;
	// The pool this instance created: a relaunched instance replaces the static one before the
	// old instance's onDestroy runs.
	SoundPool ownSoundPool;
	/**
	 * Stream id of the looping buzzer started on the first buzzerActionDown; later presses resume
	 * it and buzzerActionUp pauses it.
	 */
	static int intStreamId;
	static boolean soundSetFlg;

	//設定と画面ロック
	static SharedPreferences sharedPref;
	PowerManager pm;
	PowerManager.WakeLock wl;
	boolean notificationFlg;

	DelayMethod2 dm2;

	boolean dismissTimerFlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);

		//画面ロックと通知のインスタンス生成
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Screen-bright wake lock that resetScreen holds while pref_screen_lock is on; onStop and
		// onDestroy release it.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "My tags");
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		//音関係の設定
		soundSetFlg = sharedPref.getBoolean("pref_sound", true);
		// Looping MediaPlayer used for the buzzer only on API 18; other versions loop a SoundPool
		// stream instead.
		mp = MediaPlayer.create(DigitimerC.this, R.raw.buzzer10);
		mp.setLooping(true);
		mpLong = MediaPlayer.create(DigitimerC.this, R.raw.buzzer11);
		mpLong2 = MediaPlayer.create(DigitimerC.this, R.raw.beep2);
		mpLong3 = MediaPlayer.create(DigitimerC.this, R.raw.buzzer10);
		// Up to 100 simultaneous streams on the music stream, matching setVolumeControlStream
		// below so the hardware volume keys control these sounds.
		soundPool = new SoundPool(100,AudioManager.STREAM_MUSIC,0);
		ownSoundPool = soundPool;
		sound = new int[3];
		sound[1] = soundPool.load(getApplicationContext(),R.raw.buzzer10,1);
		sound[2] = soundPool.load(getApplicationContext(),R.raw.button2,1);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//広告の呼び出し
		adFlg = callAdsence();

		//レイアウトの設定
		if(adFlg)setContentView(R.layout.activity_digitimerc);
		else setContentView(R.layout.activity_digitimerc_2);
		
		//各種Viewの呼び出し
		timer = (TextView)findViewById(R.id.timer);
		timerBack = (TextView)findViewById(R.id.timerBack);
		clocktimer = (TextView)findViewById(R.id.clocktimer);
		clocktimerBack = (TextView)findViewById(R.id.clocktimerBack);
		color_text = (TextView)findViewById(R.id.color_text);
		menu_button = (ImageView)findViewById(R.id.menu_button);
		edit_button = (ImageView)findViewById(R.id.edit_button);
		clock_reset = (Button)findViewById(R.id.clock_reset);
		edit_relative = (RelativeLayout)findViewById(R.id.edit_relative);
		clock_linear = (LinearLayout)findViewById(R.id.clock_linear);
		minite_up = (Button)findViewById(R.id.minite_up);
		minite_down = (Button)findViewById(R.id.minite_down);
		second_up = (Button)findViewById(R.id.second_up);
		second_down = (Button)findViewById(R.id.second_down);
		dummy_timer = (TextView)findViewById(R.id.dummy_timer);
		clock_up = (Button)findViewById(R.id.clock_up);
		clock_down = (Button)findViewById(R.id.clock_down);
		reset_linear = (LinearLayout)findViewById(R.id.reset_linear);
		clock_reset14 = (Button)findViewById(R.id.clock_reset14);
		timer3 = (TextView)findViewById(R.id.timer3);
		clocktimer2 = (LinearLayout)findViewById(R.id.clocktimer2);
		display_text = (TextView)findViewById(R.id.display_text);
		timer3_bluetooth = (TextView)findViewById(R.id.timer3_bluetooth);
		clocktimer2_bluetooth = (LinearLayout)findViewById(R.id.clocktimer2_bluetooth);
		clocktimer3 = (TextView)findViewById(R.id.clocktimer3);
		clocktimer3_bluetooth = (TextView)findViewById(R.id.clocktimer3_bluetooth);
		top_relative = (RelativeLayout)findViewById(R.id.top_relative);
		bottom_relative = (LinearLayout)findViewById(R.id.bottom_relative);
		
		//onCreate時の初期化
		destroyFlg = false;
		startTimerFlg = false;
		startClockFlg= false;
		notificationFlg = false;
		onWindowFlg = false;
		editFlg = false;
		bluetoothOnFlg = false;
		displayModeFlg = false;
		displayModeFlg2 = false;
		startTimeoutFlg = false;
		cntMiniteUpFlg = false;
		cntMiniteDownFlg = false;
		cntSecondUpFlg = false;
		cntSecondDownFlg = false;
		cntClockUpFlg = false;
		cntClockDownFlg = false;
		soundpoolFlg = false;
		initBuzzerFlg = false;
		// The first DelayMethod2 lasts only 10 ms so the initial font fit runs almost at once; its
		// onFinish swaps in a 1000 ms instance for later layout changes.
		dm2 = new DelayMethod2(10,10);
		bluetoothFlg = false;
		
		//数字タイマー用のフォント読み込み
		digitalFont = Typeface.createFromAsset(getAssets(),"digi5.ttf");
		digitalMonoFont = Typeface.createFromAsset(getAssets(),"digi5_mm.ttf");
		timer.setTypeface(digitalMonoFont);
		timerBack.setTypeface(digitalMonoFont);
		clocktimer.setTypeface(digitalMonoFont);
		clocktimerBack.setTypeface(digitalMonoFont);
		
		//ポップアップメニューの設定
		popupMenu = new PopupMenuC(this);
		popupMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupMenu.setCanceledOnTouchOutside(true);

	}

	//onWindowFocusChangedが呼ばれる位置をID取得のタイミングに指定
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		// onWindowFlg becomes true only after a portrait startup, so focus changes in landscape
		// keep retrying; touch and key handlers call startWindowFocus as a fallback too.
		if(!onWindowFlg)startWindowFocus();
	}
	
	//ウィンドウ初回アクティブ時の処理
	public void startWindowFocus(){
		// Startup is skipped in landscape and left pending, because the layout sizes measured
		// later assume the portrait layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// loadStart must run first: it reads the settings, builds the timers and attaches
			// listeners, and sets centerSetFlg2 and fullscreenSetFlg2 that resetLayout compares
			// against.
			loadStart();			
			onWindowFlg = true;
			resetLayout();
			resetFont();
			
			//広告の作成
			if(adFlg){
				LinearLayout ad = (LinearLayout) findViewById(R.id.ad);
				adGoogle = new AdView(this);
				adGoogle.setAdSize(AdSize.SMART_BANNER);
				adGoogle.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				ad.addView(adGoogle);
				AdRequest adRequest = new AdRequest.Builder().build();
				adGoogle.loadAd(adRequest);
			}	
		}
	}

	//アドセンスの呼び出し判定
	public boolean callAdsence() {
		// Returns false when any installed package name contains the given string, which turns ads
		// off; with no match, or an empty list, ads stay on.
		PackageManager pm = getPackageManager();
		
	    List<ApplicationInfo> list = pm.getInstalledApplications(0);
	    for (ApplicationInfo appinfo: list) {
	      if (appinfo.packageName.contains("com.belvabex.digitimer2")) return false;
	    }
	    
		return true;
	}
	
	//読み込み処理
	public void loadStart(){
		drawList = getResources().getDrawable(R.drawable.list_border);
		drawListActive = getResources().getDrawable(R.drawable.list_border_active);
		
		intOrange = getResources().getColor(R.color.orange);
		intYellow = getResources().getColor(R.color.yellow);
		intGray =getResources().getColor(R.color.darkgray);
		intBlack = getResources().getColor(R.color.black);
		intBlue = getResources().getColor(R.color.blue);
		intAqua = getResources().getColor(R.color.lightblue);
		intWhite = getResources().getColor(R.color.white);
		intRed = getResources().getColor(R.color.red);
		intGreen = getResources().getColor(R.color.green);
		intEditId = R.drawable.edit_button;
		intExitId = R.drawable.exit_button;
		intMenuId = R.drawable.menu_button;
		strControlMode = getString(R.string.control_mode);
		strDisplayMode = getString(R.string.display_mode);

		strTimeoutEdit = getString(R.string.string_timeoutedit);
		strTimeoutStart = getString(R.string.string_timeoutstart);
		strTimeout20 = getString(R.string.timeout_20);
		strTimeout30 = getString(R.string.timeout_30);
		strTimeout60 = getString(R.string.timeout_60);
		strTimeout75 = getString(R.string.timeout_75);	
		strAppname = getString(R.string.app_name);


		
		//タイマー初期化
		intSetTimer = Integer.valueOf(sharedPref.getString("pref_minite", "10")) * 60000 + Integer.valueOf(sharedPref.getString("pref_second", "00")) * 1000;
		// "24" gives 24000 ms; the value is in seconds.
		intSetClock = Integer.valueOf(sharedPref.getString("pref_clock", "24")) * 1000; // 時計
		intSetClock14 = 14 * 1000; // 時計
		// Always true, so resetClockButton always shows the 14-second reset button.
		clock14SetFlg  = true;
		separateSetFlg = sharedPref.getBoolean("pref_separate", true);
		clockAutoSetFlg = sharedPref.getBoolean("pref_delay_flg", false);
		// Start delay in ms, e.g. "03" gives 3000; resetClockAuto adds 2000 more.
		intSetDelay = Integer.valueOf(sharedPref.getString("pref_delay_second", "03")) * 1000;
		centerSetFlg = sharedPref.getBoolean("pref_center_flgS", true); //中央表示フラグ
		// Forcing a mismatch makes the first resetLayout apply the centre layout whatever the
		// saved value is.
		centerSetFlg2 = !centerSetFlg;
		colorSetFlg = sharedPref.getBoolean("pref_color_flg", false);
		backSetFlg = sharedPref.getBoolean("pref_back_flg", false);
		beforeSetFlg = sharedPref.getBoolean("pref_before_flg", false);
		// Warning point in ms before a timeout ends, e.g. "00" and "15" give 15000;
		// CountDownClocktimer.onTick sounds the warning buzzer just below it.
		intSetBefore = Integer.valueOf(sharedPref.getString("pref_before_minite", "00")) * 60000 + Integer.valueOf(sharedPref.getString("pref_before_second", "15")) * 1000;
		fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true);
		// Forcing a mismatch makes the first resetLayout apply the fullscreen flag.
		fullscreenSetFlg2 = !fullscreenSetFlg;
		bluetoothFlg = sharedPref.getBoolean("pref_bluetooth", false);
	

		//タイマー初期化部分
		resetAll(0);
		resetClockButton();
		resetClockAuto();
		resetScreen();

		//通知用オブジェクトの作成
		i = new Intent(this, getClass());
		pi = PendingIntent.getActivity(this, 0, i, 0);
		nb = new NotificationCompat.Builder(this);
		nb.setSmallIcon(R.drawable.ic_launcher);
		nb.setTicker(getResources().getString(R.string.notification_start));
		nb.setContentTitle(getResources().getString(R.string.app_name));
		nb.setContentIntent(pi);

		popupSetting = new PopupSettingC(this);
		popupSetting.getWindow().getAttributes().gravity = Gravity.BOTTOM;

		//ポップアップメニューのシステムリスナ
		popupSetting.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});

		popupSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				//サウンド設定を反映
				soundSetFlg = sharedPref.getBoolean("pref_sound", true);
				buttonSound();
				
				//ダイアログがキャンセルされていない場合の処理
				if(!dismissCancelFlg)
				 {
					//Activityを再生成
					if(dismissFlg) resetActivity();
					
					//ダイアログがOKの場合
					else
					{
					//各アイテムに反映
					intSetTimer = Integer.valueOf(sharedPref.getString("pref_minite", "10")) * 60000 + Integer.valueOf(sharedPref.getString("pref_second", "00")) * 1000;
					intSetClock = Integer.valueOf(sharedPref.getString("pref_clock", "24")) * 1000; // 時計
					intSetDelay = Integer.valueOf(sharedPref.getString("pref_delay_second", "03")) * 1000;
					clockAutoSetFlg = sharedPref.getBoolean("pref_delay_flg", false);
					separateSetFlg = sharedPref.getBoolean("pref_separate", true);
					centerSetFlg = sharedPref.getBoolean("pref_center_flgS", true); //中央表示フラグ
					fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true); //フルスクリーン表示フラグ
					screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);
					colorSetFlg = sharedPref.getBoolean("pref_color_flg", false);
					backSetFlg = sharedPref.getBoolean("pref_back_flg", false);
					beforeSetFlg = sharedPref.getBoolean("pref_before_flg", false);
					intSetBefore = Integer.valueOf(sharedPref.getString("pref_before_minite", "00")) * 60000 + Integer.valueOf(sharedPref.getString("pref_before_second", "15")) * 1000;
		
					// resetClockAuto rebuilds cds with the new delay before resetLayout, and
					// resetFont runs last so the recoloured values are in place.
					resetClockButton();
					resetClockAuto();
					resetLayout();
					resetScreen();
					resetFont();
					}
				}
			 }
		}); 
		

		//リスナを有効に
		timer.setOnTouchListener(this);
		clocktimer.setOnTouchListener(this);
		menu_button.setOnTouchListener(this);
		edit_button.setOnTouchListener(this);
		clock_reset.setOnTouchListener(this);
		clock_reset14.setOnTouchListener(this);
		minite_up.setOnTouchListener(this);
		minite_down.setOnTouchListener(this);
		second_up.setOnTouchListener(this);
		second_down.setOnTouchListener(this);
		clock_up.setOnTouchListener(this);
		clock_down.setOnTouchListener(this);
		display_text.setOnTouchListener(this);
		minite_up.setOnLongClickListener(this);
		minite_down.setOnLongClickListener(this);
		second_up.setOnLongClickListener(this);
		second_down.setOnLongClickListener(this);
		clock_up.setOnLongClickListener(this);
		clock_down.setOnLongClickListener(this);
		
		//Bluetooth設定
		resetBluetooth();

	}

	//フォント自動リサイズ（W/H）
	public void resizeWH(final TextView v)  {
		// Fits a button's label to its view on a worker thread. The loop grows the size 1 px at a
		// time until the text reaches the view's width or height, then shrinks it until both fit,
		// so the final size is the largest that fits. Each loop is capped at 10000 steps. The
		// result is applied on the main thread through hand.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// One extra character is measured so the fitted label keeps about a character of
				// spare width.
				String str = v.getText().toString() + "1";
				int intWidth = v.getWidth();
				int intHeight = v.getHeight();
				float intSize = v.getTextSize();
				Paint paint = new Paint();
				paint.setTextSize(intSize);
				float textwidth = paint.measureText(str);
				Paint.FontMetrics fm = paint.getFontMetrics();
				
				int i = 0;
				boolean flg = true;
				while (flg) {
					 if(++i > 10000) flg = false;
					intSize++;
					paint.setTextSize(intSize);
					textwidth = paint.measureText(str);
					fm = paint.getFontMetrics();

					if (intWidth <= textwidth)
						flg = false;
					
					// Height here is the distance from top to bottom of the font metrics, unlike
					// the digit resizers, which use top plus leading.
					if (intHeight <= (int) ((Math.abs(fm.top)) + fm.bottom))
						flg = false;
	
				}

				int ii = 0;
				flg = true;
				while (flg) {
					if(++ii > 10000) flg = false;
					intSize--;
					paint.setTextSize(intSize);
					textwidth = paint.measureText(str);
					fm = paint.getFontMetrics();

					if (intWidth >= textwidth
							&& intHeight >= (int) ((Math.abs(fm.top)) + fm.bottom))
						flg = false;
				}

				final float size = intSize;
				hand.post(new Runnable() {
					public void run() {
						//Viewにフォントを個別セット
						v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					}
				});

			}
		});
		thread.start();
	}

	//フォント自動リサイズ（タイマー）
	public void resizeTimer() {
		// Fits the timer digits to timer3, or to timer3_bluetooth in display mode, measuring
		// timerBack's text with the monospaced digit face. Starting from the size saved under
		// size_digic_timer lets the grow and shrink loops finish in a few steps on later runs. The
		// final size goes to both timer and timerBack and is saved with commit on the main thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
		
				//文字列からWidthとHeightを算出
				int intWidth = timer3.getWidth();
				int intHeight = timer3.getHeight();
				if(displayModeFlg){
					intWidth = timer3_bluetooth.getWidth();
					intHeight = timer3_bluetooth.getHeight();
				}
				float intSize = timerBack.getTextSize();
				String str = timerBack.getText().toString();
				Paint paint = new Paint();
				paint.setTypeface(digitalMonoFont);

				//保存済みのサイズがあれば読み込み
				float oldTimerSize = Float.valueOf(sharedPref.getString("size_digic_timer", "0"));
				if(oldTimerSize != 0) intSize = oldTimerSize;
				

				//単調増加
				int i = 0;
				boolean flg = true;
				while (flg) {
					 if(++i > 10000) flg = false;
					intSize++;
					paint.setTextSize(intSize);
					float textwidth = paint.measureText(str);
					Paint.FontMetrics fm = paint.getFontMetrics();
				
					if (intWidth <= textwidth)
						flg = false;
					
					if (intHeight <= (int) ((Math.abs(fm.top)) + fm.leading))
						flg = false;
				}

				//単調減少
				int ii = 0;
				flg = true;
				while (flg) {
					if(++ii > 10000) flg = false;
					intSize--;
					paint.setTextSize(intSize);
					float textwidth = paint.measureText(str);
					Paint.FontMetrics fm = paint.getFontMetrics();

					if (intWidth >= textwidth
							&& intHeight >= (int) ((Math.abs(fm.top)) + fm.leading))
						flg = false;
				}

				final float size = intSize;
				hand.post(new Runnable(){
					public void run(){
				// 各オブジェクトにセット
				timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				
				//保存
				final SharedPreferences.Editor editor = sharedPref.edit();			
				editor.putString("size_digic_timer", String.valueOf(size));
				editor.commit();
					}
					});
			}
		});
		thread.start();
	}

	//フォント自動リサイズ（クロック）
	public void resizeClock()  {
		Thread thread = new Thread(new Runnable() {
			public void run() {

				int intWidth = clocktimer2.getWidth();
				int intHeight = clocktimer2.getHeight();
				if(centerSetFlg){
					intWidth = clocktimer3.getWidth();
					intHeight = clocktimer3.getHeight();
				}
				if(displayModeFlg){
					if(centerSetFlg){
						intWidth = clocktimer3_bluetooth.getWidth();
						intHeight = clocktimer3_bluetooth.getHeight();
					}					
					else{
						intWidth = clocktimer2_bluetooth.getWidth();
						intHeight = clocktimer2_bluetooth.getHeight();						
					}
				}				
				float intSize = clocktimerBack.getTextSize();
				String str = clocktimerBack.getText().toString();
				Paint paint = new Paint();
				paint.setTypeface(digitalMonoFont);

				//保存済みのサイズがあれば読み込み
				float oldClockSize = Float.valueOf(sharedPref.getString("size_digic_clock", "0"));
				if(oldClockSize != 0) intSize = oldClockSize;
				
				int i = 0;
				boolean flg = true;
				while (flg) {
					 if(++i > 10000) flg = false;
					intSize++;
					paint.setTextSize(intSize);
					float textwidth = paint.measureText(str);
					Paint.FontMetrics fm = paint.getFontMetrics();
				
					if (intWidth <= textwidth)
						flg = false;
					
					if (intHeight <= (int) ((Math.abs(fm.top)) + fm.leading))
						flg = false;
				}

				int ii = 0;
				flg = true;
				while (flg) {
					if(++ii > 10000) flg = false;
					intSize--;
					paint.setTextSize(intSize);
					float textwidth = paint.measureText(str);
					Paint.FontMetrics fm = paint.getFontMetrics();
					if (intWidth >= textwidth
							&& intHeight >= (int) ((Math.abs(fm.top)) + fm.leading))
						flg = false;
				}

				final float size = intSize;
				hand.post(new Runnable(){
					public void run(){
				// 各オブジェクトにセット
				clocktimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				clocktimerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			
				//保存
				final SharedPreferences.Editor editor = sharedPref.edit();			
				editor.putString("size_digic_clock", String.valueOf(size));
				editor.commit();
					}
					});
			}
		});
		thread.start();
	}

	//フォント自動リサイズ時（エディット)
	public void resizeEdit()  {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				
				//文字列からWidthとHeightを算出
				int intWidth = dummy_timer.getWidth();
				int intHeight = dummy_timer.getHeight();
				float intSize = timerBack.getTextSize();
				String str = timerBack.getText().toString();
				Paint paint = new Paint();
				paint.setTypeface(digitalMonoFont);

				//保存済みのサイズがあれば読み込み
				float oldEditSize = Float.valueOf(sharedPref.getString("size_digic_edit", "0"));
				if(oldEditSize != 0) intSize = oldEditSize;

				//単調増加
				int i = 0;
				boolean flg = true;
				while (flg) {
					 if(++i > 10000) flg = false;
					intSize++;
					paint.setTextSize(intSize);
					float textwidth = paint.measureText(str);
					Paint.FontMetrics fm = paint.getFontMetrics();
				
					if (intWidth <= textwidth)
						flg = false;
					
					if (intHeight <= (int) ((Math.abs(fm.top)) + fm.leading))
						flg = false;
				}

				//単調減少
				int ii = 0;
				flg = true;
				while (flg) {
					if(++ii > 10000) flg = false;
					intSize--;
					paint.setTextSize(intSize);
					float textwidth = paint.measureText(str);
					Paint.FontMetrics fm = paint.getFontMetrics();

					if (intWidth >= textwidth
							&& intHeight >= (int) ((Math.abs(fm.top)) + fm.leading))
						flg = false;
				}

				final float size = intSize;
				hand.post(new Runnable(){
				public void run(){
				// 各オブジェクトにセット
				timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

				//保存
				final SharedPreferences.Editor editor = sharedPref.edit();			
				editor.putString("size_digic_edit", String.valueOf(size));
				editor.commit();

					}
				});
			}
		});
		thread.start();
	}	
	
	//タイマー動作中はスタートブロック、停止中はリセット
	public void nextPeriod(int bluetooth){
		//動作中はスタートブロック
		if(bluetooth == 1 && startTimerFlg) sendAction(",blockstarted");
		//それ以外はリセット処理
		else{
			resetAll(bluetooth);
		}			
	}

	//クロックボタンレイアウト変更
	public void resetClockButton(){
		//クロックボタンのレイアウト変更
		if(clock14SetFlg) clock_reset14.setVisibility(View.VISIBLE);
		else clock_reset14.setVisibility(View.GONE);
	}

	//復帰時処理
	public void onRestart()
	{
		// The ongoing notification id 0 is removed and tick callbacks stop updating it once the
		// activity is visible again; resetScreen takes the wake lock back if enabled.
		super.onRestart();
		nm.cancel(0);
		notificationFlg = false;
		resetScreen();
	}

	//停止時処理
	public void onStop()
	{
		// Unless finishActivity or resetActivity has set destroyFlg, a running counter is shown in
		// an ongoing notification: the timer when it runs, otherwise the clock. notificationFlg
		// makes the tick callbacks keep updating it.
		super.onStop();
		if (!destroyFlg) {
			if(startTimerFlg){
				notifyTimer(strTimer);
				notificationFlg = true;
			}
			else if (startClockFlg) {
				notifyTimer(strClock);
				notificationFlg = true;
			}
		
			if (wl.isHeld()) wl.release();
		}
	}
	
	//終了時処理
	public void onDestroy()
	{
		super.onDestroy();

		//Sound関連の開放
		// resetActivity sets soundpoolFlg. The fields are static: when the relaunched board has
		// already assigned its own pool and players in onCreate, they are left to it.
		if(!soundpoolFlg || soundPool == ownSoundPool){
			soundPool.release();
			mp.release();
			mpLong.release();
			mpLong2.release();
			mpLong3.release();
		}

		//キャッシュ削除
		final WebView webView = new WebView(this);
		// The WebView is created only to clear the app's WebView cache and is destroyed straight
		// away.
		webView.clearCache(true);
		webView.destroy();
		
		//Bluetooth関連の終了処理
		if(bluetoothOnFlg) db.onDestroy();

		//広告の処理
		if(adGoogle != null)adGoogle.destroy();

		//タイマーの解放
		if (startTimerFlg) cdd.cancel();
		// cdc is cancelled only when the clock is running; cds exists only when auto start was
		// enabled, so it is cancelled under that flag.
		if (startClockFlg) cdc.cancel();
		if(clockAutoSetFlg)	cds.cancel();

		//通知の開放
		if (!nm.equals(null)) nm.cancel(0);
		//画面の復帰
		if (wl.isHeld()) wl.release();

	}
	
	//キーイベントの処理（バックキーとメニューキー）
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flg = true;

		// Back is consumed here and never reaches super, so the activity only closes through the
		// finish dialog.
		if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			//戻るキーは終了へ
			buttonSound();
			//エディット画面からエディット画面以外に飛ぶ
			if(editFlg)clickEdit();
			//エディット以外は終了ダイアログ
			else finishDialog();
		}

		else {

			// Back's ACTION_DOWN also falls through to super here; only its ACTION_UP is consumed
			// above.
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
			// A key press can also trigger the pending portrait startup.
			if(!onWindowFlg) startWindowFocus();
			// Menu is handled on ACTION_DOWN.
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				buttonSound();
				popupMenu.show();
			}
			}
			
			flg = super.dispatchKeyEvent(event);
		}
		return flg;
	}
	
	//終了時ダイアログ
	public void finishDialog() {
		//リスナの設定
		new AlertDialog.Builder(this).setTitle(getString(R.string.message_finish))
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				finishActivity();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				buttonSound();
			}
		}).show();
	}
	
	//アクティビティ終了
	public void finishActivity() {
		//フラグ処理
		destroyFlg = true;
		// destroyFlg is set before finish so onStop skips the notification and the wake-lock
		// release, which onDestroy then handles.
		finish();
		return;
	}

	//タッチ処理
	public boolean onTouch(View v, MotionEvent event) {

		//リスナ処理
		switch (event.getAction()) {
		// Actions fire on finger down for an immediate response. Returning false at the end leaves
		// the event to the view, so long-press detection still works on the step buttons.
		case(MotionEvent.ACTION_DOWN):
			if(!onWindowFlg) startWindowFocus();
			
			if (v == timer){
				buttonSound();
				clickTimer();
			}
			else if (v == menu_button|| v == display_text){
				buttonSound();
				if(!popupMenu.isShowing()) popupMenu.show();
			}
			else if(v == edit_button){
				buttonSound();
				clickEdit();
			}
			else if (v == clocktimer){
				buttonSound();
				clickClock();
			}
			else if (v == clock_reset){
				buttonSound();
				resetClockActionDown();			
			}
			else if (v == clock_reset14){
				buttonSound();
				resetClockActionDown14();
			}
			else if (v == minite_up){
				buttonSound();
				mPlus(0);
			}
			else if (v == minite_down){
				buttonSound();
				mMinus(0);
			}
			else if (v == second_up){
				buttonSound();
				sPlus(0);
			}
			else if (v == second_down){
				buttonSound();
				sMinus(0);
			}
			else if (v == clock_up){
				buttonSound();
				clockPlus(0);
			}
			else if (v == clock_down){
				buttonSound();
				clockMinus(0);
			}
			break;
		
		// Releasing a reset button restarts or hides the clock; releasing a step button clears its
		// repeat flag so the repeat thread leaves its loop.
		case(MotionEvent.ACTION_UP):
			//アップ時の処理
			if (v == clock_reset) resetClockActionUp();
			else if (v == clock_reset14) resetClockActionUp();
			else if (v == minite_up) cntMiniteUpFlg = false;
			else if (v == minite_down) cntMiniteDownFlg = false;
			else if (v == second_up) cntSecondUpFlg = false;
			else if (v == second_down) cntSecondDownFlg = false;
			else if (v == clock_up) cntClockUpFlg = false;
			else if (v == clock_down) cntClockDownFlg = false;
			break;
		}
	
		return false;

	}
	
	/**
	 * Each long press replaces cntThread with a new repeat thread; the matching flag is set before
	 * start so the loop body runs at least once.
	 */
	public boolean onLongClick(View lv) {
		if (lv == minite_up) {
			cntMiniteUpFlg = true;
			cntThread = new Thread(cntMPlus);
			cntThread.start();
		} else if (lv == minite_down) {
			cntMiniteDownFlg = true;
			cntThread = new Thread(cntMMinus);
			cntThread.start();
		} else if (lv == second_up) {
			cntSecondUpFlg = true;
			cntThread = new Thread(cntSPlus);
			cntThread.start();
		} else if (lv == second_down) {
			cntSecondDownFlg = true;
			cntThread = new Thread(cntSMinus);
			cntThread.start();
		} else if (lv == clock_up) {
			cntClockUpFlg = true;
			cntThread = new Thread(cntClockPlus);
			cntThread.start();
		} else if (lv == clock_down) {
			cntClockDownFlg = true;
			cntThread = new Thread(cntClockMinus);
			cntThread.start();
		}
		return false;
	}

	/**
	 * While running, tapping pauses the timer by cancelling cdd and rebuilding it from
	 * intStopTimer; in separate mode a running clock shorter than the remaining timer is paused
	 * too. When stopped at zero, it resets both counters; otherwise it starts the timer and, in
	 * separate mode, a stopped clock shorter than the timer. Example: timer 300000 and clock 24000
	 * both start, and a clock at 0 is first reset to its preset.
	 */
	public void clickTimer(){
		if (startTimerFlg) {
			// cdd解放
			cdd.cancel();
			// 再度イニシャライズし、停止状態に戻す
			cdd = new CountDownDigitimer(intStopTimer, 10);
			changeTimerFlg(false);
			initTimer();

			// Both operands are read after initTimer, so intStopTimer already holds the paused
			// remainder.
			if (intStopClock < intStopTimer && separateSetFlg && startClockFlg) {
				cdc.cancel();
				changeClockFlg(false);
				cdc = new CountDownClocktimer(intStopClock, 10);
			}

		} else {
			
			// With the timer at zero, a tap resets everything instead of starting a zero-length
			// count.
			if(intStopTimer == 0) nextPeriod(0);
			else {
				
			changeTimerFlg(true);
			cdd.start();
			//セパレート時は停止中のクロックも開始
			if (intStopClock < intStopTimer && separateSetFlg && !startClockFlg) {
				if (intStopClock == 0) {
					resetClock(24);
					clocktimer.setVisibility(View.VISIBLE);
				}
				cdc.start();
				changeClockFlg(true);
			}
			
			}
		}
		
	}
	
	/**
	 * Entering edit mode disables taps on the clock (and on the timer when centred) so they cannot
	 * start counting, pauses a running clock, shows the step buttons and fits the fonts to the
	 * edit layout. Leaving it restores the listeners and refits the timer to its normal area.
	 */
	public void clickEdit() {
		if (editFlg) {
			//エディット画面解除
			editFlg = false;
			clocktimer.setOnTouchListener(this);
			edit_button.setImageResource(intEditId);
			
			if(centerSetFlg){
			timer.setOnTouchListener(this);
			resizeTimer();
			}

			edit_relative.setVisibility(View.INVISIBLE);
			clock_linear.setVisibility(View.INVISIBLE);
			reset_linear.setVisibility(View.VISIBLE);
		} else {
			//エディット画面へ
			editFlg = true;
			clocktimer.setOnTouchListener(null);
			clocktimer.setVisibility(View.VISIBLE);
			edit_button.setImageResource(intExitId);

			if(centerSetFlg){
			timer.setOnTouchListener(null);
			resizeEdit();
			}
			resizeWH(clock_up);
			resizeWH(clock_down);

			if (startClockFlg) {
					//クロックのストップ
					cdc.cancel();
					changeClockFlg(false);
					cdc = new CountDownClocktimer(intStopClock, 10);
				}

			//表示の切り替え
			edit_relative.setVisibility(View.VISIBLE);
			clock_linear.setVisibility(View.VISIBLE);
			reset_linear.setVisibility(View.INVISIBLE);
		}
	}	
	
	/**
	 * A running clock is paused and rebuilt from intStopClock. A stopped clock at 0 is reset to
	 * its preset and shown but not started. During a timeout it resumes. Otherwise it resumes only
	 * if it is shorter than the remaining timer, so timer 8000 and clock 24000 hide the clock and
	 * reset it instead.
	 */
	public void clickClock(){
		if (startClockFlg) {
			cdc.cancel();
			changeClockFlg(false);
			cdc = new CountDownClocktimer(intStopClock, 10);
		} 
		//ストップ中のクロック
		else {

			if (intStopClock == 0) {
				resetClock(24);
				clocktimer.setVisibility(View.VISIBLE);
			}
			//タイムアウト動作時の処理
			else if (startTimeoutFlg) {
				cdc.start();
				changeClockFlg(true);
			} else if (intStopClock < intStopTimer) { 
				cdc.start(); 
				changeClockFlg(true); 
			} else { 
				clocktimer.setVisibility(View.INVISIBLE);
				resetClock(24); 
			} 
		}
	}

	/**
	 * The clock is hidden while the button is held and its timer cancelled, but startClockFlg
	 * stays set so resetClockActionUp restarts the fresh cdc that resetClock installed; during a
	 * timeout resetClock clears that flag first.
	 */
	public void resetClockActionDown(){
		clocktimer.setVisibility(View.INVISIBLE);
		if (startClockFlg) cdc.cancel();
		resetClock(24);
	}
	
	/**
	 * Example: with 10000 ms left on the timer and a 24000 ms preset, release hides and stops the
	 * clock; equal values keep it visible.
	 */
	public void resetClockActionUp(){
		if (intStopClock > intStopTimer) {
			clocktimer.setVisibility(View.INVISIBLE);
			cdc.cancel();
			changeClockFlg(false);
		} else {
			clocktimer.setVisibility(View.VISIBLE);
			if (startClockFlg)
				cdc.start();
		}
	}

	/**
	 * Same as resetClockActionDown but resets to the 14-second preset.
	 */
	public void resetClockActionDown14(){
		clocktimer.setVisibility(View.INVISIBLE);
		if (startClockFlg) cdc.cancel();
		resetClock(14);
	}
	
	/**
	 * While the timer runs the edit button is hidden, so edit mode cannot be entered mid-count; in
	 * display mode the button is left alone.
	 */
	public void changeTimerFlg(boolean flg) {
		startTimerFlg = flg;
		
		if(!displayModeFlg){
		if (flg) {
			// エディットボタン非表示
			edit_button.setVisibility(View.INVISIBLE);
		} else {
			// エディットボタン表示
			edit_button.setVisibility(View.VISIBLE);
		}
		}

	}
	
	/**
	 * Used around the auto-start delay. editFlg is set and taps on the timer, the edit button and
	 * the clock are disabled until CountDownStarttimer.onFinish calls this with false.
	 */
	public void changeDelayFlg(boolean flg) {
		if (flg) {
			editFlg = true;
			reset_linear.setVisibility(View.INVISIBLE);
			// タッチ操作を無効に
			timer.setOnTouchListener(null);
			edit_button.setOnTouchListener(null);
			clocktimer.setOnTouchListener(null);
		} else {
			// タッチ操作を有効に
			editFlg = false;
			if(!displayModeFlg) reset_linear.setVisibility(View.VISIBLE);

			timer.setOnTouchListener(this);
			edit_button.setOnTouchListener(this);
			clocktimer.setOnTouchListener(this);
		}
	}
	
	/**
	 * Colour codes the clock state and mirrors it: aqua running and green paused during a timeout,
	 * otherwise white running and green stopped. resetFont can remap these colour fields in colour
	 * mode.
	 */
	public void changeClockFlg(boolean flg){
		startClockFlg = flg;
		if(startTimeoutFlg){
			if(flg){
			clocktimer.setTextColor(intAqua);
			sendAction(",clocoaqua");
			}
			else {
			clocktimer.setTextColor(intGreen);
			sendAction(",clocogreen");
			}
		}
		else{
			if(flg) {
			clocktimer.setTextColor(intWhite);
			sendAction(",clocowhite");
			}
			else {
			clocktimer.setTextColor(intGreen);	
			sendAction(",clocogreen");
			}
		}
	}

	public void changeTimeoutFlg(boolean flg){
		startTimeoutFlg = flg;
	}

	/**
	 * With bluetooth 1 and the timer running, this only replies ",blockstarted". Otherwise the
	 * timer returns to intSetTimer, a running clock is stopped, and the clock returns to its main
	 * preset and is shown.
	 */
	public void resetAll(int bluetooth){
		//タイマー動作中はスタートブロック
		if (bluetooth == 1 && startTimerFlg)sendAction(",blockstarted");		
		//それ以外は全リセット
		else{
			resetTimer(0);
				if (startClockFlg) {
				cdc.cancel();
				changeClockFlg(false);
			}

			resetClock(24);
			clocktimer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * soundpoolFlg tells onDestroy that a new instance may already own the static sound objects,
	 * and destroyFlg makes onStop skip the notification. The mode preference defaults to "mode2".
	 */
	public void resetActivity(){
		strSetMode = sharedPref.getString("pref_mode","mode2");
		soundpoolFlg = true;
		destroyFlg = true;
		finish();
		new SwitchActivity(this).resetActivity(strSetMode);
	}
	
	/**
	 * A timeout replaces the clock with a countdown of time seconds, e.g. 60 gives 60000 ms shown
	 * as "60". Requests with bluetooth 1 or 2 are refused with ",blockstarted" while the timer
	 * runs.
	 */
	public void startTimeout(int bluetooth,int time){
		//タイマー動作時ブロックスタート処理
		if(bluetooth == 1){
			if(startTimerFlg){
			sendAction(",blockstarted");
			return;
			}
		}
		else if(bluetooth == 2){
			if(startTimerFlg){
			sendAction(",blockstarted");
			return;
			}
		}
		//時計が動いている場合 
		if (startClockFlg) {
			cdc.cancel();
			changeClockFlg(false);
		}
		//Time Out動作開始
		// The running clock value is kept in intStopTimeout so CountDownClocktimer.onFinish can
		// put it back when the timeout ends; a timeout started during another keeps the first value.
		if (!startTimeoutFlg) intStopTimeout = intStopClock;
		changeTimeoutFlg(true);
		intStopClock = time * 1000;
		initClock();
		cdc = new CountDownClocktimer(intStopClock, 10);
		cdc.start();
		changeClockFlg(true);
		clocktimer.setVisibility(View.VISIBLE);
	}

	/**
	 * Copies the preset into intStopTimer and builds a stopped cdd for it; with bluetooth 1 and
	 * the timer running it only replies ",blockstarted".
	 */
	public void resetTimer(int bluetooth){

		//タイマー動作時の処理
		if (bluetooth == 1 && startTimerFlg) sendAction(",blockstarted");
		else {
		intStopTimer = intSetTimer;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer, 10);
		}		
	}
	
	/**
	 * The delay timer runs two seconds longer than the setting. With a 3000 ms delay the 5000 ms
	 * count shows " 0" for its first second, then " 3", " 2", " 1", then a blank last second.
	 */
	public void resetClockAuto(){
		if (clockAutoSetFlg) cds = new CountDownStarttimer(intSetDelay + 2000, 10);
	}
	
	/**
	 * Holds or releases the wake lock to match screenSetFlg; the isHeld checks keep repeated calls
	 * from acquiring or releasing twice.
	 */
	public void resetScreen() {
		if(screenSetFlg){
			if(!wl.isHeld()) wl.acquire();
		}		
		else if (wl.isHeld()) wl.release();
	}
	
	/**
	 * Below one minute the text is seconds and tenths, e.g. 45300 gives "45.3 " with the tenths
	 * left-justified. From one minute up it is minutes and seconds, e.g. 754000 gives "12:34" and
	 * 300000 gives " 5:00". The same text is sent as ",timer" plus the text.
	 */
	public void initTimer(){
		if(intStopTimer < 60000){
		intTimerMin = ((intStopTimer /1000) % 60);	
		intTimerSec = (intStopTimer / 100 % 10);
		strTimer = String.format("%1$2d", intTimerMin)+ "."+ String.format("%1$-2d", intTimerSec);
		}
		else {
		intTimerMin = (intStopTimer /1000 / 60);	
		intTimerSec = ((intStopTimer /1000) % 60);
		strTimer = String.format("%1$2d", intTimerMin)+ ":"+ String.format("%1$02d", intTimerSec);				
		}
		sendAction(",timer"+strTimer);
		timer.setText(strTimer);
	}

	/**
	 * Ignored while the timer runs, with a ",blockstarted" reply when bluetooth is 1. The range
	 * wraps at 100 minutes, e.g. 5970000 (99:30) plus 60000 becomes 30000, shown "30.0 ".
	 */
	public void mPlus(int bluetooth){
		if(bluetooth == 1 && startTimerFlg)	sendAction(",blockstarted");
		else if(!startTimerFlg){
		intStopTimer +=	60000;
		if (intStopTimer > 5999999)	intStopTimer -= 6000000;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer, 10);
		}
	}

	/**
	 * Wraps below zero by adding 100 minutes, e.g. 30000 minus 60000 becomes 5970000, shown
	 * "99:30".
	 */
	public void mMinus(int bluetooth){
		if(bluetooth == 1 && startTimerFlg)	sendAction(",blockstarted");
		else if(!startTimerFlg){
		intStopTimer -= 60000;
		if (intStopTimer < 0) intStopTimer += 6000000;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer, 10);
		}
	}

	/**
	 * One-second step with the same 100-minute wrap as mPlus.
	 */
	public void sPlus(int bluetooth){
		if(bluetooth == 1 && startTimerFlg)	sendAction(",blockstarted");
		else if(!startTimerFlg){
		intStopTimer +=	1000;
		if (intStopTimer > 5999999)	intStopTimer -= 6000000;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer, 10);			
		}
	}
	
	/**
	 * One-second step back, e.g. 0 becomes 5999000, shown "99:59".
	 */
	public void sMinus(int bluetooth) {
		if(bluetooth == 1 && startTimerFlg)	sendAction(",blockstarted");
		else if(!startTimerFlg){
		intStopTimer -= 1000;
		if (intStopTimer < 0) intStopTimer += 6000000;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer, 10);		
		}
	}

	/**
	 * Any reset ends a timeout and pauses the clock. The argument selects a preset rather than
	 * giving seconds: 14 picks intSetClock14 and every other value picks intSetClock.
	 */
	public void resetClock(int clock){
		//Time out動作時のリセット
		if (startTimeoutFlg) {
			changeTimeoutFlg(false);
			if (startClockFlg) {
				cdc.cancel();
				changeClockFlg(false);
				cdc = new CountDownClocktimer(intStopClock, 10);
			}
		}
		
		//通常時
		if(clock == 24) intStopClock = intSetClock;
		else if(clock == 14) intStopClock = intSetClock14;
		else intStopClock = intSetClock;

		initClock();
		cdc = new CountDownClocktimer(intStopClock, 10);
		
	}

	/**
	 * Whole seconds are rounded up while a fraction remains, so 23400 shows "24" and 23000 shows
	 * "23"; the value is sent as ",clock" plus the text.
	 */
	public void initClock(){
		intClock = ((intStopClock) /1000 % 100);
		if((intStopClock % 1000) == 0)strClock = String.format("%1$2d", intClock);
		else strClock = String.format("%1$2d", intClock +1);
		sendAction(",clock"+strClock);
		clocktimer.setText(strClock);
	}

	/**
	 * Whole-second values wrap above 99 s, e.g. 99000 plus 1000 becomes 0. A clock paused
	 * mid-second wraps above 98999 instead, e.g. 98500 plus 1000 becomes 500, shown " 1".
	 */
	public void clockPlus(int bluetooth){
		//クロック動作中はスタートブロック
		if(bluetooth == 1 && startClockFlg)	sendAction(",blockstarted");
		else if(!startClockFlg){
		intStopClock +=	1000;
		if((intStopClock % 1000) == 0){
			if(intStopClock >99999)	intStopClock -= 100000;
			}
		else{
			if(intStopClock > 98999) intStopClock -= 99000;
		}
		initClock();
		cdc = new CountDownClocktimer(intStopClock, 10);				
		}
	}

	/**
	 * Whole seconds wrap below zero to 99000 ("99"); a paused fraction wraps by 99000, e.g. 500
	 * minus 1000 becomes 98500, still shown "99".
	 */
	public void clockMinus(int bluetooth){
		//クロック動作中はスタートブロック
		if(bluetooth == 1 && startClockFlg)sendAction(",blockstarted");
		else if(!startClockFlg){
		intStopClock -= 1000;
		if((intStopClock % 1000) == 0){
			if(intStopClock < 0) intStopClock += 100000; 
		}
		else {
			if(intStopClock < 0) intStopClock += 99000;
		}
		initClock();
		cdc = new CountDownClocktimer(intStopClock, 10);				
		}
	}

	//カウントダウン（デジット）
	protected class CountDownDigitimer extends CountDownTimer {
		/**
		 * Built with a 10 ms interval; each tick stores the remaining time so a pause can rebuild
		 * the timer from it.
		 */
		public CountDownDigitimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Forced to exactly zero because the last tick can leave a few milliseconds. The
			// notification follows the timer only while the clock is stopped; otherwise clock
			// ticks own it.
			intStopTimer = 0;
			initTimer();
			if(!startClockFlg){
			 if(notificationFlg) notifyTimer(strTimer);
			}
			longBuzzerSound();
			changeTimerFlg(false);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			intStopTimer = (int) millisUntilFinished;
			initTimer();
			if(!startClockFlg){
			if(notificationFlg) notifyTimer(strTimer);
			}
		}
	}
	
	//カウントダウン（クロック）
	protected class CountDownClocktimer extends CountDownTimer {
		/**
		 * Expiry sounds buzzer two and also stops a running timer. After a timeout, the clock
		 * value saved in intStopTimeout comes back paused; otherwise, with auto start on, the
		 * delay countdown begins and touches are locked.
		 */
		public CountDownClocktimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			changeClockFlg(false);
			intStopClock = 0;
			initClock();
			if(notificationFlg) notifyTimer(strClock);
			longBuzzerSound2();
			
			//タイマー動作中ならストップ
			if(startTimerFlg){
				cdd.cancel();
				cdd = new CountDownDigitimer(intStopTimer, 10);
				changeTimerFlg(false);
			}

			//time out動作時の処理
			if(startTimeoutFlg) {
				changeTimeoutFlg(false);
				intStopClock = intStopTimeout;
				initClock();
				cdc = new CountDownClocktimer(intStopClock, 10);
			}
			else if (clockAutoSetFlg) {
				changeDelayFlg(true);
				cds.start();
			}
			
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// The warning buzzer sounds while a timeout is within the one second below
			// intSetBefore, e.g. between 14000 and 15000 ms for a 15000 setting; the isPlaying
			// check stops the many ticks in that second from restarting it.
			intStopClock = (int) millisUntilFinished;
			initClock();
			if(notificationFlg) notifyTimer(strClock);
			
			//タイムアウト終了前の長音
			if(startTimeoutFlg && beforeSetFlg && intStopClock > intSetBefore - 1000 && intStopClock < intSetBefore) longBuzzerSound3();
		}
	}
	
	//カウントダウン（スタートタイマー）
	protected class CountDownStarttimer extends CountDownTimer {
		/**
		 * Counts the start delay on the clock display; only created by resetClockAuto when auto
		 * start is on.
		 */
		public CountDownStarttimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// Touch returns and the clock is reset to its preset before the automatic start:
			// clickTimer when centred, which in separate mode also starts the clock, otherwise
			// clickClock.
			changeDelayFlg(false);
			resetClock(24);
			if(centerSetFlg)clickTimer();
			else clickClock();		
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds modulo 100; the first and last seconds of the count are replaced by "
			// 0" and a blank, as worked in resetClockAuto.
			intDelay = (int) ((millisUntilFinished / 1000) % 100);
			if(millisUntilFinished < 1000)strDelay = " ";
			else if((intSetDelay + 2000) - millisUntilFinished < 1000) strDelay = " 0";
			else strDelay = String.format("%1$2d", intDelay);
			clocktimer.setText(strDelay);

		}
	}
	

	/**
	 * Started only when not already playing, so repeated calls do not restart it.
	 */
	public void longBuzzerSound() {
		if(soundSetFlg){
			if(!mpLong.isPlaying()) mpLong.start();
		}
	}
	
	public void longBuzzerSound2() {
		if(soundSetFlg){
			if(!mpLong2.isPlaying()) mpLong2.start();
		}
	}
	
	public void longBuzzerSound3() {
		if(soundSetFlg){
			if(!mpLong3.isPlaying()) mpLong3.start();
		}
	}
	
	/**
	 * Static so dialogs and other classes can click without an instance. It reads the static pool,
	 * so after a relaunch it plays on the newest instance's pool.
	 */
	public static void buttonSound() {
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if(soundSetFlg)soundPool.play(sound[2],1,1,0,0,1.01f);
			}
		});
		
		thread.start();

	}

	/**
	 * On API 18 the looping MediaPlayer is used. Elsewhere the first press starts an endlessly
	 * looping SoundPool stream and keeps its id, and later presses resume that stream.
	 */
	public void buzzerActionDown() {
		// メディアプレイヤー
		if (soundSetFlg) {
			
			//4.3の処理
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2){
				if (!mp.isPlaying()) mp.start();				
			}
			//それ以外
		else {
			if (initBuzzerFlg) soundPool.resume(intStreamId);		
			else {
				//初回はループ再生を開始
				initBuzzerFlg = true;
				intStreamId = soundPool.play(sound[1], 1, 1, 1, -1, 1.01f);
			}

			}
		}

	}

	/**
	 * Pauses whichever player buzzerActionDown used, leaving the stream ready to resume.
	 */
	public void buzzerActionUp() {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (mp.isPlaying()) {
				mp.pause();
			}
		} else {
			if (soundSetFlg) {
				soundPool.pause(intStreamId);
			}
		}
	}

	/**
	 * Creates the connection object when Bluetooth is enabled and not yet on, and calls onDestroy2
	 * when it was disabled while on; bluetoothOnFlg itself is not changed here.
	 */
	public void resetBluetooth(){
		//Bluetooth常時接続
		if(bluetoothFlg && !bluetoothOnFlg)db = new DigitimerCBluetooth(this);
		//Bluetooth解除
		if(!bluetoothFlg && bluetoothOnFlg)db.onDestroy2();
	}

	/**
	 * Messages go out only while bluetoothOnFlg is set; otherwise the call does nothing.
	 */
	public void sendAction(String strId){
		if(bluetoothOnFlg)db.sendAction(strId);
	}

	//タイムアウト開始の処理
	public void clickTimeout(){
		
		//リスナ処理用
		String[] timeName = { strTimeout20, strTimeout30, strTimeout60, strTimeout75 };
		// Matches the preselected item, index 2 (60), so starting without choosing runs a
		// 60-second timeout.
		intTimeoutTime = 60;

		AlertDialog.Builder builder = new AlertDialog.Builder(digi)
				.setTitle(strTimeoutStart);
		
		// Parallel to timeName: a choice at index which gives timeValue[which] seconds.
		final int[] timeValue = new int[] {20,30,60,75};
		
		builder.setSingleChoiceItems(timeName, 2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						intTimeoutTime = timeValue[which];
						
					}
				})
				.setPositiveButton(strTimeoutStart,	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						startTimeout(0,intTimeoutTime);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
	}

	//レイアウト切替
	public void resetLayout(){
		
		// Each setting is compared with its last applied copy and only changed ones are applied.
		// Leaving centre mode hides the top area and pauses a running timer. Any change starts dm2
		// so the fonts are refitted after the views have been laid out again.
		boolean displayChangeFlg = false;
		boolean centerChangeFlg = false;
		boolean fullscreenChangeFlg = false;

		//バーの表示切替
		if(displayModeFlg != displayModeFlg2){
			displayChangeFlg = true;
			displayModeFlg2 = displayModeFlg;			
			if(displayModeFlg){
				display_text.setVisibility(View.VISIBLE);
				bottom_relative.setVisibility(View.GONE);
			}
			else {
				display_text.setVisibility(View.INVISIBLE);
				bottom_relative.setVisibility(View.VISIBLE);
			}
		}

		//画面の表示切替
		if(centerSetFlg != centerSetFlg2){
			centerChangeFlg = true;
			centerSetFlg2 = centerSetFlg;
			if(centerSetFlg){
				sendAction(",setcevisicen");
				top_relative.setVisibility(View.VISIBLE);
			}
			else {
				//動作中のタイマーを停止する
				if(startTimerFlg){
					cdd.cancel();
					cdd = new CountDownDigitimer(intStopTimer, 10);
					changeTimerFlg(false);
				}
				sendAction(",setceinvicen");
				top_relative.setVisibility(View.GONE);
			}
		}	

		//フルスクリーンの切替
		if(fullscreenSetFlg != fullscreenSetFlg2){
			fullscreenChangeFlg = true;
			fullscreenSetFlg2 = fullscreenSetFlg;
			if(fullscreenSetFlg) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// The resize waits for dm2 because view sizes are only valid after the visibility and
		// fullscreen changes have been laid out.
		if(displayChangeFlg || centerChangeFlg || fullscreenChangeFlg) dm2.start();
		
	}


	//フォントカラー設定
	public void resetFont(){
		// Colour mode remaps the shared colour fields, e.g. intWhite becomes black and intAqua
		// violet, so changeClockFlg draws with the remapped colours. backSetFlg picks the colour
		// of the background digits in either mode.
		if(colorSetFlg){
			color_text.setVisibility(View.VISIBLE);
			intWhite = getResources().getColor(R.color.black);
			intOrange = getResources().getColor(R.color.blue);
			intYellow = getResources().getColor(R.color.brown);
			intAqua = getResources().getColor(R.color.violet);
			if(backSetFlg)intGray = getResources().getColor(R.color.white);
			else intGray =getResources().getColor(R.color.gray);
			drawOrange1 = getResources().getDrawable(R.drawable.blue_button1);
			drawOrange2 = getResources().getDrawable(R.drawable.blue_button2);
			drawOrange3 = getResources().getDrawable(R.drawable.blue_button3);
			drawOrange4 = getResources().getDrawable(R.drawable.blue_button4);
			intEditId = R.drawable.edit2_button;
			intExitId = R.drawable.exit2_button;
			intMenuId = R.drawable.menu_button2;			
		}
		else{
			color_text.setVisibility(View.INVISIBLE);
			intWhite = getResources().getColor(R.color.white);
			intOrange = getResources().getColor(R.color.orange);
			intYellow = getResources().getColor(R.color.yellow);
			intAqua = getResources().getColor(R.color.aqua);
			if(backSetFlg)intGray = getResources().getColor(R.color.black);
			else intGray =getResources().getColor(R.color.darkgray);
			drawOrange1 = getResources().getDrawable(R.drawable.orange_button1);
			drawOrange2 = getResources().getDrawable(R.drawable.orange_button2);
			drawOrange3 = getResources().getDrawable(R.drawable.orange_button3);
			drawOrange4 = getResources().getDrawable(R.drawable.orange_button4);
			intEditId = R.drawable.edit_button;
			intExitId = R.drawable.exit_button;
			intMenuId = R.drawable.menu_button;
			
		}

		menu_button.setImageResource(intMenuId);
		edit_button.setImageResource(intEditId);
		
		timerBack.setTextColor(intGray);
		clocktimerBack.setTextColor(intGray);
		

		
	}

	//Bluetooth切断メニュー
	public void clickDisconnect(){
		// Only connected slots are listed, and index maps each list position to its slot 0 to 6.
		// With Bluetooth off the list is empty.
		ArrayList<String>  array = new ArrayList<String>();
		//表示項目と接続番号の対応
		final ArrayList<Integer> index = new ArrayList<Integer>();
		if(bluetoothOnFlg){
		if(db.connectFlg1){array.add(getString(R.string.disconnect1)); index.add(0);}
		if(db.connectFlg2){array.add(getString(R.string.disconnect2)); index.add(1);}
		if(db.connectFlg3){array.add(getString(R.string.disconnect3)); index.add(2);}
		if(db.connectFlg4){array.add(getString(R.string.disconnect4)); index.add(3);}
		if(db.connectFlg5){array.add(getString(R.string.disconnect5)); index.add(4);}
		if(db.connectFlg6){array.add(getString(R.string.disconnect6)); index.add(5);}
		if(db.connectFlg7){array.add(getString(R.string.disconnect7)); index.add(6);}
		}
		String[] str = array.toArray(new String[]{});

		
		new AlertDialog.Builder(digi)
				.setTitle(getString(R.string.disconnect))
				.setItems(str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						switch (index.get(which)) {
						case (0):
							db.connectFlg1 = false;
							Toast.makeText(digi,R.string.message_disconnect1,Toast.LENGTH_SHORT).show();
							db.destroyConnect(0);
							break;
						case (1):
							db.connectFlg2 = false;
							Toast.makeText(digi,R.string.message_disconnect2,Toast.LENGTH_SHORT).show();
							db.destroyConnect(1);
							break;
						case (2):
							db.connectFlg3 = false;
							Toast.makeText(digi,R.string.message_disconnect3,Toast.LENGTH_SHORT).show();
							db.destroyConnect(2);
							break;
						case (3):
							db.connectFlg4 = false;
							Toast.makeText(digi,R.string.message_disconnect4,Toast.LENGTH_SHORT).show();
							db.destroyConnect(3);
							break;
						case (4):
							db.connectFlg5 = false;
							Toast.makeText(digi,R.string.message_disconnect5,Toast.LENGTH_SHORT).show();
							db.destroyConnect(4);
							break;
						case (5):
							db.connectFlg6 = false;
							Toast.makeText(digi,R.string.message_disconnect6,Toast.LENGTH_SHORT).show();
							db.destroyConnect(5);
							break;
						case (6):
							db.connectFlg7 = false;
							Toast.makeText(digi,R.string.message_disconnect7,Toast.LENGTH_SHORT).show();
							db.destroyConnect(6);
							break;
						default:
							break;
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
	}

	//通知用のコール
	public void notifyTimer(String str){
		// Each call rebuilds the notification with the new text under id 0, replacing the previous
		// one; FLAG_ONGOING_EVENT keeps it from being swiped away. Exceptions are swallowed so
		// tick callbacks keep running.
		try{
		nb.setContentText(str);
		n = nb.build();
		n.flags = Notification.FLAG_ONGOING_EVENT;
		nm.notify(0, n);
		} catch(Exception e){}
	}


	/**
	 * One-shot delay used only to run the font resizers after a layout change.
	 */
	protected class DelayMethod2 extends CountDownTimer {
		public DelayMethod2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The replacement lasts 1000 ms, so only the first run after onCreate uses the short
			// 10 ms delay.
			dm2 = new DelayMethod2(1000, 10);
			resizeClock();
			// The timer is refitted only in centre mode, since the top area is hidden otherwise.
			if(centerSetFlg)resizeTimer();
		}

		@Override
		public void onTick(long millisUntilFinished) {}
	}
}
