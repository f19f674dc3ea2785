/*
 * Runs a portrait scoreboard with a game clock, a shot clock that reloads to 24 or 14 seconds, two
 * scores with a hundreds digit, fouls, timeouts, periods and team names, all driven by taps and
 * long presses. Touches reach onTouch, which calls methods that change int counters; the matching
 * init method then formats the counter, shows it and passes a tagged command string to sendAction.
 * Three CountDownTimer subclasses run the game clock, the shot clock and an auto-start delay; a
 * CountDownTimer cannot pause, so pausing cancels it and stores a new instance built from the
 * remaining milliseconds its ticks wrote back. onCreate only loads sounds, views and fonts; the
 * first portrait window focus or key press runs startWindowFocus, whose loadStart reads
 * preferences, resets the board and registers listeners, so the counter methods depend on it
 * having run. Text sizes are searched on worker threads, posted back through hand and cached in
 * the preferences.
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
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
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
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Locale;

/**
 * Registered in loadStart as the touch and long-click listener for the board views. Many view,
 * color and sound fields are static, so a newly created instance overwrites them for any older
 * instance that is still alive.
 */
public class DigitimerB extends Activity implements OnLongClickListener, OnTouchListener {

	/**
	 * Context used to build dialogs from inside anonymous listener classes, where this would refer
	 * to the listener instead of the activity.
	 */
	Context digi = this;
	/**
	 * Main-thread handler that the resize worker threads post their computed text sizes to; the
	 * views are only changed inside those posted Runnables.
	 */
	public Handler hand = new Handler();
	
	/**
	 * Palette colors shared by the init methods; loadStart fills them and resetFont may swap most
	 * of them for the alternate palette.
	 */
	static int intWhite, intOrange, intYellow, intGray, intBlack, intBlue, intAqua;
	static int intRed, intGreen;
	/**
	 * intSetClock and intSetTimer hold preference lengths in milliseconds; intStopTimer and
	 * intStopClock hold the remaining game and shot clock milliseconds, and every new cdd or cdc
	 * is built from them.
	 */
	static int intLScore, intRScore, intSetClock, intSetTimer, intStopTimer, intStopClock;
	/**
	 * intPeriod steps by one in quarter mode (1 to 4, then overtime) and by two in half mode (2
	 * first half, 4 second half, 6 and up overtime).
	 */
	int intPeriod, intLFoul, intRFoul, intLTimeout, intRTimeout, intTimerMin, intTimerSec, intClock, intSetClock14;
	/**
	 * intStopTimeout keeps the shot clock time that a timeout replaced, so
	 * CountDownClocktimer.onFinish can put it back.
	 */
	int intSetOvertime, intSetPeriod, intStopTimeout, intTimeoutTime, intMenuId, intEditId, intExitId;
	int intSetInterval, intSetFCount, intSetTCount, intSetDelay, intDelay, intSetHalf, intSetBefore;
	int intSetResetfoul, intSetResettimeout;
	/**
	 * lHundredFlg and rHundredFlg add 100 to the shown score; initScore flips them each time a
	 * score wraps past 99 or below 0.
	 */
	static boolean lHundredFlg, rHundredFlg, lActiveFlg, rActiveFlg;
	/**
	 * startTimerFlg and startClockFlg say whether cdd and cdc are running; startTimeoutFlg marks
	 * cdc counting a timeout, and startDelayFlg marks the auto-start delay of cds.
	 */
	boolean onWindowFlg, destroyFlg, displayModeFlg, startTimeoutFlg, startDelayFlg, startTimerFlg, startClockFlg;
	boolean intervalSetFlg, intervalStartFlg, clockAutoSetFlg;
	/**
	 * editFlg is also set by changeDelayFlg during the auto-start delay, so center label taps open
	 * the edit dialogs then as well.
	 */
	boolean notificationFlg, clock14SetFlg, editFlg, separateSetFlg, endlessFoulSetFlg, screenSetFlg, colorSetFlg, backSetFlg, clockscoreSetFlg;
	static boolean fullscreenSetFlg;
	/**
	 * displayModeFlg2 and fullscreenSetFlg2 hold the last applied values; resetLayout compares
	 * them to the live flags and acts only on a change. The cnt flags keep each long-press repeat
	 * thread looping until the matching ACTION_UP clears them.
	 */
	boolean displayModeFlg2, fullscreenSetFlg2, cntLeftUpFlg, cntRightUpFlg, cntLeftDownFlg, cntRightDownFlg, cntClockUpFlg, cntClockDownFlg;
	boolean cntMiniteUpFlg, cntMiniteDownFlg, cntSecondUpFlg, cntSecondDownFlg;
	boolean beforeSetFlg;
	String strPeriod, strOvertime, strFirstHalf, strSecondHalf;
	String strTimer, strDelay, strClock, strLScore, strRScore, strLFoul, strRFoul;
	String strLTimeout, strRTimeout, strIntervalStart, strHalfStart;
	String strControlMode, strDisplayMode, strLeftTeam, strRightTeam; 
	String strFoulEdit, strTimeoutEdit, strPeriodEdit, strTeamEdit, strTeamName, strFoulCount, strTimeoutStart, 
	strTimeout20, strTimeout30, strTimeout60, strTimeout75,
	strPeriodNext, strPeriodFollow, strPeriodReset1, strPeriodReset2, strPeriodReset3, strPeriodReset4;
	boolean bluetoothFlg, bluetoothOnFlg;
	boolean soundpoolFlg;
	/**
	 * Set once the looping buzzer stream has been started, after which buzzerActionDown resumes
	 * intStreamId instead of playing the sample again.
	 */
	static boolean initBuzzerFlg;

	static TextView timer, clocktimer, dummy_timer, left_score, right_score, right_hundred, timerBack, clocktimerBack, left_scoreBack, right_scoreBack, center_left_foul, center_right_foul, center_left_timeout, center_right_timeout, display_text, color_text;
	static TextView center_left_team, center_right_team, center_period, timer2, center_period2, center_left_timeout2, center_left_foul2, left_linear2, left_hundred;
	static Button left_up, right_up, left_down, right_down, minite_up, minite_down, second_up, second_down, clock_up, clock_down, clock_reset, clock_reset14;
	static ImageView menu_button, edit_button, left_active, right_active;
	static LinearLayout reset_linear, left_linear, right_linear, left_button, right_button, clock_linear, clocktimer2;
	static Drawable drawList, drawListActive;
	Drawable drawOrange1, drawOrange2, drawOrange3, drawOrange4, drawControl, drawDisplay;
	static RelativeLayout edit_relative;
	
	/**
	 * Static, so the static buttonSound and every instance read and write the same default
	 * preferences, including the cached size_digib text sizes.
	 */
	static SharedPreferences sharedPref;
	/**
	 * dismissFlg and dismissCancelFlg choose what the settings popup's dismiss listener does:
	 * nothing, a relaunch, or a reread of all settings.
	 */
	static boolean soundSetFlg, dismissFlg, dismissCancelFlg;
	static SoundPool soundPool;
	static MediaPlayer mp, mpLong, mpLong2, mpLong3;
	/**
	 * sound[1] and sound[2] hold SoundPool sample ids loaded in onCreate; buttonSound plays
	 * sound[2] and the looping buzzer plays sound[1].
	 */
	static int[] sound;
	// The pool this instance created: a relaunched instance replaces the static one before the
	// old instance's onDestroy runs.
	SoundPool ownSoundPool;
	/**
	 * Stream id of the looping buzzer, paused and resumed by buzzerActionUp and buzzerActionDown.
	 */
	static int intStreamId;
	
	static Typeface digitalFont, digitalMonoFont;

	/**
	 * The stored instances are what start() and cancel() act on; pausing, editing or reloading a
	 * clock replaces the stored instance rather than changing it.
	 */
	CountDownDigitimer cdd;
	CountDownStarttimer cds;
	CountDownClocktimer cdc;
	DelayMethod1 dm1;
	DelayMethod2 dm2;

	Digitimer2Bluetooth db;
	
	Thread cntThread;
	
	NotificationCompat.Builder nb;
	Intent i;
	PendingIntent pi;
	Notification n;
	NotificationManager nm;
	
	PowerManager.WakeLock wl;
	PowerManager pm;
	
	/**
	 * popupMenu is built in onCreate and popupSetting in loadStart; both are anchored to the
	 * bottom of the window.
	 */
	Dialog popupMenu, popupSetting;  
	
	AdView adGoogle;
	boolean adFlg;
	
	/**
	 * Mode string read from pref_mode in resetActivity and passed on when the activity is
	 * relaunched.
	 */
	String strSetMode;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only sounds, views and fonts are set up here; strings, colors, preferences, timers and
		// listeners wait for loadStart, so no counter or timer method may run before
		// startWindowFocus has.
		super.onCreate(savedInstanceState);


		//設定読み込み
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		//活性化
		screenSetFlg =  sharedPref.getBoolean("pref_screen_lock", true);
		// The wake lock is created here but held only by resetScreen, while pref_screen_lock is
		// on.
		pm = (PowerManager)getSystemService(POWER_SERVICE);   
		wl = pm.newWakeLock(     
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "My tags");   
		nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		//音設定
		soundSetFlg =  sharedPref.getBoolean("pref_sound", true);
		mp = MediaPlayer.create(this, R.raw.buzzer10);
		// Only this player loops; it serves buzzerActionDown on API 18, while the other three
		// players each play their sound once per start.
		mp.setLooping(true);
		mpLong = MediaPlayer.create(this, R.raw.buzzer11);
		mpLong2 = MediaPlayer.create(this, R.raw.beep2);
		mpLong3 = MediaPlayer.create(this, R.raw.buzzer10);
		// The new pool replaces the static one; ownSoundPool records it so onDestroy can tell
		// whether the static field still points at this instance's pool.
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
		ownSoundPool = soundPool;
		sound = new int[3];
		sound[1] = soundPool.load(getApplicationContext(), R.raw.buzzer10, 1);
		sound[2] = soundPool.load(getApplicationContext(), R.raw.button2, 1);


		//音量ボタンで音量調節
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		
		// The result picks between the layout with an ad container and the one without, and
		// startWindowFocus checks it again before adding the ad view.
		adFlg = callAdsence();
		
		if(adFlg){
			setContentView(R.layout.activity_digitimerb);
		}else{
			setContentView(R.layout.activity_digitimerb_2);
		}
		//バインド
		timer = (TextView)findViewById(R.id.timer);
		left_score = (TextView)findViewById(R.id.left_score);
		right_score = (TextView)findViewById(R.id.right_score);
		left_hundred = (TextView)findViewById(R.id.left_hundred);
		right_hundred = (TextView)findViewById(R.id.right_hundred);
		timerBack = (TextView)findViewById(R.id.timerBack);
		left_scoreBack = (TextView)findViewById(R.id.left_scoreBack);
		right_scoreBack = (TextView)findViewById(R.id.right_scoreBack);
		clocktimer = (TextView)findViewById(R.id.clocktimer);
		clocktimerBack = (TextView)findViewById(R.id.clocktimerBack);
		color_text = (TextView)findViewById(R.id.color_text);
		left_up = (Button)findViewById(R.id.left_up);
		right_up = (Button)findViewById(R.id.right_up);
		left_down = (Button)findViewById(R.id.left_down);
		right_down = (Button)findViewById(R.id.right_down);
		menu_button = (ImageView)findViewById(R.id.menu_button);
		edit_button = (ImageView)findViewById(R.id.edit_button);
		left_active = (ImageView)findViewById(R.id.left_active);
		right_active = (ImageView)findViewById(R.id.right_active);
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
		left_linear = (LinearLayout)findViewById(R.id.left_linear);
		right_linear = (LinearLayout)findViewById(R.id.right_linear);
		left_linear2 = (TextView)findViewById(R.id.left_linear2);
		reset_linear = (LinearLayout)findViewById(R.id.reset_linear);
		clock_reset14 = (Button)findViewById(R.id.clock_reset14);
		left_button = (LinearLayout)findViewById(R.id.left_button);
		right_button = (LinearLayout)findViewById(R.id.right_button);
		center_left_timeout = (TextView)findViewById(R.id.center_left_timeout);
		center_right_timeout = (TextView)findViewById(R.id.center_right_timeout);
		center_left_foul = (TextView)findViewById(R.id.center_left_foul);
		center_right_foul = (TextView)findViewById(R.id.center_right_foul);
		center_left_team = (TextView)findViewById(R.id.center_left_team);
		center_right_team = (TextView)findViewById(R.id.center_right_team);
		center_period = (TextView)findViewById(R.id.center_period);
		timer2 = (TextView)findViewById(R.id.timer2);
		clocktimer2 = (LinearLayout)findViewById(R.id.clocktimer2);
		display_text = (TextView)findViewById(R.id.display_text);
		center_period2 = (TextView)findViewById(R.id.center_period2);
		center_left_timeout2 = (TextView)findViewById(R.id.center_left_timeout2);
		center_left_foul2 = (TextView)findViewById(R.id.center_left_foul2);

		//初期値設定
		destroyFlg = false;
		startTimerFlg = false;
		startClockFlg = false;
		lHundredFlg = false;
		rHundredFlg = false;
		notificationFlg = false;
		lActiveFlg = false;
		rActiveFlg = false;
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
		cntLeftUpFlg = false;
		cntLeftDownFlg = false;
		cntRightUpFlg = false;
		cntRightDownFlg = false;
		cntClockUpFlg = false;
		cntClockDownFlg = false;
		soundpoolFlg = false;
		initBuzzerFlg = false;
		bluetoothFlg = false;

		// One-shot 10 ms timers used to run the resize methods shortly after being started rather
		// than inline.
		dm1 = new DelayMethod1(10,10);
		dm2 = new DelayMethod2(10,10);

		//フォント設定
		digitalFont = Typeface.createFromAsset(getAssets(), "digi5.ttf");
		digitalMonoFont = Typeface.createFromAsset(getAssets(), "digi5_mm.ttf");
		// Digit views use the monospace digital font so digits keep one width; the hundreds digits
		// use the proportional one, matching the two paints in resizeScore.
		timer.setTypeface(digitalMonoFont);
		left_score.setTypeface(digitalMonoFont);
		right_score.setTypeface(digitalMonoFont);
		left_hundred.setTypeface(digitalFont);
		right_hundred.setTypeface(digitalFont);
		timerBack.setTypeface(digitalMonoFont);
		left_scoreBack.setTypeface(digitalMonoFont);
		right_scoreBack.setTypeface(digitalMonoFont);
		clocktimer.setTypeface(digitalMonoFont);
		clocktimerBack.setTypeface(digitalMonoFont);

		popupMenu = new PopupMenuB(this);
		popupMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		// Tapping outside the menu popup closes it.
		popupMenu.setCanceledOnTouchOutside(true);

		
	}

	/**
	 * startWindowFocus sets onWindowFlg only in portrait, so in landscape every focus change calls
	 * it again and it does nothing.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    /*
	     * 呼ばれる回数が多いため、onWindowFlgでオンオフ切り替え
	     */
	    if(!(onWindowFlg)){
	    	startWindowFocus();
	    }

	}

	public void startWindowFocus(){
		// Setup runs only in portrait. onWindowFlg is set after loadStart, so initPeriod's resize
		// inside loadStart is skipped and the dm1 run started below does the first sizing of every
		// view.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			loadStart();
			onWindowFlg = true;
			// resetLayout runs before resetFont so the fullscreen flag is applied before colors
			// and sizes are set.
			resetLayout();
			resetFont();
			//フォントサイズ設定
			dm1.start();
			//広告
			if(adFlg){
				// The ad view is created and added only when callAdsence returned true, which
				// chose the layout that holds the ad container.
				LinearLayout ad = (LinearLayout)findViewById(R.id.ad);
				adGoogle = new AdView(this);
				adGoogle.setAdSize(AdSize.SMART_BANNER);
				adGoogle.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				ad.addView(adGoogle);
				AdRequest adRequest = new AdRequest.Builder().build();
				adGoogle.loadAd(adRequest);
			}
		}		
	}

	// 広告なし版がインストールされていれば広告を出さない
	public boolean callAdsence() {
	    // Scans all installed applications; any package whose name contains the checked string
	    // turns ads off. Returns true, showing ads, when none matches or the list is empty.
	    PackageManager pm = getPackageManager();
	    List<ApplicationInfo> list = pm.getInstalledApplications(0);
	    boolean flg = true;
	    for (ApplicationInfo appinfo : list) {
	        if(appinfo.packageName.contains("com.belvabex.digitimer2")){
	            flg = false;
	            break;
	        }
	    }
	    return flg;
	}	

	/**
	 * Called once per instance from startWindowFocus. Loads drawables, colors and strings, reads
	 * every preference into fields, resets the board, then builds the notification template and
	 * the settings popup and registers the listeners.
	 */
	public void loadStart(){
		//初期リソース設定
		drawList = getResources().getDrawable(R.drawable.list_border);
		drawListActive = getResources().getDrawable(R.drawable.list_border_active);
		drawControl = getResources().getDrawable(R.drawable.ic_control);
		drawDisplay = getResources().getDrawable(R.drawable.ic_control_active);

		// resetFont may overwrite most of these with the alternate palette; intRed and intGreen
		// are set only here.
		intOrange = getResources().getColor(R.color.orange); 
		intYellow = getResources().getColor(R.color.yellow);
		intGray = getResources().getColor(R.color.darkgray); 
		intBlack = getResources().getColor(R.color.black); 
		intBlue = getResources().getColor(R.color.blue); 
		intAqua = getResources().getColor(R.color.lightblue); 
		intWhite = getResources().getColor(R.color.white);
		intRed = getResources().getColor(R.color.red);
		intGreen = getResources().getColor(R.color.green);
		// Drawable ids for the edit, exit and menu images; resetFont swaps them for the alternate
		// palette.
		intEditId = R.drawable.edit_button;
		intExitId = R.drawable.exit_button;
		intMenuId = R.drawable.menu_button;
		strPeriod = getResources().getString(R.string.string_center_period);
		strOvertime = getResources().getString(R.string.string_center_overtime);
		strFirstHalf = getResources().getString(R.string.string_firsthalf);
		strSecondHalf = getResources().getString(R.string.string_secondhalf);
		strControlMode = getString(R.string.control_mode);
		strDisplayMode = getString(R.string.display_mode);
		strLeftTeam = getString(R.string.string_leftteam);
		strRightTeam = getString(R.string.string_rightteam);
		strFoulEdit = getString(R.string.string_fouledit);
		strTimeoutEdit = getString(R.string.string_timeoutedit);
		strPeriodEdit = getString(R.string.string_periodedit);
		strTeamEdit = getString(R.string.string_teamedit);
		strTeamName = getString(R.string.string_teamname);
		strFoulCount = getString(R.string.string_foulcount);
		strTimeoutStart = getString(R.string.string_timeoutstart);
		strTimeout20 = getString(R.string.timeout_20);
		strTimeout30 = getString(R.string.timeout_30);
		strTimeout60 = getString(R.string.timeout_60);
		strTimeout75 = getString(R.string.timeout_75);
		strPeriodNext = getString(R.string.string_periodnext);
		strPeriodFollow = getString(R.string.string_periodfollow);
		strPeriodReset1 = getString(R.string.string_periodreset1);
		strPeriodReset2 = getString(R.string.string_periodreset2);
		strPeriodReset3 = getString(R.string.string_periodreset3);
		strPeriodReset4 = getString(R.string.string_periodreset4);
		strIntervalStart = getString(R.string.string_intervalstart);
		strHalfStart = getString(R.string.string_halfstart);

		// Lengths are stored as minute and second strings; the defaults 10 and 00 give 10 * 60000
		// + 0 = 600000 ms. Integer.valueOf throws NumberFormatException if a stored value is not
		// an integer.
		intSetTimer = Integer.valueOf(sharedPref.getString("pref_minite", "10")) * 60000 + Integer.valueOf(sharedPref.getString("pref_second", "00")) * 1000;
		intervalSetFlg = sharedPref.getBoolean("pref_interval_flg", false);
		intSetInterval =  Integer.valueOf(sharedPref.getString("pref_interval_minite", "02")) * 60000 + Integer.valueOf(sharedPref.getString("pref_interval_second", "00")) * 1000;
		intSetHalf =  Integer.valueOf(sharedPref.getString("pref_half_minite", "10")) * 60000 + Integer.valueOf(sharedPref.getString("pref_half_second", "00")) * 1000;
		// Shot clock length: the default 24 gives 24000 ms. The 14-second reset uses the fixed
		// 14000 ms below.
		intSetClock = Integer.valueOf(sharedPref.getString("pref_clock", "24")) * 1000;
		intSetClock14 = 14000;
		clock14SetFlg = sharedPref.getBoolean("pref_clock14", false);
		// pref_separate decides whether starting or pausing the game clock also starts or pauses
		// the shot clock in clickTimer.
		separateSetFlg =  sharedPref.getBoolean("pref_separate", true);
		clockscoreSetFlg = sharedPref.getBoolean("pref_clockscore_flg", false);
		clockAutoSetFlg = sharedPref.getBoolean("pref_delay_flg", false);
		// The default 03 gives 3000 ms; resetClockAuto adds 2000 ms for the countdown shown on the
		// shot clock.
		intSetDelay = Integer.valueOf(sharedPref.getString("pref_delay_second", "03")) * 1000;
		colorSetFlg = sharedPref.getBoolean("pref_color_flg", false);
		backSetFlg = sharedPref.getBoolean("pref_back_flg", false);
		// Foul and timeout maxima are the wrap points of the plus and minus methods and the
		// thresholds for the red color.
		intSetFCount =  Integer.valueOf(sharedPref.getString("pref_foul_max", "05"));
		endlessFoulSetFlg = sharedPref.getBoolean("pref_foul_endless", false);
		intSetResetfoul =  Integer.valueOf(sharedPref.getString("pref_reset_foul", "1"));
		intSetTCount =  Integer.valueOf(sharedPref.getString("pref_timeout_max", "06"));
		intSetResettimeout =  Integer.valueOf(sharedPref.getString("pref_reset_timeout", "1"));
		// The value 2 selects half mode, which makes every period step two; any other value counts
		// quarters.
		intSetPeriod =  Integer.valueOf(sharedPref.getString("pref_period", "4"));
		intSetOvertime = Integer.valueOf(sharedPref.getString("pref_overtime_minite", "05")) * 60000 + Integer.valueOf(sharedPref.getString("pref_overtime_second", "00")) * 1000;
		beforeSetFlg = sharedPref.getBoolean("pref_before_flg", false);
		// The defaults 00 and 15 give 15000 ms; the warning buzzer sounds on ticks with between
		// 14000 and 15000 ms left.
		intSetBefore = Integer.valueOf(sharedPref.getString("pref_before_minite", "00")) * 60000 + Integer.valueOf(sharedPref.getString("pref_before_second", "15")) * 1000;
		fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true);
		// Set to the opposite value so the first resetLayout sees a change and applies the
		// fullscreen window flag.
		fullscreenSetFlg2 = !fullscreenSetFlg;
		bluetoothFlg = sharedPref.getBoolean("pref_bluetooth", false);
		
		// Resets every counter and both clocks before the listeners exist; argument 0 means a
		// local call, which is never refused.
		resetAll(0);
		resetClockButton();
		resetClockAuto();
		resetScreen();

		//通知バー設定
		i = new Intent(this, getClass());
		// The notification opens this activity class; notifyTimer posts it while a clock runs with
		// the activity stopped.
		pi = PendingIntent.getActivity(this, 0, i, 0);
		nb = new NotificationCompat.Builder(this);
		nb.setSmallIcon(R.drawable.ic_launcher);
		nb.setTicker(getResources().getString(R.string.notification_start));
		nb.setContentTitle(getResources().getString(R.string.app_name));
		nb.setContentIntent(pi);
		//設定ポップアップ
		popupSetting = new PopupSettingB(this);
		// Landscape while the settings popup is shown, portrait again after. The sound flag is
		// reread first so the closing click already follows the new setting.
		popupSetting.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupSetting.setOnShowListener(new OnShowListener() {      
			@SuppressWarnings("deprecation")
			@Override      
			public void onShow(DialogInterface arg0) {        
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);        
			}      
		});
		popupSetting.setOnDismissListener(new OnDismissListener() {      
			@Override      
			public void onDismiss(DialogInterface arg0) {        
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        
				soundSetFlg =  sharedPref.getBoolean("pref_sound", true);
				buttonSound();
				// dismissCancelFlg skips all reloading and dismissFlg asks for a full relaunch.
				// Otherwise every preference loadStart reads is read again except pref_bluetooth;
				// new lengths take effect at the next resetTimer or resetClock, and the running
				// clocks keep their values.
				if(!(dismissCancelFlg)){
					if(dismissFlg){
						resetActivity();
					}else{
						//設定変更
						intSetTimer = Integer.valueOf(sharedPref.getString("pref_minite", "10")) * 60000 + Integer.valueOf(sharedPref.getString("pref_second", "00")) * 1000;
						intSetClock = Integer.valueOf(sharedPref.getString("pref_clock", "24")) * 1000;
						intervalSetFlg = sharedPref.getBoolean("pref_interval_flg", false);
						intSetInterval =  Integer.valueOf(sharedPref.getString("pref_interval_minite", "02")) * 60000 + Integer.valueOf(sharedPref.getString("pref_interval_second", "00")) * 1000;
						intSetHalf =  Integer.valueOf(sharedPref.getString("pref_half_minite", "10")) * 60000 + Integer.valueOf(sharedPref.getString("pref_half_second", "00")) * 1000;
						intSetDelay = Integer.valueOf(sharedPref.getString("pref_delay_second", "03")) * 1000;
						clockAutoSetFlg = sharedPref.getBoolean("pref_delay_flg", false);
						clock14SetFlg = sharedPref.getBoolean("pref_clock14", false);
						separateSetFlg =  sharedPref.getBoolean("pref_separate", true);
						intSetFCount =  Integer.valueOf(sharedPref.getString("pref_foul_max", "05"));
						endlessFoulSetFlg = sharedPref.getBoolean("pref_foul_endless", false);
						intSetTCount =  Integer.valueOf(sharedPref.getString("pref_timeout_max", "06"));
						intSetPeriod =  Integer.valueOf(sharedPref.getString("pref_period", "4"));
						intSetOvertime = Integer.valueOf(sharedPref.getString("pref_overtime_minite", "05")) * 60000 + Integer.valueOf(sharedPref.getString("pref_overtime_second", "00")) * 1000;
						fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true);
						screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);
						clockscoreSetFlg = sharedPref.getBoolean("pref_clockscore_flg", false);
						colorSetFlg = sharedPref.getBoolean("pref_color_flg", false);
						backSetFlg = sharedPref.getBoolean("pref_back_flg", false);
						intSetResetfoul =  Integer.valueOf(sharedPref.getString("pref_reset_foul", "1"));
						intSetResettimeout =  Integer.valueOf(sharedPref.getString("pref_reset_timeout", "1"));
						beforeSetFlg = sharedPref.getBoolean("pref_before_flg", false);
						intSetBefore = Integer.valueOf(sharedPref.getString("pref_before_minite", "00")) * 60000 + Integer.valueOf(sharedPref.getString("pref_before_second", "15")) * 1000;
						//画面反映
						resetClockButton();
						resetClockAuto();
						resetLayout();
						resetScreen();
						resetFont();
						//Bluetooth接続先への設定送信
						if(endlessFoulSetFlg){
							sendAction(",setenendless");
						}else{
							sendAction(",setenendnon");
						}
						sendAction(",setfo" + intSetFCount);
						sendAction(",setti" + intSetTCount);
						sendAction(",setpe" + intSetPeriod);
					}
				}
			}      
		});
		//ボタンのイベントリスナー登録
		timer.setOnTouchListener(this);
		clocktimer.setOnTouchListener(this);
		left_linear.setOnTouchListener(this);
		right_linear.setOnTouchListener(this);
		left_up.setOnTouchListener(this);
		right_up.setOnTouchListener(this);
		left_down.setOnTouchListener(this);
		right_down.setOnTouchListener(this);
		menu_button.setOnTouchListener(this);
		edit_button.setOnTouchListener(this);
		left_active.setOnTouchListener(this);
		right_active.setOnTouchListener(this);
		clock_reset.setOnTouchListener(this);
		clock_reset14.setOnTouchListener(this);
		minite_up.setOnTouchListener(this);
		minite_down.setOnTouchListener(this);
		second_up.setOnTouchListener(this);
		second_down.setOnTouchListener(this);
		clock_up.setOnTouchListener(this);
		clock_down.setOnTouchListener(this);
	    center_left_foul.setOnTouchListener(this);
	    center_right_foul.setOnTouchListener(this);
	    center_left_timeout.setOnTouchListener(this);
	    center_right_timeout.setOnTouchListener(this);
	    center_left_team.setOnTouchListener(this);
	    center_right_team.setOnTouchListener(this);
	    center_period.setOnTouchListener(this);
	    display_text.setOnTouchListener(this);
		left_linear.setOnLongClickListener(this);
		right_linear.setOnLongClickListener(this);
		left_up.setOnLongClickListener(this);
		right_up.setOnLongClickListener(this);
		left_down.setOnLongClickListener(this);
		right_down.setOnLongClickListener(this);
		minite_up.setOnLongClickListener(this);
		minite_down.setOnLongClickListener(this);
		second_up.setOnLongClickListener(this);
		second_down.setOnLongClickListener(this);
		clock_up.setOnLongClickListener(this);
		clock_down.setOnLongClickListener(this);
		//Bluetooth
		resetBluetooth();
	}

	/**
	 * One-shot 10 ms timer that resizes the score and shot clock text. onFinish stores a fresh
	 * instance, so the next start from resetLayout uses a new timer.
	 */
	protected class DelayMethod2 extends CountDownTimer{
		public DelayMethod2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		public void onFinish() {
			dm2 = new DelayMethod2(10,10); 
			resizeScore();
			resizeClock();
		}
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Resizes every digit and label view. Team names longer than 11 characters go to resizeWH2,
	 * which only accepts text of at least 11 characters.
	 */
	protected class DelayMethod1 extends CountDownTimer{
		public DelayMethod1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		public void onFinish() {
			dm1 = new DelayMethod1(10,10); 
			resizeTimer();
			resizeScore();
			resizeClock();
			resizeFoul();
			if(center_left_team.getText().length() > 11){
				resizeWH2(center_left_team);
			}else{
				resizeWH(center_left_team);
			}
			if(center_right_team.getText().length() > 11){
				resizeWH2(center_right_team);
			}else{
				resizeWH(center_right_team);
			}
			resizeWH(center_period);
		}
		public void onTick(long millisUntilFinished) {
		}
	}	

	/**
	 * Finds the largest pixel size at which the view's text fits, on a worker thread. The size
	 * grows by 1 px until the text reaches the width or height, then shrinks by 1 px until both
	 * fit, each loop stopping after 10000 steps. E.g. a 200 px wide view stops growing at the
	 * first size whose text is at least 200 px wide, then drops to the first size that fits. Only
	 * the result is applied, through hand on the main thread.
	 */
	public void resizeWH(final TextView v){
		new Thread(new Runnable() {
			public void run() {
				boolean flg = true;
				int intWidth = v.getWidth(), intHeight = v.getHeight(), i;
				// 書き込みする文字列
				final String str = v.getText().toString();
				// The period label is measured against center_period2's width but its own height.
				if(v == center_period){
					intWidth = center_period2.getWidth();
				}
				// 文字サイズ(px)
				Float intSize = v.getTextSize();
				// 計測用ペイント
				Paint paint = new Paint();
				//文字サイズ決める
				paint.setTextSize(intSize);
				float w = paint.measureText(str);
			 	FontMetrics fontMetrics = paint.getFontMetrics();
			 	// Height is the ascent above the baseline (top is negative, hence abs) plus the
			 	// descent below it.
			 	float h = Math.abs(fontMetrics.top) + fontMetrics.bottom;
			 	//拡大
			 	i = 0;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠内に収まっていたらサイズを上げる
				 	intSize ++;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom);
				 	// Either bound stops the growth; the shrink loop then makes sure both width
				 	// and height fit.
				 	if(intWidth <= w){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
				 	if(intHeight <= h){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
			 	}
			 	//縮小
			 	i = 0;
				flg = true;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠からはみ出していたらサイズを下げる
				 	intSize --;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom);
				 	if(intWidth >= w){
				 		if(intHeight >= h){
				 			flg = false;
				 		}
				 	}
			 	}
		 		// Copied into a final local so the posted Runnable can read it.
		 		final Float size = intSize;
		 		// Send data to main thread
				hand.post(new Runnable() {
					public void run() {
						v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					}
				});
			}
		}).start();
	}	

	/**
	 * Picks one shared size for all four foul and timeout labels from the left foul text, fitted
	 * in center_left_foul2's box. The search starts at the size cached under size_digib_foul, so
	 * repeat calls need few steps, and the result is written back there; the default 0 means start
	 * from the view's current size.
	 */
	public void resizeFoul(){
		new Thread(new Runnable() {
			public void run() {
				boolean flg = true;
				int intWidth = center_left_foul2.getWidth(), intHeight = center_left_foul2.getHeight(), i;
				// 書き込みする文字列
				final String str = center_left_foul.getText().toString() + "1";
				// 文字サイズ(px)
				Float intSize = center_left_foul.getTextSize();
				// 計測用ペイント
				Paint paint = new Paint();
				//文字サイズ決める
				Float oldFoulSize = Float.valueOf(sharedPref.getString("size_digib_foul", "0"));
				// The Float unboxes for the comparison; 0 is the default when nothing is cached
				// yet.
				if(oldFoulSize != 0){
					intSize = oldFoulSize;
				}
				float w = 0;
			 	FontMetrics fontMetrics;
			 	float h = 0;
			 	//拡大
			 	i = 0;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠内に収まっていたらサイズを上げる
				 	intSize ++;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom);
				 	if(intWidth <= w){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
				 	if(intHeight <= h){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
			 	}
			 	//縮小
			 	i = 0;
				flg = true;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠からはみ出していたらサイズを下げる
				 	intSize --;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom);
				 	if(intWidth >= w){
				 		if(intHeight >= h){
				 			flg = false;
				 		}
				 	}
			 	}
		 		final Float size = intSize;
		 		// Send data to main thread
				hand.post(new Runnable() {
					public void run() {
						// Applying the same size to all four labels keeps fouls and timeouts of
						// both teams the same height.
						center_left_foul.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				 		center_left_timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						center_right_foul.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						center_right_timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putString("size_digib_foul", String.valueOf(size));
						editor.commit();
					}
				});
			}
		}).start();
	}	


	/**
	 * Same grow-then-shrink search as resizeWH, but only the first 11 characters must fit, within
	 * the full width and half the view's height. substring(0, 11) throws on text shorter than 11
	 * characters, so callers only pass longer names.
	 */
	public void resizeWH2(final TextView v){
		new Thread(new Runnable() {
			public void run() {
				boolean flg = true;
				int intWidth = v.getWidth(), intHeight = v.getHeight() / 2, i;
				// 書き込みする文字列
				final String str = v.getText().toString().substring(0, 11);
				// 文字サイズ(px)
				Float intSize = v.getTextSize();
				// 計測用ペイント
				Paint paint = new Paint();
				//文字サイズ決める
				float w = 0;
			 	FontMetrics fontMetrics;
			 	float h = 0;
			 	//拡大
			 	i = 0;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠内に収まっていたらサイズを上げる
				 	intSize ++;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom);
				 	if(intWidth <= w){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
				 	if(intHeight <= h){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
			 	}
			 	//縮小
			 	i = 0;
				flg = true;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠からはみ出していたらサイズを下げる
				 	intSize --;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom);
				 	if(intWidth >= w){
				 		if(intHeight >= h){
				 			flg = false;
				 		}
				 	}
			 	}
		 		final Float size = intSize;
		 		// Send data to main thread
				hand.post(new Runnable() {
					public void run() {
						v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					}
				});
			}
		}).start();
	}	

	/**
	 * Sizes the game clock digits against timer2's box by measuring timerBack's text in the
	 * monospace font rather than the live time. Height here is top plus leading instead of top
	 * plus bottom, so the descent is not counted. The size goes to both timer and timerBack and is
	 * cached under size_digib_timer.
	 */
	public void resizeTimer(){
		new Thread(new Runnable() {
			public void run() {
				boolean flg = true;
				int intWidth = timer2.getWidth(), intHeight = timer2.getHeight(), i;
				// 文字サイズ(px)
				Float intSize = timerBack.getTextSize();
				// 書き込みする文字列
				final String str = timerBack.getText().toString();
				// 計測用ペイント
				Paint paint = new Paint();
				//文字サイズ決める
				paint.setTypeface(digitalMonoFont);
				Float oldTimerSize = Float.valueOf(sharedPref.getString("size_digib_timer", "0"));
				if(oldTimerSize != 0){
					intSize = oldTimerSize;
				}
				float w = 0;
			 	FontMetrics fontMetrics;
			 	float h = 0;
			 	//拡大
			 	i = 0;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠内に収まっていたらサイズを上げる
				 	intSize ++;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.leading);
				 	if(intWidth <= w){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
				 	if(intHeight <= h){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
			 	}
			 	//縮小
			 	i = 0;
				flg = true;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠からはみ出していたらサイズを下げる
				 	intSize --;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.leading);
				 	if(intWidth >= w){
				 		if(intHeight >= h){
				 			flg = false;
				 		}
				 	}
			 	}
		 		final Float size = intSize;
		 		// Send data to main thread
				hand.post(new Runnable() {
					public void run() {
				 		// Both views get the same size so the live digits stay aligned over
				 		// timerBack.
				 		timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				 		timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putString("size_digib_timer", String.valueOf(size));
						editor.commit();
					}
				});
			}
		}).start();
	}	

	/**
	 * Sizes the scores so the two-digit score in the monospace font plus the hundreds digit in the
	 * proportional font fit side by side in left_linear2. Width is the sum of both measurements at
	 * the same size, e.g. 150 px + 60 px = 210 px against the box width. One size is applied to
	 * both sides and cached under size_digib_score.
	 */
	public void resizeScore(){
		new Thread(new Runnable() {
			public void run() {
				boolean flg = true;
				int intWidth = left_linear2.getWidth(), intHeight = left_linear2.getHeight(), i;
				// 文字サイズ(px)
				Float intSize = left_scoreBack.getTextSize();
				final Float size;
				// 計測用ペイント
				Paint paint = new Paint();
				Paint paint2 = new Paint();
				// 書き込みする文字列
				String str = left_scoreBack.getText().toString();
				String str2 =  left_hundred.getText().toString();
				//文字サイズ決める
				paint.setTypeface(digitalMonoFont);
				paint2.setTypeface(digitalFont);
				Float oldScoreSize = Float.valueOf(sharedPref.getString("size_digib_score", "0"));
				if(oldScoreSize != 0){
					intSize = oldScoreSize;
				}
				float w = 0, w2 = 0;
			 	FontMetrics fontMetrics;
			 	float h = 0;
			 	//拡大
			 	i = 0;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠内に収まっていたらサイズを上げる
				 	intSize ++;
					paint.setTextSize(intSize);
					paint2.setTextSize(intSize);
					// Measuring left_scoreBack's text keeps the size independent of the current
					// score.
					w = paint.measureText(str) + paint2.measureText(str2);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.leading);
				 	if(intWidth <= w){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
				 	if(intHeight <= h){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
			 	}
			 	//縮小
			 	i = 0;
				flg = true;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠からはみ出していたらサイズを下げる
				 	intSize --;
					paint.setTextSize(intSize);
					paint2.setTextSize(intSize);
					w = paint.measureText(str) + paint2.measureText(str2);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.leading);
				 	if(intWidth >= w){
				 		if(intHeight >= h){
				 			flg = false;
				 		}
				 	}
			 	}
		 		size = intSize;
		 		// Send data to main thread
				hand.post(new Runnable() {
					public void run() {
				 		left_hundred.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				 		right_hundred.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						left_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						left_scoreBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						right_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						right_scoreBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putString("size_digib_score", String.valueOf(size));
						editor.commit();
					}
				});
			}
		}).start();
	}	

	/**
	 * Same search for the shot clock digits against clocktimer2, measuring clocktimerBack's text
	 * and caching the result under size_digib_clock.
	 */
	public void resizeClock(){
		new Thread(new Runnable() {
			public void run() {
				boolean flg = true;
				int intWidth = clocktimer2.getWidth(), intHeight = clocktimer2.getHeight(), i;
				// 文字サイズ(px)
				Float intSize = clocktimerBack.getTextSize();
				// 書き込みする文字列
				final String str = clocktimerBack.getText().toString();
				// 計測用ペイント
				Paint paint = new Paint();
				//文字サイズ決める
				paint.setTypeface(digitalMonoFont);
				Float oldClockSize = Float.valueOf(sharedPref.getString("size_digib_clock", "0"));
				if(oldClockSize != 0){
					intSize = oldClockSize;
				}
				float w = 0;
			 	FontMetrics fontMetrics;
			 	float h = 0;
			 	//拡大
			 	i = 0;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠内に収まっていたらサイズを上げる
				 	intSize ++;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.leading);
				 	if(intWidth <= w){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
				 	if(intHeight <= h){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
			 	}
			 	//縮小
			 	i = 0;
				flg = true;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠からはみ出していたらサイズを下げる
				 	intSize --;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.leading);
				 	if(intWidth >= w){
				 		if(intHeight >= h){
				 			flg = false;
				 		}
				 	}
			 	}
		 		final Float size = intSize;
		 		// Send data to main thread
				hand.post(new Runnable() {
					public void run() {
						clocktimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						clocktimerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putString("size_digib_clock", String.valueOf(size));
						editor.commit();
					}
				});
			}
		}).start();
	}	

	/**
	 * Sizes the game clock for edit mode against dummy_timer's box. Its own cache key
	 * size_digib_edit lets the edit and normal sizes each keep their value; clickEdit calls this
	 * on entering edit mode and resizeTimer on leaving.
	 */
	public void resizeEdit(){
		new Thread(new Runnable() {
			public void run() {
				boolean flg = true;
				int intWidth = dummy_timer.getWidth(), intHeight = dummy_timer.getHeight(), i;
				// 文字サイズ(px)
				Float intSize = timerBack.getTextSize();
				// 書き込みする文字列
				final String str = timerBack.getText().toString();
				// 計測用ペイント
				Paint paint = new Paint();
				//文字サイズ決める
				paint.setTypeface(digitalMonoFont);
				Float oldEditSize = Float.valueOf(sharedPref.getString("size_digib_edit", "0"));
				if(oldEditSize != 0){
					intSize = oldEditSize;
				}
				float w = 0;
			 	FontMetrics fontMetrics;
			 	float h = 0;
			 	//拡大
			 	i = 0;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠内に収まっていたらサイズを上げる
				 	intSize ++;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.leading);
				 	if(intWidth <= w){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
				 	if(intHeight <= h){
				 		//枠から大きすぎたら
				 		flg = false;
				 	}
			 	}
			 	//縮小
			 	i = 0;
				flg = true;
			 	while(flg){
			 		if(++i > 10000){
			 			flg = false;
			 		}
				 	//枠からはみ出していたらサイズを下げる
				 	intSize --;
					paint.setTextSize(intSize);
					w = paint.measureText(str);
				 	fontMetrics = paint.getFontMetrics();
				 	h = (int) (Math.abs(fontMetrics.top) + fontMetrics.leading);
				 	if(intWidth >= w){
				 		if(intHeight >= h){
				 			flg = false;
				 		}
				 	}
			 	}
		 		final Float size = intSize;
		 		// Send data to main thread
				hand.post(new Runnable() {
					public void run() {
						timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putString("size_digib_edit", String.valueOf(size));
						editor.commit();
					}
				});
			}
		}).start();
	}	

    @Override
    public void onRestart() {
        super.onRestart();
        // Back in the foreground: the ongoing notification is removed, notificationFlg stops the
        // ticks from reposting it, and resetScreen reapplies the wake lock that onStop released.
        nm.cancel(0);
        notificationFlg = false;
		resetScreen();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Skipped while finishing through finishActivity or resetActivity. A running game clock,
        // or else a running shot clock, is shown in a notification, and notificationFlg makes each
        // later tick update it.
        if(!(destroyFlg)){
            if(startTimerFlg){
            	notifyTimer(strTimer);
            	notificationFlg = true;
            }else if(startClockFlg){
            	notifyTimer(strClock);
            	notificationFlg = true;
            }
	        // Released so the screen can turn off while the board is hidden.
	        if (wl.isHeld()) {     
	            wl.release();   
	        }
        }
    }
        
	@Override
	public void onDestroy() {
		super.onDestroy();
		//サウンドプール終了
		if(!(soundpoolFlg) || soundPool == ownSoundPool){
			// resetActivity sets soundpoolFlg. The fields are static: when the relaunched board
			// has already assigned its own pool and players in onCreate, they are left to it.
			soundPool.release();
			mp.release();
			mpLong.release();
			mpLong2.release();
			mpLong3.release();
		}
		// Cache の削除
		new WebView(this).clearCache(true); 
		//bluetooth終了
		if(bluetoothOnFlg){
			db.onDestroy();
		}
		//広告終了
		if(adGoogle != null){
			adGoogle.destroy();
		}
		//タイマー終了
		if(startTimerFlg){
			// Timers are cancelled by their flags; cds exists only if auto start was on when
			// resetClockAuto last ran.
			cdd.cancel();
		}
		if(startClockFlg){
			cdc.cancel();
		}
		if(clockAutoSetFlg){
			cds.cancel();
		}
    	if(!(nm.equals(null))){
    		nm.cancel(0);
    	}
		
        if (wl.isHeld()) {     
            wl.release();   
        }

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean retDispatchKey = true;
	    // Back is handled on ACTION_UP and consumed without calling super. It leaves edit mode, or
	    // asks before finishing (also while the auto-start delay holds editFlg as its lock).
	    if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        buttonSound();
	        if(editFlg && !(startDelayFlg)){
	        	clickEdit();
	        }else{
	        	finishDialog();
	        }
		}else{
	        // Any key press runs the first-time setup if focus changes have not yet done so; the
	        // menu key also opens the menu popup, and the event still reaches super.
	        if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        	if(!(onWindowFlg)){
	        		startWindowFocus();
	        	}
	        	if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
		            buttonSound();
		            popupMenu.show();
	        	}
		    }
	        retDispatchKey = super.dispatchKeyEvent(event);
	    }
	    return retDispatchKey;
	}
	/**
	 * Only OK finishes the activity; cancelling plays the click and leaves the board running.
	 */
	public void finishDialog(){
		new AlertDialog.Builder(this).setTitle(getString(R.string.message_finish))
			.setPositiveButton("OK", new Dialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					buttonSound();
					finishActivity();
				}
			}).setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					buttonSound();
				}
			}).show();
	}
	public void finishActivity(){
		// Set before finish so onStop does not post a notification for a board that is closing.
		destroyFlg = true;
		finish();
	}

	
	/**
	 * Acts on ACTION_DOWN so presses respond at once; ACTION_UP only ends long-press repeats and
	 * completes a shot clock reset.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//座標取得
		int action = event.getAction();
		switch (action){
			case MotionEvent.ACTION_DOWN:
		        if(!(onWindowFlg)){
		        	startWindowFocus();
		        }
		        if(v == timer){
		        	buttonSound();
		        	clickTimer();
		        }else if(v == menu_button || v == display_text){
		        	buttonSound();
		        	if(!(popupMenu.isShowing())){
		        		popupMenu.show();
		        	}
		        }else if(v == edit_button){
		        	buttonSound();
		        	clickEdit();		        	
		        }else if(v == left_linear || v == left_up){
		        	buttonSound();
		        	lScorePlus();
		        }else if(v == left_down){
		        	buttonSound();
		        	lScoreMinus();
		        }else if(v == right_linear || v == right_up){
		        	buttonSound();
		        	rScorePlus();
		        }else if(v == right_down){
		        	buttonSound();
		        	rScoreMinus();
		        }else if(v == left_active){
		        	buttonSound();
		        	leftActive();
		        }else if(v == right_active){
		        	buttonSound();
		        	rightActive();
		        }else if(v == clocktimer){
		        	buttonSound();
		        	clickClock();
		        }else if(v == clock_reset){
		        	buttonSound();
		        	// The press hides and reloads the shot clock; the release in
		        	// resetClockActionUp decides whether it shows and runs again.
		        	resetClockActionDown();
		        }else if(v == clock_reset14){
		        	buttonSound();
		        	resetClockActionDown14();
		        }else if(v == minite_up){
		        	buttonSound();
		        	mPlus(0);
		        }else if(v == minite_down){
		        	buttonSound();
		        	mMinus(0);
		        }else if(v == second_up){
		        	buttonSound();
		        	sPlus(0);
		        }else if(v == second_down){
		        	buttonSound();
		        	sMinus(0);
		        }else if(v == clock_up){
		        	buttonSound();
		        	clockPlus(0);
		        }else if(v == clock_down){
		        	buttonSound();
		        	clockMinus(0);
				}else if(v == center_left_foul){
					buttonSound();
					// Center labels open the plus and minus dialogs in edit mode and count up or
					// open the timeout dialog otherwise.
					if(editFlg){
						editLFoul();
					}else{
						clickLFoul();
					}
				}else if(v == center_right_foul){
					buttonSound();
					if(editFlg){
						editRFoul();
					}else{
						clickRFoul();
					}
				}else if(v == center_left_timeout){
					buttonSound();
					if(editFlg){
						editLTimeout();
					}else{
						clickLTimeout();
					}
				}else if(v == center_right_timeout){
					buttonSound();
					if(editFlg){
						editRTimeout();
					}else{
						clickRTimeout();
					}
				}else if(v == center_period){
					buttonSound();
					if(editFlg){
						editPeriod();
					}else{
						clickPeriod();
					}
				}else if(v == center_left_team){
					buttonSound();
					clickLTeam();
				}else if(v == center_right_team){
					buttonSound();
					clickRTeam();
				}
		        break;
		    // Clearing a cnt flag ends the repeat thread onLongClick started for that button.
		    case MotionEvent.ACTION_UP:
		        if(v == clock_reset){
		        	resetClockActionUp();
		        }else if(v == clock_reset14){
		        	resetClockActionUp();
		        }else if(v == left_linear || v == left_up){
		        	cntLeftUpFlg = false;
		        }else if(v == left_down){
		        	cntLeftDownFlg = false;
		        }else if(v == right_linear || v == right_up){
		        	cntRightUpFlg = false;
		        }else if(v == right_down){
		        	cntRightDownFlg = false;
		        }else if(v == minite_up){
		        	cntMiniteUpFlg = false;
		        }else if(v == minite_down){
		        	cntMiniteDownFlg = false;
		        }else if(v == second_up){
		        	cntSecondUpFlg = false;
		        }else if(v == second_down){
		        	cntSecondDownFlg = false;
		        }else if(v == clock_up){
		        	cntClockUpFlg = false;
		        }else if(v == clock_down){
		        	cntClockDownFlg = false;
				}
		        break;
		}
		return false;
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Starts a repeat thread for the held button; its first step already came from
		// ACTION_DOWN. cntThread keeps only the newest thread.
		if(v == left_linear || v == left_up){
			cntLeftUpFlg = true;
			cntThread = new Thread(cntLScorePlus);
			cntThread.start();
		}else if(v == left_down){
			cntLeftDownFlg = true;
			cntThread = new Thread(cntLScoreMinus);
			cntThread.start();
		}else if(v == right_linear || v == right_up){
			cntRightUpFlg = true;
			cntThread = new Thread(cntRScorePlus);
			cntThread.start();
		}else if(v == right_down){
			cntRightDownFlg = true;
			cntThread = new Thread(cntRScoreMinus);
			cntThread.start();
		}else if(v == minite_up){
			cntMiniteUpFlg = true;
			cntThread = new Thread(cntMPlus);
			cntThread.start();
		}else if(v == minite_down){
			cntMiniteDownFlg = true;
			cntThread = new Thread(cntMMinus);
			cntThread.start();
		}else if(v == second_up){
			cntSecondUpFlg = true;
			cntThread = new Thread(cntSPlus);
			cntThread.start();
		}else if(v == second_down){
			cntSecondDownFlg = true;
			cntThread = new Thread(cntSMinus);
			cntThread.start();
		}else if(v == clock_up){
			cntClockUpFlg = true;
			cntThread = new Thread(cntClockPlus);
			cntThread.start();
		}else if(v == clock_down){
			cntClockDownFlg = true;
			cntThread = new Thread(cntClockMinus);
			cntThread.start();
		}
		return false;
	}
	
	/**
	 * Worker loop: sleeps 100 ms, then posts one minute step with its click to the main thread
	 * through handler, so counters and views change only there. The flag is checked before each
	 * sleep, so a release during the sleep still lets one more step through.
	 */
	public Runnable cntMPlus = new Runnable(){
		public void run(){
			while(cntMiniteUpFlg){
		        try{
		        	Thread.sleep(100);
		        }catch(InterruptedException ie){
		        }
		        handler.post(new Runnable(){
					public void run(){
						buttonSound();
						mPlus(0);
		        	}
		        });
		    }
		}
	};
	
	/**
	 * Same repeat loop as cntMPlus, subtracting a minute per step.
	 */
	public Runnable cntMMinus = new Runnable(){
		public void run(){
			while(cntMiniteDownFlg){
		        try{
		        	Thread.sleep(100);
		        }catch(InterruptedException ie){
		        }
		        handler.post(new Runnable(){
					public void run(){
						buttonSound();
						mMinus(0);
		        	}
		        });
		    }
		}
	};
	
	/**
	 * Same repeat loop, adding a second per step.
	 */
	public Runnable cntSPlus = new Runnable(){
		public void run(){
			while(cntSecondUpFlg){
		        try{
		        	Thread.sleep(100);
		        }catch(InterruptedException ie){
		        }
		        handler.post(new Runnable(){
					public void run(){
						buttonSound();
						sPlus(0);
		        	}
		        });
		    }
		}
	};
	
	/**
	 * Same repeat loop, subtracting a second per step.
	 */
	public Runnable cntSMinus = new Runnable(){
		public void run(){
			while(cntSecondDownFlg){
		        try{
		        	Thread.sleep(100);
		        }catch(InterruptedException ie){
		        }
		        handler.post(new Runnable(){
					public void run(){
						buttonSound();
						sMinus(0);
		        	}
		        });
		    }
		}
	};
	
	/**
	 * Same repeat loop for the left score; each step can also reset the shot clock through
	 * lScorePlus.
	 */
	public Runnable cntLScorePlus = new Runnable(){
		public void run(){
			while(cntLeftUpFlg){
		        try{
		        	Thread.sleep(100);
		        }catch(InterruptedException ie){
		        }
		        handler.post(new Runnable(){
					public void run(){
						buttonSound();
						lScorePlus();
		        	}
		        });
		    }
		}
	};
	
	/**
	 * Same repeat loop, lowering the left score per step.
	 */
	public Runnable cntLScoreMinus = new Runnable(){
		public void run(){
			while(cntLeftDownFlg){
		        try{
		        	Thread.sleep(100);
		        }catch(InterruptedException ie){
		        }
		        handler.post(new Runnable(){
					public void run(){
						buttonSound();
						lScoreMinus();
		        	}
		        });
		    }
		}
	};
	
	/**
	 * Same repeat loop for the right score.
	 */
	public Runnable cntRScorePlus = new Runnable(){
		public void run(){
			while(cntRightUpFlg){
		        try{
		        	Thread.sleep(100);
		        }catch(InterruptedException ie){
		        }
		        handler.post(new Runnable(){
					public void run(){
						buttonSound();
						rScorePlus();
		        	}
		        });
		    }
		}
	};
	
	/**
	 * Same repeat loop, lowering the right score per step.
	 */
	public Runnable cntRScoreMinus = new Runnable(){
		public void run(){
			while(cntRightDownFlg){
		        try{
		        	Thread.sleep(100);
		        }catch(InterruptedException ie){
		        }
		        handler.post(new Runnable(){
					public void run(){
						buttonSound();
						rScoreMinus();
		        	}
		        });
		    }
		}
	};
	
	/**
	 * Same repeat loop, adding a second to the stopped shot clock per step.
	 */
	public Runnable cntClockPlus = new Runnable(){
		public void run(){
			while(cntClockUpFlg){
		        try{
		        	Thread.sleep(100);
		        }catch(InterruptedException ie){
		        }
		        handler.post(new Runnable(){
					public void run(){
						buttonSound();
						clockPlus(0);
		        	}
		        });
		    }
		}
	};
	
	/**
	 * Same repeat loop, subtracting a second from the stopped shot clock per step.
	 */
	public Runnable cntClockMinus = new Runnable(){
		public void run(){
			while(cntClockDownFlg){
		        try{
		        	Thread.sleep(100);
		        }catch(InterruptedException ie){
		        }
		        handler.post(new Runnable(){
					public void run(){
						buttonSound();
						clockMinus(0);
		        	}
		        });
		    }
		}
	};
	
	/**
	 * The repeat loops post Runnables here; a posted Runnable runs on the main thread that created
	 * this handler and does not pass through handleMessage.
	 */
	public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(cntThread != null) {
                cntThread.stop();
                cntThread = null;
            }
        }
    };
	
	public void clickPeriod(){
		String interval;
		// The neutral button offers the half-time break after intPeriod 2, which is the first half
		// in half mode and the second quarter in quarter mode, and the interval break otherwise.
		if(intPeriod == 2){
			interval = strHalfStart;
		}else{
			interval = strIntervalStart;
		}
		AlertDialog mdg = new AlertDialog.Builder(this).setTitle(strPeriodNext)
			.setMessage(strPeriodFollow + "\n" + strPeriodReset1 + "\n" + strPeriodReset2 + "\n" + strPeriodReset3 + "\n" + strPeriodReset4)
			.setPositiveButton(strPeriodNext, new Dialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					buttonSound();
					nextPeriod(0);
				}
			})
			.setNeutralButton(interval, new Dialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					buttonSound();
					if(intPeriod == 2){
						resetHalf();
					}else{
						resetInterval();				
					}
					// resetHalf and resetInterval set intervalStartFlg, so the chosen break starts
					// counting at once.
					if(intervalStartFlg){
			        	changeTimerFlg(true);
			        	cdd.start();
		        	}
				}
			})
			.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					buttonSound();
				}
			}).show();
		// The buttons exist only after show(), so they are fetched afterwards; both are disabled
		// while the game clock runs.
		Button positiveButton = mdg.getButton(DialogInterface.BUTTON_POSITIVE);
		Button neutralButton = mdg.getButton(DialogInterface.BUTTON_NEUTRAL);
		if(startTimerFlg){
			positiveButton.setEnabled(false);
			neutralButton.setEnabled(false);
		}
	}
	/**
	 * bluetooth 1 marks a remote request, refused with the blockstarted tag while the game clock
	 * runs. Otherwise the period advances, the game clock reloads (overtime length once intPeriod
	 * passes 4), the shot clock stops and reloads, and counts reset as the preferences say.
	 */
	public void nextPeriod(int bluetooth){
		if(bluetooth == 1 && startTimerFlg){
			sendAction(",blockstarted");
		}else{
			periodPlus();
			resetTimer(0);
			if(startClockFlg){
				cdc.cancel();
				changeClockFlg(false);
			}
			resetClock(24);
			clocktimer.setVisibility(View.VISIBLE);
			// pref_reset_foul 1 clears fouls every period; 2 clears them when intPeriod becomes 3
			// or anything above 4, e.g. at the third quarter and each overtime in quarter mode but
			// only at overtime in half mode, where intPeriod stays even; other values leave them.
			if(intSetResetfoul == 1){
				resetFoul();
			}else if(intSetResetfoul == 2){
				if(intPeriod == 3 || intPeriod > 4){
					resetFoul();
				}
			}
			if(intSetResettimeout == 1){
				resetTimeout();
			}else if(intSetResettimeout == 2){
				if(intPeriod == 3 || intPeriod > 4){
					resetTimeout();
				}
			}
		}
	}
	/**
	 * Half mode starts at 2 so that periodPlus's double step gives 4 for the second half and then
	 * 6 for the first overtime.
	 */
	public void resetPeriod(){
		intPeriod = 1;
		if(intSetPeriod == 2){
			intPeriod ++;
		}
		initPeriod();
	}
	public void periodPlus(){
		intPeriod ++;
		if(intSetPeriod == 2){
			intPeriod ++;
		}
		initPeriod();
	}
	public void periodMinus(){
		intPeriod --;
		if(intSetPeriod == 2){
			intPeriod --;
		}
		// Floor at the first period: in quarter mode 1 - 1 = 0 becomes 1; in half mode 2 - 2 = 0
		// becomes 1 + 1 = 2.
		if(intPeriod == 0){
			intPeriod = 1;
			if(intSetPeriod ==2){
				intPeriod ++;
			}
		}
		initPeriod();
	}
	/**
	 * Builds the period label, sends it and shows it. In half mode 2 and 4 are the halves and
	 * above 4 the overtime number is intPeriod / 2 - 2, e.g. 6 gives 1 and 8 gives 2. In quarter
	 * mode the overtime number is intPeriod - 4, e.g. 5 gives 1. The Japanese locale puts the
	 * number before the label, others after it.
	 */
	public void initPeriod(){
		if(intSetPeriod == 2){
			//前半後半
			if(intPeriod > 4){
				if(Locale.JAPAN.equals(Locale.getDefault())){
					sendAction(",perio" + (intPeriod / 2 - 2) + strOvertime);
					center_period.setText((intPeriod / 2 - 2) + strOvertime);
				}else{
					sendAction(",perio" + strOvertime + (intPeriod / 2 - 2) );
					center_period.setText(strOvertime + (intPeriod / 2 - 2) );
				}
			}else{
				if(intPeriod == 2){
					sendAction(",perio" + strFirstHalf);
					center_period.setText(strFirstHalf);
				}else if(intPeriod == 4){
					sendAction(",perio" + strSecondHalf);
					center_period.setText(strSecondHalf);
				}
			}
		}else{
			//第1Q第2Q
			if(intPeriod > 4){
				if(Locale.JAPAN.equals(Locale.getDefault())){
					sendAction(",perio" + (intPeriod - 4) + strOvertime);
					center_period.setText((intPeriod - 4) + strOvertime);
				}else{
					sendAction(",perio" + strOvertime + (intPeriod - 4));
					center_period.setText(strOvertime + (intPeriod - 4));
				}
			}else{
				if(Locale.JAPAN.equals(Locale.getDefault())){
					sendAction(",perio" + intPeriod + strPeriod);
					center_period.setText(intPeriod + strPeriod);
				}else{
					sendAction(",perio" + strPeriod + intPeriod);
					center_period.setText(strPeriod + intPeriod);
				}
			}
		}
		// Resized only after setup; during loadStart the dm1 run sizes the label instead.
		if(onWindowFlg){
			resizeWH(center_period);
		}
	}
	public void resetTimeout(){
		intLTimeout = 0;
		intRTimeout = 0;
		initTimeout();
	}
	/**
	 * Counts wrap: with intSetTCount 6, 6 + 1 = 7 becomes 0.
	 */
	public void lTimeoutPlus(){
		intLTimeout ++;
		if(intLTimeout > intSetTCount){
			intLTimeout = 0;
		}
		initTimeout();
	}
	/**
	 * With intSetTCount 6, 0 - 1 = -1 becomes 6.
	 */
	public void lTimeoutMinus(){
		intLTimeout --;
		if(intLTimeout < 0){
			intLTimeout = intSetTCount;
		}
		initTimeout();
	}
	public void rTimeoutPlus(){
		intRTimeout ++;
		if(intRTimeout > intSetTCount){
			intRTimeout = 0;
		}
		initTimeout();
	}
	public void rTimeoutMinus(){
		intRTimeout --;
		if(intRTimeout < 0){
			intRTimeout = intSetTCount;
		}
		initTimeout();
	}
	/**
	 * Counts at or above the maximum show in red, lower ones in aqua. Below 10 a T marks the
	 * count, after it in the Japanese locale and before it otherwise, e.g. 3 shows T3; 10 or more
	 * shows the bare number. The shown text is what gets sent.
	 */
	public void initTimeout(){
		strLTimeout = String.valueOf(intLTimeout);
		strRTimeout = String.valueOf(intRTimeout);
		if(intLTimeout >= intSetTCount){
			center_left_timeout.setTextColor(intRed);
		}else{
			center_left_timeout.setTextColor(intAqua);
		}
		if(intLTimeout < 10){
			if(Locale.JAPAN.equals(Locale.getDefault())){
				center_left_timeout.setText(strLTimeout + "T");
			}else{
				center_left_timeout.setText("T" + strLTimeout);
			}
		}else{
			center_left_timeout.setText(strLTimeout);
		}
		sendAction(",lefti" +  center_left_timeout.getText());
		if(intRTimeout >= intSetTCount){
			center_right_timeout.setTextColor(intRed);
		}else{
			center_right_timeout.setTextColor(intAqua);
		}
		if(intRTimeout < 10){
			if(Locale.JAPAN.equals(Locale.getDefault())){
				center_right_timeout.setText(strRTimeout + "T");
			}else{
				center_right_timeout.setText("T" + strRTimeout);
			}
		}else{
			center_right_timeout.setText(strRTimeout);
		}
		sendAction(",rigti" +  center_right_timeout.getText());
	}
	public void resetFoul(){
		intLFoul = 0;
		intRFoul = 0;
		initFoul();
	}
	/**
	 * In endless mode 99 + 1 wraps to 0; otherwise the count wraps past intSetFCount, e.g. with
	 * maximum 5, 5 + 1 becomes 0.
	 */
	public void lFoulPlus(){
		intLFoul ++;
		if(endlessFoulSetFlg == true){
			if(intLFoul > 99){
				intLFoul = 0;
			}
		}else{
			if(intLFoul > intSetFCount){
				intLFoul = 0;
			}
		}
		initFoul();
	}
	/**
	 * In endless mode 0 - 1 becomes 99; otherwise it becomes intSetFCount.
	 */
	public void lFoulMinus(){ 
		intLFoul --;
		if(endlessFoulSetFlg == true){
			if(intLFoul < 0){
				intLFoul = 99;
			}
		}else{
			if(intLFoul < 0){
				intLFoul = intSetFCount;
			}
		}
		initFoul();
	}
	public void rFoulPlus(){
		intRFoul ++;
		if(endlessFoulSetFlg == true){
			if(intRFoul > 99){
				intRFoul = 0;
			}
		}else{
			if(intRFoul > intSetFCount){
				intRFoul = 0;
			}
		}
		initFoul();
	}
	public void rFoulMinus(){
		intRFoul --;
		if(endlessFoulSetFlg == true){
			if(intRFoul < 0){
				intRFoul = 99;
			}
		}else{
			if(intRFoul < 0){
				intRFoul = intSetFCount;
			}
		}
		initFoul();
	}	
	/**
	 * Same format as initTimeout with F as the marker, yellow below the maximum and red at or
	 * above it.
	 */
	public void initFoul(){
		strLFoul = String.valueOf(intLFoul);
		strRFoul = String.valueOf(intRFoul);
		if(intLFoul >= intSetFCount){
			center_left_foul.setTextColor(intRed);
		}else{
			center_left_foul.setTextColor(intYellow);
		}
		if(intLFoul < 10){
			if(Locale.JAPAN.equals(Locale.getDefault())){
				center_left_foul.setText(strLFoul + "F");
			}else{
				center_left_foul.setText("F" + strLFoul);
			}
		}else{
			center_left_foul.setText(strLFoul);
		}
		sendAction(",leffo" + center_left_foul.getText());
		if(intRFoul >= intSetFCount){
			center_right_foul.setTextColor(intRed);
		}else{
			center_right_foul.setTextColor(intYellow);
		}
		if(intRFoul < 10){
			if(Locale.JAPAN.equals(Locale.getDefault())){
				center_right_foul.setText(strRFoul + "F");
			}else{
				center_right_foul.setText("F" + strRFoul);
			}
		}else{
			center_right_foul.setText(strRFoul);
		}
		sendAction(",rigfo"  + center_right_foul.getText());
	}
	/**
	 * The 14-second reset button is shown only when pref_clock14 is on.
	 */
	public void resetClockButton(){
		if(clock14SetFlg == true){
			clock_reset14.setVisibility(View.VISIBLE);
		}else{
			clock_reset14.setVisibility(View.GONE);
		}
	}
	/**
	 * Toggles the game clock. A pause cancels cdd and stores a new one built from intStopTimer,
	 * the remaining time the last tick wrote. At 0 a tap moves to the next period instead of
	 * starting. A start runs the stored cdd.
	 */
	public void clickTimer(){
		if(startTimerFlg){
			cdd.cancel();
			cdd = new CountDownDigitimer(intStopTimer, 10);
			changeTimerFlg(false);
			// The shot clock follows only when pref_separate is on, no break is running and it
			// holds less time than the game clock; e.g. shot 8000 ms against game 45000 ms pauses
			// both, while shot 24000 ms against game 20000 ms leaves the shot clock alone.
			if(intStopClock < intStopTimer && separateSetFlg && !(intervalStartFlg) && startClockFlg){
				cdc.cancel();
				changeClockFlg(false);
				cdc = new CountDownClocktimer(intStopClock, 10);
			}
		}else if(intStopTimer == 0){
			nextPeriod(0);
		}else{
			changeTimerFlg(true);
			cdd.start();
			if(intStopClock < intStopTimer && separateSetFlg && !(intervalStartFlg) && !(startClockFlg)){
				// A shot clock that ran out is reloaded to the full shot time before it starts
				// with the game clock.
				if(intStopClock == 0){
					resetClock(24);
					clocktimer.setVisibility(View.VISIBLE);
				}
				cdc.start();
				changeClockFlg(true);
			}
		}
	}
	/**
	 * Leaving edit mode restores the clock touch listeners and the normal game clock size.
	 * Entering it detaches them so taps there do nothing, shows the adjust buttons, and pauses a
	 * running shot clock the usual way.
	 */
	public void clickEdit(){
		if(editFlg){
			editFlg = false;
			timer.setOnTouchListener(this);
			clocktimer.setOnTouchListener(this);
			edit_button.setImageResource(intEditId);
			resizeTimer();
			edit_relative.setVisibility(View.INVISIBLE);
			clock_linear.setVisibility(View.INVISIBLE);
			reset_linear.setVisibility(View.VISIBLE);
		}else{
			editFlg = true;
			timer.setOnTouchListener(null);
			clocktimer.setOnTouchListener(null);
			clocktimer.setVisibility(View.VISIBLE);
			edit_button.setImageResource(intExitId);
			resizeEdit();
			// The shot clock stops so its plus and minus buttons, which act only on a stopped
			// clock, can change it.
			if(startClockFlg){
				cdc.cancel();
				changeClockFlg(false);
				cdc = new CountDownClocktimer(intStopClock, 10);
			}
			
			edit_relative.setVisibility(View.VISIBLE);
			clock_linear.setVisibility(View.VISIBLE);
			reset_linear.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Toggles the shot clock; a pause stores a new cdc from the remaining time.
	 */
	public void clickClock(){
    	if(startClockFlg){
    		cdc.cancel();
    		changeClockFlg(false);
    		cdc = new CountDownClocktimer(intStopClock, 10);
    	}else{
    		// A stopped clock at 0 is only reloaded and shown, not started. Otherwise it runs
    		// during a timeout, or when it holds less time than the game clock; holding as much or
    		// more, e.g. 24000 ms against 15000 ms, it is hidden and reloaded instead.
    		if(intStopClock == 0){
    			resetClock(24);
    			clocktimer.setVisibility(View.VISIBLE);
    		}else if(startTimeoutFlg){
    			cdc.start();
    			changeClockFlg(true);
    		}else if(intStopClock < intStopTimer){
    			cdc.start();
    			changeClockFlg(true);
    		}else{
    			clocktimer.setVisibility(View.INVISIBLE);
    			resetClock(24);
    		}
    	}		
	}
	public void resetClockActionDown(){
		clocktimer.setVisibility(View.INVISIBLE);
		if(startClockFlg){
			cdc.cancel();
		}
		resetClock(24);
	}
	
	/**
	 * Runs on release after a reset press reloaded cdc. If the new shot time exceeds the game
	 * clock, e.g. 24000 against 18000 ms, the shot clock stays hidden and is marked stopped;
	 * otherwise it reappears and, if it was running before the press, restarts from full. Score
	 * increases also call it with pref_clockscore_flg on.
	 */
	public void resetClockActionUp(){
		if(intStopClock > intStopTimer){
			clocktimer.setVisibility(View.INVISIBLE);
			cdc.cancel();
			changeClockFlg(false);
		}else{
			clocktimer.setVisibility(View.VISIBLE);
			if(startClockFlg){
				cdc.start();
			}
		}
	}

	/**
	 * Same as resetClockActionDown but reloads to the fixed 14000 ms.
	 */
	public void resetClockActionDown14(){
		clocktimer.setVisibility(View.INVISIBLE);
		if(startClockFlg){
			cdc.cancel();
		}
		resetClock(14);
	}
	/**
	 * Each start or stop of the game clock passes through here; the edit button is hidden while it
	 * runs, except in display mode, where resetLayout keeps it hidden anyway.
	 */
	public void changeTimerFlg(boolean flg){
		startTimerFlg = flg;
		if(!(displayModeFlg)){
			if(startTimerFlg){
				edit_button.setVisibility(View.INVISIBLE);
			}else{
				edit_button.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * During the auto-start delay editFlg serves as a lock: Back does not leave edit mode
	 * (dispatchKeyEvent checks startDelayFlg), the reset row is hidden, and the game clock, shot
	 * clock and edit button ignore touches. Clearing restores them, showing the reset row only
	 * outside display mode.
	 */
	public void changeDelayFlg(boolean flg){
		startDelayFlg = flg;
		if(startDelayFlg){
			editFlg = true;
			reset_linear.setVisibility(View.INVISIBLE);
			timer.setOnTouchListener(null);
			edit_button.setOnTouchListener(null);
			clocktimer.setOnTouchListener(null);
		}else{
			editFlg = false;
			if(!(displayModeFlg)){
				reset_linear.setVisibility(View.VISIBLE);
			}
			timer.setOnTouchListener(this);
			edit_button.setOnTouchListener(this);
			clocktimer.setOnTouchListener(this);
		}
	}

	/**
	 * Colors the shot clock by state and sends the matching color tag: running white, or aqua
	 * during a timeout; stopped green.
	 */
	public void changeClockFlg(boolean flg){
		startClockFlg = flg;
		if(startTimeoutFlg){
			if(flg){
				clocktimer.setTextColor(intAqua);
				sendAction(",clocoaqua");
			}else{
				clocktimer.setTextColor(intGreen);
				sendAction(",clocogreen");
			}
		}else{
			if(flg){
				clocktimer.setTextColor(intWhite);
				sendAction(",clocowhite");
			}else{
				clocktimer.setTextColor(intGreen);
				sendAction(",clocogreen");
			}
		}
	}
	public void changeTimeoutFlg(boolean flg){
		startTimeoutFlg = flg;
	}
	public void clickLFoul(){
		buttonSound();
		lFoulPlus();
	}
	public void clickRFoul() {
		buttonSound();
		rFoulPlus();
	}
	
	/**
	 * Dialog for a timeout length and the team taking it. intTimeoutTime is preset to 60 to match
	 * the preselected index 2, since the choice listener fires only when an item is tapped. A team
	 * button counts that team's timeout and starts it on the shot clock.
	 */
	public void clickTimeout() {
		final String[] timeName = new String[]{
				strTimeout20,
				strTimeout30,
				strTimeout60,
				strTimeout75,
		};
		intTimeoutTime = 60;
		final String strLeft = center_left_team.getText().toString();
		final String strRight = center_right_team.getText().toString();
		AlertDialog tmdg = new AlertDialog.Builder(digi).setTitle(strTimeoutStart)
				.setSingleChoiceItems(timeName, 2, new OnClickListener() {
					// Seconds matching the four labels, in the same order.
					final int[] timeValue = {20, 30, 60, 75};
				            public void onClick(DialogInterface dialog, int which) {
								buttonSound();
				                intTimeoutTime = timeValue[which];
				            }
				})
				.setPositiveButton(strLeft, new Dialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
			            lTimeoutPlus();
			            startTimeout(0, intTimeoutTime);
					}
				})
				.setNeutralButton(strRight, new Dialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
			            rTimeoutPlus();
			            startTimeout(0, intTimeoutTime);
					}
				})
				.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
		Button positiveButton = tmdg.getButton(DialogInterface.BUTTON_POSITIVE);
		Button neutralButton = tmdg.getButton(DialogInterface.BUTTON_NEUTRAL);
		// Both team buttons are disabled while the game clock runs, and each is disabled once that
		// team reached intSetTCount.
		if(startTimerFlg){
			positiveButton.setEnabled(false);
			neutralButton.setEnabled(false);
		}
        if(intLTimeout >= intSetTCount){
        	positiveButton.setEnabled(false);
        }
        if(intRTimeout >= intSetTCount){
        	neutralButton.setEnabled(false);
        }
	}

	/**
	 * Left-team version with a single start button, disabled while the game clock runs or once the
	 * team is at the maximum.
	 */
	public void clickLTimeout() {
		final String[] timeName = new String[]{
				strTimeout20,
				strTimeout30,
				strTimeout60,
				strTimeout75,
		};
		intTimeoutTime = 60;
		AlertDialog tldg = new AlertDialog.Builder(digi).setTitle(strTimeoutStart)
				.setSingleChoiceItems(timeName, 2, new OnClickListener() {
					final int[] timeValue = {20, 30, 60, 75};
		            public void onClick(DialogInterface dialog, int which) {
						buttonSound();
						intTimeoutTime = timeValue[which];
		            }	        
		        }).setPositiveButton(strTimeoutStart, new Dialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
			            lTimeoutPlus();
			            startTimeout(0, intTimeoutTime);
					}
				;
				}).setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						buttonSound();
					}
				}).show();
		Button positiveButton = tldg.getButton(DialogInterface.BUTTON_POSITIVE);
        if(intLTimeout >= intSetTCount){
        	positiveButton.setEnabled(false);
        }
		if(startTimerFlg){
			positiveButton.setEnabled(false);
		}
	}

	/**
	 * Right-team version of clickLTimeout.
	 */
	public void clickRTimeout() {
		final String[] timeName = new String[]{
				strTimeout20,
				strTimeout30,
				strTimeout60,
				strTimeout75,
		};
		intTimeoutTime = 60;
		AlertDialog trdg = new AlertDialog.Builder(digi).setTitle(strTimeoutStart)
				.setSingleChoiceItems(timeName, 2, new OnClickListener() {
					final int[] timeValue = {20, 30, 60, 75};
			            public void onClick(DialogInterface dialog, int which) {
							buttonSound();
							intTimeoutTime = timeValue[which];
			            }	        
			        }).setPositiveButton(strTimeoutStart, new Dialog.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							buttonSound();
				            rTimeoutPlus();
				            startTimeout(0, intTimeoutTime);
						}
					;
				}).setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						buttonSound();
					}
				}).show();
		Button positiveButton = trdg.getButton(DialogInterface.BUTTON_POSITIVE);
        if(intRTimeout >= intSetTCount){
        	positiveButton.setEnabled(false);
        }
		if(startTimerFlg){
			positiveButton.setEnabled(false);
		}
	}

	/**
	 * Edits the left team name. The field starts empty when the name is exactly HOME, and an empty
	 * result restores HOME. Names longer than 11 characters are sized by resizeWH2. Enter in the
	 * field commits like OK and closes the dialog.
	 */
	public void clickLTeam() {
		final EditText editText = new EditText(digi);
		if(center_left_team.getText().toString().contains("HOME") && center_left_team.getText().length() == 4){
			
		}else{
			editText.setText(center_left_team.getText().toString());
		}
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		final AlertDialog alertDialog = new AlertDialog.Builder(digi).setTitle(strTeamName)
				.setView(editText)
		        .setPositiveButton("OK", new Dialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
				    	center_left_team.setText(editText.getText().toString());
				    	if(center_left_team.getText().length() <= 0){
				    		center_left_team.setText("HOME");
				    		resizeWH(center_left_team);
				    	}else{
				    		if(center_left_team.getText().length() > 11){
				    			resizeWH2(center_left_team);
				    		}else{
				    			resizeWH(center_left_team);
				    		}
				    	}
						sendAction(",lefna" + center_left_team.getText());
					}
				;
		        }).setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						buttonSound();
					}
				}).create();
		// On focus the cursor moves to the end of the text and the soft keyboard is forced
		// visible.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	editText.setSelection(editText.getText().length());
		        	alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		        }
		    }
		}); 
		editText.setOnKeyListener(new OnKeyListener() {
			// Returns true only for the Enter press it handles, so other keys reach the field.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean keyFlg = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
						buttonSound();
						center_left_team.setText(editText.getText().toString());
				    	if(center_left_team.getText().length() <= 0){
				    		center_left_team.setText("HOME");
				    		resizeWH(center_left_team);
				    	}else{
				    		if(center_left_team.getText().length() > 11){
				    			resizeWH2(center_left_team);
				    		}else{
				    			resizeWH(center_left_team);
				    		}
				    	}
						sendAction(",lefna" + center_left_team.getText());
				    	alertDialog.dismiss();
						keyFlg = true;
					}
				}
				return keyFlg;
			}
		});
		alertDialog.show();
	}

	/**
	 * Right-team version of clickLTeam, with GUEST as the default name.
	 */
	public void clickRTeam() {
		final EditText editText = new EditText(digi);
		if(center_right_team.getText().toString().contains("GUEST") && center_right_team.getText().length() == 5){
			
		}else{
			editText.setText(center_right_team.getText().toString());
		}
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		final AlertDialog alertDialog = new AlertDialog.Builder(digi).setTitle(strTeamName)
				.setView(editText)
		        .setPositiveButton("OK", new Dialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						buttonSound();
				    	center_right_team.setText(editText.getText().toString());
				    	if(center_right_team.getText().length() <= 0){
				    		center_right_team.setText("GUEST");
				    		resizeWH(center_right_team);
				    	}else{
				    		if(center_right_team.getText().length() > 11){
				    			resizeWH2(center_right_team);
				    		}else{
				    			resizeWH(center_right_team);
				    		}
				    	}
						sendAction(",rigna" + center_right_team.getText());
					}
				;
		        }).setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						buttonSound();
					}
				}).create();
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	editText.setSelection(editText.getText().length());
		        	alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		        }
		    }
		}); 
		editText.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean keyFlg = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
						buttonSound();
				    	center_right_team.setText(editText.getText().toString());
				    	if(center_right_team.getText().length() <= 0){
				    		center_right_team.setText("GUEST");
				    		resizeWH(center_right_team);
				    	}else{
				    		if(center_right_team.getText().length() > 11){
				    			resizeWH2(center_right_team);
				    		}else{
				    			resizeWH(center_right_team);
				    		}
				    	}
						sendAction(",rigna" + center_right_team.getText());
				    	alertDialog.dismiss();
						keyFlg = true;
					}
				}
				return keyFlg;
			}
		});
		alertDialog.show();
	}
	
	/**
	 * The positive button subtracts and the negative one adds, matching their labels.
	 */
	public void editLFoul(){
		new AlertDialog.Builder(digi).setTitle(strFoulEdit)
			.setPositiveButton("－", new Dialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					buttonSound();
					lFoulMinus();
				}
			})
			.setNegativeButton("＋", new Dialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					buttonSound();
					lFoulPlus();
				}
			})
			.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					buttonSound();
				}
			}).show();
	}
	
			public void editRFoul(){
				new AlertDialog.Builder(digi).setTitle(strFoulEdit)
					.setPositiveButton("－", new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							buttonSound();
							rFoulMinus();
						}
					})
					.setNegativeButton("＋", new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							buttonSound();
							rFoulPlus();
						}
					})
					.setOnCancelListener(new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							buttonSound();
						}
					}).show();
			}
	
			public void editLTimeout(){
				new AlertDialog.Builder(digi).setTitle(strTimeoutEdit)
					.setPositiveButton("－", new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							buttonSound();
							lTimeoutMinus();
						}
					})
					.setNegativeButton("＋", new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							buttonSound();
							lTimeoutPlus();
						}
					})
					.setOnCancelListener(new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							buttonSound();
						}
					}).show();
			}
	
			public void editRTimeout(){
				new AlertDialog.Builder(digi).setTitle(strTimeoutEdit)
					.setPositiveButton("－", new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							buttonSound();
							rTimeoutMinus();
						}
					})
					.setNegativeButton("＋", new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							buttonSound();
							rTimeoutPlus();
						}
					})
					.setOnCancelListener(new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							buttonSound();
						}
					}).show();
			}
	
			/**
			 * Same plus and minus dialog for the period, using the floor in periodMinus.
			 */
			public void editPeriod(){
				new AlertDialog.Builder(digi).setTitle(strPeriodEdit)
					.setPositiveButton("－", new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							buttonSound();
							periodMinus();
						}
					})
					.setNegativeButton("＋", new Dialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							buttonSound();
							periodPlus();
						}
					})
					.setOnCancelListener(new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							buttonSound();
						}
					}).show();
			}
	
	/**
	 * Picks the palette: alternate colors and blue button drawables with pref_color_flg on, the
	 * original colors and orange drawables otherwise; pref_back_flg picks the shade for the unlit
	 * background digits. It overwrites the shared color fields, then recolors the views, keeping
	 * each hundreds digit lit or unlit by its flag.
	 */
	public void resetFont(){
		if(colorSetFlg){
			color_text.setVisibility(View.VISIBLE);
			
			intWhite = getResources().getColor(R.color.black); 
			intOrange = getResources().getColor(R.color.blue); 
			intYellow = getResources().getColor(R.color.brown);
			intAqua = getResources().getColor(R.color.violet);
			if(backSetFlg){
				intGray = getResources().getColor(R.color.white);
			}else{
				intGray = getResources().getColor(R.color.gray); 
			}
			drawOrange1 = getResources().getDrawable(R.drawable.blue_button1);
			drawOrange2 = getResources().getDrawable(R.drawable.blue_button2);
			drawOrange3 = getResources().getDrawable(R.drawable.blue_button3);
			drawOrange4 = getResources().getDrawable(R.drawable.blue_button4);
			intEditId = R.drawable.edit2_button;
			intExitId = R.drawable.exit2_button;
			intMenuId = R.drawable.menu_button2;
		}else{
			color_text.setVisibility(View.INVISIBLE);
			
			intWhite = getResources().getColor(R.color.white); 
			intOrange = getResources().getColor(R.color.orange); 
			intYellow = getResources().getColor(R.color.yellow);
			intAqua = getResources().getColor(R.color.aqua); 
			if(backSetFlg){
				intGray = getResources().getColor(R.color.black); 
			}else{
				intGray = getResources().getColor(R.color.darkgray); 
			}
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
		left_score.setTextColor(intOrange);
		right_score.setTextColor(intOrange);
		left_scoreBack.setTextColor(intGray);
		right_scoreBack.setTextColor(intGray);
		if(lHundredFlg){
			left_hundred.setTextColor(intOrange);
		}else{
			left_hundred.setTextColor(intGray);
		}
		if(rHundredFlg){
			right_hundred.setTextColor(intOrange);
		}else{
			right_hundred.setTextColor(intGray);
		}
		timerBack.setTextColor(intGray);
		// The game clock is recolored only during a break; otherwise it keeps the red
		// changeIntervalFlg set.
		if(intervalStartFlg){
			timer.setTextColor(intWhite);
		}
		clocktimerBack.setTextColor(intGray);
		left_up.setTextColor(intOrange);
		left_down.setTextColor(intOrange);
		right_up.setTextColor(intOrange);
		right_down.setTextColor(intOrange);
		left_up.setBackgroundDrawable(drawOrange1);
		left_down.setBackgroundDrawable(drawOrange2);
		right_up.setBackgroundDrawable(drawOrange3);
		right_down.setBackgroundDrawable(drawOrange4);
		center_left_team.setTextColor(intWhite);
		center_right_team.setTextColor(intWhite);
		// Foul and timeout labels take their base color here, so a count already at its maximum
		// shows that color until the next initFoul or initTimeout.
		center_left_foul.setTextColor(intYellow);
		center_right_foul.setTextColor(intYellow);
		center_left_timeout.setTextColor(intAqua);
		center_right_timeout.setTextColor(intAqua);
	}
	
	public void lScorePlus(){
		intLScore ++;
		initScore();
		// With pref_clockscore_flg, a score increase runs both halves of the shot clock reset at
		// once; decreases leave the shot clock alone.
		if(clockscoreSetFlg){
			resetClockActionDown();
			resetClockActionUp();
		}
	}
	public void lScoreMinus(){
		intLScore --;
		initScore();
	}
	public void rScorePlus(){
		intRScore ++;
		initScore();
		if(clockscoreSetFlg){
			resetClockActionDown();
			resetClockActionUp();
		}
	}
	public void rScoreMinus(){
		intRScore --;
		initScore();
	}
	/**
	 * Full board reset. bluetooth 1 marks a remote request, refused with the blockstarted tag
	 * while the game clock runs.
	 */
	public void resetAll(int bluetooth){
		if(bluetooth == 1 && startTimerFlg){
			sendAction(",blockstarted");
		}else{
			resetActive();
			resetFoul();
			resetTimeout();
			resetPeriod();
			resetTimer(0);
			resetScore();
			if(startClockFlg){
				cdc.cancel();
				changeClockFlg(false);
			}
			resetClock(24);
			clocktimer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Applies display mode and fullscreen only when they differ from the last applied values, then
	 * resizes the score and shot clock through dm2, since the space available to them changed.
	 */
	public void resetLayout(){
		boolean listFlg = false, clockFlg =  false, displayFlg = false;
		if(displayModeFlg != displayModeFlg2){
			displayFlg = true;
			displayModeFlg2 = displayModeFlg;
			if(displayModeFlg){
				display_text.setVisibility(View.VISIBLE);
				left_button.setVisibility(View.INVISIBLE);
				right_button.setVisibility(View.INVISIBLE);
				reset_linear.setVisibility(View.INVISIBLE);
				menu_button.setVisibility(View.INVISIBLE);
				edit_button.setVisibility(View.INVISIBLE);


			}else{
				display_text.setVisibility(View.INVISIBLE);
				left_button.setVisibility(View.VISIBLE);
				right_button.setVisibility(View.VISIBLE);
				reset_linear.setVisibility(View.VISIBLE);
				menu_button.setVisibility(View.VISIBLE);
				edit_button.setVisibility(View.VISIBLE);
			}
		}
		if(fullscreenSetFlg !=  fullscreenSetFlg2){
			clockFlg = true;
			fullscreenSetFlg2 = fullscreenSetFlg;
			if(fullscreenSetFlg){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}else{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		if(listFlg){
	       	dm1.start();
		}else if(clockFlg || displayFlg){
			dm2.start();
		}

	}

	
	/**
	 * Loads the break length into the game clock and flags the break, which turns the clock white;
	 * callers start the stored cdd.
	 */
	public void resetInterval(){
		changeIntervalFlg(true);
		intStopTimer = intSetInterval;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer, 10);
	}
	/**
	 * Same as resetInterval with the half-time break length.
	 */
	public void resetHalf(){
		changeIntervalFlg(true);
		intStopTimer = intSetHalf;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer, 10);
	}
	
	public void changeIntervalFlg(boolean flg){
		intervalStartFlg = flg;
		if(intervalStartFlg){
			timer.setTextColor(intWhite);
			sendAction(",timcowhite");
		}else{
			timer.setTextColor(intRed);
			sendAction(",timcored");
		}
	}

	/**
	 * Remote or local start of an interval break; bluetooth 1 is refused while the game clock
	 * runs.
	 */
	public void startInterval(int bluetooth){
		if(bluetooth == 1 && startTimerFlg){
			sendAction(",blockstarted");
		}else{
			resetInterval();
			if(intervalStartFlg){
				changeTimerFlg(true);
			   	cdd.start();
			}
		}
	}
	/**
	 * Same as startInterval for the half-time break.
	 */
	public void startHalf(int bluetooth){
		if(bluetooth == 1 && startTimerFlg){
			sendAction(",blockstarted");
		}else{
			resetHalf();
			if(intervalStartFlg){
				changeTimerFlg(true);
			   	cdd.start();
			}
		}
	}
	
	/**
	 * Swaps every per-team value between the sides. The hundreds flags are swapped before
	 * initScore so the swapped scores render with their own flags; the possession arrows, fouls,
	 * timeouts and names follow, and both names are sent again.
	 */
	public void changeScore(){
		int oldScore = intLScore;
		intLScore = intRScore;
		intRScore = oldScore;
		boolean oldHundred = lHundredFlg;
		lHundredFlg = rHundredFlg;
		rHundredFlg = oldHundred;
		initScore();
		boolean oldActive = lActiveFlg;
		lActiveFlg = rActiveFlg;
		rActiveFlg = oldActive;
		initActive();
		int oldFoul = intLFoul;
		intLFoul = intRFoul;
		intRFoul = oldFoul;
		initFoul();
		int oldTimeout = intLTimeout;
		intLTimeout = intRTimeout;
		intRTimeout = oldTimeout;
		initTimeout();
		String oldTeam = center_left_team.getText().toString();
		center_left_team.setText(center_right_team.getText().toString());
		center_right_team.setText(oldTeam);
		//Bluetooth接続先への送信
		sendAction(",lefna" + center_left_team.getText());
		sendAction(",rigna" + center_right_team.getText());
		if(onWindowFlg){
			if(center_left_team.getText().length() > 11){
				resizeWH2(center_left_team);
			}else{
				resizeWH(center_left_team);
			}
			if(center_right_team.getText().length() > 11){
				resizeWH2(center_right_team);
			}else{
				resizeWH(center_right_team);
			}
		}
	}
	public void resetActive(){
		lActiveFlg = false;
		rActiveFlg = false;
		initActive();
	}
	/**
	 * Sends both sides' state and sets the lit or unlit arrow image for each.
	 */
	public void initActive(){
		if(lActiveFlg){
			sendAction(",lefacstrTrue");
			left_active.setImageResource(R.drawable.ic_left);
		}else{
			sendAction(",lefacstrFalse");
			left_active.setImageResource(R.drawable.ic_leftback);
		}
		if(rActiveFlg){
			sendAction(",rigacstrTrue");
			right_active.setImageResource(R.drawable.ic_right);
		}else{
			sendAction(",rigacstrFalse");
			right_active.setImageResource(R.drawable.ic_rightback);
		}
	}
	/**
	 * Toggles the left arrow and clears the right one, so at most one side is lit.
	 */
	public void leftActive(){
		if(lActiveFlg){
			lActiveFlg = false;
		}else{
			lActiveFlg = true;
		}
		if(rActiveFlg){
			rActiveFlg = false;
		}
		initActive();
	}
	/**
	 * Mirror of leftActive for the right side.
	 */
	public void rightActive(){
		if(rActiveFlg){
			rActiveFlg = false;
		}else{
			rActiveFlg = true;
		}
		if(lActiveFlg){
			lActiveFlg = false;
		}
		initActive();
	}
	/**
	 * bluetooth 0 is a local start whose timeout the dialog already counted; 1 and 2 are remote
	 * requests for the left and right team, refused while the game clock runs and otherwise
	 * counted here.
	 */
	public void startTimeout(int bluetooth ,int time) {
		if(bluetooth == 1){
			if(startTimerFlg){
				sendAction(",blockstarted");
				return;
			}else{
				lTimeoutPlus();
			}
		}else if(bluetooth == 2){
			if(startTimerFlg){
				sendAction(",blockstarted");
				return;
			}else{
				rTimeoutPlus();
			}
		}
		if(startClockFlg){
			cdc.cancel();
			changeClockFlg(false);
		}
		changeTimeoutFlg(true);
		// The current shot time is saved, then the shot clock runs the timeout instead, e.g. time
		// 60 gives 60000 ms; CountDownClocktimer.onFinish restores the saved time when the timeout
		// ends.
		intStopTimeout = intStopClock;
		intStopClock = time * 1000; 
		initClock();
		cdc = new CountDownClocktimer(intStopClock, 10);
		cdc.start();
		changeClockFlg(true);
		clocktimer.setVisibility(View.VISIBLE);
	}

	/**
	 * Ends a break, then loads the regulation length, or the overtime length once intPeriod is
	 * above 4, which also covers half mode's 6 and up. It stores a fresh cdd without cancelling
	 * the one it replaces.
	 */
	public void resetTimer(int bluetooth){
		if(bluetooth == 1 && startTimerFlg){
			sendAction(",blockstarted");
		}else{
			if(intervalStartFlg){
				changeIntervalFlg(false);
			}
			if(intPeriod > 4){
				intStopTimer = intSetOvertime;
			}else{
				intStopTimer = intSetTimer;
			}
			initTimer();
			cdd = new CountDownDigitimer(intStopTimer, 10);
		}
	}

	public void resetClock(int clock){
		// Ends a running timeout first, pausing its countdown, so the new length replaces the
		// timeout rather than the saved shot time.
		if(startTimeoutFlg){
			changeTimeoutFlg(false);
			if(startClockFlg){
				cdc.cancel();
				changeClockFlg(false);
				cdc = new CountDownClocktimer(intStopClock, 10);
			}
		}
		// 24 loads pref_clock and 14 the fixed 14000 ms; any other argument loads pref_clock.
		if(clock == 24){
			intStopClock = intSetClock;
		}else if(clock == 14){
			intStopClock = intSetClock14;
		}else{
			intStopClock = intSetClock;
		}
		initClock();
		cdc = new CountDownClocktimer(intStopClock, 10);
	}
	/**
	 * Shows whole seconds, rounding a partial second up so the display reads 0 only at the end:
	 * 23450 ms gives 23 + 1 = 24, 24000 ms gives 24 and 500 ms gives 1. % 100 keeps two digits,
	 * and the width-2 format pads, e.g. 5000 shows as a space and 5.
	 */
	public void initClock(){
		intClock = ((intStopClock / 1000) % 100);
		if(intStopClock % 1000 == 0)
			strClock = String.format("%1$2d", intClock);
		else
			strClock = String.format("%1$2d", intClock + 1);
		sendAction(",clock" + strClock);
		clocktimer.setText(strClock);
	}

	/**
	 * Adds a second to the stopped shot clock. bluetooth 1 requests are refused while it runs;
	 * local calls on a running clock do nothing.
	 */
	public void clockPlus(int bluetooth){
		if(bluetooth == 1 && startClockFlg){
			sendAction(",blockstarted");
		}else{
			if(!startClockFlg){
				intStopClock += 1000;
				//端数の有無で上限を合わせる
				if(intStopClock % 1000 == 0){
					// Whole seconds: 99000 + 1000 = 100000 is above 99999, so 100000 is subtracted
					// to give 0. With a fraction: 98500 + 1000 = 99500 is above 98999, so 99000 is
					// subtracted to give 500, which shows as 1.
					if(intStopClock > 99999){
						//1秒追加して99.999超えてたら100秒引く
						intStopClock -= 100000;
					}
				}else{
					if(intStopClock > 98999){
						//1秒追加して98.999超えてたら99秒引く
						intStopClock -= 99000;
					}
				}
				initClock();
				cdc = new CountDownClocktimer(intStopClock, 10);
			}
		}
	}
	/**
	 * Subtracts a second from the stopped shot clock, wrapping below 0: 0 - 1000 = -1000 becomes
	 * 99000 (shows 99), and 500 - 1000 = -500 becomes 98500 (also shows 99).
	 */
	public void clockMinus(int bluetooth){
		if(bluetooth == 1 && startClockFlg){
			sendAction(",blockstarted");
		}else{
			if(!startClockFlg){
				intStopClock -= 1000;
				//端数の有無で下限を合わせる
				if(intStopClock % 1000 == 0){
					if(intStopClock < 0){
						intStopClock += 100000;
					}
				}else{
					if(intStopClock < 0){
						intStopClock += 99000;
					}
				}
				initClock();
				cdc = new CountDownClocktimer(intStopClock, 10);
			}
		}
	}

	/**
	 * Adds a minute to the stopped game clock, wrapping at 100 minutes: 5940000 (99:00) + 60000 =
	 * 6000000 is above 5999999, so 6000000 is subtracted to give 0.
	 */
	public void mPlus(int bluetooth){
		if(bluetooth == 1 && startTimerFlg){
			sendAction(",blockstarted");
		}else if(!startTimerFlg){
			intStopTimer += 60000;
			if(intStopTimer > 5999999){
				intStopTimer -= 6000000;
			}
			initTimer();
			cdd = new CountDownDigitimer(intStopTimer, 10);
		}
	}
	/**
	 * Subtracts a minute, wrapping below 0: 30000 - 60000 = -30000 becomes 5970000, shown as
	 * 99:30.
	 */
	public void mMinus(int bluetooth){
		if(bluetooth == 1 && startTimerFlg){
			sendAction(",blockstarted");
		}else if(!startTimerFlg){
			intStopTimer -= 60000;
			if(intStopTimer < 0){
				intStopTimer += 6000000;
			}
			initTimer();
			cdd = new CountDownDigitimer(intStopTimer, 10);
		}
	}
	/**
	 * Adds a second with the same wrap: 5999000 + 1000 = 6000000 becomes 0.
	 */
	public void sPlus(int bluetooth){
		if(bluetooth == 1 && startTimerFlg){
			sendAction(",blockstarted");
		}else if(!startTimerFlg){
			intStopTimer += 1000;
			if(intStopTimer > 5999999){
				intStopTimer -= 6000000;
			}
			initTimer();
			cdd = new CountDownDigitimer(intStopTimer, 10);
		}
	}
	/**
	 * Subtracts a second: 0 - 1000 = -1000 becomes 5999000, shown as 99:59.
	 */
	public void sMinus(int bluetooth){
		if(bluetooth == 1 && startTimerFlg){
			sendAction(",blockstarted");
		}else if(!startTimerFlg){
			intStopTimer -= 1000;
			if(intStopTimer < 0){
				intStopTimer += 6000000;
			}
			initTimer();
			cdd = new CountDownDigitimer(intStopTimer, 10);
		}
	}

	
    /**
     * Being static, it plays from whichever pool and sample id the most recently created instance
     * stored, and checks the shared soundSetFlg.
     */
    public static void buttonSound(){
    	//サウンドプールの再生は別スレッドで行う
		new Thread(new Runnable() {
			public void run() {
				if(soundSetFlg){
					soundPool.play(sound[2], 1.0f, 1.0f, 0, 0, 1.01f);
				}
			}
		}).start();
	}
    /**
     * Plays once and is not restarted while already playing, so calls on consecutive ticks merge
     * into one sound; the same holds for the two variants below.
     */
    public void longBuzzerSound(){
		if(soundSetFlg){
			if(!(mpLong.isPlaying())){
				mpLong.start();
			}
		}
    }
    public void longBuzzerSound2(){
		if(soundSetFlg){
			if(!(mpLong2.isPlaying())){
				mpLong2.start();
			}
		}
    }
    public void longBuzzerSound3(){
		if(soundSetFlg){
			if(!(mpLong3.isPlaying())){
				mpLong3.start();
			}
		}
    }
	/**
	 * Starts or resumes a looping buzzer. On API 18 the looping MediaPlayer plays; on other
	 * versions the SoundPool sample plays with loop -1, repeating until paused, the first time,
	 * and later presses resume the stored stream id.
	 */
	public void buzzerActionDown(){
		if(soundSetFlg){
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2){
		    	if(!(mp.isPlaying())){
		    		mp.start();
		    	}
		    }else{
		    	if(initBuzzerFlg){
		    		soundPool.resume(intStreamId);
		    	}else{
		    		initBuzzerFlg = true;
		    		intStreamId = soundPool.play(sound[1], 1.0f, 1.0f, 1, -1, 1.01f);
		    	}
		    }
		}
    }
	/**
	 * Pauses whichever buzzer buzzerActionDown used; the MediaPlayer branch pauses even with sound
	 * off.
	 */
	public void buzzerActionUp(){
	    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2){
		    if(mp.isPlaying()){
		        mp.pause();
		    }
	    }else{
			if(soundSetFlg){
				soundPool.pause(intStreamId);
			}
	    }
    }
	
    /**
     * Holds the wake lock while pref_screen_lock is on and releases it otherwise; the isHeld
     * checks keep acquire and release from being repeated.
     */
    public void resetScreen(){
    	if(screenSetFlg){
			if(! wl.isHeld()) {     
				wl.acquire();   
			}
    	}else{
	        if (wl.isHeld()) {     
	            wl.release();   
	        }
    	}
    }
	
	/**
	 * Under one minute the clock shows seconds and tenths: 45300 ms gives 45 and 453 % 10 = 3,
	 * shown as 45.3 with the tenths left-justified in two places. From one minute it shows minutes
	 * and zero-padded seconds: 600000 gives 10:00 and 65000 gives a space, 1:05.
	 */
	public void initTimer(){
		if(intStopTimer < 60000){
			intTimerMin = ((intStopTimer / 1000) % 60);
			intTimerSec = ((intStopTimer / 100) % 10);
			strTimer = String.format("%1$2d", intTimerMin) + "." + String.format("%1$-2d", intTimerSec);
		}else{
			intTimerMin = intStopTimer / 1000 / 60;
			intTimerSec = (intStopTimer / 1000) % 60;
			strTimer = String.format("%1$2d", intTimerMin) + ":" + String.format("%1$02d", intTimerSec);
		}
		sendAction(",timer" + strTimer);
		timer.setText(strTimer);
	}
	public void resetScore(){
		intLScore = 0;
		intRScore = 0;
		lHundredFlg = false;
		rHundredFlg = false;
		initScore();
	}
	/**
	 * Scores run 0 to 99 with a hundreds flag: 99 + 1 = 100 becomes 0 and flips lHundredFlg, shown
	 * as 00 with the lit hundreds digit; 0 - 1 becomes 99 and flips the flag again. Without the
	 * flag the score pads with a space, e.g. a space and 7; with it, with a zero, e.g. 07.
	 */
	public void initScore(){
		if(intLScore > 99){
			intLScore = 0;
			if(lHundredFlg){
				lHundredFlg = false;
			}else{
				lHundredFlg = true;
			}
		}else if(intLScore < 0){
			intLScore = 99;
			if(lHundredFlg){
				lHundredFlg = false;
			}else{
				lHundredFlg = true;
			}
		}
		if(lHundredFlg){
			strLScore = String.format("%1$02d", intLScore);
			sendAction(",lhundorange");
			left_hundred.setTextColor(intOrange);
		}else{
			strLScore = String.format("%1$2d", intLScore);
			sendAction(",lhundgray");
			left_hundred.setTextColor(intGray);
		}
		sendAction(",lefsc" + strLScore);
		left_score.setText(strLScore);

		if(intRScore > 99){
			intRScore = 0;
			if(rHundredFlg){
				rHundredFlg = false;
			}else{
				rHundredFlg = true;
			}
		}else if(intRScore < 0){
			intRScore = 99;
			if(rHundredFlg){
				rHundredFlg = false;
			}else{
				rHundredFlg = true;
			}
		}
		if(rHundredFlg){
			strRScore = String.format("%1$02d", intRScore);
			sendAction(",rhundorange");
			right_hundred.setTextColor(intOrange);
		}else{
			strRScore = String.format("%1$2d", intRScore);
			sendAction(",rhundgray");
			right_hundred.setTextColor(intGray);
		}
		sendAction(",rigsc" + strRScore);
		right_score.setText(strRScore);
	}
	/**
	 * The delay timer lasts intSetDelay plus 2000 ms; e.g. 3000 ms gives 5000 ms.
	 */
	public void resetClockAuto(){
		if(clockAutoSetFlg){
			cds = new CountDownStarttimer(intSetDelay + 2000, 10);
		}
	}

	
	/**
	 * Game clock countdown ticking every 10 ms; each tick writes the remaining time into
	 * intStopTimer, which pauses and edits rebuild from.
	 */
	protected class CountDownDigitimer extends CountDownTimer {
		public CountDownDigitimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			//最終セット
			intStopTimer = 0;
			// The clock is set to 0, shown, buzzed and marked stopped.
			initTimer();
			// While the shot clock runs its own ticks update the notification, so the game clock
			// only does it when the shot clock is stopped.
			if(!(startClockFlg)){
				if(notificationFlg){
					notifyTimer(strTimer);
				}
			}
			longBuzzerSound();
			changeTimerFlg(false);
			//インターバルがセットしてあれば次のタイマースタートさせる
			if(intervalSetFlg){
				// With breaks enabled, a finished break just ends and the clock turns red. A
				// finished period leads to the half-time break after intPeriod 2 and to an
				// interval after periods 1 and 3. After period 4 or later a break starts only on a
				// tie, comparing both scores and hundreds flags.
				if(intervalStartFlg){
					changeIntervalFlg(false);
				}else{
					if(intPeriod == 2){
						resetHalf();
					}else{
						if(intPeriod >= 4){
							if(intLScore == intRScore && lHundredFlg == rHundredFlg){
								resetInterval();
							}else{
								changeIntervalFlg(false);
							}
						}else{
							resetInterval();
						}
					}
				}
				// The shot clock reloads at each period end, and a break that was just set up
				// starts at once.
				resetClock(24);
				clocktimer.setVisibility(View.VISIBLE);
				if(intervalStartFlg){
					changeTimerFlg(true);
				   	cdd.start();
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			//セット内容変更
			intStopTimer = (int)millisUntilFinished;
			initTimer();
			// Notification updates follow the same rule as in onFinish.
			if(!(startClockFlg)){
				if(notificationFlg){
					notifyTimer(strTimer);
				}
			}
			if(intervalStartFlg){
				if(beforeSetFlg){
					// During a break the warning buzzer plays on ticks within the second before
					// intSetBefore, e.g. between 14000 and 15000 ms with the default 15000.
					if(intStopTimer > intSetBefore - 1000 && intStopTimer < intSetBefore){
						longBuzzerSound3();
					}
				}
			}
		}

	}
	
	/**
	 * Countdown shown on the shot clock before the game clock restarts on its own; cds is started
	 * by CountDownClocktimer.onFinish.
	 */
	protected class CountDownStarttimer extends CountDownTimer {
		public CountDownStarttimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		/**
		 * Releases the delay lock, reloads the shot clock and calls clickTimer, which starts a
		 * stopped game clock, pauses a running one, or moves to the next period when the game
		 * clock is at 0.
		 */
		@Override
		public void onFinish() {
			changeDelayFlg(false);
			resetClock(24);
			clickTimer();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			//セット内容変更
			intDelay = (int)((millisUntilFinished / 1000) % 100);
			// With the default 3000 ms delay the timer lasts 5000 ms: during its first second the
			// shot clock shows a space and 0, then 3, 2 and 1 from millisUntilFinished / 1000, and
			// a blank during its last second.
			if(millisUntilFinished < 1000){
				strDelay = " ";
			}else if(intSetDelay + 2000 - millisUntilFinished < 1000){
				strDelay = " 0";
			}else {
				strDelay = String.format("%1$2d", intDelay);
			}
			clocktimer.setText(strDelay);
		}

	}
	
	
	/**
	 * Shot clock countdown ticking every 10 ms; each tick writes the remaining time into
	 * intStopClock, which pauses and timeouts rebuild from.
	 */
	protected class CountDownClocktimer extends CountDownTimer {
		public CountDownClocktimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			//最終セット
			changeClockFlg(false);
			// At 0 the shot clock is shown, buzzed and marked stopped.
			intStopClock = 0;
			initClock();
			if(notificationFlg){
				notifyTimer(strClock);
			}
			longBuzzerSound2();
			// A shot clock that runs out also pauses the game clock the usual way.
			if(startTimerFlg){
				cdd.cancel();
				cdd = new CountDownDigitimer(intStopTimer, 10);
				changeTimerFlg(false);
			}
			// After a timeout the saved shot time comes back, stopped; otherwise, with auto start
			// on, the delay countdown starts and locks the controls through changeDelayFlg.
			if(startTimeoutFlg){
				changeTimeoutFlg(false);
				intStopClock = intStopTimeout;
				initClock();
				cdc = new CountDownClocktimer(intStopClock, 10);
			}else{
				if(clockAutoSetFlg){
					changeDelayFlg(true);
					cds.start();
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			//セット内容変更
			intStopClock = (int)millisUntilFinished;
			initClock();
			if(notificationFlg){
				notifyTimer(strClock);
			}
			// The warning buzzer before the end applies to timeouts only.
			if(startTimeoutFlg){
				if(beforeSetFlg){
					if(intStopClock > intSetBefore - 1000 && intStopClock < intSetBefore){
						longBuzzerSound3();
					}
				}
			}
		}

	}

	public void resetBluetooth(){
	}
	
	/**
	 * soundpoolFlg tells onDestroy that a relaunch is under way, and destroyFlg keeps onStop from
	 * posting a notification.
	 */
	public void resetActivity(){
		strSetMode = sharedPref.getString("pref_mode", "mode2");
		//サウンドプール終了
		soundpoolFlg = true;
		destroyFlg = true;
		finish();
		//リスタートさせる
		new SwitchActivity(this).resetActivity(strSetMode);
	}
	
    /**
     * Updates notification id 0 with the given time text as an ongoing event; any exception is
     * caught, so a tick carries on regardless.
     */
    public void notifyTimer(String str){
    	try{
	    	nb.setContentText(str);
	    	n = nb.build();
	    	n.flags = Notification.FLAG_ONGOING_EVENT;
	        nm.notify(0, n);
    	}catch(Exception ex){
    		
    	}
    }
    
    /**
     * Each init and change method routes its command string here; nothing is sent unless
     * bluetoothOnFlg is true.
     */
    public void sendAction(String strId){
    	if(bluetoothOnFlg == true){
	    	db.sendAction(strId);
    	}
    }
    public void clickDisconnect() {
    	ArrayList<String> array = new ArrayList<String>();
    	// index maps each listed entry to its link's slot (0 to 6), as only connected links are listed.
    	final ArrayList<Integer> index = new ArrayList<Integer>();
    	// With bluetoothOnFlg clear or no link connected, the dialog opens with no entries.
    	if(bluetoothOnFlg){
    		if(db.connectFlg1){
	        	array.add(getString(R.string.disconnect1));
	        	index.add(0);
    		}
    		if(db.connectFlg2){
	        	array.add(getString(R.string.disconnect2));
	        	index.add(1);
    		}
    		if(db.connectFlg3){
	        	array.add(getString(R.string.disconnect3));
	        	index.add(2);
    		}
    		if(db.connectFlg4){
	        	array.add(getString(R.string.disconnect4));
	        	index.add(3);
    		}
    		if(db.connectFlg5){
	        	array.add(getString(R.string.disconnect5));
	        	index.add(4);
    		}
    		if(db.connectFlg6){
	        	array.add(getString(R.string.disconnect6));
	        	index.add(5);
    		}
    		if(db.connectFlg7){
	        	array.add(getString(R.string.disconnect7));
	        	index.add(6);
    		}
    	}
    	String[] str = array.toArray(new String[0]);
		new AlertDialog.Builder(digi).setTitle(getString(R.string.disconnect)).setItems(str, new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				// which is the position in the shown list; index turns it into the link slot, e.g.
				// with only links 2 and 5 connected, which 1 maps to slot 4.
				switch(index.get(which)){
				case 0:
					db.connectFlg1 = false;
					Toast.makeText(digi, R.string.message_disconnect1, Toast.LENGTH_SHORT).show();
					db.destroyConnect(0);
					break;
				case 1:
					db.connectFlg2 = false;
					Toast.makeText(digi, R.string.message_disconnect2, Toast.LENGTH_SHORT).show();
					db.destroyConnect(1);
					break;
				case 2:
					db.connectFlg3 = false;
					Toast.makeText(digi, R.string.message_disconnect3, Toast.LENGTH_SHORT).show();
					db.destroyConnect(2);
					break;
				case 3:
					db.connectFlg4 = false;
					Toast.makeText(digi, R.string.message_disconnect4, Toast.LENGTH_SHORT).show();
					db.destroyConnect(3);
					break;
				case 4:
					db.connectFlg5 = false;
					Toast.makeText(digi, R.string.message_disconnect5, Toast.LENGTH_SHORT).show();
					db.destroyConnect(4);
					break;
				case 5:
					db.connectFlg6 = false;
					Toast.makeText(digi, R.string.message_disconnect6, Toast.LENGTH_SHORT).show();
					db.destroyConnect(5);
					break;
				case 6:
					db.connectFlg7 = false;
					Toast.makeText(digi, R.string.message_disconnect7, Toast.LENGTH_SHORT).show();
					db.destroyConnect(6);
					break;
				}
			}
        }).setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				buttonSound();
			}
		}).show();
	}
    
}
