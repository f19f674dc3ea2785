/*
 * Runs a full-screen scoreboard with a game clock, a shot clock, two scores with a hundreds digit,
 * fouls, timeouts, a period label, possession arrows and team names, all changed by taps, long
 * presses and dialogs. Setup happens in two stages: onCreate loads sounds, picks a layout and
 * binds the views, and later startWindowFocus, once the window is in landscape, calls loadStart to
 * read preferences, reset the game and attach listeners. The clocks are CountDownTimer subclasses:
 * cdd for the game clock, cdc for the shot clock and cds for the optional delay before an
 * automatic restart. A paused CountDownTimer cannot resume, so each pause replaces the timer with
 * a new one built from intStopTimer or intStopClock, which every tick keeps current. Each display
 * change goes through an init method that formats the value, sets the views and hands a command
 * string to sendAction for db. Text sizes are searched on background threads, posted back to the
 * main thread through hand and cached in preferences.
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
 * The activity is its own touch and long-click listener, so onTouch and onLongClick tell the
 * controls apart by comparing the view against the view fields. Many fields are static: a
 * relaunched instance (see resetActivity) writes over the same views, players, colors and settings
 * that the old instance still refers to until its onDestroy runs.
 */
public class Digitimer2 extends Activity implements View.OnLongClickListener,View.OnTouchListener{
	/**
	 * Times are in milliseconds: intSetTimer and intSetClock are the configured game and shot
	 * clock lengths, and intStopTimer and intStopClock are the time left, kept current by the
	 * timers' onTick. intLScore and intRScore stay within 0..99 after initScore; going past 99 or
	 * below 0 flips the matching hundreds flag instead.
	 */
	static int intSetTimer,intStopTimer,intStopClock,intLScore,intRScore,intSetClock;
	/**
	 * intPeriod moves in steps of two when intSetPeriod is 2 (halves), so 2 is the first half and
	 * 4 the second. intSetDelay is the auto-restart pause in milliseconds; intDelay is the whole
	 * seconds shown while that pause runs.
	 */
	int intLFoul,intRFoul,intClock,intSetInterval,intTimerMin,intTimerSec,intSetHalf,intPeriod,intDelay,intSetDelay;
	/**
	 * intStopTimeout keeps the shot clock value while a timeout borrows the shot clock, and it is
	 * put back when the timeout ends. intTimeoutTime is the timeout length in seconds picked in
	 * the timeout dialogs, 60 by default.
	 */
	int intLTimeout,intRTimeout,intSetFCount,intSetTCount,intSetPeriod,intStopTimeout,intTimeoutTime,intSetOvertime,intSetClock14,intSetResetfoul;
	/**
	 * These colors and drawable ids are static and are rewritten by loadStart and resetFont, so a
	 * palette change applies to every later setTextColor call that reads them.
	 */
	static int intOrange,intBlack,intGray,intEditId,intExitId,intMenuId,intWhite,intYellow,intBlue,intGreen,intRed,intAqua,intViolet;
	int intSetResettimeout,intSetBefore;
	/**
	 * startTimerFlg and startClockFlg record whether cdd and cdc are running; they are set through
	 * changeTimerFlg and changeClockFlg so that the edit button and clock colors follow.
	 * notificationFlg is set while the activity is stopped so that ticks refresh the notification.
	 */
	boolean lHundredFlg,rHundredFlg,startTimerFlg,startClockFlg,notificationFlg,lActiveFlg,rActiveFlg,editFlg,separateSetFlg,screenSetFlg,destroyFlg,backSetFlg;
	/**
	 * The cnt...Flg fields are the loop conditions of the press-and-hold runnables below:
	 * onLongClick sets one and ACTION_UP in onTouch clears it. startTimeoutFlg marks that the shot
	 * clock is counting a timeout rather than possession time.
	 */
	boolean cntClockUpFlg,cntClockDownFlg,startTimeoutFlg,endlessFoulSetFlg,bluetoothFlg,bluetoothOnFlg;
	static boolean dismissCancelFlg,dismissFlg,fullscreenSetFlg,soundSetFlg;
	boolean cntMiniteUpFlg,cntMiniteDownFlg,cntSecondUpFlg,cntSecondDownFlg,initBuzzerFlg;
	boolean cntLeftUpFlg,cntLeftDownFlg,cntRightUpFlg,cntRightDownFlg,clock14SetFlg,soundpoolFlg;
	/**
	 * intervalSetFlg is the preference that breaks follow a finished period; intervalStartFlg says
	 * the game clock is counting a break right now. fullscreenSetFlg2 and centerSetFlg2, like
	 * displayModeFlg2, hold the values last applied by resetLayout, which acts only where they
	 * differ from the current setting.
	 */
	boolean intervalSetFlg,intervalStartFlg,fullscreenSetFlg2,clockAutoSetFlg,adFlg,centerSetFlg,centerSetFlg2;
	boolean clockscoreSetFlg,onWindowFlg,colorSetFlg,displayModeFlg,displayModeFlg2,beforeSetFlg;
	String strPeriod,strOvertime,strLFoul,strRFoul,strLTimeout,strRTimeout,strSetMode,strFirstHalf,strSecondHalf,strHalfStart,strIntervalStart;
	String strSetArrow,strControlMode,strDisplayMode,strLeftTeam,strRightTeam,strFoulEdit,strTimeoutEdit,strPeriodEdit,strTeamEdit,strTeamName;
    String strFoulCount,strTimeoutStart,strTimeout20,strTimeout30,strTimeout60,strTimeout75,strPeriodNext,strPeriodFollow,strPeriodReset1,strPeriodReset2;
    String strPeriodReset3,strPeriodReset4,strDelay,strLScore,strRScore,strTimer,strClock;
	/**
	 * Settings store; the resize methods also keep their last fitted text sizes here under the
	 * size_digi2_ keys.
	 */
	static SharedPreferences sharedPref;
	static Drawable drawList,drawListActive,drawControl,drawDisplay;
	Drawable drawOrange1,drawOrange2,drawOrange3,drawOrange4;
	PowerManager pm;
	PowerManager.WakeLock wl;
	NotificationManager nm;
	NotificationCompat.Builder nb;
	Notification n;
	PendingIntent pi;
	Intent i;
    Dialog popupMenu,popupSetting;
    AdView adGoogle;
    /**
     * cds counts the auto-restart delay, cdd the game clock and cdc the shot clock. Each is
     * replaced rather than restarted whenever its start value changes, since a CountDownTimer
     * counts from the length it was built with.
     */
    CountDownStarttimer cds;
    CountDownDigitimer cdd;
    CountDownClocktimer cdc;
	/**
	 * Short static timers that defer the resize work started by resetLayout; each replaces itself
	 * with a fresh 10 ms timer in its onFinish.
	 */
	static DelayMethod2 dm2;
    static DelayMethod1 dm1;
    /**
     * Created by resetBluetooth; sendAction and clickDisconnect use it only while bluetoothOnFlg
     * is set.
     */
    Digitimer2Bluetooth db;
    /**
     * Context handed to dialogs that are built inside listeners, where this would name the
     * listener object.
     */
    Context digi = this;
    static LinearLayout left_linear,right_linear,left_button,right_button;
    static LinearLayout reset_linear,clock_linear;
    static Button left_up,right_up,left_down,right_down,clock_reset,minite_up,minite_down,second_up;
    static Button second_down,clock_up,clock_down,clock_reset14;
    static RelativeLayout edit_relative,center_relative,clock_relative;
    static TextView left_score,right_score,right_hundred,left_hundred,left_scoreBack,right_scoreBack,clocktimerBack,timerBack,dummy_minite,dummy_second;
    static TextView timer,clocktimer,color_text,left_foul_second,right_foul_second,left_timeout_second,right_timeout_second,left_linear2,dummy_timer;
    static TextView center_left_foul,center_right_foul,center_left_timeout,center_right_timeout,center_left_team,center_right_team,center_period;
    static TextView timer2,clocktimer2,display_text,center_left_foul2,center_left_timeout2,center_period2,timer3,left_linear3,clocktimer2_bluetooth;
    static TextView center_left_team2,center_right_team2,dummy_left,dummy_right,clocktimer3_bluetooth,clocktimer3,left_linear2_bluetooth,left_linear3_bluetooth;
    static ImageView menu_button,edit_button,left_active,right_active;
    /**
     * Stream id returned by the looping buzzer play in buzzerActionDown, kept so later presses
     * resume and pause that same stream.
     */
    static int intStreamId;
    static Typeface digitalFont,digitalMonoFont;
    /**
     * Thread of the most recent press-and-hold repeat; the handler below stops it when it receives
     * a message.
     */
    Thread cntThread;
    /**
     * Repeat loop for holding minite_up: every 100 ms it posts one minute step and a click to the
     * main thread. The loop ends once onTouch clears cntMiniteUpFlg on ACTION_UP; a step already
     * posted still runs, so the last change can land just after release.
     */
    public Runnable cntMPlus = new Runnable() {
        @Override
        public void run() {
            while (cntMiniteUpFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                // Posting through handler moves the step onto the main thread, where mPlus may
                // touch views and replace cdd.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSound();
                        mPlus(0);
                    }
                });
            }
        }
    };
    /**
     * Same 100 ms repeat as cntMPlus, taking a minute off the game clock per pass until
     * cntMiniteDownFlg is cleared.
     */
    public Runnable cntMMinus = new Runnable() {
        @Override
        public void run() {
            while (cntMiniteDownFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSound();
                        mMinus(0);
                    }
                });
            }
        }
    };
    /**
     * Repeat for second_up: one second is added per 100 ms while cntSecondUpFlg stays set.
     */
    public Runnable cntSPlus = new Runnable() {
        @Override
        public void run() {
            while (cntSecondUpFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSound();
                        sPlus(0);
                    }
                });
            }
        }
    };
    /**
     * Repeat for second_down: one second is removed per 100 ms, with the wrap below zero handled
     * by sMinus.
     */
    public Runnable cntSMinus = new Runnable() {
        @Override
        public void run() {
            while (cntSecondDownFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSound();
                        sMinus(0);
                    }
                });
            }
        }
    };
    /**
     * Repeat for left_up: the left score rises once per 100 ms. Each step goes through lScorePlus,
     * so the hundreds wrap and the optional shot clock refill happen on every step.
     */
    public Runnable cntLScorePlus = new Runnable() {
        @Override
        public void run() {
            while (cntLeftUpFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSound();
                        lScorePlus();
                    }
                });
            }
        }
    };
    /**
     * Repeat for left_down: the left score falls once per 100 ms until the button is released.
     */
    public Runnable cntLScoreMinus = new Runnable() {
        @Override
        public void run() {
            while (cntLeftDownFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSound();
                        lScoreMinus();
                    }
                });
            }
        }
    };
    /**
     * Repeat for right_up, mirroring cntLScorePlus for the right score.
     */
    public Runnable cntRScorePlus = new Runnable() {
        @Override
        public void run() {
            while (cntRightUpFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSound();
                        rScorePlus();
                    }
                });
            }
        }
    };
    /**
     * Repeat for right_down, mirroring cntLScoreMinus for the right score.
     */
    public Runnable cntRScoreMinus = new Runnable() {
        @Override
        public void run() {
            while (cntRightDownFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSound();
                        rScoreMinus();
                    }
                });
            }
        }
    };
    /**
     * Repeat for clock_up: the shot clock gains one second per 100 ms; clockPlus ignores the steps
     * while the shot clock runs.
     */
    public Runnable cntClockPlus = new Runnable() {
        @Override
        public void run() {
            while (cntClockUpFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSound();
                        clockPlus(0);
                    }
                });
            }
        }
    };
    /**
     * Repeat for clock_down: one second comes off the stopped shot clock per 100 ms.
     */
    public Runnable cntClockMinus = new Runnable() {
        @Override
        public void run() {
            while (cntClockDownFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonSound();
                        clockMinus(0);
                    }
                });
            }
        }
    };
	/**
	 * Main-thread handler that the resize threads post their final text sizes to, since views may
	 * be changed only on that thread.
	 */
	public Handler hand = new Handler();
	static SoundPool soundPool;
	/**
	 * mp is the looping buzzer used on Android 4.3 (JELLY_BEAN_MR2); mpLong sounds when the game
	 * clock ends, mpLong2 when the shot clock ends and mpLong3 as the warning inside the
	 * intSetBefore window.
	 */
	static MediaPlayer mp,mpLong,mpLong2,mpLong3;
	/**
	 * Sample ids from SoundPool.load: slot 1 holds the buzzer and slot 2 the button click, both
	 * filled in onCreate.
	 */
	static int sound[];
	// The pool this instance created: a relaunched instance replaces the static one before the
	// old instance's onDestroy runs.
	SoundPool ownSoundPool;
    /**
     * Any Message delivered here stops and clears cntThread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (cntThread != null) {
                cntThread.stop();
                cntThread = null;
            }
        }
    };

	/**
	 * Builds what does not depend on orientation: preferences, wake lock, notification manager,
	 * sounds, layout, view fields, fonts and the menu popup. Game state and listeners come later
	 * from loadStart, which writes into the views bound here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock keeps the screen bright, turns it on when acquired and keeps it on briefly
        // after release; resetScreen holds or releases it per pref_screen_lock.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "My tags");
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        soundSetFlg = sharedPref.getBoolean("pref_sound", true);
        mp = MediaPlayer.create(this, R.raw.buzzer10);
        // Looping keeps the press-and-hold buzzer sounding until buzzerActionUp pauses it.
        mp.setLooping(true);
        mpLong = MediaPlayer.create(this, R.raw.buzzer11);
        mpLong2 = MediaPlayer.create(this,R.raw.beep2);
        mpLong3 = MediaPlayer.create(this,R.raw.buzzer10);
        // Up to 100 simultaneous streams on STREAM_MUSIC; ownSoundPool records this instance's
        // pool for the check in onDestroy.
        soundPool = new SoundPool(100,AudioManager.STREAM_MUSIC,0);
        ownSoundPool = soundPool;
        sound = new int[3];
        sound[1] = soundPool.load(getApplicationContext(), R.raw.buzzer10, 1);
        sound[2] = soundPool.load(getApplicationContext(), R.raw.button2, 1);
        // Hardware volume keys then change STREAM_MUSIC, the stream the SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // pref_start defaults to true, so the center-panel question appears until one of its
        // buttons writes false.
        if(sharedPref.getBoolean("pref_start", true)){
            resetStart();
        }
        // True picks the layout with the ad container and later makes startWindowFocus load a
        // banner into it.
        adFlg = callAdsence();
        if(adFlg) {
            setContentView(R.layout.activity_digitimer2);
        }else{
            setContentView(R.layout.activity_digitimer2_2);
        }
		timer = (TextView) findViewById(R.id.timer);
		left_score = (TextView) findViewById(R.id.left_score);
		right_score = (TextView) findViewById(R.id.right_score);
		left_hundred = (TextView) findViewById(R.id.left_hundred);
		right_hundred = (TextView) findViewById(R.id.right_hundred);
		timerBack = (TextView)findViewById(R.id.timerBack);
		left_scoreBack = (TextView)findViewById(R.id.left_scoreBack);
		right_scoreBack = (TextView)findViewById(R.id.right_scoreBack);
		clocktimer = (TextView) findViewById(R.id.clocktimer);
		clocktimerBack = (TextView)findViewById(R.id.clocktimerBack);
		color_text = (TextView) findViewById(R.id.color_text);
		left_up = (Button) findViewById(R.id.left_up);
		right_up = (Button) findViewById(R.id.right_up);
		left_down = (Button) findViewById(R.id.left_down);
		right_down = (Button) findViewById(R.id.right_down);
		menu_button = (ImageView) findViewById(R.id.menu_button);
		edit_button = (ImageView) findViewById(R.id.edit_button);
		left_active = (ImageView) findViewById(R.id.left_active);
		right_active = (ImageView) findViewById(R.id.right_active);
		clock_reset = (Button) findViewById(R.id.clock_reset);
		edit_relative = (RelativeLayout) findViewById(R.id.edit_relative);
		clock_linear = (LinearLayout) findViewById(R.id.clock_linear);
		minite_up = (Button) findViewById(R.id.minite_up);
		minite_down = (Button) findViewById(R.id.minite_down);
		second_up = (Button) findViewById(R.id.second_up);
		second_down = (Button) findViewById(R.id.second_down);
        dummy_timer = (TextView) findViewById(R.id.dummy_timer);
		clock_up = (Button) findViewById(R.id.clock_up);
		clock_down = (Button) findViewById(R.id.clock_down);
		left_foul_second = (TextView) findViewById(R.id.left_foul_second);
		right_foul_second = (TextView) findViewById(R.id.right_foul_second);
		left_timeout_second = (TextView) findViewById(R.id.left_timeout_second);
		right_timeout_second = (TextView) findViewById(R.id.right_timeout_second);
		left_linear = (LinearLayout) findViewById(R.id.left_linear);
		right_linear = (LinearLayout) findViewById(R.id.right_linear);
        left_linear2 = (TextView) findViewById(R.id.left_linear2);
		reset_linear = (LinearLayout) findViewById(R.id.reset_linear);
		clock_reset14 = (Button) findViewById(R.id.clock_reset14);
        dummy_left = (TextView)findViewById(R.id.dummy_left);
        dummy_right = (TextView)findViewById(R.id.dummy_right);
        dummy_minite = (TextView)findViewById(R.id.dummy_minite);
        dummy_second = (TextView)findViewById(R.id.dummy_second);
        left_button = (LinearLayout) findViewById(R.id.left_button);
        right_button = (LinearLayout) findViewById(R.id.right_button);
        center_relative = (RelativeLayout) findViewById(R.id.center_relative);
        center_left_timeout = (TextView) findViewById(R.id.center_left_timeout);
        center_right_timeout = (TextView) findViewById(R.id.center_right_timeout);
        center_left_foul = (TextView) findViewById(R.id.center_left_foul);
        center_right_foul = (TextView) findViewById(R.id.center_right_foul);
        center_left_team = (TextView) findViewById(R.id.center_left_team);
        center_right_team = (TextView) findViewById(R.id.center_right_team);
        center_period = (TextView) findViewById(R.id.center_period);
        timer2 = (TextView) findViewById(R.id.timer2);
        clocktimer2 = (TextView) findViewById(R.id.clocktimer2);
        display_text = (TextView) findViewById(R.id.display_text);
        center_left_foul2 = (TextView) findViewById(R.id.center_left_foul2);
        center_left_timeout2 = (TextView) findViewById(R.id.center_left_timeout2);
        center_period2 = (TextView) findViewById(R.id.center_period2);
        timer3 = (TextView) findViewById(R.id.timer3);
        left_linear3 = (TextView) findViewById(R.id.left_linear3);
        left_linear2_bluetooth = (TextView)findViewById(R.id.left_linear2_bluetooth);
        left_linear3_bluetooth = (TextView)findViewById(R.id.left_linear3_bluetooth);
        clocktimer3 = (TextView) findViewById(R.id.clocktimer3);
        clocktimer2_bluetooth = (TextView) findViewById(R.id.clocktimer2_bluetooth);
        clocktimer3_bluetooth = (TextView) findViewById(R.id.clocktimer3_bluetooth);
        clock_relative = (RelativeLayout)findViewById(R.id.clock_relative);
        center_left_team2 = (TextView) findViewById(R.id.center_left_team2);
        center_right_team2 = (TextView) findViewById(R.id.center_right_team2);
		// Every runtime flag starts cleared; with startClockFlg false, the first resetAll does not
		// cancel a cdc that has not been created yet.
		destroyFlg =false;
		startTimerFlg =false;
		startClockFlg=false;
		lHundredFlg=false;
		rHundredFlg=false;
		notificationFlg=false;
		lActiveFlg=false;
		rActiveFlg=false;
        onWindowFlg=false;
        editFlg=false;
        displayModeFlg=false;
        displayModeFlg2=false;
        bluetoothOnFlg=false;
		startTimeoutFlg=false;
        cntMiniteUpFlg=false;
        cntMiniteDownFlg=false;
        cntSecondUpFlg=false;
        cntSecondDownFlg=false;
        cntLeftUpFlg=false;
        cntLeftDownFlg=false;
        cntRightUpFlg=false;
        cntRightDownFlg=false;
        cntClockUpFlg=false;
        cntClockDownFlg=false;
        soundpoolFlg=false;
        initBuzzerFlg=false;
        // Both resize timers last 10 ms; resetLayout starts one of them after changing
        // visibilities.
        dm1=new DelayMethod1(10,10);
        dm2=new DelayMethod2(10,10);
        // The timer, scores, shot clock and their back layers use the mono face and the hundreds
        // digit uses the other face; resizeTimer, resizeScore and resizeClock measure with the
        // same faces.
        digitalFont = Typeface.createFromAsset(getAssets(),"digi5.ttf");
        digitalMonoFont = Typeface.createFromAsset(getAssets(),"digi5_mm.ttf");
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
		// Menu dialog anchored at the bottom and closed by a touch outside it; it opens from the
		// menu button, display_text or the Menu key.
		popupMenu = new PopupMenu2(this);
		popupMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupMenu.setCanceledOnTouchOutside(true);

	}
	/**
	 * Triggers the one-time setup on the first focus change that finds the activity in landscape.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
        if(!onWindowFlg){
	        startWindowFocus();
        }
    }
	/**
	 * Runs loadStart and the first layout pass only when the configuration is landscape, and sets
	 * onWindowFlg so this happens once; in portrait nothing is set, so the next focus change,
	 * touch or key press tries again.
	 */
	public void startWindowFocus(){
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            loadStart();
            onWindowFlg = true;
            // The side counters are sized, then the layout is applied, then the colors;
            // resetLayout may start dm1 or dm2 to size the other displays.
            resizeSecond();
            resetLayout();
            resetFont();
            // The banner is built only here, after onCreate has set the layout that holds the ad
            // container.
            if(adFlg) {
                LinearLayout ad = (LinearLayout) findViewById(R.id.ad);
                adGoogle = new AdView(this);
                adGoogle.setAdSize(AdSize.SMART_BANNER);
                adGoogle.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                ad.addView(adGoogle);
                AdRequest adRequest = new AdRequest.Builder().build();
                adGoogle.loadAd(adRequest);
            }
        }
    }
	/**
	 * Scans the installed packages and returns false as soon as one package name contains the
	 * fixed string, true if none does; an empty list gives true.
	 */
	public boolean callAdsence(){
        boolean acceptCallsence=true;
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> list = pm.getInstalledApplications(0);
		for(ApplicationInfo appinfo : list){
			if(appinfo.packageName.contains("com.belvabex.digitimer2")){
				acceptCallsence=false;
				break;
			}
		}
		return acceptCallsence; //trueならインストールされていない
	}
	/**
	 * Reads resources and every preference into fields, resets the game to its start state and
	 * builds the notification, settings dialog and listeners. It runs from startWindowFocus after
	 * onCreate, since it writes into the bound views.
	 */
	public void loadStart() {
		drawList = getResources().getDrawable(R.drawable.list_border);
		drawListActive = getResources().getDrawable(R.drawable.list_border_active);
		drawControl = getResources().getDrawable(R.drawable.ic_control);
		drawDisplay = getResources().getDrawable(R.drawable.ic_control_active);
		intOrange = getResources().getColor(R.color.orange);
        intYellow = getResources().getColor(R.color.yellow);
        intGray = getResources().getColor(R.color.darkgray);
		intBlack = getResources().getColor(R.color.black);
        intBlue = getResources().getColor(R.color.blue);
        intAqua = getResources().getColor(R.color.aqua);
        intWhite = getResources().getColor(R.color.white);
        intRed = getResources().getColor(R.color.red);
        intGreen = getResources().getColor(R.color.green);
        intViolet = getResources().getColor(R.color.violet);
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
        // Minutes and seconds come from string preferences, e.g. "10" and "00" give 10*60*1000 + 0
        // = 600000 ms. A stored value that is not a whole number makes Integer.valueOf throw.
        intSetTimer = Integer.valueOf(sharedPref.getString("pref_minite", "10")) * 60 * 1000
                    + Integer.valueOf(sharedPref.getString("pref_second", "00")) * 1000;
        intervalSetFlg = sharedPref.getBoolean("pref_interval_flg", false);
        intSetInterval = Integer.valueOf(sharedPref.getString("pref_interval_minite", "02")) * 60 * 1000
                    + Integer.valueOf(sharedPref.getString("pref_interval_second", "00")) * 1000;
        intSetHalf = Integer.valueOf(sharedPref.getString("pref_half_minite", "10")) * 60 * 1000
                    + Integer.valueOf(sharedPref.getString("pref_half_second", "00")) * 1000;
        // Shot clock length in whole seconds, e.g. "24" gives 24000 ms; the 14-second refill is
        // fixed at 14000 ms.
        intSetClock = Integer.valueOf(sharedPref.getString("pref_clock", "24")) * 1000;
        intSetClock14 = 14 * 1000;
        clock14SetFlg = sharedPref.getBoolean("pref_clock14", true);
        separateSetFlg = sharedPref.getBoolean("pref_separate", true);
        clockscoreSetFlg = sharedPref.getBoolean("pref_clockscore_flg", false);
        clockAutoSetFlg = sharedPref.getBoolean("pref_delay_flg", false);
        // The default "03" gives 3000 ms; resetClockAuto adds 2000 ms more for the delay timer.
        intSetDelay = Integer.valueOf(sharedPref.getString("pref_delay_second", "03")) * 1000;
        centerSetFlg = sharedPref.getBoolean("pref_center_flg", false);
        // Starting the shadow value opposite to the setting makes the first resetLayout apply the
        // center panel state either way.
        centerSetFlg2 = !centerSetFlg;
        strSetArrow = sharedPref.getString("pref_arrow", "arrow1");
        colorSetFlg = sharedPref.getBoolean("pref_color_flg", false);
        backSetFlg = sharedPref.getBoolean("pref_back_flg", false);
        // Foul and timeout maxima: counts at or above them turn red, and the plus and minus
        // methods wrap at them.
        intSetFCount = Integer.valueOf(sharedPref.getString("pref_foul_max", "05"));
        endlessFoulSetFlg = sharedPref.getBoolean("pref_foul_endless", false);
        intSetResetfoul = Integer.valueOf(sharedPref.getString("pref_reset_foul", "1"));
        intSetTCount = Integer.valueOf(sharedPref.getString("pref_timeout_max", "06"));
        intSetResettimeout = Integer.valueOf(sharedPref.getString("pref_reset_timeout", "1"));
        // 2 selects halves, which doubles each period step; any other value counts single periods.
        intSetPeriod = Integer.valueOf(sharedPref.getString("pref_period", "4"));
        intSetOvertime = Integer.valueOf(sharedPref.getString("pref_overtime_minite", "05")) * 60 * 1000
                    + Integer.valueOf(sharedPref.getString("pref_overtime_second", "00")) * 1000;
        // Warning beep window: the defaults "00" and "15" give 15000 ms, so mpLong3 sounds when a
        // break or timeout has just under 15 s left.
        beforeSetFlg = sharedPref.getBoolean("pref_before_flg",false);
        intSetBefore = Integer.valueOf(sharedPref.getString("pref_before_minite", "00")) * 60 * 1000
                    + Integer.valueOf(sharedPref.getString("pref_before_second", "15")) * 1000;
        fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true);
        // Same opposite-start step as centerSetFlg2, so fullscreen is applied on the first pass.
        fullscreenSetFlg2 = !fullscreenSetFlg;
        bluetoothFlg = sharedPref.getBoolean("pref_bluetooth", false);
        // resetAll creates cdd and cdc and fills the displays before the button, delay timer, wake
        // lock and arrow settings are applied.
        resetAll(0);
        resetClockButton();
        resetClockAuto();
        resetScreen();
        resetArrow();
        // Tapping the notification reopens this activity class.
        i = new Intent(this,getClass());
        pi = PendingIntent.getActivity(this, 0, i, 0);
        // The builder is kept so that notifyTimer only has to change the text before each post.
        nb = new NotificationCompat.Builder(this);
        nb.setSmallIcon(R.drawable.ic_launcher);
        nb.setTicker(getResources().getString(R.string.notification_start));
        nb.setContentTitle(getResources().getString(R.string.app_name));
        nb.setContentIntent(pi);
        popupSetting = new PopupSetting2(digi);
        popupSetting.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        // Runs when the settings popup closes. dismissCancelFlg means nothing is applied;
        // dismissFlg means a change that needs a full relaunch through resetActivity; otherwise
        // the preferences are read again in place.
        popupSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                soundSetFlg = sharedPref.getBoolean("pref_sound", true);
                buttonSound();
                if(!dismissCancelFlg) {
                    if (dismissFlg) {
                        resetActivity();
                    } else {
                        // Reread in place: new lengths take effect at the next reset of each
                        // clock, since the running values in intStopTimer and intStopClock are
                        // left as they are.
                        intSetTimer = Integer.valueOf(sharedPref.getString("pref_minite", "10")) * 60 * 1000
                                + Integer.valueOf(sharedPref.getString("pref_second", "00")) * 1000;
                        intSetClock = Integer.valueOf(sharedPref.getString("pref_clock", "24")) * 1000;
                        intervalSetFlg = sharedPref.getBoolean("pref_interval_flg", false);
                        intSetInterval = Integer.valueOf(sharedPref.getString("pref_interval_minite", "02")) * 60 * 1000
                                + Integer.valueOf(sharedPref.getString("pref_interval_second", "00")) * 1000;
                        intSetHalf = Integer.valueOf(sharedPref.getString("pref_half_minite", "10")) * 60 * 1000
                                + Integer.valueOf(sharedPref.getString("pref_half_second", "00")) * 1000;
                        intSetDelay = Integer.valueOf(sharedPref.getString("pref_delay_second", "03")) * 1000;
                        clockAutoSetFlg = sharedPref.getBoolean("pref_delay_flg", false);
                        clock14SetFlg = sharedPref.getBoolean("pref_clock14", true);
                        separateSetFlg = sharedPref.getBoolean("pref_separate", true);
                        centerSetFlg = sharedPref.getBoolean("pref_center_flg", false);
                        strSetArrow = sharedPref.getString("pref_arrow", "arrow1");
                        intSetFCount = Integer.valueOf(sharedPref.getString("pref_foul_max", "05"));
                        endlessFoulSetFlg = sharedPref.getBoolean("pref_foul_endless", false);
                        intSetTCount = Integer.valueOf(sharedPref.getString("pref_timeout_max", "06"));
                        intSetPeriod = Integer.valueOf(sharedPref.getString("pref_period", "4"));
                        intSetOvertime = Integer.valueOf(sharedPref.getString("pref_overtime_minite", "05")) * 60 * 1000
                                + Integer.valueOf(sharedPref.getString("pref_overtime_second", "00")) * 1000;
                        fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true);
                        screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);
                        clockscoreSetFlg = sharedPref.getBoolean("pref_clockscore_flg", false);
                        colorSetFlg = sharedPref.getBoolean("pref_color_flg", false);
                        backSetFlg = sharedPref.getBoolean("pref_back_flg", false);
                        intSetResetfoul = Integer.valueOf(sharedPref.getString("pref_reset_foul", "1"));
                        intSetResettimeout = Integer.valueOf(sharedPref.getString("pref_reset_timeout", "1"));
                        beforeSetFlg = sharedPref.getBoolean("pref_before_flg", false);
                        intSetBefore = Integer.valueOf(sharedPref.getString("pref_before_minite", "00")) * 60 * 1000
                                + Integer.valueOf(sharedPref.getString("pref_before_second", "15")) * 1000;
                        // Reapplied in the same order loadStart uses; afterwards the foul mode and
                        // the foul, timeout and period limits are sent.
                        resetClockButton();
                        resetClockAuto();
                        resetLayout();
                        resetArrow();
                        resetScreen();
                        resetFont();
                        if (endlessFoulSetFlg) {
                            sendAction(",setenendless");
                        } else {
                            sendAction(",setenendnon");
                        }
                        sendAction(",setfo" + intSetFCount);
                        sendAction(",setti" + intSetTCount);
                        sendAction(",setpe" + intSetPeriod);
                    }
                }
            }
        });
		// Taps go to onTouch, which acts on ACTION_DOWN and ends repeats on ACTION_UP.
		timer.setOnTouchListener(this);
		clocktimer.setOnTouchListener(this);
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
		left_foul_second.setOnTouchListener(this);
        right_foul_second.setOnTouchListener(this);
        left_timeout_second.setOnTouchListener(this);
        right_timeout_second.setOnTouchListener(this);
        center_left_foul.setOnTouchListener(this);
        center_right_foul.setOnTouchListener(this);
        center_left_timeout.setOnTouchListener(this);
        center_right_timeout.setOnTouchListener(this);
        center_left_team.setOnTouchListener(this);
        center_right_team.setOnTouchListener(this);
        center_period.setOnTouchListener(this);
        display_text.setOnTouchListener(this);
		// Only the step buttons repeat when held; onLongClick starts the matching runnable.
		left_up.setOnLongClickListener(this);
		left_down.setOnLongClickListener(this);
		right_up.setOnLongClickListener(this);
		right_down.setOnLongClickListener(this);
		minite_up.setOnLongClickListener(this);
		minite_down.setOnLongClickListener(this);
		second_up.setOnLongClickListener(this);
		second_down.setOnLongClickListener(this);
		clock_up.setOnLongClickListener(this);
		clock_down.setOnLongClickListener(this);
        // Creates or shuts down db to match pref_bluetooth.
        resetBluetooth();
	}
    /**
     * First-run choice between the center panel and the plain layout; both buttons write
     * pref_start false so the dialog does not come back, and setCancelable(false) forces a choice.
     */
    public void resetStart(){
        new AlertDialog.Builder(digi)
                .setTitle(getResources().getString(R.string.string_center))
                .setMessage(getResources().getString(R.string.setting_center_text))
                .setPositiveButton(getResources().getString(R.string.setting_center),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("pref_start", false);
                        editor.putBoolean("pref_center_flg", true);
                        editor.commit();
                        // The board may already be built (focus came first): show the center panel now.
                        if(onWindowFlg){
                            centerSetFlg = true;
                            resetLayout();
                            resetArrow();
                        }
                    }
                })
                .setNeutralButton(getResources().getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("pref_start", false);
                        editor.putBoolean("pref_center_flg", false);
                        editor.commit();
                    }
                })
                .setCancelable(false)
                .show();
    }
    /**
     * Fits one text size for the four side foul and timeout counters: the size grows in 1 px steps
     * from the cached value until left_foul_second's text reaches its width or height, then
     * shrinks until both fit. The result is posted to the main thread and cached under
     * size_digi2_second. Measurement uses the default typeface of a new Paint.
     */
    public void resizeSecond(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = left_foul_second.getWidth();
                int intHeight = left_foul_second.getHeight();
                float intSize = left_foul_second.getTextSize();
                String str = left_foul_second.getText().toString();
                Paint paint = new Paint();
                boolean loopFlg = true;
                int intStep = 0;
                // "0" means no cached size, so the search starts from the view's current text
                // size.
                float oldSecondSize= Float.valueOf(sharedPref.getString("size_digi2_second","0"));
                if(oldSecondSize != 0) {
                    intSize = oldSecondSize;
                }
                while (loopFlg) {
                    // intStep caps the loops. Here it is not reset between them, so both loops
                    // share one 10,000-step count.
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float intTextWidth = paint.measureText(str);
                    FontMetrics fm = paint.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.bottom);
                    if (intWidth <= intTextWidth) {
                        loopFlg = false;
                    }
                    if (intHeight <= intTextHeight) {
                        loopFlg = false;
                    }
                }
                // Shrink pass: intSize ends at the first size where width and height both fit,
                // e.g. text that outgrows the box at 61 px ends at 60 px.
                loopFlg = true;
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float intTextWidth = paint.measureText(str);
                    FontMetrics fm = paint.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.bottom);
                    if (intWidth >= intTextWidth && intHeight >= intTextHeight) {
                        loopFlg = false;
                    }
                }
                // Copied to a final local so the posted runnable can read it.
                final float size = intSize;
                hand.post(new Runnable() {

                    @Override
                    public void run() {
                        left_foul_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_foul_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_timeout_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_timeout_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi2_second",String.valueOf(size));
                        editor.commit();
                    }

                });
            }
        }).start();
    }
    /**
     * Same grow-then-shrink search as resizeSecond for a single text view, with no cache; the size
     * is posted back to v alone.
     */
    public void resizeWH(final TextView v){
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = v.getWidth();
                int intHeight = v.getHeight();
                // The center panel texts take their box from the matching ..._2 view; any other
                // view uses its own width and height.
                if(v==center_period) {
                    intWidth = center_period2.getWidth();
                    intHeight = center_period2.getHeight();
                }else if(v==center_left_foul){
                    intWidth = center_left_foul2.getWidth();
                    intHeight = center_left_foul2.getHeight();
                }else if(v==center_left_timeout){
                    intWidth = center_left_timeout2.getWidth();
                    intHeight = center_left_timeout2.getHeight();
                }else if(v==center_right_foul){
                    // The right foul and timeout texts are measured against the left-side twin
                    // boxes.
                    intWidth = center_left_foul2.getWidth();
                    intHeight = center_left_foul2.getHeight();
                }else if(v==center_right_timeout){
                    intWidth = center_left_timeout2.getWidth();
                    intHeight = center_left_timeout2.getHeight();
                }else if(v==center_left_team){
                    intWidth = center_left_team2.getWidth();
                    intHeight = center_left_team2.getHeight();
                }else if(v==center_right_team){
                    intWidth = center_right_team2.getWidth();
                    intHeight = center_right_team2.getHeight();
                }
                float intSize = v.getTextSize();
                String str = v.getText().toString();
                Paint paint = new Paint();
                boolean loopFlg = true;
                int intStep = 0;
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float intTextWidth = paint.measureText(str);
                    FontMetrics fm = paint.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.bottom);
                    if (intWidth <= intTextWidth) {
                        loopFlg = false;
                    }
                    if (intHeight <= intTextHeight) {
                        loopFlg = false;
                    }
                }
                // The step cap is reset here, so each pass gets its own 10,000 steps.
                intStep = 0;
                loopFlg = true;
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float intTextWidth = paint.measureText(str);
                    FontMetrics fm = paint.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.bottom);
                    if (intWidth >= intTextWidth && intHeight >= intTextHeight) {
                        loopFlg = false;
                    }
                }
                final float size = intSize;
                hand.post(new Runnable() {

                    @Override
                    public void run() {
                        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            }

                    });
                }
        }).start();
    }
    /**
     * Variant of resizeWH for team names longer than 11 characters: it fits only the first 11
     * characters against half the box height. Callers use it only when the text is longer than 11,
     * which the substring needs, as a shorter text makes substring(0, 11) throw.
     */
    public void resizeWH2(final TextView v){
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = v.getWidth();
                int intHeight = v.getHeight()/2;
                String str = v.getText().toString();
                String strWidth = str.substring(0, 11);
                if(v==center_period) {
                    intWidth = center_period2.getWidth();
                    intHeight = center_period2.getHeight()/2;
                }else if(v==center_left_foul){
                    intWidth = center_left_foul2.getWidth();
                    intHeight = center_left_foul2.getHeight()/2;
                }else if(v==center_left_timeout){
                    intWidth = center_left_timeout2.getWidth();
                    intHeight = center_left_timeout2.getHeight()/2;
                }else if(v==center_right_foul){
                    intWidth = center_left_foul2.getWidth();
                    intHeight = center_left_foul2.getHeight()/2;
                }else if(v==center_right_timeout){
                    intWidth = center_left_timeout2.getWidth();
                    intHeight = center_left_timeout2.getHeight()/2;
                }else if(v==center_left_team){
                    intWidth = center_left_team2.getWidth();
                    intHeight = center_left_team2.getHeight()/2;
                }else if(v==center_right_team){
                    intWidth = center_right_team2.getWidth();
                    intHeight = center_right_team2.getHeight()/2;
                }
                float intSize = v.getTextSize();
                Paint paint = new Paint();
                boolean loopFlg = true;
                int intStep = 0;
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float intTextWidth = paint.measureText(strWidth);
                    FontMetrics fm = paint.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.bottom);
                    if (intWidth <= intTextWidth) {
                        loopFlg = false;
                    }
                    if (intHeight <= intTextHeight) {
                        loopFlg = false;
                    }
                }
                intStep = 0;
                loopFlg = true;
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float intTextWidth = paint.measureText(strWidth);
                    FontMetrics fm = paint.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.bottom);
                    if (intWidth >= intTextWidth && intHeight >= intTextHeight) {
                        loopFlg = false;
                    }
                }
                final float size = intSize;
                hand.post(new Runnable() {

                    @Override
                    public void run() {
                        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }

                });
            }
        }).start();
    }
    /**
     * Fits the game clock to timer2's box, or timer3's when the center panel is on, using
     * timerBack's text and the mono face; the size goes to timer and timerBack and is cached under
     * size_digi2_timer.
     */
    public void resizeTimer(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = timer2.getWidth();
                int intHeight = timer2.getHeight();
                if(centerSetFlg){
                    intWidth = timer3.getWidth();
                    intHeight = timer3.getHeight();
                }
                float intSize = timerBack.getTextSize();
                String str = timerBack.getText().toString();
                Paint paint = new Paint();
                boolean loopFlg = true;
                int intStep = 0;
                paint.setTextSize(intSize);
                paint.setTypeface(digitalMonoFont);
                float oldTimerSize=Float.valueOf(sharedPref.getString("size_digi2_timer","0"));
                if(oldTimerSize != 0) {
                    intSize = oldTimerSize;
                }
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float intTextWidth = paint.measureText(str);
                    FontMetrics fm = paint.getFontMetrics();
                    // Height here is the absolute top plus leading, unlike resizeSecond, which
                    // uses the absolute top plus bottom.
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.leading);
                    if (intWidth <= intTextWidth) {
                        loopFlg = false;
                    }
                    if (intHeight <= intTextHeight) {
                        loopFlg = false;
                    }
                }
                intStep = 0;
                loopFlg = true;
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float intTextWidth = paint.measureText(str);
                    FontMetrics fm = paint.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.leading);
                    if (intWidth >= intTextWidth && intHeight >= intTextHeight) {
                        loopFlg = false;
                    }
                }
                final float size = intSize;
                hand.post(new Runnable() {

                    @Override
                    public void run() {
                        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi2_timer",String.valueOf(size));
                        editor.commit();
                    }

                });
            }
        }).start();
    }
    /**
     * Fits both scores to one size so that the score digits plus the hundreds digit fit the box;
     * the width tested is the mono-face score width plus the other face's hundreds width. The box
     * depends on the center panel and display mode, and the size goes to all six score views and
     * size_digi2_score.
     */
    public void resizeScore(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = left_linear2.getWidth();
                int intHeight = left_linear2.getHeight();
                if(centerSetFlg){
                    intWidth = left_linear3.getWidth();
                    intHeight = left_linear3.getHeight();
                }
                if(displayModeFlg){
                    if(centerSetFlg){
                        intWidth = left_linear3_bluetooth.getWidth();
                        intHeight = left_linear3_bluetooth.getHeight();
                    }else{
                        intWidth = left_linear2_bluetooth.getWidth();
                        intHeight = left_linear2_bluetooth.getHeight();
                    }
                }
                float intSize = left_scoreBack.getTextSize();
                String strScore = left_scoreBack.getText().toString();
                String strHundred = left_hundred.getText().toString();
                Paint paintScore = new Paint();
                Paint paintHundred = new Paint();
                paintScore.setTextSize(intSize);
                paintHundred.setTextSize(intSize);
                paintScore.setTypeface(digitalMonoFont);
                paintHundred.setTypeface(digitalFont);
                boolean loopFlg = true;
                int intStep = 0;
                float oldScoreSize=Float.valueOf(sharedPref.getString("size_digi2_score","0"));
                if(oldScoreSize != 0) {
                    intSize = oldScoreSize;
                }
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize += 1;
                    paintScore.setTextSize(intSize);
                    paintHundred.setTextSize(intSize);
                    float intScoreWidth = paintScore.measureText(strScore);
                    float intHundredWidth = paintHundred.measureText(strHundred);
                    float intTextWidth = intScoreWidth + intHundredWidth;
                    FontMetrics fm = paintScore.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.leading);
                    if (intWidth <= intTextWidth) {
                        loopFlg = false;
                    }
                    if (intHeight <= intTextHeight) {
                        loopFlg = false;
                    }
                }
                loopFlg = true;
                intStep = 0;
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize -= 1;
                    paintScore.setTextSize(intSize);
                    paintHundred.setTextSize(intSize);
                    float intScoreWidth = paintScore.measureText(strScore);
                    float intHundredWidth = paintHundred.measureText(strHundred);
                    float intTextWidth = intScoreWidth + intHundredWidth;
                    FontMetrics fm = paintScore.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.leading);
                    if (intWidth >= intTextWidth && intHeight >= intTextHeight) {
                        loopFlg = false;
                    }
                }
                final float size = intSize;
                hand.post(new Runnable() {

                    @Override
                    public void run() {
                        left_hundred.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_hundred.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_scoreBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_scoreBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi2_score",String.valueOf(size));
                        editor.commit();
                    }

                });
            }
        }).start();
    }
    /**
     * Fits the shot clock to clocktimer2's box, or to clocktimer3 or the display-mode boxes
     * depending on centerSetFlg and displayModeFlg, and caches it under size_digi2_clock.
     */
    public void resizeClock(){
        new Thread(new Runnable() {
            @Override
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
                    }else{
                        intWidth = clocktimer2_bluetooth.getWidth();
                        intHeight = clocktimer2_bluetooth.getHeight();
                    }
                }
                float intSize = clocktimerBack.getTextSize();
                String str = clocktimerBack.getText().toString();
                Paint paint = new Paint();
                paint.setTypeface(digitalMonoFont);
                paint.setTextSize(intSize);
                boolean loopFlg = true;
                int intStep = 0;
                float oldClockSize=Float.valueOf(sharedPref.getString("size_digi2_clock","0"));
                if(oldClockSize != 0) {
                    intSize = oldClockSize;
                }
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float intTextWidth = paint.measureText(str);
                    FontMetrics fm = paint.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.leading);
                    if (intWidth <= intTextWidth) {
                        loopFlg = false;
                    }
                    if (intHeight <= intTextHeight) {
                        loopFlg = false;
                    }
                }
                intStep = 0;
                loopFlg = true;
                while (loopFlg) {
                    if (++intStep > 10 * 1000) {
                        loopFlg = false;
                    }
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float intTextWidth = paint.measureText(str);
                    FontMetrics fm = paint.getFontMetrics();
                    int intTextHeight = (int) (Math.abs(fm.top) + fm.leading);
                    if (intWidth >= intTextWidth && intHeight >= intTextHeight) {
                        loopFlg = false;
                    }
                }
                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        clocktimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        clocktimerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi2_clock",String.valueOf(size));
                        editor.commit();
                    }
                });
            }
        }).start();
    }
    /**
     * Fits the game clock to dummy_timer's box for edit mode. It sets timer and timerBack like
     * resizeTimer but caches under its own key, size_digi2_edit, so each mode starts its search
     * from its own last size.
     */
    public void resizeEdit(){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int intWidth = dummy_timer.getWidth();
                    int intHeight = dummy_timer.getHeight();
                    float intSize = timerBack.getTextSize();
                    String str = timerBack.getText().toString();
                    Paint paint = new Paint();
                    paint.setTypeface(digitalMonoFont);
                    paint.setTextSize(intSize);
                    boolean loopFlg = true;
                    int intStep = 0;
                    float oldEditSize=Float.valueOf(sharedPref.getString("size_digi2_edit","0"));
                    if(oldEditSize != 0) {
                        intSize = oldEditSize;
                    }
                    while (loopFlg) {
                        if (++intStep > 10 * 1000) {
                            loopFlg = false;
                        }
                        intSize += 1;
                        paint.setTextSize(intSize);
                        float intTextWidth = paint.measureText(str);
                        FontMetrics fm = paint.getFontMetrics();
                        int intTextHeight = (int) (Math.abs(fm.top) + fm.leading);
                        if (intWidth <= intTextWidth) {
                            loopFlg = false;
                        }
                        if (intHeight <= intTextHeight) {
                            loopFlg = false;
                        }
                    }
                    intStep = 0;
                    loopFlg = true;
                    while (loopFlg) {
                        if (++intStep > 10 * 1000) {
                            loopFlg = false;
                        }
                        intSize -= 1;
                        paint.setTextSize(intSize);
                        float intTextWidth = paint.measureText(str);
                        FontMetrics fm = paint.getFontMetrics();
                        int intTextHeight = (int) (Math.abs(fm.top) + fm.leading);
                        if (intWidth >= intTextWidth && intHeight >= intTextHeight) {
                            loopFlg = false;
                        }
                    }
                    final float size = intSize;
                    hand.post(new Runnable() {
                        @Override
                        public void run() {
                            timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("size_digi2_edit",String.valueOf(size));
                            editor.commit();
                        }
                    });
                }
            }).start();
    }
    /**
     * Offers the next period or a break. The neutral button is labeled for half time when
     * intPeriod is 2 and for an interval otherwise; both buttons are disabled while the game clock
     * runs, leaving only cancel.
     */
    public void clickPeriod(){
        String interval;
        if(intPeriod==2){
            interval = strHalfStart;
        }else{
            interval = strIntervalStart;
        }
        AlertDialog dialog =new AlertDialog.Builder(this)
                .setTitle(strPeriodNext)
                .setMessage(strPeriodFollow+"\n"+strPeriodReset1+"\n"+strPeriodReset2+"\n"+strPeriodReset3+"\n"+strPeriodReset4)
                .setPositiveButton(strPeriodNext, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        nextPeriod(0);
                    }
                })
                .setNeutralButton(interval, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        if(intPeriod == 2){
                            resetHalf();
                        }else{
                            resetInterval();
                        }
                        // resetHalf and resetInterval set intervalStartFlg, so the break starts
                        // counting at once.
                        if(intervalStartFlg){
                            changeTimerFlg(true);
                            cdd.start();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if(startTimerFlg){
            positiveButton.setEnabled(false);
            neutralButton.setEnabled(false);
        }
    }
    /**
     * A call with bluetooth 1 is refused with ",blockstarted" while the game clock runs; 0 skips
     * that check.
     */
    public void nextPeriod(int bluetooth){
        if((bluetooth == 1)&&startTimerFlg){
            sendAction(",blockstarted");
        }else {
            // The game clock is refilled for the new period, which is intSetOvertime once
            // intPeriod passes 4.
            periodPlus();
            resetTimer(0);
            if (startClockFlg) {
                cdc.cancel();
                changeClockFlg(false);
            }
            // The shot clock is stopped, refilled to its full length and made visible.
            resetClock(24);
            clocktimer.setVisibility(View.VISIBLE);
            // intSetResetfoul 1 clears fouls every period; 2 clears them only when the new
            // intPeriod is 3 or above 4. In halves mode intPeriod is even, so 2 clears them only
            // entering overtime (6, 8, ...). Any other value keeps them.
            if (intSetResetfoul == 1) {
                resetFoul();
            } else if (intSetResetfoul == 2) {
                if ((intPeriod == 3) || (intPeriod > 4)) {
                    resetFoul();
                }
            }
            // Timeouts follow the same rule, driven by intSetResettimeout.
            if (intSetResettimeout == 1) {
                resetTimeout();
            } else if (intSetResettimeout == 2) {
                if ((intPeriod == 3) || (intPeriod > 4)) {
                    resetTimeout();
                }
            }
        }
    }
    /**
     * Start of game: period 1, or 2 in halves mode, which initPeriod shows as the first half.
     */
    public void resetPeriod(){
        intPeriod=1;
        if(intSetPeriod==2) {
            intPeriod++;
        }
        initPeriod();
    }
    /**
     * Example in halves mode: 2 → 4 (second half) → 6 (overtime 1).
     */
    public void periodPlus(){
        intPeriod++;
        if(intSetPeriod==2) {
            intPeriod++;
        }
        initPeriod();
    }
    /**
     * Stepping below the first period snaps back: quarters go 1 → 0 → 1, halves 2 → 0 → 2.
     */
    public void periodMinus(){
        intPeriod--;
        if(intSetPeriod==2) {
            intPeriod--;
        }
        if(intPeriod==0){
            intPeriod=1;
            if(intSetPeriod==2) {
                intPeriod++;
            }
        }
        initPeriod();
    }
    /**
     * Writes and sends the period label. Halves: 2 is the first half, 4 the second, above 4
     * overtime intPeriod/2-2 (6 → 1, 8 → 2). Otherwise 1..4 show as periods and above 4 overtime
     * intPeriod-4 (5 → 1). In the Japanese locale the number comes before the word, elsewhere
     * after it.
     */
    public void initPeriod(){
        if(intSetPeriod==2){
            if(intPeriod>4){
                if(Locale.JAPAN.equals(Locale.getDefault())){
                    sendAction(",perio"+(intPeriod/2-2)+strOvertime);
                    center_period.setText((intPeriod/2-2)+strOvertime);
                }else{
                    sendAction(",perio"+strOvertime+(intPeriod/2-2));
                    center_period.setText(strOvertime+(intPeriod/2-2));
                }
            }else if(intPeriod==2){
                sendAction(",perio"+strFirstHalf);
                center_period.setText(strFirstHalf);
            }else if(intPeriod==4){
                sendAction(",perio"+strSecondHalf);
                center_period.setText(strSecondHalf);
            }
        } else if (intPeriod>4) {
            if(Locale.JAPAN.equals(Locale.getDefault())){
                sendAction(",perio"+(intPeriod-4)+strOvertime);
                center_period.setText((intPeriod-4)+strOvertime);
            }else{
                sendAction(",perio"+strOvertime+(intPeriod-4));
                center_period.setText(strOvertime+(intPeriod-4));
            }
        }else{
            if(Locale.JAPAN.equals(Locale.getDefault())){
                sendAction(",perio"+intPeriod+strPeriod);
                center_period.setText(intPeriod+strPeriod);
            }else{
                sendAction(",perio"+strPeriod+intPeriod);
                center_period.setText(strPeriod+intPeriod);
            }
        }
        if(onWindowFlg){
            resizeWH(center_period);
        }
    }
    public void resetTimeout(){
        intLTimeout=0;
        intRTimeout=0;
        initTimeout();
    }
    /**
     * The count wraps: above intSetTCount back to 0, below 0 up to intSetTCount, e.g. with a
     * maximum of 6, 6 + 1 → 0 and 0 - 1 → 6.
     */
    public void lTimeoutPlus(){
        intLTimeout++;
        if(intLTimeout>intSetTCount){
            intLTimeout=0;
        }
        initTimeout();
    }
    public void lTimeoutMinus(){
        intLTimeout--;
        if(intLTimeout<0){
            intLTimeout=intSetTCount;
        }
        initTimeout();
    }
    public void rTimeoutPlus(){
        intRTimeout++;
        if(intRTimeout>intSetTCount){
            intRTimeout=0;
        }
        initTimeout();
    }
    public void rTimeoutMinus(){
        intRTimeout--;
        if(intRTimeout<0){
            intRTimeout=intSetTCount;
        }
        initTimeout();
    }
    /**
     * Shows both timeout counts: red at or above intSetTCount, aqua below. Under 10 the center
     * label adds a T, after the number in the Japanese locale and before it elsewhere, and from 10
     * up it shows the bare number. Each side then sends its center and side texts.
     */
    public void initTimeout(){
        strLTimeout=String.valueOf(intLTimeout);
        strRTimeout=String.valueOf(intRTimeout);
            if(intLTimeout>=intSetTCount){
                left_timeout_second.setTextColor(intRed);
                center_left_timeout.setTextColor(intRed);
            }else{
                left_timeout_second.setTextColor(intAqua);
                center_left_timeout.setTextColor(intAqua);
            }
            if(intLTimeout<10){
                if(Locale.JAPAN.equals(Locale.getDefault())){
                    center_left_timeout.setText(strLTimeout+"T");
                }else{
                    center_left_timeout.setText("T"+strLTimeout);
                }
            }else{
                center_left_timeout.setText(strLTimeout);
            }
            left_timeout_second.setText(strLTimeout);
            sendAction(",lefti" + center_left_timeout.getText());
            sendAction(",lefts" + left_timeout_second.getText());
            if(intRTimeout>=intSetTCount){
                right_timeout_second.setTextColor(intRed);
                center_right_timeout.setTextColor(intRed);
            }else{
                right_timeout_second.setTextColor(intAqua);
                center_right_timeout.setTextColor(intAqua);
            }
            if(intRTimeout<10){
                if(Locale.JAPAN.equals(Locale.getDefault())){
                    center_right_timeout.setText(strRTimeout+"T");
                }else{
                    center_right_timeout.setText("T"+strRTimeout);
                }
            }else{
                center_right_timeout.setText(strRTimeout);
            }
            right_timeout_second.setText(strRTimeout);
            sendAction(",rigti"+center_right_timeout.getText());
            sendAction(",rigts"+right_timeout_second.getText());
    }
    public void resetFoul(){
        intLFoul=0;
        intRFoul=0;
        initFoul();
    }
    /**
     * With endless fouls the count runs 0..99 and wraps; otherwise it runs 0..intSetFCount, e.g.
     * with a maximum of 5, 5 + 1 → 0.
     */
    public void lFoulPlus(){
        intLFoul++;
        if(endlessFoulSetFlg){
            if(intLFoul>99){
                intLFoul=0;
            }
        }else {
            if (intLFoul > intSetFCount) {
                intLFoul = 0;
            }
        }
        initFoul();
    }
    /**
     * Reverse wrap: 0 - 1 goes to 99 when endless, to intSetFCount otherwise.
     */
    public void lFoulMinus(){
        intLFoul--;
        if(endlessFoulSetFlg){
            if(intLFoul < 0){
                intLFoul = 99;
            }
        }else{
            if(intLFoul<0){
                intLFoul=intSetFCount;
            }
        }
        initFoul();
    }
    public void rFoulPlus(){
        intRFoul++;
        if(endlessFoulSetFlg){
            if(intRFoul>99){
                intRFoul=0;
            }
        }else {
            if (intRFoul > intSetFCount) {
                intRFoul = 0;
            }
        }
        initFoul();
    }
    public void rFoulMinus(){
        intRFoul--;
        if(endlessFoulSetFlg){
            if(intRFoul < 0){
                intRFoul = 99;
            }
        }else{
        if(intRFoul<0){
            intRFoul=intSetFCount;
            }
        }
        initFoul();
    }
    /**
     * Same display rules as initTimeout, with yellow below the maximum and an F mark.
     */
    public void initFoul(){
        strLFoul=String.valueOf(intLFoul);
        strRFoul=String.valueOf(intRFoul);
            if(intLFoul>=intSetFCount){
                left_foul_second.setTextColor(intRed);
                center_left_foul.setTextColor(intRed);
            }else{
                left_foul_second.setTextColor(intYellow);
                center_left_foul.setTextColor(intYellow);
            }
            if(intLFoul<10){
                if(Locale.JAPAN.equals(Locale.getDefault())){
                    center_left_foul.setText(strLFoul+"F");
                }else{
                    center_left_foul.setText("F"+strLFoul);
                }
            }else{
                center_left_foul.setText(strLFoul);
            }
            left_foul_second.setText(strLFoul);
            sendAction(",leffo"+center_left_foul.getText());
            sendAction(",leffs"+left_foul_second.getText());
            if(intRFoul>=intSetFCount){
                right_foul_second.setTextColor(intRed);
                center_right_foul.setTextColor(intRed);
            }else{
                right_foul_second.setTextColor(intYellow);
                center_right_foul.setTextColor(intYellow);
            }
            if(intRFoul<10){
                if(Locale.JAPAN.equals(Locale.getDefault())){
                    center_right_foul.setText(strRFoul+"F");
                }else{
                    center_right_foul.setText("F"+strRFoul);
                }
            }else{
                center_right_foul.setText(strRFoul);
            }
            right_foul_second.setText(strRFoul);
            sendAction(",rigfo"+center_right_foul.getText());
            sendAction(",rigfs"+right_foul_second.getText());
    }
    /**
     * Shows or removes the 14-second refill button and sends the matching command.
     */
    public void resetClockButton(){
        if(clock14SetFlg){
            clock_reset14.setVisibility(View.VISIBLE);
            sendAction(",set14visi14");
        }else{
            clock_reset14.setVisibility(View.GONE);
            sendAction(",set14invi14");
        }
    }
    /**
     * Coming back to the foreground removes the running-clock notification, stops its updates and
     * reapplies the wake-lock setting.
     */
    @Override
    public void onRestart(){
        super.onRestart();
        nm.cancel(0);
        notificationFlg=false;
        resetScreen();
    }
	/**
	 * When the activity leaves the screen without finishActivity or resetActivity, a running game
	 * clock, or failing that a running shot clock, is put in an ongoing notification that ticks
	 * keep updating. The wake lock is also released in that case, so the screen can turn off.
	 */
	@Override
	public void onStop(){
		super.onStop();
        if(!destroyFlg){
            if(startTimerFlg){
                notifyTimer(strTimer);
                notificationFlg=true;
            }else if(startClockFlg){
                notifyTimer(strClock);
                notificationFlg=true;
            }
            if(wl.isHeld()){
                wl.release();
            }
        }
	}
    @Override
	public void onDestroy() {
		super.onDestroy();
        // resetActivity sets soundpoolFlg. The fields are static: when the relaunched instance
        // has already assigned its own pool and players in onCreate, they are left to it.
        if(!soundpoolFlg || soundPool == ownSoundPool){
            soundPool.release();
            mp.release();
            mpLong.release();
            mpLong2.release();
            mpLong3.release();
        }
        // A WebView is created here just to clear the app-wide WebView cache.
        new WebView(this).clearCache(true);
        if(bluetoothOnFlg) {
            db.onDestroy();
        }
        if(adGoogle!=null){
            adGoogle.destroy();
        }
        // Running timers are cancelled so their callbacks do not update views after destruction.
        if(startTimerFlg){
            cdd.cancel();
        }
        if(startClockFlg){
            cdc.cancel();
        }
        // cds exists whenever clockAutoSetFlg was set at resetClockAuto, so it is cancelled
        // whether or not it is counting.
        if(clockAutoSetFlg){
            cds.cancel();
        }
        if(!nm.equals(null)) {
            nm.cancel(0);
        }
        if(wl.isHeld()) {
            wl.release();
        }
	}
    /**
     * Back is handled on key-up and consumed: it leaves edit mode if active, otherwise it asks
     * before closing. Any key-down also runs the window setup if it has not happened yet, and Menu
     * opens the popup before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean eventConsumed;
        if ((event.getAction() == KeyEvent.ACTION_UP) &&(event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            buttonSound();
            if(editFlg){
                clickEdit();
            }else {
                finishDialog();
            }
            eventConsumed = true;
        }else {
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(!onWindowFlg){
                    startWindowFocus();
                }
                if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
                    buttonSound();
                    popupMenu.show();
                }
            }
            eventConsumed = super.dispatchKeyEvent(event);
        }
        return eventConsumed;
    }
    /**
     * Confirmation before closing; OK ends through finishActivity so that onStop skips the
     * notification.
     */
    public void finishDialog(){
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.message_finish))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        finishActivity();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
    }
    /**
     * destroyFlg is set before finish so that onStop sees it.
     */
    public void finishActivity(){
        destroyFlg=true;
        finish();
    }
    /**
     * Acts on ACTION_DOWN, so controls respond as soon as they are touched. In edit mode, taps on
     * the foul, timeout and period views open plus/minus dialogs; outside it they add a foul or
     * open the start dialogs. ACTION_UP ends the press-and-hold repeats and the reset buttons'
     * hold.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(!onWindowFlg){
                    startWindowFocus();
                }
                if(v == timer){
                    buttonSound();
                    clickTimer();
                }else if((v == menu_button)||(v == display_text)){
                    buttonSound();
                    if(!popupMenu.isShowing()) {
                        popupMenu.show();
                    }
                } else if(v == edit_button) {
                    buttonSound();
                    clickEdit();
                }else if(v == left_up){
                    buttonSound();
                    lScorePlus();
                }else if(v == left_down){
                    buttonSound();
                    lScoreMinus();
                }else if(v == right_up){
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
                }else if(v == left_foul_second){
                    buttonSound();
                    if(editFlg){
                        editLFoul();
                    }else{
                        clickLFoul();
                    }
                }else if(v == right_foul_second){
                    buttonSound();
                    if(editFlg){
                        editRFoul();
                    }else{
                        clickRFoul();
                    }
                }else if(v == left_timeout_second){
                    buttonSound();
                    if(editFlg){
                        editLTimeout();
                    }else{
                        clickLTimeout();
                    }
                }else if(v == right_timeout_second){
                    buttonSound();
                    if(editFlg){
                        editRTimeout();
                    }else{
                        clickRTimeout();
                    }
                }else if(v == center_left_foul){
                    buttonSound();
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
            case MotionEvent.ACTION_UP:
                if(v == clock_reset){
                    resetClockActionUp();
                }else if(v == clock_reset14){
                    resetClockActionUp();
                }else if(v == left_up){
                    cntLeftUpFlg=false;
                }else if(v == left_down){
                    cntLeftDownFlg=false;
                }else if(v == right_up){
                    cntRightUpFlg=false;
                }else if(v == right_down){
                    cntRightDownFlg=false;
                }else if(v == minite_up){
                    cntMiniteUpFlg=false;
                }else if(v == minite_down){
                    cntMiniteDownFlg=false;
                }else if(v == second_up){
                    cntSecondUpFlg=false;
                }else if(v == second_down){
                    cntSecondDownFlg=false;
                }else if(v == clock_up){
                    cntClockUpFlg=false;
                }else if(v == clock_down){
                    cntClockDownFlg=false;
                }
        }
		// Returning false lets the view keep handling the event, which its long-click detection
		// needs.
		return false;
	}
    /**
     * Starts the repeat thread for the held button. Only the latest thread is kept in cntThread;
     * the button's own flag, cleared on ACTION_UP, ends the loop.
     */
    @Override
	public boolean onLongClick(View lv) {
		if(lv == left_up){
            cntLeftUpFlg =true;
            cntThread =new Thread(cntLScorePlus);
            cntThread.start();
		}else if(lv == left_down){
            cntLeftDownFlg =true;
            cntThread =new Thread(cntLScoreMinus);
            cntThread.start();
		}else if(lv == right_up){
            cntRightUpFlg =true;
            cntThread =new Thread(cntRScorePlus);
            cntThread.start();
		}else if(lv == right_down){
            cntRightDownFlg =true;
            cntThread =new Thread(cntRScoreMinus);
            cntThread.start();
        }else if(lv == minite_up){
            cntMiniteUpFlg =true;
            cntThread =new Thread(cntMPlus);
            cntThread.start();
        }else if(lv == minite_down){
            cntMiniteDownFlg =true;
            cntThread =new Thread(cntMMinus);
            cntThread.start();
        }else if(lv == second_up){
            cntSecondUpFlg =true;
            cntThread =new Thread(cntSPlus);
            cntThread.start();
        }else if(lv == second_down){
            cntSecondDownFlg =true;
            cntThread =new Thread(cntSMinus);
            cntThread.start();
        }else if(lv == clock_up){
            cntClockUpFlg =true;
            cntThread =new Thread(cntClockPlus);
            cntThread.start();
		}else if(lv == clock_down){
            cntClockDownFlg =true;
            cntThread =new Thread(cntClockMinus);
            cntThread.start();
		}
		return false;
	}
	/**
	 * Toggles the game clock. Pausing cancels cdd and builds a new one from intStopTimer, so the
	 * next start resumes from the paused time. With separateSetFlg, outside breaks, and while the
	 * shot clock is below the game clock, the shot clock pauses and starts with it. Starting at
	 * zero advances the period instead.
	 */
	public void clickTimer(){
        if(startTimerFlg){
			cdd.cancel();
			cdd=new CountDownDigitimer(intStopTimer,10);
			changeTimerFlg(false);
            // A shot clock at or above the remaining game time is left alone, e.g. 24000 ms
            // against 20000 ms.
            if(intStopClock < intStopTimer){
                if(separateSetFlg) {
                    if(!intervalStartFlg) {
                        if (startClockFlg) {
                            cdc.cancel();
                            changeClockFlg(false);
                            cdc = new CountDownClocktimer(intStopClock, 10);
                        }
                    }
                }
            }
		}else{
            if(intStopTimer == 0){
                nextPeriod(0);
            }else {
                changeTimerFlg(true);
                cdd.start();
                if (intStopClock < intStopTimer) {
                    if (separateSetFlg) {
                        if (!intervalStartFlg) {
                            if (!startClockFlg) {
                                // An expired shot clock is refilled before it starts with the game
                                // clock.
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
            }
		}
	}
    /**
     * Toggles edit mode. Entering detaches the timer and shot clock taps, shows and pauses the
     * shot clock and shows the edit panels; leaving reattaches the taps and refits the timer with
     * resizeTimer.
     */
    public void clickEdit(){
        if(editFlg){
            editFlg=false;
            timer.setOnTouchListener(this);
            clocktimer.setOnTouchListener(this);
            edit_button.setImageResource(intEditId);
            resizeTimer();
            edit_relative.setVisibility(View.INVISIBLE);
            clock_linear.setVisibility(View.INVISIBLE);
            reset_linear.setVisibility(View.VISIBLE);
        }else{
            editFlg=true;
            timer.setOnTouchListener(null);
            clocktimer.setOnTouchListener(null);
            clocktimer.setVisibility(View.VISIBLE);
            edit_button.setImageResource(intExitId);
            resizeEdit();
            if(startClockFlg){
                cdc.cancel();
                changeClockFlg(false);
                cdc = new CountDownClocktimer(intStopClock,10);
            }
            edit_relative.setVisibility(View.VISIBLE);
            clock_linear.setVisibility(View.VISIBLE);
            reset_linear.setVisibility(View.INVISIBLE);
        }
    }
	/**
	 * Toggles the shot clock. When stopped at 0 it is refilled rather than started; during a
	 * timeout it starts; otherwise it starts only while below the game time and is hidden and
	 * refilled if not, e.g. 24000 ms against 18000 ms left hides it.
	 */
	public void clickClock(){
		if(startClockFlg){
			cdc.cancel();
			changeClockFlg(false);
			cdc=new CountDownClocktimer(intStopClock,10);
		} else {
            if (intStopClock == 0) {
                resetClock(24);
                clocktimer.setVisibility(View.VISIBLE);
            } else {
                if(startTimeoutFlg){
                    cdc.start();
                    changeClockFlg(true);
                }else {
                    if (intStopClock < intStopTimer) {
                        cdc.start();
                        changeClockFlg(true);
                    } else {
                        clocktimer.setVisibility(View.INVISIBLE);
                        resetClock(24);
                    }
                }
            }
		}
	}
	/**
	 * Pressing the reset button hides and stops the shot clock and refills it; startClockFlg keeps
	 * its value unless a timeout was running, so the release can restart it.
	 */
	public void resetClockActionDown(){
		clocktimer.setVisibility(View.INVISIBLE);
		if(startClockFlg){
			cdc.cancel();
		}
		resetClock(24);
	}
	/**
	 * On release, a refilled shot clock longer than the game time stays hidden and is marked
	 * stopped; otherwise it reappears and restarts if it was running before the press.
	 */
	public void resetClockActionUp(){
		if(intStopClock>intStopTimer) {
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
	 * Same as resetClockActionDown but refills to 14 seconds.
	 */
	public void resetClockActionDown14(){
		clocktimer.setVisibility(View.INVISIBLE);
		if(startClockFlg){
			cdc.cancel();
		}
		resetClock(14);
	}
	/**
	 * Sets startTimerFlg and, outside display mode, hides the edit button while the game clock
	 * runs so that edit mode cannot be entered then.
	 */
	public void changeTimerFlg(boolean flg){
		startTimerFlg = flg;
        if(!displayModeFlg) {
            if (flg) {
                edit_button.setVisibility(View.INVISIBLE);
            } else {
                edit_button.setVisibility(View.VISIBLE);
            }
        }
	}
    /**
     * True while the auto-restart delay counts: editFlg is set and the timer, edit button and shot
     * clock stop receiving touches, so nothing starts the clocks early. False restores them and
     * shows the reset buttons unless display mode is on.
     */
    public void changeDelayFlg(boolean flg){
        if(flg){
            editFlg = true;
            reset_linear.setVisibility(View.INVISIBLE);
            timer.setOnTouchListener(null);
            edit_button.setOnTouchListener(null);
            clocktimer.setOnTouchListener(null);
        }else{
            editFlg = false;
            if(!displayModeFlg) {
                reset_linear.setVisibility(View.VISIBLE);
            }
            timer.setOnTouchListener(this);
            edit_button.setOnTouchListener(this);
            clocktimer.setOnTouchListener(this);
        }
    }
    /**
     * Colors the shot clock: aqua while a timeout counts, white while possession time runs, green
     * when stopped; changeTimeoutFlg has to be set first for the timeout color to appear.
     */
    public void changeClockFlg(boolean flg){
		startClockFlg=flg;
        if(startTimeoutFlg){
            if(flg){
                clocktimer.setTextColor(intAqua);
                sendAction(",clocoaqua");
            }else{
                clocktimer.setTextColor(intGreen);
                sendAction(",clocogreen");
            }
        }else {
            if (flg) {
                clocktimer.setTextColor(intWhite);
                sendAction(",clocowhite");
            } else {
                clocktimer.setTextColor(intGreen);
                sendAction(",clocogreen");
            }
        }
	}
    public void changeTimeoutFlg(boolean flg){
        startTimeoutFlg=flg;
    }
	/**
	 * The game clock text is white during a break and red otherwise.
	 */
	public void changeIntervalFlg(boolean flg){
		intervalStartFlg=flg;
		if(flg){
			timer.setTextColor(intWhite);
            sendAction(",timcowhite");
		}else{
			timer.setTextColor(intRed);
            sendAction(",timcored");
		}
	}
	/**
	 * Full reset for a new game; a call with bluetooth 1 is refused while the game clock runs.
	 */
	public void resetAll(int bluetooth){
        if((bluetooth == 1)&&startTimerFlg){
            sendAction(",blockstarted");
        }else {
            resetActive();
            resetFoul();
            resetTimeout();
            resetPeriod();
            resetTimer(0);
            resetScore();
            if (startClockFlg) {
                cdc.cancel();
                changeClockFlg(false);
            }
            resetClock(24);
            clocktimer.setVisibility(View.VISIBLE);
        }
	}
	/**
	 * The mode is read and the relaunch is handed to SwitchActivity. destroyFlg stops onStop from
	 * posting a notification, and soundpoolFlg keeps onDestroy from releasing the sound pool and
	 * players that a relaunched instance of this activity has already replaced.
	 */
	public void resetActivity(){
        strSetMode = sharedPref.getString("pref_mode", "mode2");
        soundpoolFlg=true;
        destroyFlg = true;
        finish();
        new SwitchActivity(this).resetActivity(strSetMode);
	}
	/**
	 * Swaps every per-side value between left and right, redraws each group and sends the new team
	 * names; names longer than 11 characters are fitted by resizeWH2.
	 */
	public void changeScore(){
		int i = intLScore;
		intLScore = intRScore;
		intRScore = i;
		boolean b = lHundredFlg;
		lHundredFlg = rHundredFlg;
		rHundredFlg = b;
		initScore();
		b = lActiveFlg;
		lActiveFlg = rActiveFlg;
		rActiveFlg = b;
		initActive();
		i = intLFoul;
		intLFoul = intRFoul;
		intRFoul = i;
		initFoul();
        i = intLTimeout;
        intLTimeout = intRTimeout;
        intRTimeout = i;
        initTimeout();
        String str = center_left_team.getText().toString();
        center_left_team.setText(center_right_team.getText().toString());
        center_right_team.setText(str);
        sendAction(",lefna"+center_left_team.getText());
        sendAction(",rigna"+center_right_team.getText());
        if(onWindowFlg){
            if(center_left_team.getText().length()>11){
                resizeWH2(center_left_team);
            }else{
                resizeWH(center_left_team);
            }
            if(center_right_team.getText().length()>11){
                resizeWH2(center_right_team);
            }else{
                resizeWH(center_right_team);
            }
        }
	}
    /**
     * bluetooth 1 or 2 adds the left or right timeout here and is refused while the game clock
     * runs; 0 means the caller has already counted it. The shot clock's remaining time is saved in
     * intStopTimeout and the shot clock then counts time seconds, e.g. 60 → 60000 ms.
     */
    public void startTimeout(int bluetooth,int time){
        if(bluetooth==1){
            if(startTimerFlg){
                sendAction(",blockstarted");
                return;
            }
            lTimeoutPlus();
        }else if(bluetooth==2){
            if(startTimerFlg){
                sendAction(",blockstarted");
                return;
            }
            rTimeoutPlus();
        }
        if(startClockFlg){
            cdc.cancel();
            changeClockFlg(false);
        }
        // Set before changeClockFlg(true) so the clock turns aqua rather than white.
        changeTimeoutFlg(true);
        intStopTimeout = intStopClock;
        intStopClock = time*1000;
        initClock();
        cdc = new CountDownClocktimer(intStopClock, 10);
        cdc.start();
        changeClockFlg(true);
        clocktimer.setVisibility(View.VISIBLE);
    }
	/**
	 * Refills the game clock for the current period: intSetOvertime above period 4, intSetTimer
	 * otherwise. A running break ends first.
	 */
	public void resetTimer(int bluetooth){
        if((bluetooth == 1)&&startTimerFlg){
            sendAction(",blockstarted");
        }else {
            if (intervalStartFlg) {
                changeIntervalFlg(false);
            }
            if (intPeriod > 4) {
                intStopTimer = intSetOvertime;
            } else {
                intStopTimer = intSetTimer;
            }
            initTimer();
            cdd = new CountDownDigitimer(intStopTimer, 10);
        }
	}
	/**
	 * Sets up a break: the game clock is refilled with intSetInterval and turns white, and
	 * intervalStartFlg lets the callers start it.
	 */
	public void resetInterval(){
		changeIntervalFlg(true);
		intStopTimer = intSetInterval;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer,10);
	}
	/**
	 * Like resetInterval but with the half-time length intSetHalf.
	 */
	public void resetHalf(){
		changeIntervalFlg(true);
		intStopTimer = intSetHalf;
		initTimer();
		cdd = new CountDownDigitimer(intStopTimer,10);
	}
	/**
	 * Sets up a break and starts it at once; a call with bluetooth 1 is refused while the game
	 * clock runs.
	 */
	public void startInterval(int bluetooth){
        if((bluetooth == 1)&&startTimerFlg){
            sendAction(",blockstarted");
        }else {
            resetInterval();
            if (intervalStartFlg) {
                changeTimerFlg(true);
                cdd.start();
            }
        }
	}
	/**
	 * Half-time counterpart of startInterval.
	 */
	public void startHalf(int bluetooth){
        if((bluetooth == 1)&&startTimerFlg){
            sendAction(",blockstarted");
        }else {
            resetHalf();
            if (intervalStartFlg) {
                changeTimerFlg(true);
                cdd.start();
            }
        }
	}
	/**
	 * Clears both possession arrows.
	 */
	public void resetActive(){
		lActiveFlg=false;
		rActiveFlg=false;
		initActive();
	}
	/**
	 * Shows the lit or dark arrow image for each side and sends each state as a command.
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
			lActiveFlg=false;
		}else{
			lActiveFlg=true;
		}
		if(rActiveFlg){
			rActiveFlg=false;
		}
		initActive();
	}
	public void rightActive(){
		if(rActiveFlg){
			rActiveFlg=false;
		}else{
			rActiveFlg=true;
		}
		if(lActiveFlg){
			lActiveFlg=false;
		}
		initActive();
	}
	/**
	 * The delay timer runs 2000 ms longer than intSetDelay; with 3000 ms it runs 5000 ms.
	 */
	public void resetClockAuto(){
        if(clockAutoSetFlg){
            cds = new CountDownStarttimer(intSetDelay+2000, 10);
        }
    }
    /**
     * Holds or releases the wake lock to match pref_screen_lock; the isHeld checks keep it from
     * being acquired twice or released when not held.
     */
    public void resetScreen(){
        if(screenSetFlg){
            if (!wl.isHeld()) {
                wl.acquire();
            }
        }else{
            if(wl.isHeld()) {
                wl.release();
            }
        }
    }
	/**
	 * Formats intStopTimer. Under one minute it shows seconds and tenths, e.g. 45300 → 45 and 3 →
	 * "45.3 ". From one minute up it shows minutes and seconds, e.g. 125000 → " 2:05".
	 */
	public void initTimer(){
		if(intStopTimer<60000){
			intTimerMin = intStopTimer/1000%60;
			intTimerSec = intStopTimer/100%10;
			strTimer = String.format("%1$2d", intTimerMin)+"."+String.format("%1$-2d", intTimerSec);
		}else{
			intTimerMin = intStopTimer/1000/60;
			intTimerSec = intStopTimer/1000%60;
			strTimer = String.format("%1$2d", intTimerMin)+":"+String.format("%1$02d", intTimerSec);
		}
        sendAction(",timer"+strTimer);
		timer.setText(strTimer);
	}
	/**
	 * Adds a minute while the game clock is stopped and rebuilds cdd from the new value. Values
	 * stay below 6000000 ms (100 minutes) by wrapping, e.g. 5970000 + 60000 = 6030000 → 30000,
	 * shown "30.0 ".
	 */
	public void mPlus(int bluetooth) {
        if((bluetooth == 1)&&startTimerFlg){
            sendAction(",blockstarted");
        }else {
            if (!startTimerFlg) {
                intStopTimer += 60000;
                if (intStopTimer > 5999999) {
                    intStopTimer = intStopTimer - 6000000;
                }
                initTimer();
                cdd = new CountDownDigitimer(intStopTimer, 10);
            }
        }
	}
	/**
	 * Subtracts a minute with the reverse wrap, e.g. 30000 - 60000 = -30000 → 5970000, shown
	 * "99:30".
	 */
	public void mMinus(int bluetooth) {
        if((bluetooth == 1)&&startTimerFlg){
            sendAction(",blockstarted");
        }else {
            if (!startTimerFlg) {
                intStopTimer -= 60000;
                if (intStopTimer < 0) {
                    intStopTimer += 6000000;
                }
                initTimer();
                cdd = new CountDownDigitimer(intStopTimer, 10);
            }
        }
	}
	/**
	 * Adds a second with the same wrap as mPlus, e.g. 5999000 + 1000 → 0.
	 */
	public void sPlus(int bluetooth) {
        if((bluetooth == 1)&&startTimerFlg){
            sendAction(",blockstarted");
        }else {
            if (!startTimerFlg) {
                intStopTimer += 1000;
                if (intStopTimer > 5999999) {
                    intStopTimer = intStopTimer - 6000000;
                }
                initTimer();
                cdd = new CountDownDigitimer(intStopTimer, 10);
            }
        }
	}
	/**
	 * Removes a second; 0 - 1000 → 5999000, shown "99:59".
	 */
	public void sMinus(int bluetooth) {
        if((bluetooth == 1)&&startTimerFlg){
            sendAction(",blockstarted");
        }else {
            if (!startTimerFlg) {
                intStopTimer -= 1000;
                if (intStopTimer < 0) {
                    intStopTimer += 6000000;
                }
                initTimer();
                cdd = new CountDownDigitimer(intStopTimer, 10);
            }
        }
	}
	/**
	 * Zeroes both scores and both hundreds flags.
	 */
	public void resetScore(){
		intLScore=0;
		intRScore=0;
		lHundredFlg=false;
		rHundredFlg=false;
		initScore();
	}
	/**
	 * Normalizes and shows both scores. A score above 99 becomes 0 and one below 0 becomes 99,
	 * each time toggling the hundreds flag, so the shown value cycles through 0..199: 99 + 1 → 0
	 * with the flag on ("00" and a lit hundreds digit), then 0 - 1 → 99 with it off. A lit flag
	 * pads with zeros, an unlit one with spaces.
	 */
	public void initScore(){
		if(intLScore>99){
			intLScore=0;
			if(lHundredFlg){
				lHundredFlg=false;
			}else{
				lHundredFlg=true;
			}
		}else if(intLScore<0){
			intLScore=99;
			if(lHundredFlg){
				lHundredFlg=false;
			}else{
				lHundredFlg=true;
			}
		}
		if(lHundredFlg){
            strLScore=String.format("%1$02d", intLScore);
            sendAction(",lhundorange");
			left_hundred.setTextColor(intOrange);
		}else{
            strLScore=String.format("%1$2d", intLScore);
            sendAction(",lhundgray");
			left_hundred.setTextColor(intGray);
		}
        sendAction(",lefsc"+strLScore);
		left_score.setText(strLScore);
		if(intRScore>99){
			intRScore=0;
			if(rHundredFlg){
				rHundredFlg=false;
			}else{
				rHundredFlg=true;
			}
		}else if(intRScore<0){
			intRScore=99;
			if(rHundredFlg){
				rHundredFlg=false;
			}else{
				rHundredFlg=true;
			}
		}
		if(rHundredFlg){
			strRScore=String.format("%1$02d", intRScore);
            sendAction(",rhundorange");
			right_hundred.setTextColor(intOrange);
		}else{
			strRScore=String.format("%1$2d", intRScore);
		    sendAction(",rhundgray");
            right_hundred.setTextColor(intGray);
		}
        sendAction(",rigsc"+strRScore);
		right_score.setText(strRScore);
	}
	/**
	 * With clockscoreSetFlg a score refills the shot clock through the same press and release pair
	 * the reset button uses.
	 */
	public void lScorePlus(){
		intLScore++;
		initScore();
		if(clockscoreSetFlg){
            resetClockActionDown();
            resetClockActionUp();
		}
	}
	public void lScoreMinus(){
		intLScore--;
		initScore();
	}
	public void rScorePlus(){
		intRScore++;
		initScore();
		if(clockscoreSetFlg){
            resetClockActionDown();
            resetClockActionUp();
		}
	}
	public void rScoreMinus(){
		intRScore--;
		initScore();
	}
	/**
	 * Ends a running timeout first, then loads 14000 ms for 14 and intSetClock for 24 or any other
	 * value, and builds a new cdc.
	 */
	public void resetClock(int clock){
        if(startTimeoutFlg){
            changeTimeoutFlg(false);
            if(startClockFlg){
                cdc.cancel();
                changeClockFlg(false);
            }
        }
        if(clock==24) {
            intStopClock = intSetClock;
        }else if(clock==14){
            intStopClock = intSetClock14;
        }else{
            intStopClock = intSetClock;
        }
		initClock();
		cdc = new CountDownClocktimer(intStopClock,10);
	}
	/**
	 * Shows whole seconds rounded up in two places: 24000 → "24", 23400 → 23 + 1 → "24", 400 → "
	 * 1", 0 → " 0".
	 */
	public void initClock(){
		intClock = intStopClock/1000%100;
		if(intStopClock%1000==0){
			strClock = String.format("%1$2d", intClock);
		}else{
			strClock = String.format("%1$2d", intClock+1);
		}
        sendAction(",clock"+strClock);
		clocktimer.setText(strClock);
	}
	/**
	 * Adds a second while the shot clock is stopped; a call with bluetooth 1 is refused while it
	 * runs. Whole-second values wrap above 99999 (99000 + 1000 = 100000 → 0); a partial value
	 * wraps above 98999, e.g. 98500 + 1000 = 99500 → 500, shown " 1".
	 */
	public void clockPlus(int bluetooth){
        if((bluetooth == 1)&&startClockFlg){
            sendAction(",blockstarted");
        }else {
            if (!startClockFlg) {
                intStopClock += 1000;
                if (intStopClock % 1000 == 0) {
                    if (intStopClock > 99999) {
                        intStopClock = intStopClock - 100000;
                    }
                } else {
                    if (intStopClock > 98999) {
                        intStopClock = intStopClock - 99000;
                    }
                }
                initClock();
                cdc = new CountDownClocktimer(intStopClock, 10);
            }
        }
	}
	/**
	 * Removes a second with the reverse wrap: 0 - 1000 = -1000 → 99000, shown "99"; 500 - 1000 =
	 * -500 → 98500, shown 98 + 1 = "99".
	 */
	public void clockMinus(int bluetooth){
        if((bluetooth == 1)&&startClockFlg){
            sendAction(",blockstarted");
        }else {
            if (!startClockFlg) {
                intStopClock -= 1000;
                if (intStopClock % 1000 == 0) {
                    if (intStopClock < 0) {
                        intStopClock = intStopClock + 100000;
                    }
                } else {
                    if (intStopClock < 0) {
                        intStopClock = intStopClock + 99000;
                    }
                }
                initClock();
                cdc = new CountDownClocktimer(intStopClock, 10);
            }
        }
	}
    /**
     * Plays the click on a new thread when sound is on; being static, it needs the static
     * soundPool and sound to be loaded first.
     */
    public static void buttonSound(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                if(soundSetFlg) {
                    soundPool.play(sound[2], 1.0f, 1.0f, 0, 0, 1.01F);
                }
            }
        }).start();
	}
    /**
     * Starts the game-end buzzer unless it is already playing, so repeated calls do not restart
     * it.
     */
    public void longBuzzerSound(){
        if(soundSetFlg) {
            if(!mpLong.isPlaying()) {
                mpLong.start();
            }
        }
    }
    public void longBuzzerSound2(){
        if(soundSetFlg) {
            if(!mpLong2.isPlaying()) {
                mpLong2.start();
            }
        }
    }
    public void longBuzzerSound3(){
        if(soundSetFlg) {
            if(!mpLong3.isPlaying()) {
                mpLong3.start();
            }
        }
    }
	/**
	 * Starts or resumes the looping buzzer. On Android 4.3 the looping MediaPlayer is used;
	 * elsewhere the first call starts the looping SoundPool stream and later calls resume it by
	 * intStreamId.
	 */
	public void buzzerActionDown(){
        if(soundSetFlg) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!mp.isPlaying()) {
                    mp.start();
                }
            } else {
                if (initBuzzerFlg){
                    soundPool.resume(intStreamId);
                }else {
                    initBuzzerFlg = true;
                    intStreamId = soundPool.play(sound[1], 1.0f, 1.0f, 1, -1, 1.01F);
                }
            }
        }
	}
	/**
	 * Pauses whichever buzzer buzzerActionDown used.
	 */
	public void buzzerActionUp(){
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mp.isPlaying()){
                mp.pause();
            }
        }else{
            if(soundSetFlg) {
                soundPool.pause(intStreamId);
            }
        }
	}
    /**
     * Creates db when the setting is on and bluetoothOnFlg is clear, and shuts db down when the
     * setting is off and bluetoothOnFlg is set.
     */
    public void resetBluetooth(){
        if((bluetoothFlg)&&(!bluetoothOnFlg)){
            db = new Digitimer2Bluetooth(this);
        }
        if((!bluetoothFlg)&&(bluetoothOnFlg)){
            db.onDestroy2();
        }
    }
    /**
     * Passes a comma-led command, a five-letter code followed by its value, to db while
     * bluetoothOnFlg is set; otherwise the call does nothing.
     */
    public void sendAction(String strId){
        if(bluetoothOnFlg){
            db.sendAction(strId);
        }
    }
    /**
     * Edit-mode dialog for the left foul count; the positive button subtracts one and the negative
     * button adds one.
     */
    public void editLFoul(){
        new AlertDialog.Builder(digi)
                .setTitle(strFoulEdit)
                .setPositiveButton("－", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        lFoulMinus();
                    }
                })
                .setNegativeButton("＋", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        lFoulPlus();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
    }
    /**
     * Right-side counterpart of editLFoul.
     */
    public void editRFoul(){
        new AlertDialog.Builder(digi)
                .setTitle(strFoulEdit)
                .setPositiveButton("－", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        rFoulMinus();
                    }
                })
                .setNegativeButton("＋", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        rFoulPlus();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
    }
    /**
     * Edit-mode dialog for the left timeout count, with the same button roles as editLFoul.
     */
    public void editLTimeout(){
        new AlertDialog.Builder(digi)
                .setTitle(strTimeoutEdit)
                .setPositiveButton("－", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        lTimeoutMinus();
                    }
                })
                .setNegativeButton("＋", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        lTimeoutPlus();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
    }
    /**
     * Right-side counterpart of editLTimeout.
     */
    public void editRTimeout(){
        new AlertDialog.Builder(digi)
                .setTitle(strTimeoutEdit)
                .setPositiveButton("－", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        rTimeoutMinus();
                    }
                })
                .setNegativeButton("＋", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        rTimeoutPlus();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
    }
    /**
     * Edit-mode dialog that steps the period down or up through periodMinus and periodPlus.
     */
    public void editPeriod(){
        new AlertDialog.Builder(digi)
                .setTitle(strPeriodEdit)
                .setPositiveButton("－", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        periodMinus();
                    }
                })
                .setNegativeButton("＋", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        periodPlus();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
    }
    /**
     * Adds one foul on the left outside edit mode.
     */
    public void clickLFoul(){
        buttonSound();
        lFoulPlus();
    }
    public void clickRFoul(){
        buttonSound();
        rFoulPlus();
    }
    /**
     * Timeout dialog with both teams as buttons. The lengths are 20, 30, 60 and 75 s with 60
     * preselected; each button adds that team's timeout and starts it. Both buttons are off while
     * the game clock runs, and a side already at its maximum is off.
     */
    public void clickTimeout(){
        String[] timeName = {strTimeout20,strTimeout30,strTimeout60,strTimeout75};
        final int[] timeValue = {20,30,60,75};
        intTimeoutTime = 60;
        String leftTeam,rightTeam;
        if(centerSetFlg){
            leftTeam = center_left_team.getText().toString();
            rightTeam = center_right_team.getText().toString();
        }else{
            leftTeam = strLeftTeam;
            rightTeam = strRightTeam;
        }
        AlertDialog dialog = new AlertDialog.Builder(digi)
                .setTitle(strTimeoutStart)
                .setSingleChoiceItems(timeName, 2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        intTimeoutTime = timeValue[which];
                    }
                })
                .setPositiveButton(leftTeam, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        lTimeoutPlus();
                        // Passing 0 keeps startTimeout from counting the timeout a second time.
                        startTimeout(0,intTimeoutTime);
                    }
                })
                .setNeutralButton(rightTeam, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        rTimeoutPlus();
                        startTimeout(0,intTimeoutTime);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if(startTimerFlg){
            positiveButton.setEnabled(false);
            neutralButton.setEnabled(false);
        }
        if(intLTimeout>=intSetTCount){
            positiveButton.setEnabled(false);
        }
        if(intRTimeout>=intSetTCount){
            neutralButton.setEnabled(false);
        }
    }
    /**
     * Single-team version for the left side; the start button is off at the maximum or while the
     * game clock runs.
     */
    public void clickLTimeout(){
        String[] timeName = {strTimeout20,strTimeout30,strTimeout60,strTimeout75};
        intTimeoutTime = 60;
        final int[] timeValue = {20,30,60,75};
        AlertDialog dialog = new AlertDialog.Builder(digi)
                .setTitle(strTimeoutStart)
                .setSingleChoiceItems(timeName, 2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        intTimeoutTime = timeValue[which];
                    }
                })
                .setPositiveButton(strTimeoutStart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        lTimeoutPlus();
                        startTimeout(0,intTimeoutTime);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(intLTimeout>=intSetTCount){
            positiveButton.setEnabled(false);
        }
        if(startTimerFlg){
            positiveButton.setEnabled(false);
        }
    }
    /**
     * Right-side counterpart of clickLTimeout.
     */
    public void clickRTimeout(){
        String[] timeName = {strTimeout20,strTimeout30,strTimeout60,strTimeout75};
        intTimeoutTime = 60;
        final int[] timeValue = {20,30,60,75};
        AlertDialog dialog = new AlertDialog.Builder(digi)
                .setTitle(strTimeoutStart)
                .setSingleChoiceItems(timeName, 2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        intTimeoutTime = timeValue[which];
                    }
                })
                .setPositiveButton(strTimeoutStart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        rTimeoutPlus();
                        startTimeout(0,intTimeoutTime);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(intRTimeout>=intSetTCount){
            positiveButton.setEnabled(false);
        }
        if(startTimerFlg){
            positiveButton.setEnabled(false);
        }
    }
    /**
     * Edits the left team name. The field starts empty while the name is the default HOME and
     * holds the current name otherwise. OK or Enter applies it, an empty entry restores HOME, and
     * names over 11 characters are fitted by resizeWH2.
     */
    public void clickLTeam(){
        final EditText editText = new EditText(digi);
        // Containing "HOME" with length 4 means the name is exactly HOME.
        if(!center_left_team.getText().toString().contains("HOME")||!(center_left_team.getText().length()==4)) {
            editText.setText(center_left_team.getText().toString());
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        final AlertDialog alertDialog = new AlertDialog.Builder(digi)
                .setTitle(strTeamName)
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        center_left_team.setText(editText.getText().toString());
                        if (center_left_team.getText().length() <= 0) {
                            center_left_team.setText("HOME");
                            resizeWH(center_left_team);
                        } else {
                            if (center_left_team.getText().length() > 11) {
                                resizeWH2(center_left_team);
                            }else{
                                resizeWH(center_left_team);
                            }
                        }
                        sendAction(",lefna" + center_left_team.getText());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .create();
        // On focus the cursor moves to the end and the keyboard is kept open.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editText.setSelection(editText.getText().length());
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // Enter applies the name the same way as OK and closes the dialog.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean eventConsumed = false;
                if((event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_ENTER)){
                    buttonSound();
                    center_left_team.setText(editText.getText().toString());
                    if(center_left_team.getText().length()<=0){
                        center_left_team.setText("HOME");
                        resizeWH(center_left_team);
                    }else{
                        if(center_left_team.getText().length()>11){
                            resizeWH2(center_left_team);
                        }else{
                            resizeWH(center_left_team);
                        }
                    }
                    sendAction(",lefna"+center_left_team.getText());
                    alertDialog.dismiss();
                    eventConsumed = true;
                }
                return eventConsumed;
            }
        });
        alertDialog.show();
    }
    /**
     * Right-side counterpart of clickLTeam, with GUEST as the default name.
     */
    public void clickRTeam(){
        final EditText editText = new EditText(digi);
        if(!center_right_team.getText().toString().contains("GUEST")||!(center_right_team.getText().length()==5)) {
            editText.setText(center_right_team.getText().toString());
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        final AlertDialog alertDialog = new AlertDialog.Builder(digi)
                .setTitle(strTeamName)
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        center_right_team.setText(editText.getText().toString());
                        if (center_right_team.getText().length() <= 0) {
                            center_right_team.setText("GUEST");
                            resizeWH(center_right_team);
                        } else {
                            if (center_right_team.getText().length() > 11) {
                                resizeWH2(center_right_team);
                            }else{
                                resizeWH(center_right_team);
                            }
                        }
                        sendAction(",rigna" + center_right_team.getText());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .create();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editText.setSelection(editText.getText().length());
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean eventConsumed = false;
                if((event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_ENTER)){
                    buttonSound();
                    center_right_team.setText(editText.getText().toString());
                    if(center_right_team.getText().length()<=0){
                        center_right_team.setText("GUEST");
                        resizeWH(center_right_team);
                    }else{
                        if(center_right_team.getText().length()>11){
                            resizeWH2(center_right_team);
                        }else{
                            resizeWH(center_right_team);
                        }
                    }
                    sendAction(",rigna"+center_right_team.getText());
                    alertDialog.dismiss();
                    eventConsumed = true;
                }
                return eventConsumed;
            }
        });
        alertDialog.show();
    }
    /**
     * Chooses what the side spaces under the scores show: arrows for arrow1, fouls for arrow2,
     * timeouts for arrow3, each with a matching label. With the center panel on, the arrows are
     * shown whatever the setting. A value matching none leaves the views unchanged.
     */
    public void resetArrow(){
        if(centerSetFlg){
            sendAction(",setararrow1");
            dummy_left.setText("Arrow");
            dummy_right.setText("Arrow");
            dummy_left.setTextColor(intRed);
            dummy_right.setTextColor(intRed);
            left_active.setVisibility(View.VISIBLE);
            right_active.setVisibility(View.VISIBLE);
            left_foul_second.setVisibility(View.INVISIBLE);
            right_foul_second.setVisibility(View.INVISIBLE);
            left_timeout_second.setVisibility(View.INVISIBLE);
            right_timeout_second.setVisibility(View.INVISIBLE);
        }else if(strSetArrow.contains("arrow1")){
            sendAction(",setararrow1");
            dummy_left.setText("Arrow");
            dummy_right.setText("Arrow");
            dummy_left.setTextColor(intRed);
            dummy_right.setTextColor(intRed);
            left_active.setVisibility(View.VISIBLE);
            right_active.setVisibility(View.VISIBLE);
            left_foul_second.setVisibility(View.INVISIBLE);
            right_foul_second.setVisibility(View.INVISIBLE);
            left_timeout_second.setVisibility(View.INVISIBLE);
            right_timeout_second.setVisibility(View.INVISIBLE);
        }else if(strSetArrow.contains("arrow2")){
            sendAction(",setararrow2");
            dummy_left.setText("Fouls");
            dummy_right.setText("Fouls");
            dummy_left.setTextColor(intYellow);
            dummy_right.setTextColor(intYellow);
            left_active.setVisibility(View.INVISIBLE);
            right_active.setVisibility(View.INVISIBLE);
            left_foul_second.setVisibility(View.VISIBLE);
            right_foul_second.setVisibility(View.VISIBLE);
            left_timeout_second.setVisibility(View.INVISIBLE);
            right_timeout_second.setVisibility(View.INVISIBLE);
        }else if(strSetArrow.contains("arrow3")){
            sendAction(",setararrow3");
            dummy_left.setText("Timeout");
            dummy_right.setText("Timeout");
            dummy_left.setTextColor(intAqua);
            dummy_right.setTextColor(intAqua);
            left_active.setVisibility(View.INVISIBLE);
            right_active.setVisibility(View.INVISIBLE);
            left_foul_second.setVisibility(View.INVISIBLE);
            right_foul_second.setVisibility(View.INVISIBLE);
            left_timeout_second.setVisibility(View.VISIBLE);
            right_timeout_second.setVisibility(View.VISIBLE);
       }
    }
    /**
     * Applies display mode, center panel and fullscreen only where each differs from the value
     * last applied, then refits: dm1 refits everything after a center panel change, dm2 the scores
     * and shot clock after a display or fullscreen change.
     */
    public void resetLayout(){
        boolean displayChangeFlg = false, centerChangeFlg = false,fullscreenChangeFlg =false;
        if(displayModeFlg!=displayModeFlg2){
            displayChangeFlg = true;
            displayModeFlg2 = displayModeFlg;
            if(displayModeFlg) {
                display_text.setVisibility(View.VISIBLE);
                left_button.setVisibility(View.INVISIBLE);
                right_button.setVisibility(View.INVISIBLE);
                clock_relative.setVisibility(View.GONE);
                menu_button.setVisibility(View.GONE);
                edit_button.setVisibility(View.GONE);
            }else {
                display_text.setVisibility(View.INVISIBLE);
                left_button.setVisibility(View.VISIBLE);
                right_button.setVisibility(View.VISIBLE);
                clock_relative.setVisibility(View.VISIBLE);
                menu_button.setVisibility(View.VISIBLE);
                edit_button.setVisibility(View.VISIBLE);
            }
        }
        if(centerSetFlg!=centerSetFlg2){
            centerChangeFlg = true;
            centerSetFlg2 = centerSetFlg;
            if(centerSetFlg){
                sendAction(",setcevisicen");
                dummy_left.setVisibility(View.GONE);
                dummy_right.setVisibility(View.GONE);
                dummy_minite.setVisibility(View.GONE);
                dummy_second.setVisibility(View.GONE);
                center_relative.setVisibility(View.VISIBLE);
            }else{
                sendAction(",setceinvicen");
                dummy_left.setVisibility(View.VISIBLE);
                dummy_right.setVisibility(View.VISIBLE);
                dummy_minite.setVisibility(View.VISIBLE);
                dummy_second.setVisibility(View.VISIBLE);
                center_relative.setVisibility(View.GONE);
            }
        }
        if(fullscreenSetFlg!=fullscreenSetFlg2){
            fullscreenChangeFlg = true;
            fullscreenSetFlg2 = fullscreenSetFlg;
            if(fullscreenSetFlg){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if(centerChangeFlg){
            dm1.start();
        }else if(displayChangeFlg || fullscreenChangeFlg){
            dm2.start();
        }
    }
    /**
     * Picks one of two palettes and button sets, then recolors the scores, timer, shot clock and
     * side views. backSetFlg picks the color of the unlit back digits. The counter colors follow
     * the same branch order as resetArrow.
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
        if(centerSetFlg){
            center_left_team.setTextColor(intWhite);
            center_right_team.setTextColor(intWhite);
            center_left_foul.setTextColor(intYellow);
            center_right_foul.setTextColor(intYellow);
            center_left_timeout.setTextColor(intAqua);
            center_right_timeout.setTextColor(intAqua);
        }else if(strSetArrow.contains("arrow2")){
            dummy_left.setTextColor(intYellow);
            dummy_right.setTextColor(intYellow);
            left_foul_second.setTextColor(intYellow);
            right_foul_second.setTextColor(intYellow);
        }else if(strSetArrow.contains("arrow3")){
            dummy_left.setTextColor(intAqua);
            dummy_right.setTextColor(intAqua);
            left_timeout_second.setTextColor(intAqua);
            right_timeout_second.setTextColor(intAqua);
        }
    }
    public void clickDisconnect(){
        // Only links whose flag is set are listed, so index maps each list position to its slot
        // (0..6).
        ArrayList<String> array = new ArrayList<>();
        final ArrayList<Integer> index = new ArrayList<>();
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
        new AlertDialog.Builder(digi)
                .setTitle(getString(R.string.disconnect))
                .setItems(str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        // The picked row maps back to its slot; the flag is cleared before
                        // destroyConnect is called for that slot.
                        switch (index.get(which)) {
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
                            default:
                                break;
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .show();
    }
    /**
     * Posts or replaces notification 0 with the given clock text, marked ongoing; any exception
     * from building or posting is dropped.
     */
    public void notifyTimer(String str){
        try {
            nb.setContentText(str);
            n = nb.build();
            n.flags = Notification.FLAG_ONGOING_EVENT;
            nm.notify(0, n);
        } catch (Exception e) {}
    }
    /**
     * 10 ms one-shot timer for resetLayout: refits the scores and shot clock, then replaces dm2
     * with a fresh timer.
     */
    protected class DelayMethod2 extends CountDownTimer {
        public DelayMethod2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            dm2 = new DelayMethod2(10,10);
            resizeScore();
            resizeClock();
        }
    }
    /**
     * One-shot timer after a center panel change: refits the timer, scores and shot clock and,
     * with the center panel on, each center text, using resizeWH2 for team names over 11
     * characters.
     */
    protected class DelayMethod1 extends CountDownTimer {
        public DelayMethod1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            dm1 = new DelayMethod1(10,10);
            resizeTimer();
            resizeScore();
            resizeClock();
            if(centerSetFlg){
                resizeWH(center_left_foul);
                resizeWH(center_right_foul);
                resizeWH(center_left_timeout);
                resizeWH(center_right_timeout);
                if(center_left_team.getText().length()>11){
                    resizeWH2(center_left_team);
                }else{
                    resizeWH(center_left_team);
                }
                if(center_right_team.getText().length()>11){
                    resizeWH2(center_right_team);
                }else{
                    resizeWH(center_right_team);
                }
                resizeWH(center_period);
            }
        }
    }
    /**
     * Counts the pause before an automatic restart, started by the shot clock's onFinish when auto
     * start is on. The display is " 0" during the first second, blank during the last second and
     * the whole seconds left in between, e.g. with a 3000 ms delay (5000 ms total) 4800 → " 0",
     * 3500 → " 3", 600 → " ".
     */
    protected class CountDownStarttimer extends CountDownTimer {
        public CountDownStarttimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            intDelay =(int)(millisUntilFinished/1000%100);
            if(millisUntilFinished<1000){
                strDelay = " ";
            }else if(intSetDelay+2000-millisUntilFinished<1000){
                strDelay = " 0";
            }else{
                strDelay = String.format("%1$2d", intDelay);
            }
            clocktimer.setText(strDelay);
        }
        /**
         * Restores the touches, refills the shot clock and toggles the game clock through
         * clickTimer, which starts it (and the shot clock with it) when it is stopped.
         */
        @Override
        public void onFinish() {
            changeDelayFlg(false);
            resetClock(24);
            clickTimer();
        }
    }
    /**
     * Shot clock timer, ticking every 10 ms.
     */
    protected class CountDownClocktimer extends CountDownTimer {
        public CountDownClocktimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /**
         * Keeps intStopClock current for pauses and redraws. With the warning on and a timeout
         * counting, it beeps while the time is within the second below intSetBefore, e.g. 14000 <
         * t < 15000 for 15000; longBuzzerSound3's isPlaying check keeps the 10 ms ticks from
         * restarting the sound.
         */
        @Override
        public void onTick(long millisUntilFinished) {
                intStopClock = (int)millisUntilFinished;
                initClock();
                if(notificationFlg){
                    notifyTimer(strClock);
                }
            if(startTimeoutFlg){
                if(beforeSetFlg){
                    if ((intStopClock > intSetBefore-1000) && (intStopClock < intSetBefore)) {
                        longBuzzerSound3();
                    }
                }
            }
        }
        /**
         * On expiry the clock shows 0, buzzes and stops a running game clock at its current time.
         * A timeout puts the saved shot clock value back instead; otherwise, with auto start on,
         * touches are locked and the delay timer starts.
         */
        @Override
        public void onFinish() {
                changeClockFlg(false);
                intStopClock=0;
                initClock();
                if(notificationFlg){
                    notifyTimer(strClock);
                }
                longBuzzerSound2();
            if(startTimerFlg){
                cdd.cancel();
                cdd = new CountDownDigitimer(intStopTimer,10);
                changeTimerFlg(false);
            }
            if(startTimeoutFlg){
                changeTimeoutFlg(false);
                intStopClock = intStopTimeout;
                initClock();
                cdc = new CountDownClocktimer(intStopClock,10);
            }else {
                if (clockAutoSetFlg) {
                    changeDelayFlg(true);
                    cds.start();
                    }
                }
        }
    }
	/**
	 * Game clock timer, ticking every 10 ms.
	 */
	protected class CountDownDigitimer extends CountDownTimer {
	public CountDownDigitimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	/**
	 * Tracks the time left; the notification is updated from here only while the shot clock is
	 * stopped, since the shot clock ticks update it otherwise. The warning beep works as in the
	 * shot clock, but for breaks.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		intStopTimer = (int)millisUntilFinished;
        initTimer();
        if(!startClockFlg) {
            if (notificationFlg) {
                notifyTimer(strTimer);
            }
        }
        if(intervalStartFlg){
            if(beforeSetFlg){
                if((intStopTimer > intSetBefore-1000)&&(intStopTimer<intSetBefore)) {
                    longBuzzerSound3();
                }
            }
        }
	}
	/**
	 * At the end of a period or break the clock shows 0, buzzes and stops. With breaks enabled, a
	 * finished break just ends; after intPeriod 2 half time follows; at 4 or beyond a break
	 * follows only when the score is tied; earlier periods get an interval. The shot clock is then
	 * refilled and a new break starts counting at once.
	 */
	@Override
	public void onFinish() {
            intStopTimer = 0;
            initTimer();
            if(!startClockFlg) {
                if (notificationFlg) {
                    notifyTimer(strTimer);
                }
            }
            longBuzzerSound();
            changeTimerFlg(false);
            if(intervalSetFlg){
                if(intervalStartFlg){
                    changeIntervalFlg(false);
                }else {
                    if (intPeriod == 2) {
                        resetHalf();
                    } else {
                        if (intPeriod >= 4) {
                            // Tied means equal scores and equal hundreds flags, e.g. 80 to 80; 80
                            // with the flag lit (180) against 80 is not tied.
                            if((intLScore == intRScore)&&(lHundredFlg==rHundredFlg)) {
                                resetInterval();
                            }else{
                                changeIntervalFlg(false);
                            }
                        } else {
                            resetInterval();
                        }
                    }
                }
                resetClock(24);
                clocktimer.setVisibility(View.VISIBLE);
                if(intervalStartFlg) {
                    changeTimerFlg(true);
                    cdd.start();
                }
            }
	}
	}
}
