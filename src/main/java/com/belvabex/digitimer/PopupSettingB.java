/*
 * Full-screen settings dialog for the DigitimerB activity. onStart copies saved preferences into
 * the widgets, the listeners keep a set of fields in step as the user taps, and Save writes those
 * fields back through one SharedPreferences editor. Touching a tab header calls activeSet, which
 * hides the panels and shows the one that matches. Two-digit values are edited through
 * minute/second focus pairs, a keypad for the main time, and plus/minus buttons whose long press
 * starts a thread that posts repeated steps to the handler until the finger lifts. startFlg must
 * be true while onStart restores state so the change listeners stay silent.
 */
package com.belvabex.digitimer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * One object serves as the touch, long-click, radio-group and checkbox listener for the whole
 * layout. Each handler tells sources apart by comparing the View, or its id, against the fields
 * below. A widget added to the layout therefore needs both a field and a branch in the matching
 * handler before it does anything.
 */
public class PopupSettingB extends Dialog implements View.OnLongClickListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Set once in the constructor and read throughout. The shared preferences, the colour ints
	 * that mark which box of a pair has focus, the font, the tab drawables, the click sound and
	 * the two dismiss flags all come from this activity.
	 */
	DigitimerB digi;
	
	/**
	 * Tab headers. A touch on one of them reaches activeSet, which gives that header the active
	 * drawable and shows the panel of the same group.
	 */
	TextView set_timer_view;
	TextView set_interval_view;
	TextView set_countup_view;
	TextView set_clock_view;
	TextView set_delay_view;
	TextView set_center_view;
	TextView set_center_viewS;
	TextView set_foul_view;
	TextView set_timeout_view;
	TextView set_period_view;
	TextView set_bluetooth_view;
	TextView set_bar_view;
	TextView set_sound_view;
	TextView set_screen_view;
	TextView set_mode_view;
	TextView set_period_view8;
	TextView set_center_view8;
	TextView set_penalty_view;
	TextView set_font_view;
	TextView set_foul_view5;
	TextView set_timeout_view5;
	TextView set_period_view5;
	
	/**
	 * Panels, paired by name with the headers above. activeSet sets all of them to GONE before
	 * making the selected one VISIBLE, so at most one shows at a time.
	 */
	LinearLayout set_timer_list;
	LinearLayout set_interval_list;
	LinearLayout set_countup_list;
	LinearLayout set_clock_list;
	LinearLayout set_delay_list;
	LinearLayout set_center_list;
	LinearLayout set_center_listS;
	LinearLayout set_mode_list;
	LinearLayout set_center_list8;
	LinearLayout set_penalty_list;
	LinearLayout set_font_list;
	LinearLayout set_period_list5;
	
	/**
	 * The two foul panels are ScrollViews rather than LinearLayouts, but activeSet treats them the
	 * same way through setVisibility.
	 */
	ScrollView set_foul_list;
	ScrollView set_foul_list5;
	LinearLayout set_timeout_list;
	LinearLayout set_timeout_list5;
	LinearLayout set_period_list;
	LinearLayout set_period_list8;
	LinearLayout set_bluetooth_list;
	LinearLayout set_bar_list;
	LinearLayout set_sound_list;
	LinearLayout set_screen_list;
	/**
	 * Outer scroller that scrollUp, scrollDown and the two scroll runnables move by hand. onStart
	 * returns it to the top each time the dialog is shown.
	 */
	ScrollView set_scroll_view;
	TextView set_scroll_up;
	TextView set_scroll_down;
	
	/**
	 * Main time boxes and the keypad that fills them through setNum. set_timerC moves the focus
	 * between the two boxes, and set_timerS has no action in this dialog.
	 */
	TextView set_minite;
	TextView set_second;
	Button set_timer1;
	Button set_timer2;
	Button set_timer3;
	Button set_timer4;
	Button set_timer5;
	Button set_timer6;
	Button set_timer7;
	Button set_timer8;
	Button set_timer9;
	Button set_timerC;
	Button set_timer0;
	Button set_timerS;
	TextView set_interval_time;
	TextView set_half_time;
	/**
	 * Shows or hides the interval and half rows, both here and when onStart restores the saved
	 * flag.
	 */
	CheckBox set_interval;
	LinearLayout set_interval_linear;
	LinearLayout set_half_linear;
	TextView set_interval_minite;
	TextView set_interval_second;
	TextView set_half_minite;
	TextView set_half_second;
	Button set_interval_plus;
	Button set_interval_minus;
	Button set_half_plus;
	Button set_half_minus;
	TextView set_loop_text;
	CheckBox set_loop;
	TextView set_auto_text;
	CheckBox set_auto;
	TextView set_clock;
	/**
	 * Count direction group, mapped by the radio listener to "up" or "down" in strCountup.
	 */
	RadioGroup set_countup_group;
	RadioButton set_count_up;
	RadioButton set_count_down;
	LinearLayout set_clock_linear;
	Button set_clock_plus;
	Button set_clock_minus;
	CheckBox set_clock14;
	CheckBox set_separate;
	TextView set_second_text;
	LinearLayout set_second_linear;
	TextView set_delay_second;	
	Button set_second_plus;
	Button set_second_minus;
	CheckBox set_delay;
	TextView set_arrow_text;
	RadioGroup set_arrow_group;
	RadioButton set_arrow_1;
	RadioButton set_arrow_2;
	RadioButton set_arrow_3;
	CheckBox set_center;
	TextView set_foul;
	TextView set_foul5;
	LinearLayout set_foul_linear;
	LinearLayout set_foul_linear5;
	Button set_foul_plus;
	Button set_foul_minus;
	Button set_foul_plus5;
	Button set_foul_minus5;
	CheckBox set_endless;
	TextView set_timeout;
	TextView set_timeout5;
	LinearLayout set_timeout_linear;
	LinearLayout set_timeout_linear5;
	Button set_timeout_plus;
	Button set_timeout_minus;
	Button set_timeout_plus5;
	Button set_timeout_minus5;
	/**
	 * Period group; the radio listener stores "2" or "4" in strPeriod.
	 */
	RadioGroup set_period_group;
	RadioButton set_period_2;
	RadioButton set_period_4;
	LinearLayout set_overtime_linear;
	LinearLayout set_overtime_linear5;
	TextView set_overtime_minite;
	TextView set_overtime_second;
	Button set_overtime_plus;
	Button set_overtime_minus;
	TextView set_overtime_minite5;
	TextView set_overtime_second5;
	Button set_overtime_plus5;
	Button set_overtime_minus5;
	CheckBox set_centerS;
	CheckBox set_scoreS;
	CheckBox set_center8;
	CheckBox set_score8;
	TextView set_score_text8;
	TextView set_goal_text8;
	CheckBox set_goal8;
	RadioGroup set_period_group8;
	RadioButton set_period8_2;
	RadioButton set_period8_3;
	RadioButton set_period8_4;
	LinearLayout set_overtime_linear8;
	TextView set_overtime_minite8;
	TextView set_overtime_second8;
	Button set_overtime_plus8;
	Button set_overtime_minus8;
	CheckBox set_penalty_timer;
	CheckBox set_penalty_sound;
	CheckBox set_color;
	CheckBox set_english;
	CheckBox set_zero;
	LinearLayout set_minor_linear;
	TextView set_minor_minite;
	TextView set_minor_second;
	Button set_minor_plus;
	Button set_minor_minus;

	TextView set_back_text;
	CheckBox set_back;
	RadioGroup set_resetfoul_group;
	RadioButton set_resetfoul_1;
	RadioButton set_resetfoul_2;
	RadioButton set_resetfoul_0;
	RadioGroup set_resettimeout_group;
	RadioButton set_resettimeout_1;
	RadioButton set_resettimeout_2;
	RadioButton set_resettimeout_0;
	CheckBox set_clockscore;
	TextView set_zero_text;
	TextView set_english_text;
	
	LinearLayout set_before_list;
	TextView set_before_view;
	TextView set_beforesecond_text;
	LinearLayout set_beforesecond_linear;
	CheckBox set_before;
	TextView set_beforeminite;
	TextView set_beforesecond;
	Button set_beforesecond_plus;
	Button set_beforesecond_minus;
	
	CheckBox set_fullscreen;
	CheckBox set_sound;
	CheckBox set_screen;
	CheckBox set_bluetooth;
	/**
	 * Mode buttons by index. The order set in onCreate must match the order the radio listener
	 * uses to turn a checked button into a mode string, so the two places change together.
	 */
	RadioButton[] set_mode;
	RadioGroup set_mode_group;
	RadioButton set_mode_mode00;
	RadioButton set_mode_mode01;
	RadioButton set_mode_mode2;
	RadioButton set_mode_modeC;
	RadioButton set_mode_modeB;
	RadioButton set_mode_mode1;
	RadioButton set_mode_modeS;
	RadioButton set_mode_modeT;
	RadioButton set_mode_modeD;
	RadioButton set_mode_mode5;
	RadioButton set_mode_modeM;
	RadioButton set_mode_mode6;
	RadioButton set_mode_mode7;
	RadioButton set_mode_mode8;
	RadioButton set_mode_mode9;
	
	Button set_save;
	Button set_cancel;
	/**
	 * Current values as text, in the two-digit form written to preferences. strStartMode and
	 * strStartCountup hold what onStart loaded, and Save compares the mode against it.
	 */
	String strMinite, strSecond, strMInterval, strSInterval, strMHalf, strSHalf, strClock, strDelay, strFoul, strMOvertime, strSOvertime, strTimeout;
	String strS1, strS2, strM1, strM2, strArrow, strCountup, strStartCountup, strPeriod, strMode, strStartMode;
	String strResetfoul, strResettimeout;
	String strMBefore, strSBefore;
	String strMOvertime8, strSOvertime8, strPeriod8, strMMinor, strSMinor;
	String strStartMinite, strStartSecond, strStartMInterval, strStartSInterval;
	/**
	 * Focus flags, one pair per minute/second pair: m/s for the main time, im/is for the interval,
	 * hm/hs for the half and om/os for overtime. The active* methods set one flag of a pair and
	 * clear the other, and the plus/minus steps change the minute box while the minute flag is set
	 * and the second box otherwise.
	 */
	boolean mActiveFlg, sActiveFlg, isActiveFlg, imActiveFlg, hmActiveFlg, hsActiveFlg, omActiveFlg, osActiveFlg;
	boolean mmActiveFlg, msActiveFlg, omActiveFlg8, osActiveFlg8;
	/**
	 * Digits typed so far into the main minute and second boxes, 0 to 2. onStart clears both, a
	 * digit in one box clears the other's count, and a count returns to 0 after its second digit.
	 */
	int cntM,cntS;
	/**
	 * Scratch ints: each plus/minus step parses the box text into one of these, wraps it and
	 * formats it back into the box.
	 */
	int intMInterval, intSInterval, intMHalf, intSHalf, intClock, intSecond, intMinite, intDelay, intFoul, intMOvertime, intSOvertime, intTimeout, intMMinor, intSMinor, intMBefore, intSBefore;
	int intMOvertime8, intSOvertime8;
	/**
	 * Checkbox states, set by onStart from preferences and by the checkbox listener on taps.
	 * setPref writes back the ones that have a preference key.
	 */
	boolean intervalFlg, intervalLoopFlg, centerFlg, penaltyTimerFlg, penaltySoundFlg, colorFlg, clock14Flg, separateFlg, endlessFoulFlg, delayFlg, fullscreenFlg, englishFlg, intervalAutoFlg;
	boolean scoreTwoFlgS, clockscoreFlg, backFlg, beforeFlg, centerFlg8;
	/**
	 * startFlg is true only while onStart restores saved values. The listeners check it to stay
	 * silent, because setChecked and check fire them exactly as a tap does. cntRepeatFlg keeps a
	 * long-press repeat thread looping until ACTION_UP or ACTION_CANCEL clears it.
	 */
	boolean bluetoothFlg, screenFlg, cntRepeatFlg, bmActiveFlg, bsActiveFlg, centerFlgS, startFlg, goalFlg8, zeroFlg,scoreButtonFlg8;

	/**
	 * The RadioButton behind the last checked id. The radio listener looks it up and compares it
	 * against the button fields.
	 */
	RadioButton checkedButton;
	/**
	 * Repeat thread started by the latest long press. The handler's message callback stops it and
	 * sets this field back to null.
	 */
	Thread cntThread;
	
	/**
	 * The context is cast to DigitimerB, so building the dialog with any other Context fails with
	 * ClassCastException.
	 */
	public PopupSettingB(Context context) {
		super(context);
		digi = (DigitimerB) context;
	}

	/**
	 * Inflates the layout, binds the widget fields, registers listeners and sets typefaces. No
	 * values are loaded here: onCreate runs once, while onStart runs on every show and restores
	 * the values from preferences.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android throws if a window feature is requested after content has been added, so this
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_setting);

		// Dialogの背景色を指定する（透過色は0％:0x00 ～ 100％:0xFF）
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Because the window fills the screen in both directions, this dark backing with alpha 200
		// of 255 covers the activity, which shows faintly through it.
		getWindow().setBackgroundDrawable(
			new ColorDrawable(Color.argb(200,0,0,0)));

		// These casts assume the widget types declared for each id in popup_setting.
		set_timer_view = (TextView) findViewById(R.id.set_timer_view);
		set_interval_view = (TextView) findViewById(R.id.set_interval_view);
		set_countup_view = (TextView) findViewById(R.id.set_countup_view);
		set_clock_view = (TextView) findViewById(R.id.set_clock_view);
		set_delay_view = (TextView) findViewById(R.id.set_delay_view);
		set_center_view = (TextView) findViewById(R.id.set_center_view);
		set_center_viewS = (TextView) findViewById(R.id.set_center_viewS);
		set_foul_view = (TextView) findViewById(R.id.set_foul_view);
		set_timeout_view = (TextView) findViewById(R.id.set_timeout_view);
		set_period_view = (TextView) findViewById(R.id.set_period_view);
		set_bluetooth_view = (TextView) findViewById(R.id.set_bluetooth_view);
		set_bar_view = (TextView) findViewById(R.id.set_bar_view);
		set_sound_view = (TextView) findViewById(R.id.set_sound_view);
		set_screen_view = (TextView) findViewById(R.id.set_screen_view);
		set_mode_view = (TextView) findViewById(R.id.set_mode_view);
		set_period_view8 = (TextView) findViewById(R.id.set_period_view8);
		set_center_view8 = (TextView) findViewById(R.id.set_center_view8);
		set_penalty_view = (TextView) findViewById(R.id.set_penalty_view);
		set_font_view = (TextView) findViewById(R.id.set_font_view);
		set_foul_view5 = (TextView) findViewById(R.id.set_foul_view5);
		set_timeout_view5 = (TextView) findViewById(R.id.set_timeout_view5);
		set_period_view5 = (TextView) findViewById(R.id.set_period_view5);

		// Save and Cancel act on ACTION_DOWN in onTouch, not on a click.
		set_save = (Button) findViewById(R.id.set_save);
		set_cancel = (Button) findViewById(R.id.set_cancel);
		
		set_timer_list = (LinearLayout) findViewById(R.id.set_timer_list);
		set_interval_list = (LinearLayout) findViewById(R.id.set_interval_list);
		set_countup_list = (LinearLayout) findViewById(R.id.set_countup_list);
		set_clock_list = (LinearLayout) findViewById(R.id.set_clock_list);
		set_delay_list = (LinearLayout) findViewById(R.id.set_delay_list);
		set_center_list = (LinearLayout) findViewById(R.id.set_center_list);
		set_center_listS = (LinearLayout) findViewById(R.id.set_center_listS);
		set_foul_list = (ScrollView) findViewById(R.id.set_foul_list);
		set_timeout_list = (LinearLayout) findViewById(R.id.set_timeout_list);
		set_period_list = (LinearLayout) findViewById(R.id.set_period_list);
		set_bluetooth_list = (LinearLayout) findViewById(R.id.set_bluetooth_list);
		set_bar_list = (LinearLayout) findViewById(R.id.set_bar_list);
		set_sound_list = (LinearLayout) findViewById(R.id.set_sound_list);
		set_screen_list = (LinearLayout) findViewById(R.id.set_screen_list);
		set_mode_list = (LinearLayout) findViewById(R.id.set_mode_list);
		set_center_list8 = (LinearLayout) findViewById(R.id.set_center_list8);
		set_period_list8 = (LinearLayout) findViewById(R.id.set_period_list8);
		set_penalty_list = (LinearLayout) findViewById(R.id.set_penalty_list);
		set_font_list = (LinearLayout) findViewById(R.id.set_font_list);
		set_foul_list5 = (ScrollView) findViewById(R.id.set_foul_list5);
		set_timeout_list5 = (LinearLayout) findViewById(R.id.set_timeout_list5);
		set_period_list5 = (LinearLayout) findViewById(R.id.set_period_list5);
		
		
		// The arrows are plain TextViews that scroll set_scroll_view through onTouch and
		// onLongClick.
		set_scroll_view = (ScrollView) findViewById(R.id.set_scroll_view);
		set_scroll_up = (TextView) findViewById(R.id.set_scroll_up);
		set_scroll_down = (TextView) findViewById(R.id.set_scroll_down);
		
		set_minite = (TextView) findViewById(R.id.set_minite);
		set_second = (TextView) findViewById(R.id.set_second);
		set_timer1 = (Button) findViewById(R.id.set_timer1);
		set_timer2 = (Button) findViewById(R.id.set_timer2);
		set_timer3 = (Button) findViewById(R.id.set_timer3);
		set_timer4 = (Button) findViewById(R.id.set_timer4);
		set_timer5 = (Button) findViewById(R.id.set_timer5);
		set_timer6 = (Button) findViewById(R.id.set_timer6);
		set_timer7 = (Button) findViewById(R.id.set_timer7);
		set_timer8 = (Button) findViewById(R.id.set_timer8);
		set_timer9 = (Button) findViewById(R.id.set_timer9);
		set_timerC = (Button) findViewById(R.id.set_timerC);
		set_timer0 = (Button) findViewById(R.id.set_timer0);
		set_timerS = (Button) findViewById(R.id.set_timerS);

		// Labels shown and hidden together with the interval and half rows.
		set_interval_time = (TextView) findViewById(R.id.set_interval_time);
		set_half_time = (TextView) findViewById(R.id.set_half_time);

		set_interval = (CheckBox) findViewById(R.id.set_interval);
		set_interval_linear = (LinearLayout) findViewById(R.id.set_interval_linear);
		set_half_linear = (LinearLayout) findViewById(R.id.set_half_linear);
		set_interval_minite = (TextView) findViewById(R.id.set_interval_minite);
		set_interval_second = (TextView) findViewById(R.id.set_interval_second);
		set_half_minite = (TextView) findViewById(R.id.set_half_minite);
		set_half_second = (TextView) findViewById(R.id.set_half_second);
		set_interval_plus = (Button) findViewById(R.id.set_interval_plus);
		set_interval_minus = (Button) findViewById(R.id.set_interval_minus);
		set_half_plus = (Button) findViewById(R.id.set_half_plus);
		set_half_minus = (Button) findViewById(R.id.set_half_minus);
		set_loop_text = (TextView) findViewById(R.id.set_loop_text);
		set_loop = (CheckBox) findViewById(R.id.set_loop);
		set_auto_text = (TextView) findViewById(R.id.set_auto_text);
		set_auto = (CheckBox) findViewById(R.id.set_auto);

		set_countup_group = (RadioGroup) findViewById(R.id.set_countup_group);

		set_count_up = (RadioButton) findViewById(R.id.set_count_up);
		set_count_down = (RadioButton) findViewById(R.id.set_count_down);

		set_clock_linear = (LinearLayout) findViewById(R.id.set_clock_linear);
		set_clock = (TextView) findViewById(R.id.set_clock);
		set_clock_plus = (Button) findViewById(R.id.set_clock_plus);
		set_clock_minus = (Button) findViewById(R.id.set_clock_minus);
		set_clock14 = (CheckBox) findViewById(R.id.set_clock14);
		set_separate = (CheckBox) findViewById(R.id.set_separate);
		set_delay = (CheckBox) findViewById(R.id.set_delay);
		set_second_linear = (LinearLayout) findViewById(R.id.set_second_linear);
		set_second_text = (TextView) findViewById(R.id.set_second_text);
		set_delay_second = (TextView) findViewById(R.id.set_delay_second);
		set_second_plus = (Button) findViewById(R.id.set_second_plus);
		set_second_minus = (Button) findViewById(R.id.set_second_minus);
		
		set_center = (CheckBox) findViewById(R.id.set_center);
		set_arrow_text = (TextView) findViewById(R.id.set_arrow_text);
		set_arrow_group = (RadioGroup) findViewById(R.id.set_arrow_group);
		set_arrow_1 = (RadioButton) findViewById(R.id.set_arrow_1);
		set_arrow_2 = (RadioButton) findViewById(R.id.set_arrow_2);
		set_arrow_3 = (RadioButton) findViewById(R.id.set_arrow_3);
		
		set_foul_linear = (LinearLayout) findViewById(R.id.set_foul_linear);
		set_foul = (TextView) findViewById(R.id.set_foul);
		set_foul_plus = (Button) findViewById(R.id.set_foul_plus);
		set_foul_minus = (Button) findViewById(R.id.set_foul_minus);
		set_endless = (CheckBox) findViewById(R.id.set_endless);

		set_timeout_linear = (LinearLayout) findViewById(R.id.set_timeout_linear);
		set_timeout = (TextView) findViewById(R.id.set_timeout);
		set_timeout_plus = (Button) findViewById(R.id.set_timeout_plus);
		set_timeout_minus = (Button) findViewById(R.id.set_timeout_minus);

		// Radio groups are bound here; their buttons are resolved again by id in the radio
		// listener.
		set_period_group = (RadioGroup) findViewById(R.id.set_period_group);
		set_period_2 = (RadioButton) findViewById(R.id.set_period_2);
		set_period_4 = (RadioButton) findViewById(R.id.set_period_4);

		set_overtime_linear = (LinearLayout) findViewById(R.id.set_overtime_linear);
		set_overtime_minite = (TextView) findViewById(R.id.set_overtime_minite);
		set_overtime_second = (TextView) findViewById(R.id.set_overtime_second);
		set_overtime_plus = (Button) findViewById(R.id.set_overtime_plus);
		set_overtime_minus = (Button) findViewById(R.id.set_overtime_minus);
		
		set_centerS = (CheckBox) findViewById(R.id.set_centerS);
		set_scoreS = (CheckBox) findViewById(R.id.set_scoreS);
		
		set_center8 = (CheckBox) findViewById(R.id.set_center8);
		set_score8 = (CheckBox) findViewById(R.id.set_score8);
		set_score_text8 = (TextView) findViewById(R.id.set_sccore_text8);
		
		set_goal_text8 = (TextView) findViewById(R.id.set_goal_text8);
		set_goal8 = (CheckBox) findViewById(R.id.set_goal8);
		set_period_group8 = (RadioGroup) findViewById(R.id.set_period_group8);
		set_period8_2 = (RadioButton) findViewById(R.id.set_period8_2);
		set_period8_3 = (RadioButton) findViewById(R.id.set_period8_3);
		set_period8_4 = (RadioButton) findViewById(R.id.set_period8_4);
		set_overtime_linear8 = (LinearLayout) findViewById(R.id.set_overtime_linear8);
		set_overtime_minite8 = (TextView) findViewById(R.id.set_overtime_minite8);
		set_overtime_second8 = (TextView) findViewById(R.id.set_overtime_second8);
		set_overtime_plus8 = (Button) findViewById(R.id.set_overtime_plus8);
		set_overtime_minus8 = (Button) findViewById(R.id.set_overtime_minus8);
		// Penalty and font boxes. Some of these have no case in the checkbox listener, so tapping
		// them only plays the click.
		set_penalty_timer = (CheckBox) findViewById(R.id.set_penalty_timer);
		set_penalty_sound = (CheckBox) findViewById(R.id.set_penalty_sound);
		set_color = (CheckBox) findViewById(R.id.set_color);
		set_english = (CheckBox) findViewById(R.id.set_english);
		set_zero = (CheckBox) findViewById(R.id.set_zero);
		
		set_minor_linear= (LinearLayout) findViewById(R.id.set_minor_linear);
		set_minor_minite= (TextView) findViewById(R.id.set_minor_minite);
		set_minor_second= (TextView) findViewById(R.id.set_minor_second);
		set_minor_plus= (Button) findViewById(R.id.set_minor_plus);
		set_minor_minus= (Button) findViewById(R.id.set_minor_minus);
		
		set_back_text = (TextView) findViewById(R.id.set_back_text);
		set_back = (CheckBox) findViewById(R.id.set_back);
		set_resetfoul_group = (RadioGroup) findViewById(R.id.set_resetfoul_group);
		set_resetfoul_1 = (RadioButton) findViewById(R.id.set_resetfoul_1);
		set_resetfoul_2 = (RadioButton) findViewById(R.id.set_resetfoul_2);
		set_resetfoul_0 = (RadioButton) findViewById(R.id.set_resetfoul_0);
		set_resettimeout_group = (RadioGroup) findViewById(R.id.set_resettimeout_group);
		set_resettimeout_1 = (RadioButton) findViewById(R.id.set_resettimeout_1);
		set_resettimeout_2 = (RadioButton) findViewById(R.id.set_resettimeout_2);
		set_resettimeout_0 = (RadioButton) findViewById(R.id.set_resettimeout_0);
		set_clockscore = (CheckBox) findViewById(R.id.set_clockscore);
		set_zero_text = (TextView) findViewById(R.id.set_zero_text);
		set_english_text = (TextView) findViewById(R.id.set_english_text);
		
		// Before-time tab: a checkbox that shows the row and a minute/second pair stepped by bPlus
		// and bMinus.
		set_before_list= (LinearLayout) findViewById(R.id.set_before_list);
		set_before_view = (TextView) findViewById(R.id.set_before_view);
		set_beforesecond_text = (TextView) findViewById(R.id.set_beforesecond_text);
		set_beforesecond_linear = (LinearLayout) findViewById(R.id.set_beforesecond_linear);
		set_before = (CheckBox) findViewById(R.id.set_before);
		set_beforeminite = (TextView) findViewById(R.id.set_beforeminite);
		set_beforesecond = (TextView) findViewById(R.id.set_beforesecond);
		set_beforesecond_plus = (Button) findViewById(R.id.set_beforesecond_plus);
		set_beforesecond_minus = (Button) findViewById(R.id.set_beforesecond_minus);
		
		// The ...5 boxes mirror the main overtime, foul and timeout boxes, and the same steps
		// write both copies.
		set_overtime_minite5 = (TextView) findViewById(R.id.set_overtime_minite5);
		set_overtime_second5 = (TextView) findViewById(R.id.set_overtime_second5);
		set_overtime_plus5 = (Button) findViewById(R.id.set_overtime_plus5);
		set_overtime_minus5 = (Button) findViewById(R.id.set_overtime_minus5);
		set_foul_linear5 = (LinearLayout) findViewById(R.id.set_foul_linear5);
		set_foul5 = (TextView) findViewById(R.id.set_foul5);
		set_foul_plus5 = (Button) findViewById(R.id.set_foul_plus5);
		set_foul_minus5 = (Button) findViewById(R.id.set_foul_minus5);
		set_timeout_linear5 = (LinearLayout) findViewById(R.id.set_timeout_linear5);
		set_timeout5 = (TextView) findViewById(R.id.set_timeout5);
		set_timeout_plus5 = (Button) findViewById(R.id.set_timeout_plus5);
		set_timeout_minus5 = (Button) findViewById(R.id.set_timeout_minus5);
		
		// These four checkboxes write straight into fields that setPref stores, or into the
		// activity's sound flag.
		set_fullscreen = (CheckBox) findViewById(R.id.set_fullscreen);
		set_sound = (CheckBox) findViewById(R.id.set_sound);
		set_screen = (CheckBox) findViewById(R.id.set_screen);
		set_bluetooth = (CheckBox) findViewById(R.id.set_bluetooth);

		
		
		// The array is sized 20 but filled at indices 0 to 15. Keep each index paired with the
		// string the radio listener assigns; for example, index 4 is modeS in both places.
		set_mode = new RadioButton[20];
		set_mode_group = (RadioGroup) findViewById(R.id.set_mode_group);
		set_mode[0] = (RadioButton) findViewById(R.id.set_mode_mode2);
		set_mode[1] = (RadioButton) findViewById(R.id.set_mode_modeC);
		set_mode[2] = (RadioButton) findViewById(R.id.set_mode_modeB);
		set_mode[3] = (RadioButton) findViewById(R.id.set_mode_mode1);
		set_mode[4] = (RadioButton) findViewById(R.id.set_mode_modeS);
		set_mode[5] = (RadioButton) findViewById(R.id.set_mode_modeT);
		set_mode[6] = (RadioButton) findViewById(R.id.set_mode_mode5);
		set_mode[7] = (RadioButton) findViewById(R.id.set_mode_mode6);
		set_mode[8] = (RadioButton) findViewById(R.id.set_mode_modeM);
		set_mode[9] = (RadioButton) findViewById(R.id.set_mode_mode7);
		set_mode[10] = (RadioButton) findViewById(R.id.set_mode_modeD);
		set_mode[11] = (RadioButton) findViewById(R.id.set_mode_mode8);
		set_mode[12] = (RadioButton) findViewById(R.id.set_mode_mode9);
		set_mode[13] = (RadioButton) findViewById(R.id.set_mode_mod10);
		set_mode[14] = (RadioButton) findViewById(R.id.set_mode_mod11);
		set_mode[15] = (RadioButton) findViewById(R.id.set_mode_mod12);
		
		
		// 以下、リスナ定義部
		set_scroll_up.setOnTouchListener(this);
		// The arrows take both listeners: ACTION_DOWN moves 50 px once, and a long press starts a
		// thread that moves 10 px every 10 ms.
		set_scroll_down.setOnTouchListener(this);
		set_scroll_up.setOnLongClickListener(this);
		set_scroll_down.setOnLongClickListener(this);
		
		// Tab headers, text boxes and buttons get touch listeners, and onTouch acts on
		// ACTION_DOWN. The press itself therefore changes the value, without waiting for a click.
		set_timer_view.setOnTouchListener(this);
		set_interval_view.setOnTouchListener(this);
		set_countup_view.setOnTouchListener(this);
		set_clock_view.setOnTouchListener(this);
		set_delay_view.setOnTouchListener(this);
		set_center_view.setOnTouchListener(this);
		set_center_viewS.setOnTouchListener(this);
		set_font_view.setOnTouchListener(this);
		set_foul_view.setOnTouchListener(this);
		set_timeout_view.setOnTouchListener(this);
		set_period_view.setOnTouchListener(this);
		set_bluetooth_view.setOnTouchListener(this);
		set_bar_view.setOnTouchListener(this);
		set_sound_view.setOnTouchListener(this);
		set_screen_view.setOnTouchListener(this);
		set_mode_view.setOnTouchListener(this);
		set_save.setOnTouchListener(this);
		set_cancel.setOnTouchListener(this);
		// Tapping a time box switches focus to it; the keypad keys then feed setNum.
		set_minite.setOnTouchListener(this);
		set_second.setOnTouchListener(this);
		set_timer1.setOnTouchListener(this);
		set_timer2.setOnTouchListener(this);
		set_timer3.setOnTouchListener(this);
		set_timer4.setOnTouchListener(this);
		set_timer5.setOnTouchListener(this);
		set_timer6.setOnTouchListener(this);
		set_timer7.setOnTouchListener(this);
		set_timer8.setOnTouchListener(this);
		set_timer9.setOnTouchListener(this);
		set_timer0.setOnTouchListener(this);
		set_timerS.setOnTouchListener(this);
		set_timerC.setOnTouchListener(this);
		set_interval_minite.setOnTouchListener(this);
		set_interval_second.setOnTouchListener(this);
		set_interval_plus.setOnTouchListener(this);
		set_interval_minus.setOnTouchListener(this);
		set_half_minite.setOnTouchListener(this);
		set_half_second.setOnTouchListener(this);
		set_half_plus.setOnTouchListener(this);
		set_half_minus.setOnTouchListener(this);
		set_clock_plus.setOnTouchListener(this);
		set_clock_minus.setOnTouchListener(this);
		set_second_plus.setOnTouchListener(this);
		set_second_minus.setOnTouchListener(this);
		set_foul_plus.setOnTouchListener(this);
		set_foul_minus.setOnTouchListener(this);
		set_timeout_plus.setOnTouchListener(this);
		set_timeout_minus.setOnTouchListener(this);
		set_overtime_minite.setOnTouchListener(this);
		set_overtime_second.setOnTouchListener(this);
		set_overtime_plus.setOnTouchListener(this);
		set_overtime_minus.setOnTouchListener(this);
		set_center_view8.setOnTouchListener(this);
		set_period_view8.setOnTouchListener(this);
		set_overtime_minite8.setOnTouchListener(this);
		set_overtime_second8.setOnTouchListener(this);
		set_overtime_plus8.setOnTouchListener(this);
		set_overtime_minus8.setOnTouchListener(this);
		set_penalty_view.setOnTouchListener(this);
		set_font_view.setOnTouchListener(this);
		
		// 長押しで加算するためのリスナ SetOnLongClickListener
		set_interval_plus.setOnLongClickListener(this);
		// Only plus/minus buttons and the scroll arrows repeat. A box or keypad key that is held
		// down does a single action.
		set_interval_minus.setOnLongClickListener(this);
		set_half_plus.setOnLongClickListener(this);
		set_half_minus.setOnLongClickListener(this);
		set_clock_plus.setOnLongClickListener(this);
		set_clock_minus.setOnLongClickListener(this);
		set_second_plus.setOnLongClickListener(this);
		set_second_minus.setOnLongClickListener(this);
		set_foul_plus.setOnLongClickListener(this);
		set_foul_minus.setOnLongClickListener(this);
		set_timeout_plus.setOnLongClickListener(this);
		set_timeout_minus.setOnLongClickListener(this);
		set_overtime_plus.setOnLongClickListener(this);
		set_overtime_minus.setOnLongClickListener(this);
		set_overtime_plus8.setOnLongClickListener(this);
		set_overtime_minus8.setOnLongClickListener(this);
		
		// ラジオグループ
		set_countup_group.setOnCheckedChangeListener(this);
		// The radio listener maps the checked button of these groups into strArrow, strPeriod,
		// strMode or strCountup.
		set_arrow_group.setOnCheckedChangeListener(this);
		set_period_group.setOnCheckedChangeListener(this);
		set_mode_group.setOnCheckedChangeListener(this);
		set_period_group8.setOnCheckedChangeListener(this);
		
		// Checkboxes with no case in the listener's switch, such as set_loop or set_goal8, still
		// reach it and only produce the click sound.
		set_interval.setOnCheckedChangeListener(this);
		set_loop.setOnCheckedChangeListener(this);
		set_auto. setOnCheckedChangeListener(this);
		set_center. setOnCheckedChangeListener(this);
		set_clock14. setOnCheckedChangeListener(this);
		set_separate. setOnCheckedChangeListener(this);
		set_endless. setOnCheckedChangeListener(this);
		set_fullscreen. setOnCheckedChangeListener(this);
		set_sound. setOnCheckedChangeListener(this);
		set_screen. setOnCheckedChangeListener(this);
		set_delay. setOnCheckedChangeListener(this);
		set_bluetooth. setOnCheckedChangeListener(this);
		set_centerS. setOnCheckedChangeListener(this);
		set_scoreS. setOnCheckedChangeListener(this);
		set_center8. setOnCheckedChangeListener(this);
		set_score8. setOnCheckedChangeListener(this);
		set_goal8. setOnCheckedChangeListener(this);
		set_penalty_timer. setOnCheckedChangeListener(this);
		set_penalty_sound. setOnCheckedChangeListener(this);
		set_color. setOnCheckedChangeListener(this);
		set_english. setOnCheckedChangeListener(this);
		
		// The minor penalty pair follows the overtime pattern: activeMMinor and activeSMinor set
		// focus, and mPlus and mMinus step the value.
		set_minor_minite.setOnTouchListener(this);
		set_minor_second.setOnTouchListener(this);
		set_minor_plus.setOnTouchListener(this);
		set_minor_minus.setOnTouchListener(this);
		set_minor_plus.setOnLongClickListener(this);
		set_minor_minus.setOnLongClickListener(this);
		set_zero. setOnCheckedChangeListener(this);
		set_minor_minite.setTypeface(digi.digitalMonoFont);
		set_minor_second.setTypeface(digi.digitalMonoFont);
		set_back. setOnCheckedChangeListener(this);
		// The reset-fouls and reset-timeouts groups hold three buttons each, mapped to "1", "2"
		// and "0" in the radio listener.
		set_resetfoul_group.setOnCheckedChangeListener(this);
		set_resettimeout_group.setOnCheckedChangeListener(this);
		set_clockscore. setOnCheckedChangeListener(this);
		
		set_before_view.setOnTouchListener(this);
		set_before. setOnCheckedChangeListener(this);
		set_beforesecond_plus.setOnTouchListener(this);
		set_beforesecond_minus.setOnTouchListener(this);
		set_beforesecond_plus.setOnLongClickListener(this);
		set_beforesecond_minus.setOnLongClickListener(this);
		set_beforeminite.setOnTouchListener(this);
		set_beforesecond.setOnTouchListener(this);
		set_beforeminite.setTypeface(digi.digitalMonoFont);
		set_beforesecond.setTypeface(digi.digitalMonoFont);

		// The ...5 headers and buttons go through the same onTouch branches as their main
		// versions, so one handler updates both copies.
		set_foul_view5.setOnTouchListener(this);
		set_timeout_view5.setOnTouchListener(this);
		set_period_view5.setOnTouchListener(this);
		set_foul_plus5.setOnTouchListener(this);
		set_foul_minus5.setOnTouchListener(this);
		set_timeout_plus5.setOnTouchListener(this);
		set_timeout_minus5.setOnTouchListener(this);
		set_overtime_minite5.setOnTouchListener(this);
		set_overtime_second5.setOnTouchListener(this);
		set_overtime_plus5.setOnTouchListener(this);
		set_overtime_minus5.setOnTouchListener(this);
		
		// Long press on the ...5 buttons starts the same runnables as the main buttons.
		set_foul_plus5.setOnLongClickListener(this);
		set_foul_minus5.setOnLongClickListener(this);
		set_timeout_plus5.setOnLongClickListener(this);
		set_timeout_minus5.setOnLongClickListener(this);
		set_overtime_plus5.setOnLongClickListener(this);
		set_overtime_minus5.setOnLongClickListener(this);
		
		set_foul5.setTypeface(digi.digitalMonoFont);
		set_timeout5.setTypeface(digi.digitalMonoFont);
		set_overtime_minite5.setTypeface(digi.digitalMonoFont);
		set_overtime_second5.setTypeface(digi.digitalMonoFont);
		
		set_minite.setTypeface(digi.digitalMonoFont);
		set_second.setTypeface(digi.digitalMonoFont);
		set_interval_minite.setTypeface(digi.digitalMonoFont);
		set_interval_second.setTypeface(digi.digitalMonoFont);
		set_half_minite.setTypeface(digi.digitalMonoFont);
		set_half_second.setTypeface(digi.digitalMonoFont);
		set_delay_second.setTypeface(digi.digitalMonoFont);
		set_clock.setTypeface(digi.digitalMonoFont);
		set_delay_second.setTypeface(digi.digitalMonoFont);
		set_foul.setTypeface(digi.digitalMonoFont);
		set_timeout.setTypeface(digi.digitalMonoFont);
		set_overtime_minite.setTypeface(digi.digitalMonoFont);
		set_overtime_second.setTypeface(digi.digitalMonoFont);
		set_overtime_minite8.setTypeface(digi.digitalMonoFont);
		set_overtime_second8.setTypeface(digi.digitalMonoFont);
		
		// While the dialog has focus, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// 初期化
		set_timer_view.setVisibility(View.VISIBLE);
		// These headers start visible on every device. The loop, auto, zero and English rows below
		// are set to GONE, so their checkboxes cannot be reached in this dialog.
		set_interval_view.setVisibility(View.VISIBLE);
		set_clock_view.setVisibility(View.VISIBLE);
		set_delay_view.setVisibility(View.VISIBLE);
		set_font_view.setVisibility(View.VISIBLE);
		set_foul_view.setVisibility(View.VISIBLE);
		set_timeout_view.setVisibility(View.VISIBLE);
		set_before_view.setVisibility(View.VISIBLE);
		set_period_view.setVisibility(View.VISIBLE);
		new SwitchActivity(digi).visibleMode(set_mode_view, set_mode);
		// Hidden here and not shown again anywhere in this class.
		set_loop_text.setVisibility(View.GONE);
		set_loop.setVisibility(View.GONE);
		set_auto_text.setVisibility(View.GONE);
		set_auto.setVisibility(View.GONE);
		set_zero_text.setVisibility(View.GONE);
		set_zero.setVisibility(View.GONE);
		set_english_text.setVisibility(View.GONE);
		set_english.setVisibility(View.GONE);
	}
	
	/**
	 * Runs on every show(). It resets the focus pairs and digit counters, reloads the widgets from
	 * preferences, opens the timer tab and scrolls to the top. Anything typed before a Cancel is
	 * overwritten here on the next show.
	 */
	@Override
	public void onStart(){
		super.onStart();
		// Raised before any setChecked or check call below and lowered at the end. The restores
		// then update fields without the click sound that the listeners play for real taps.
		startFlg = true;
		// A fresh keypad entry starts with no digits typed, so the first digit after opening lands
		// in the ones place; typing 7 shows 07.
		cntM = 0;
		cntS = 0;
		// Every pair opens with its minute box focused and its seconds box grey.
		mActiveFlg = true;
		sActiveFlg = false;
		imActiveFlg = true;
		isActiveFlg = false;
		hmActiveFlg = true;
		hsActiveFlg = false;
		omActiveFlg = true;
		osActiveFlg = false;
		bmActiveFlg = true;
		bsActiveFlg = false;
		
		// dismissCancelFlg stays true unless Save clears it, and dismissFlg is raised only by Save
		// when the mode changed. A Cancel tap or any other dismissal leaves both as set here.
		digi.dismissFlg = false;
		digi.dismissCancelFlg = true;
		
		// Blue with white text marks the focused box, and grey with black text the other box of
		// the pair.
		set_minite.setBackgroundColor(digi.intBlue);
		set_minite.setTextColor(digi.intWhite);
		set_second.setBackgroundColor(digi.intGray);
		set_second.setTextColor(digi.intBlack);
		
		set_clock.setBackgroundColor(digi.intBlue);
		set_clock.setTextColor(digi.intWhite);
		set_delay_second.setBackgroundColor(digi.intBlue);
		set_delay_second.setTextColor(digi.intWhite);
		set_interval_minite.setBackgroundColor(digi.intBlue);
		set_interval_minite.setTextColor(digi.intWhite);
		set_interval_second.setBackgroundColor(digi.intGray);
		set_interval_second.setTextColor(digi.intBlack);
		
		set_half_minite.setBackgroundColor(digi.intBlue);
		set_half_minite.setTextColor(digi.intWhite);
		set_half_second.setBackgroundColor(digi.intGray);
		set_half_second.setTextColor(digi.intBlack);
		set_foul.setBackgroundColor(digi.intBlue);
		set_foul.setTextColor(digi.intWhite);
		set_timeout.setBackgroundColor(digi.intBlue);
		set_timeout.setTextColor(digi.intWhite);
		set_overtime_minite.setBackgroundColor(digi.intBlue);
		set_overtime_minite.setTextColor(digi.intWhite);
		set_overtime_second.setBackgroundColor(digi.intGray);
		set_overtime_second.setTextColor(digi.intBlack);
		// The overtime boxes of the fifth and eighth layouts and the minor penalty boxes start on
		// minutes too.
		activeMOvertime();
		activeMMinor();
		
		set_beforeminite.setBackgroundColor(digi.intBlue);
		set_beforeminite.setTextColor(digi.intWhite);
		set_beforesecond.setBackgroundColor(digi.intGray);
		set_beforesecond.setTextColor(digi.intBlack);
		
		// The timer tab is the one open after each show.
		activeSet(set_timer_view);
		// Preference strings go into the boxes as stored; the defaults give a main time of 10:00.
		strMinite = digi.sharedPref.getString("pref_minite", "10");
		strSecond = digi.sharedPref.getString("pref_second", "00");
		set_minite.setText(strMinite);
		set_second.setText(strSecond);
		// The interval and half values load whether or not the interval is enabled, so turning it
		// on later shows the saved times.
		intervalFlg = digi.sharedPref.getBoolean("pref_interval_flg", false);
		strMInterval = digi.sharedPref.getString("pref_interval_minite", "02");
		strSInterval = digi.sharedPref.getString("pref_interval_second", "00");
		strMHalf = digi.sharedPref.getString("pref_half_minite", "10");
		strSHalf = digi.sharedPref.getString("pref_half_second", "00");
		// setChecked notifies the listener only when the state actually changes. The visibility is
		// therefore set here directly instead of relying on the listener.
		set_interval.setChecked(intervalFlg);
		if(intervalFlg) {
			set_interval_time.setVisibility(View.VISIBLE);
			set_interval_linear.setVisibility(View.VISIBLE);
			set_half_time.setVisibility(View.VISIBLE);
			set_half_linear.setVisibility(View.VISIBLE);
		}else{
			set_interval_time.setVisibility(View.INVISIBLE);
			set_interval_linear.setVisibility(View.INVISIBLE);
			set_half_time.setVisibility(View.INVISIBLE);
			set_half_linear.setVisibility(View.INVISIBLE);
		}
		set_interval_minite.setText(strMInterval);
		set_interval_second.setText(strSInterval);
		set_half_minite.setText(strMHalf);
		set_half_second.setText(strSHalf);

		// The button is chosen by contains rather than equals, and strStartCountup keeps the
		// direction that was loaded.
		strCountup = digi.sharedPref.getString("pref_countup", "down");
		if(strCountup.contains("up")) {
			strStartCountup = "up";
			set_countup_group.check(R.id.set_count_up);
		}else if(strCountup.contains("down")) {
			strStartCountup = "down";
			set_countup_group.check(R.id.set_count_down);
		}
		// The clock default is 24, and clockPlus and clockMinus cycle it through 00 to 99.
		strClock = digi.sharedPref.getString("pref_clock", "24");
		set_clock.setText(strClock);
		clock14Flg = digi.sharedPref.getBoolean("pref_clock14", false);
		set_clock14.setChecked(clock14Flg);
		separateFlg = digi.sharedPref.getBoolean("pref_separate", true);
		set_separate.setChecked(separateFlg);
		delayFlg = digi.sharedPref.getBoolean("pref_delay_flg", false);
		set_delay.setChecked(delayFlg);
		if(delayFlg) {
			set_second_text.setVisibility(View.VISIBLE);
			set_second_linear.setVisibility(View.VISIBLE);
		}else{
			set_second_text.setVisibility(View.INVISIBLE);
			set_second_linear.setVisibility(View.INVISIBLE);
		}
		strDelay = digi.sharedPref.getString("pref_delay_second", "03");
		set_delay_second.setText(strDelay);
		// A checked center box hides the arrow choice, the same as the listener does on later
		// taps.
		centerFlg = digi.sharedPref.getBoolean("pref_center_flg", false);
		set_center.setChecked(centerFlg);
		if(centerFlg) {
			set_arrow_text.setVisibility(View.INVISIBLE);
			set_arrow_group.setVisibility(View.INVISIBLE);
		} else {
			set_arrow_text.setVisibility(View.VISIBLE);
			set_arrow_group.setVisibility(View.VISIBLE);
		}
		// The arrow button is restored even while hidden, so strArrow keeps a value to save.
		strArrow = digi.sharedPref.getString("pref_arrow", "arrow1");
		if(strArrow.contains("arrow1")) {
			set_arrow_group.check(R.id.set_arrow_1);
		} else if(strArrow.contains("arrow2")) {
			set_arrow_group.check(R.id.set_arrow_2);
		} else if(strArrow.contains("arrow3")) {
			set_arrow_group.check(R.id.set_arrow_3);
		}
		// One stored maximum feeds both foul boxes; timeouts below work the same way.
		strFoul = digi.sharedPref.getString("pref_foul_max", "05");
		set_foul.setText(strFoul);
		set_foul5.setText(strFoul);
		endlessFoulFlg = digi.sharedPref.getBoolean("pref_foul_endless", false);
		set_endless.setChecked(endlessFoulFlg);
		strTimeout = digi.sharedPref.getString("pref_timeout_max", "06");
		set_timeout.setText(strTimeout);
		set_timeout5.setText(strTimeout);
		// The first matching branch wins: a stored "2" checks the two-period button, "4" the
		// four-period button, and any other value leaves the group as it was.
		strPeriod = digi.sharedPref.getString("pref_period", "4");
		if(strPeriod.contains("2")) {
			set_period_group.check(R.id.set_period_2);
		}else if(strPeriod.contains("4")) {
			set_period_group.check(R.id.set_period_4);
		}
		// All three overtime pairs show one stored value, and setPref reads back only the main
		// pair.
		strMOvertime = digi.sharedPref.getString("pref_overtime_minite", "05");
		strSOvertime = digi.sharedPref.getString("pref_overtime_second", "00");
		set_overtime_minite.setText(strMOvertime);
		set_overtime_second.setText(strSOvertime);
		set_overtime_minite5.setText(strMOvertime);
		set_overtime_second5.setText(strSOvertime);
		set_overtime_minite8.setText(strMOvertime);
		set_overtime_second8.setText(strSOvertime);
		clockscoreFlg = digi.sharedPref.getBoolean("pref_clockscore_flg", false);
		set_clockscore.setChecked(clockscoreFlg);
		// Same contains-based mapping as the period group; the listener stores "1", "2" or "0".
		strResetfoul = digi.sharedPref.getString("pref_reset_foul", "1");
		if(strResetfoul.contains("1")) {
			set_resetfoul_group.check(R.id.set_resetfoul_1);
		}else if(strResetfoul.contains("2")) {
			set_resetfoul_group.check(R.id.set_resetfoul_2);
		}else if(strResetfoul.contains("0")) {
			set_resetfoul_group.check(R.id.set_resetfoul_0);
		}
		strResettimeout = digi.sharedPref.getString("pref_reset_timeout", "1");
		if(strResettimeout.contains("1")) {
			set_resettimeout_group.check(R.id.set_resettimeout_1);
		}else if(strResettimeout.contains("2")) {
			set_resettimeout_group.check(R.id.set_resettimeout_2);
		}else if(strResettimeout.contains("0")) {
			set_resettimeout_group.check(R.id.set_resettimeout_0);
		}
		// Colour and back flags have no rows that depend on them, so only the boxes are set.
		colorFlg = digi.sharedPref.getBoolean("pref_color_flg", false);
		set_color.setChecked(colorFlg);
		backFlg = digi.sharedPref.getBoolean("pref_back_flg", false);
		set_back.setChecked(backFlg);
		// The before-time row is shown or hidden here as well, because setChecked skips the
		// listener when the value is unchanged.
		beforeFlg = digi.sharedPref.getBoolean("pref_before_flg", false);
		set_before.setChecked(beforeFlg);
		if(beforeFlg) {
			set_beforesecond_text.setVisibility(View.VISIBLE);
			set_beforesecond_linear.setVisibility(View.VISIBLE);
		}else{
			set_beforesecond_text.setVisibility(View.INVISIBLE);
			set_beforesecond_linear.setVisibility(View.INVISIBLE);
		}
		strMBefore = digi.sharedPref.getString("pref_before_minite", "00");
		strSBefore = digi.sharedPref.getString("pref_before_second", "15");
		set_beforeminite.setText(strMBefore);
		set_beforesecond.setText(strSBefore);

		bluetoothFlg = digi.sharedPref.getBoolean("pref_bluetooth", false);
		set_bluetooth.setChecked(bluetoothFlg);
		fullscreenFlg = digi.sharedPref.getBoolean("pref_screen_full", true);
		set_fullscreen.setChecked(fullscreenFlg);
		// The sound setting loads straight into the activity's field, so a change made in an
		// earlier show and then cancelled is reverted here.
		digi.soundSetFlg = digi.sharedPref.getBoolean("pref_sound", true);
		set_sound.setChecked(digi.soundSetFlg);
		screenFlg = digi.sharedPref.getBoolean("pref_screen_lock", true);
		set_screen.setChecked(screenFlg);
		// Every branch assigns the same string literal to both strMode and strStartMode, which
		// Save later compares. Longer names such as mod10 are tested after mode1, and none of the
		// earlier names is contained in them.
		strMode = digi.sharedPref.getString("pref_mode", "mode2");
		if (strMode.contains("mode2")) {
			strStartMode = "mode2";
			strMode = "mode2";
			set_mode_group.check(R.id.set_mode_mode2);
		} else if (strMode.contains("modeC")) {
			strStartMode = "modeC";
			strMode = "modeC";
			set_mode_group.check(R.id.set_mode_modeC);
		} else if (strMode.contains("modeB")) {
			strStartMode = "modeB";
			strMode = "modeB";
			set_mode_group.check(R.id.set_mode_modeB);
		} else if (strMode.contains("mode1")) {
			strStartMode = "mode1";
			strMode = "mode1";
			set_mode_group.check(R.id.set_mode_mode1);
		} else if (strMode.contains("modeS")) {
			strStartMode = "modeS";
			strMode = "modeS";
			set_mode_group.check(R.id.set_mode_modeS);
		} else if (strMode.contains("modeT")) {
			strStartMode = "modeT";
			strMode = "modeT";
			set_mode_group.check(R.id.set_mode_modeT);
		} else if (strMode.contains("mode5")) {
			strStartMode = "mode5";
			strMode = "mode5";
			set_mode_group.check(R.id.set_mode_mode5);
		} else if (strMode.contains("mode6")) {
			strStartMode = "mode6";
			strMode = "mode6";
			set_mode_group.check(R.id.set_mode_mode6);
		} else if (strMode.contains("modeM")) {
			strStartMode = "modeM";
			strMode = "modeM";
			set_mode_group.check(R.id.set_mode_modeM);
		} else if (strMode.contains("mode7")) {
			strStartMode = "mode7";
			strMode = "mode7";
			set_mode_group.check(R.id.set_mode_mode7);
		} else if (strMode.contains("modeD")) {
			strStartMode = "modeD";
			strMode = "modeD";
			set_mode_group.check(R.id.set_mode_modeD);
		} else if (strMode.contains("mode8")) {
			strStartMode = "mode8";
			strMode = "mode8";
			set_mode_group.check(R.id.set_mode_mode8);
		} else if (strMode.contains("mode9")) {
			strStartMode = "mode9";
			strMode = "mode9";
			set_mode_group.check(R.id.set_mode_mode9);
		} else if (strMode.contains("mod10")) {
			strStartMode = "mod10";
			strMode = "mod10";
			set_mode_group.check(R.id.set_mode_mod10);
		} else if (strMode.contains("mod11")) {
			strStartMode = "mod11";
			strMode = "mod11";
			set_mode_group.check(R.id.set_mode_mod11);
		} else if (strMode.contains("mod12")) {
			strStartMode = "mod12";
			strMode = "mod12";
			set_mode_group.check(R.id.set_mode_mod12);
		}
		
		// Puts the outer scroller back at the top for each show.
		set_scroll_view.scrollTo(0, 0);
		// Applies the activity's fullscreen setting to this dialog's window.
		resetLayout();
		// From here on, the listeners treat changes as user taps and play the click.
		startFlg = false;
	}
	
	// Checkbox Listener
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		// Updates the flag for the box that changed. For interval, delay, center and before it
		// also shows or hides the rows that depend on that box.
		switch(buttonView.getId()){
		case R.id.set_interval:
			intervalFlg = isChecked;
			if(intervalFlg) {
				set_interval_time.setVisibility(View.VISIBLE);
				set_interval_linear.setVisibility(View.VISIBLE);
				set_half_time.setVisibility(View.VISIBLE);
				set_half_linear.setVisibility(View.VISIBLE);
			}else{
				set_interval_time.setVisibility(View.INVISIBLE);
				set_interval_linear.setVisibility(View.INVISIBLE);
				set_half_time.setVisibility(View.INVISIBLE);
				set_half_linear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.set_clock14:
			clock14Flg = isChecked;
			break;
		case R.id.set_delay:
			delayFlg = isChecked;
			if(delayFlg) {
				set_second_text.setVisibility(View.VISIBLE);
				set_second_linear.setVisibility(View.VISIBLE);
			}else{
				set_second_text.setVisibility(View.INVISIBLE);
				set_second_linear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.set_separate:
			separateFlg = isChecked;
			break;
		case R.id.set_clockscore:
			clockscoreFlg = isChecked;
			break;
		// Turning center on hides the arrow choice, but strArrow keeps its value and is still
		// saved.
		case R.id.set_center:
			centerFlg = isChecked;
			
			if(centerFlg) {
				set_arrow_text.setVisibility(View.INVISIBLE);
				set_arrow_group.setVisibility(View.INVISIBLE);
			} else {
				set_arrow_text.setVisibility(View.VISIBLE);
				set_arrow_group.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.set_color:
			colorFlg = isChecked;
			break;
		case R.id.set_back:
			backFlg = isChecked;
			break;
		case R.id.set_endless:
			endlessFoulFlg = isChecked;
			break;
		case R.id.set_before:
			beforeFlg = isChecked;
			if(beforeFlg) {
				set_beforesecond_text.setVisibility(View.VISIBLE);
				set_beforesecond_linear.setVisibility(View.VISIBLE);
			}else{
				set_beforesecond_text.setVisibility(View.INVISIBLE);
				set_beforesecond_linear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.set_fullscreen:
			fullscreenFlg = isChecked;
			break;
		case R.id.set_sound:
			// Written to the activity's field, not a local flag, so the activity sees the change
			// before Save. setPref stores this same field.
			digi.soundSetFlg = isChecked;
			break;
		case R.id.set_screen:
			screenFlg = isChecked;
			break;
		case R.id.set_bluetooth:
			bluetoothFlg = isChecked;
			break;
		}
		
		// The sound comes after the state change, and startFlg keeps the onStart restores silent.
		if(startFlg==false){digi.buttonSound();}
	}

	// RadioButton Listener
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// check() calls during onStart also arrive here, hence the startFlg test before the click.
		if(startFlg==false){digi.buttonSound();}
		
		// RadioGroup reports -1 when its selection is cleared, and there is no button to look up
		// then.
		if(checkedId != -1){
			// findViewById returns the same RadioButton instances that onCreate stored in the
			// fields, so the reference comparisons below match.
			checkedButton = (RadioButton)findViewById(checkedId);

			// Three if-chains run in turn: arrow and period, then mode, then countup and the reset
			// groups. A button can equal at most one field, so at most one string changes per
			// call.
			if (checkedButton == set_arrow_1) {
				strArrow = "arrow1";
			} else if (checkedButton == set_arrow_2){
				strArrow = "arrow2";
			} else if (checkedButton == set_arrow_3){
				strArrow = "arrow3";
			} else if (checkedButton == set_period_2){
				strPeriod = "2";
			} else if (checkedButton == set_period_4){
				strPeriod = "4";
			} if (checkedButton == set_mode[0]) {
				strMode = "mode2";
			} else if (checkedButton == set_mode[1]) {
				strMode = "modeC";
			} else if (checkedButton == set_mode[2]) {
				strMode = "modeB";
			} else if (checkedButton == set_mode[3]) {
				strMode = "mode1";
			} else if (checkedButton == set_mode[4]) {
				strMode = "modeS";
			} else if (checkedButton == set_mode[5]) {
				strMode = "modeT";
			} else if (checkedButton == set_mode[6]) {
				strMode = "mode5";
			} else if (checkedButton == set_mode[7]) {
				strMode = "mode6";				
			} else if (checkedButton == set_mode[8]) {
				strMode = "modeM";
			} else if (checkedButton == set_mode[9]) {
				strMode = "mode7";
			} else if (checkedButton == set_mode[10]) {
				strMode = "modeD";
			} else if (checkedButton == set_mode[11]) {
				strMode = "mode8";
			} else if (checkedButton == set_mode[12]) {
				strMode = "mode9";
			} else if (checkedButton == set_mode[13]) {
				strMode = "mod10";
			} else if (checkedButton == set_mode[14]) {
				strMode = "mod11";
			} else if (checkedButton == set_mode[15]) {
				strMode = "mod12";
			} if (checkedButton == set_count_up) {
				strCountup = "up";
			} else if (checkedButton == set_count_down){
				strCountup = "down";
			} else if (checkedButton == set_resetfoul_1) {
				strResetfoul = "1";
			} else if (checkedButton == set_resetfoul_2){
				strResetfoul = "2";
			} else if (checkedButton == set_resetfoul_0){
				strResetfoul = "0";
			} else if (checkedButton == set_resettimeout_1) {
				strResettimeout = "1";
			} else if (checkedButton == set_resettimeout_2){
				strResettimeout = "2";
			} else if (checkedButton == set_resettimeout_0){
				strResettimeout = "0";
			}
		}
	}
	
	// Listener onTouch
	public boolean onTouch(View v, MotionEvent event) {
		// Only touch down, up and cancel are handled. Down does one action at once; up or cancel
		// ends any long-press repeat.
		switch (event.getAction()) {
		// Work happens on the press, not the release. The click and the value change are
		// immediate, and a long press already includes one step before repeating starts.
		case MotionEvent.ACTION_DOWN:
			// 時間設定の数字リスト
			if (v == set_minite) {
				digi.buttonSound();
				// Tapping a box moves focus only when the other box of its pair holds it. Tapping
				// the box that already has focus changes nothing, including the digit count.
				if(sActiveFlg){activeMinite();}
			} else if (v == set_second) {
				digi.buttonSound();
				if(mActiveFlg){activeSecond();}
			} else if (v == set_timer1) {
				digi.buttonSound();
				// Each digit key passes its value to setNum, which writes into whichever main box
				// has focus.
				setNum(1);
			} else if (v == set_timer2) {
				digi.buttonSound();
				setNum(2);
			} else if (v == set_timer3) {
				digi.buttonSound();
				setNum(3);
			} else if (v == set_timer4) {
				digi.buttonSound();
				setNum(4);
			} else if (v == set_timer5) {
				digi.buttonSound();
				setNum(5);
			} else if (v == set_timer6) {
				digi.buttonSound();
				setNum(6);
			} else if (v == set_timer7) {
				digi.buttonSound();
				setNum(7);
			} else if (v == set_timer8) {
				digi.buttonSound();
				setNum(8);
			} else if (v == set_timer9) {
				digi.buttonSound();
				setNum(9);
			} else if (v == set_timer0) {
				digi.buttonSound();
				setNum(0);
			} else if (v == set_timerS) {
				// Start button does nothing in this dialog
			} else if (v == set_timerC) {
				// C swaps focus to the other main box without clearing the text or the digit
				// counters.
				digi.buttonSound();
				if(sActiveFlg){
					activeMinite();
				} else {
					activeSecond();
				}
			// 中休みの数字リスト
			}else if(v == set_interval_minite) {
				digi.buttonSound();
				// The interval, half, overtime, minor and before pairs below follow the same rule:
				// switch only when the opposite flag is set.
				if(isActiveFlg){activeMInterval();}
			} else if(v == set_interval_second) {
				digi.buttonSound();
				if(imActiveFlg){activeSInterval();}
			// 前半の数字リスト
			}else if(v == set_half_minite) {
				digi.buttonSound();
				if(hsActiveFlg){activeMHalf();}
			} else if(v == set_half_second) {
				digi.buttonSound();
				if(hmActiveFlg){activeSHalf();}
			// 中休み
			} else if(v == set_interval_plus) {
				digi.buttonSound();
					// One step per press; holding the button lets onLongClick add repeated steps
					// after this one.
					iPlus();
			} else if(v == set_interval_minus) {
				digi.buttonSound();
					iMinus();
			// 前半
			}else if(v == set_half_plus) {
				digi.buttonSound();
					hPlus();
			} else if(v == set_half_minus) {
				digi.buttonSound();
					hMinus();
			}else if(v == set_clock_plus) {
				// The clock and delay values have no focus pair, so the buttons step the single
				// box directly.
				digi.buttonSound();
					clockPlus();
			} else if(v == set_clock_minus) {
				digi.buttonSound();
					clockMinus();
			}else if(v == set_second_plus) {
				digi.buttonSound();
					delayPlus();
			} else if(v == set_second_minus) {
				digi.buttonSound();
					delayMinus();
			}else if((v == set_foul_plus)||(v == set_foul_plus5)) {
				// Main and ...5 foul buttons share foulPlus and foulMinus, which read the main box
				// and write both copies.
				digi.buttonSound();
					foulPlus();
			} else if((v == set_foul_minus)||(v == set_foul_minus5)) {
				digi.buttonSound();
					foulMinus();
			}else if((v == set_timeout_plus)||(v == set_timeout_plus5)) {
				digi.buttonSound();
					timeoutPlus();
			} else if((v == set_timeout_minus)||(v == set_timeout_minus5)) {
				digi.buttonSound();
					timeoutMinus();
			}else if((v == set_overtime_minite)||(v == set_overtime_minite5)||(v == set_overtime_minite8)) {
				digi.buttonSound();
				// Tapping any of the three overtime minute boxes moves focus in all three copies,
				// because activeMOvertime recolours them together.
				if(osActiveFlg){activeMOvertime();}
			} else if((v == set_overtime_second)||(v == set_overtime_second5)||(v == set_overtime_second8)) {
				digi.buttonSound();
				if(omActiveFlg){activeSOvertime();}
			} else if((v == set_overtime_plus)||(v == set_overtime_plus5)||(v == set_overtime_plus8)) {
				digi.buttonSound();
					oPlus();
			} else if((v == set_overtime_minus)||(v == set_overtime_minus5)||(v == set_overtime_minus8)) {
				digi.buttonSound();
					oMinus();
			}else if(v == set_minor_minite) {
				digi.buttonSound();
				// Minor penalty boxes use their own focus pair; the values are not passed to
				// setPref.
				if(msActiveFlg){activeMMinor();}
			} else if(v == set_minor_second) {
				digi.buttonSound();
				if(mmActiveFlg){activeSMinor();}
			} else if(v == set_minor_plus) {
				digi.buttonSound();
				mPlus();
			} else if(v == set_minor_minus) {
				digi.buttonSound();
				mMinus();
					
			}else if(v == set_beforeminite) {
				digi.buttonSound();
				// Before-time boxes switch focus the same way, ahead of bPlus and bMinus.
				if(bsActiveFlg){activeMBefore();}
			} else if(v == set_beforesecond) {
				digi.buttonSound();
				if(bmActiveFlg){activeSBefore();}
				
			}else if(v == set_beforesecond_plus) {
				digi.buttonSound();
				bPlus();
			} else if(v == set_beforesecond_minus) {
				digi.buttonSound();
				bMinus();
			}else if ((v == set_timer_view)||(v == set_countup_view)||(v == set_interval_view)||(v == set_clock_view)||(v == set_delay_view)||(v == set_center_view)||(v == set_center_viewS)||(v == set_font_view)||(v == set_foul_view)||(v == set_timeout_view)||(v == set_before_view)||(v == set_period_view)||(v == set_bluetooth_view)||(v == set_bar_view)||(v == set_sound_view)||(v == set_screen_view)||(v == set_mode_view)||(v == set_center_view8)||(v == set_period_view8)||(v == set_penalty_view)||(v == set_foul_view5)||(v == set_timeout_view5)||(v == set_period_view5)) {
				digi.buttonSound();
				// All tab headers share one path: the click, then activeSet with the touched
				// header.
				activeSet(v);
			}else if(v == set_save) {
				// Save runs in this order: mark the dismissal as not cancelled, flag a mode
				// change, write preferences, then close.
				digi.dismissCancelFlg = false;
				// モードが変わったとき
	            if (strStartMode != strMode) {
	            	// The != compares references. Both strings come from the same literals in this
	            	// class, and Java interns equal literals, so an unchanged mode compares equal
	            	// and a different mode button raises dismissFlg.
	            	digi.dismissFlg = true;
				}
				// setPref commits before dismiss runs, so the new values are stored by the time
				// the dialog closes.
				setPref();
				dismiss();
			}else if(v == set_cancel) {
				// Cancel closes without setPref. The next onStart reloads every value,
				// digi.soundSetFlg included, though that field keeps the changed value until then.
				dismiss();
			}else if(v == set_scroll_up) {
				// A single tap moves 50 px; ScrollView clamps smooth scrolls to its content, so
				// taps at the top or bottom have no effect.
				scrollUp();
			}else if(v == set_scroll_down) {
				scrollDown();
			}			
			break;
		// A parent such as the scroller can take over the gesture and send CANCEL instead of UP,
		// so both must stop the repeat.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The running repeat thread sees the cleared flag at its next loop check and ends.
			cntRepeatFlg = false;
			break;
		}
		// Returning false lets the view's own touch handling run, which draws the pressed state
		// and detects the long press that onLongClick depends on.
		return false;
	}

	// Long click starts repeating until the finger is lifted
	public boolean onLongClick(View lv) {
		// Long press on a plus/minus or scroll button starts a background thread that repeats the
		// same step. Every branch reuses the one cntThread field, and the flag set here is cleared
		// by ACTION_UP or ACTION_CANCEL in onTouch.
		if (lv == set_clock_plus) {
			// The flag goes up before the thread starts, so the loop's first check passes.
			cntRepeatFlg = true;
			cntThread = new Thread(cntCPlus);
			cntThread.start();
		} else if (lv == set_clock_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntCMinus);
			cntThread.start();
		} else if (lv == set_second_plus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntDPlus);
			cntThread.start();
		} else if (lv == set_second_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntDMinus);
			cntThread.start();
		} else if (lv == set_interval_plus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntIPlus);
			cntThread.start();
		} else if (lv == set_interval_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntIMinus);
			cntThread.start();
		} else if (lv == set_half_plus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntHPlus);
			cntThread.start();
		} else if (lv == set_half_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntHMinus);
			cntThread.start();
		} else if ((lv == set_overtime_plus)||(lv == set_overtime_plus5)||(lv == set_overtime_plus8)) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntOPlus);
			cntThread.start();
		} else if ((lv == set_overtime_minus)||(lv == set_overtime_minus5)||(lv == set_overtime_minus8)) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntOMinus);
			cntThread.start();
		} else if ((lv == set_foul_plus)||(lv == set_foul_plus5)) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntFPlus);
			cntThread.start();
		} else if ((lv == set_foul_minus)||(lv == set_foul_minus5)) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntFMinus);
			cntThread.start();
		} else if ((lv == set_timeout_plus)||(lv == set_timeout_plus5)) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntTPlus);
			cntThread.start();
		} else if ((lv == set_timeout_minus)||(lv == set_timeout_minus5)) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntTMinus);
			cntThread.start();
		} else if (lv == set_scroll_up) {
			cntRepeatFlg = true;
			// Scroll arrows repeat through the same flag and field as the value buttons.
			cntThread = new Thread(cntScrollUp);
			cntThread.start();
		} else if (lv == set_scroll_down) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntScrollDwon);
			cntThread.start();
		} else if (lv == set_beforesecond_plus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntBPlus);
			cntThread.start();
		} else if (lv == set_beforesecond_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntBMinus);
			cntThread.start();
		} else if (lv == set_minor_plus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntMPlus);
			cntThread.start();
		} else if (lv == set_minor_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntMMinus);
			cntThread.start();
		}
		// The long click is left unconsumed; the repeat already runs on its own thread.
		return false;
	}
	
	// Runnables for special buttons 
	public Runnable cntCPlus = new Runnable() {
		public void run() {
			// Each pass checks the flag, sleeps 100 ms and posts one step, about ten steps a
			// second. A release during the sleep still lets that pass post its step before the
			// flag is seen.
			while((cntRepeatFlg==true)){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				// Views are changed only through the handler, not from this background thread; the
				// click and the step run together on the handler's thread.
				handler.post(new Runnable() { public void run() { digi.buttonSound(); clockPlus(); } });
			}
		} 
	};

	public Runnable cntCMinus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound();  clockMinus(); } });
			}
		} 
	};

	/**
	 * Same loop as cntCPlus, stepping the delay with delayPlus, which wraps from 10 to 00.
	 */
	public Runnable cntDPlus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound();  delayPlus(); } });
			}
		} 
	};

	public Runnable cntDMinus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound(); delayMinus(); } });
			}
		} 
	};
	
	public Runnable cntFPlus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				// Fouls repeat on the same timing; each step updates the main and ...5 boxes.
				handler.post(new Runnable() { public void run() { digi.buttonSound();  foulPlus(); } });
			}
		} 
	};

	public Runnable cntFMinus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound(); foulMinus(); } });
			}
		} 
	};
	
	public Runnable cntTPlus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound();  timeoutPlus(); } });
			}
		} 
	};

	public Runnable cntTMinus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound(); timeoutMinus(); } });
			}
		} 
	};
	
	public Runnable cntOPlus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				// One runnable serves all three overtime plus buttons, since oPlus writes every
				// copy.
				handler.post(new Runnable() { public void run() { digi.buttonSound();  oPlus(); } });
			}
		} 
	};

	public Runnable cntOMinus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound(); oMinus(); } });
			}
		} 
	};

	public Runnable cntIPlus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound();  iPlus(); } });
			}
		} 
	};

	public Runnable cntIMinus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound(); iMinus(); } });
			}
		} 
	};
	
	public Runnable cntHPlus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound();  hPlus(); } });
			}
		} 
	};

	public Runnable cntHMinus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound(); hMinus(); } });
			}
		} 
	};
	
	// SCROLL
	public Runnable cntScrollUp = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				// Scrolling repeats ten times as fast as the value steps, 10 px every 10 ms.
				try {Thread.sleep(10);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() {  
					// The position is read when the posted step runs, so each step starts from
					// wherever the previous smooth scroll has reached.
					int i = set_scroll_view.getScrollY();
					set_scroll_view.smoothScrollTo(0, i - 10);
				} });
			}
		} 
	};
	
	public Runnable cntScrollDwon = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(10);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() {  
					int i = set_scroll_view.getScrollY();
					set_scroll_view.smoothScrollTo(0, i + 10);
				} });
			}
		} 
	};
	public Runnable cntBPlus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				// Before-time repeat; bPlus chooses the box from bmActiveFlg at the moment each
				// step runs.
				handler.post(new Runnable() { public void run() { digi.buttonSound();  bPlus(); } });
			}
		} 
	};

	public Runnable cntBMinus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound(); bMinus(); } });
			}
		} 
	};

	public Runnable cntMPlus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				// Minor penalty repeat; a focus change during a long press takes effect on the
				// next step.
				handler.post(new Runnable() { public void run() { digi.buttonSound();  mPlus(); } });
			}
		} 
	};

	public Runnable cntMMinus = new Runnable() {
		public void run() {
			while(cntRepeatFlg==true){
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				handler.post(new Runnable() { public void run() { digi.buttonSound(); mMinus(); } });
			}
		} 
	};
	
	public void scrollUp() {
		// A target above 0 is clamped by ScrollView, so repeated taps at the top stay at 0.
		int i = set_scroll_view.getScrollY();
		set_scroll_view.smoothScrollTo(0, i - 50);
	}
	
	public void scrollDown() {
		int i = set_scroll_view.getScrollY();
		set_scroll_view.smoothScrollTo(0, i + 50);
	}
	
	/**
	 * Reads the box text rather than a stored int, so taps and repeat steps work from what is
	 * shown. For example, 99 plus one wraps to 0 and shows "00".
	 */
	public void clockPlus() {
		// Integer.valueOf throws NumberFormatException if the box holds anything but digits; the
		// box is filled only from pref_clock and from the formatter below.
		intClock = Integer.valueOf(set_clock.getText().toString());
		intClock ++;
		if(intClock > 99) {intClock = 0;}
		// %1$02d pads to two digits, so 7 becomes "07"; strClock is the value setPref stores.
		strClock = String.format("%1$02d", intClock);
		set_clock.setText(strClock);
	}

	public void clockMinus() {
		intClock = Integer.valueOf(set_clock.getText().toString());
		intClock --;
		// Stepping down from 00 wraps to 99.
		if(intClock < 0) {intClock = 99;}
		strClock = String.format("%1$02d", intClock);
		set_clock.setText(strClock);
	}

	public void delayPlus() {
		intDelay = Integer.valueOf(set_delay_second.getText().toString());
		intDelay ++;
		// Delay runs from 00 to 10: 10 plus one wraps to 00, and 00 minus one gives 10.
		if(intDelay > 10) {intDelay = 0;}
		strDelay = String.format("%1$02d", intDelay);
		set_delay_second.setText(strDelay);
	}

	public void delayMinus() {
		intDelay = Integer.valueOf(set_delay_second.getText().toString());
		intDelay --;
		if(intDelay < 0) {intDelay = 10;}
		strDelay = String.format("%1$02d", intDelay);
		set_delay_second.setText(strDelay);
	}

	public void foulPlus() {
		// Reads the main foul box. The ...5 box shows the same text because both are written
		// together below and in onStart.
		intFoul = Integer.valueOf(set_foul.getText().toString());
		intFoul ++;
		if(intFoul > 99) {intFoul = 0;}
		strFoul = String.format("%1$02d", intFoul);
		set_foul.setText(strFoul);
		set_foul5.setText(strFoul);
	}

	public void foulMinus() {
		intFoul = Integer.valueOf(set_foul.getText().toString());
		intFoul --;
		if(intFoul < 0) {intFoul = 99;}
		strFoul = String.format("%1$02d", intFoul);
		set_foul.setText(strFoul);
		set_foul5.setText(strFoul);
	}

	public void timeoutPlus() {
		// Timeouts use the same 00 to 99 cycle and the same mirroring as fouls.
		intTimeout = Integer.valueOf(set_timeout.getText().toString());
		intTimeout ++;
		if(intTimeout > 99) {intTimeout = 0;}
		strTimeout = String.format("%1$02d", intTimeout);
		set_timeout.setText(strTimeout);
		set_timeout5.setText(strTimeout);
	}

	public void timeoutMinus() {
		intTimeout = Integer.valueOf(set_timeout.getText().toString());
		intTimeout --;
		if(intTimeout < 0) {intTimeout = 99;}
		strTimeout = String.format("%1$02d", intTimeout);
		set_timeout.setText(strTimeout);
		set_timeout5.setText(strTimeout);
	}
	
	/**
	 * Overtime focus pair, shared by the overtime boxes of the main, fifth and eighth layouts.
	 * Exactly one of omActiveFlg and osActiveFlg is true after either call, and oPlus/oMinus step
	 * the box whose flag is set.
	 */
	public void activeMOvertime() {
		set_overtime_minite.setBackgroundColor(digi.intBlue);
		set_overtime_minite.setTextColor(digi.intWhite);
		set_overtime_minite5.setBackgroundColor(digi.intBlue);
		set_overtime_minite5.setTextColor(digi.intWhite);
		set_overtime_minite8.setBackgroundColor(digi.intBlue);
		set_overtime_minite8.setTextColor(digi.intWhite);
		omActiveFlg = true;
		set_overtime_second.setBackgroundColor(digi.intGray);
		set_overtime_second.setTextColor(digi.intBlack);
		set_overtime_second5.setBackgroundColor(digi.intGray);
		set_overtime_second5.setTextColor(digi.intBlack);
		set_overtime_second8.setBackgroundColor(digi.intGray);
		set_overtime_second8.setTextColor(digi.intBlack);
		osActiveFlg = false;
	}
	
	public void activeSOvertime() {
		set_overtime_second.setBackgroundColor(digi.intBlue);
		set_overtime_second.setTextColor(digi.intWhite);
		set_overtime_second5.setBackgroundColor(digi.intBlue);
		set_overtime_second5.setTextColor(digi.intWhite);
		set_overtime_second8.setBackgroundColor(digi.intBlue);
		set_overtime_second8.setTextColor(digi.intWhite);
		osActiveFlg = true;
		set_overtime_minite.setBackgroundColor(digi.intGray);
		set_overtime_minite.setTextColor(digi.intBlack);
		set_overtime_minite5.setBackgroundColor(digi.intGray);
		set_overtime_minite5.setTextColor(digi.intBlack);
		set_overtime_minite8.setBackgroundColor(digi.intGray);
		set_overtime_minite8.setTextColor(digi.intBlack);
		omActiveFlg = false;
	}

	public void oPlus() {
		if(omActiveFlg) {
			// All three minute boxes hold the same text, so reading the main one gives the value
			// whichever copy was tapped.
			intMOvertime = Integer.valueOf(set_overtime_minite.getText().toString());
			intMOvertime ++;
			if(intMOvertime > 99) {intMOvertime = 0;}
			strMOvertime = String.format("%1$02d", intMOvertime);
			set_overtime_minite.setText(strMOvertime);
			set_overtime_minite5.setText(strMOvertime);
			set_overtime_minite8.setText(strMOvertime);
		} else {
			intSOvertime = Integer.valueOf(set_overtime_second.getText().toString());
			intSOvertime ++;
			// Seconds wrap at 60 and minutes at 100: 59 seconds plus one gives 00, with no carry
			// into the minutes.
			if(intSOvertime > 59) {intSOvertime = 0;}
			strSOvertime = String.format("%1$02d", intSOvertime);
			set_overtime_second.setText(strSOvertime);
			set_overtime_second5.setText(strSOvertime);
			set_overtime_second8.setText(strSOvertime);
		}
	}
	public void oMinus() {
		if(omActiveFlg) {
			intMOvertime = Integer.valueOf(set_overtime_minite.getText().toString());
			intMOvertime --;
			// 00 minutes minus one gives 99; seconds below wrap from 00 to 59.
			if(intMOvertime < 0) {intMOvertime = 99;}
			strMOvertime = String.format("%1$02d", intMOvertime);
			set_overtime_minite.setText(strMOvertime);
			set_overtime_minite5.setText(strMOvertime);
			set_overtime_minite8.setText(strMOvertime);
		} else {
			intSOvertime = Integer.valueOf(set_overtime_second.getText().toString());
			intSOvertime --;
			if(intSOvertime < 0) {intSOvertime = 59;}
			strSOvertime = String.format("%1$02d", intSOvertime);
			set_overtime_second.setText(strSOvertime);
			set_overtime_second5.setText(strSOvertime);
			set_overtime_second8.setText(strSOvertime);
		}
	}
	/**
	 * Minor penalty focus pair of the penalty tab, like the overtime pair. No preference holds the
	 * minor penalty, so Save does not write it.
	 */
	public void activeMMinor() {
		set_minor_minite.setBackgroundColor(digi.intBlue);
		set_minor_minite.setTextColor(digi.intWhite);
		mmActiveFlg = true;
		set_minor_second.setBackgroundColor(digi.intGray);
		set_minor_second.setTextColor(digi.intBlack);
		msActiveFlg = false;
	}
	
	public void activeSMinor() {
		set_minor_second.setBackgroundColor(digi.intBlue);
		set_minor_second.setTextColor(digi.intWhite);
		msActiveFlg = true;
		set_minor_minite.setBackgroundColor(digi.intGray);
		set_minor_minite.setTextColor(digi.intBlack);
		mmActiveFlg = false;
	}

	public void mPlus() {
		// Same ranges and wrapping as the overtime steps.
		if(mmActiveFlg) {
			// Minor minutes are parsed from the box, so the value survives only while the dialog
			// stays open.
			intMMinor = Integer.valueOf(set_minor_minite.getText().toString());
			intMMinor ++;
			if(intMMinor > 99) {intMMinor = 0;}
			strMMinor = String.format("%1$02d", intMMinor);
			set_minor_minite.setText(strMMinor);
		} else {
			intSMinor = Integer.valueOf(set_minor_second.getText().toString());
			intSMinor ++;
			if(intSMinor > 59) {intSMinor = 0;}
			strSMinor = String.format("%1$02d", intSMinor);
			set_minor_second.setText(strSMinor);
		}
	}
	public void mMinus() {
		if(mmActiveFlg) {
			intMMinor = Integer.valueOf(set_minor_minite.getText().toString());
			intMMinor --;
			if(intMMinor < 0) {intMMinor = 99;}
			strMMinor = String.format("%1$02d", intMMinor);
			set_minor_minite.setText(strMMinor);
		} else {
			intSMinor = Integer.valueOf(set_minor_second.getText().toString());
			intSMinor --;
			if(intSMinor < 0) {intSMinor = 59;}
			strSMinor = String.format("%1$02d", intSMinor);
			set_minor_second.setText(strSMinor);
		}
	}
	/**
	 * Interval focus pair; iPlus and iMinus read imActiveFlg to choose the box.
	 */
	public void activeMInterval() {
		set_interval_minite.setBackgroundColor(digi.intBlue);
		set_interval_minite.setTextColor(digi.intWhite);
		imActiveFlg = true;
		set_interval_second.setBackgroundColor(digi.intGray);
		set_interval_second.setTextColor(digi.intBlack);
		isActiveFlg = false;
	}
	
	public void activeSInterval() {
		set_interval_second.setBackgroundColor(digi.intBlue);
		set_interval_second.setTextColor(digi.intWhite);
		isActiveFlg = true;
		set_interval_minite.setBackgroundColor(digi.intGray);
		set_interval_minite.setTextColor(digi.intBlack);
		imActiveFlg = false;
	}

	/**
	 * Half-time focus pair for hPlus and hMinus, shaped like the interval pair.
	 */
	public void activeMHalf() {
		set_half_minite.setBackgroundColor(digi.intBlue);
		set_half_minite.setTextColor(digi.intWhite);
		hmActiveFlg = true;
		set_half_second.setBackgroundColor(digi.intGray);
		set_half_second.setTextColor(digi.intBlack);
		hsActiveFlg = false;
	}
	
	public void activeSHalf() {
		set_half_second.setBackgroundColor(digi.intBlue);
		set_half_second.setTextColor(digi.intWhite);
		hsActiveFlg = true;
		set_half_minite.setBackgroundColor(digi.intGray);
		set_half_minite.setTextColor(digi.intBlack);
		hmActiveFlg = false;
	}
	
	/**
	 * Interval minutes cycle 00 to 99 and seconds 00 to 59; 59 seconds plus one shows 00 without
	 * touching the minutes.
	 */
	public void iPlus() {
		if(imActiveFlg) {
			intMInterval = Integer.valueOf(set_interval_minite.getText().toString());
			intMInterval ++;
			if(intMInterval > 99) {intMInterval = 0;}
			strMInterval = String.format("%1$02d", intMInterval);
			set_interval_minite.setText(strMInterval);
		} else {
			intSInterval = Integer.valueOf(set_interval_second.getText().toString());
			intSInterval ++;
			if(intSInterval > 59) {intSInterval = 0;}
			strSInterval = String.format("%1$02d", intSInterval);
			set_interval_second.setText(strSInterval);
		}
	}

	public void iMinus() {
		if(imActiveFlg) {
			intMInterval = Integer.valueOf(set_interval_minite.getText().toString());
			intMInterval --;
			if(intMInterval < 0) {intMInterval = 99;}
			strMInterval = String.format("%1$02d", intMInterval);
			set_interval_minite.setText(strMInterval);
		} else {
			intSInterval = Integer.valueOf(set_interval_second.getText().toString());
			intSInterval --;
			if(intSInterval < 0) {intSInterval = 59;}
			strSInterval = String.format("%1$02d", intSInterval);
			set_interval_second.setText(strSInterval);
		}
	}
	
	/**
	 * Same stepping as iPlus on the half boxes, again with no carry between seconds and minutes.
	 */
	public void hPlus() {
		if(hmActiveFlg) {
			intMHalf = Integer.valueOf(set_half_minite.getText().toString());
			intMHalf ++;
			if(intMHalf > 99) {intMHalf = 0;}
			strMHalf = String.format("%1$02d", intMHalf);
			set_half_minite.setText(strMHalf);
		} else {
			intSHalf = Integer.valueOf(set_half_second.getText().toString());
			intSHalf ++;
			if(intSHalf > 59) {intSHalf = 0;}
			strSHalf = String.format("%1$02d", intSHalf);
			set_half_second.setText(strSHalf);
		}
	}

	public void hMinus() {
		if(hmActiveFlg) {
			intMHalf = Integer.valueOf(set_half_minite.getText().toString());
			intMHalf --;
			if(intMHalf < 0) {intMHalf = 99;}
			strMHalf = String.format("%1$02d", intMHalf);
			set_half_minite.setText(strMHalf);
		} else {
			intSHalf = Integer.valueOf(set_half_second.getText().toString());
			intSHalf --;
			if(intSHalf < 0) {intSHalf = 59;}
			strSHalf = String.format("%1$02d", intSHalf);
			set_half_second.setText(strSHalf);
		}
	}
	
	// Activate buttons clicked
	public void activeMinite() {
		// Main time focus. setNum reads mActiveFlg to choose which box takes the next digit.
		set_minite.setBackgroundColor(digi.intBlue);
		set_minite.setTextColor(digi.intWhite);
		mActiveFlg = true;
		set_second.setBackgroundColor(digi.intGray);
		set_second.setTextColor(digi.intBlack);
		sActiveFlg = false;
	}
	
	public void activeSecond() {
		set_second.setBackgroundColor(digi.intBlue);
		set_second.setTextColor(digi.intWhite);
		sActiveFlg = true;
		set_minite.setBackgroundColor(digi.intGray);
		set_minite.setTextColor(digi.intBlack);
		mActiveFlg = false;
	}

	// Set number for time
	public void setNum(int num) {
		// Two-digit entry that shifts left: the first digit lands in the ones place behind a 0,
		// and the second pushes it to the tens place and moves focus. Typing 1 then 2 on minutes
		// shows 01, then 12, and focus moves to seconds.
		if (mActiveFlg) { // set for minite
			// Starting a minute entry resets the second entry count, so a later second digit
			// starts a fresh pair.
			cntS = 0;
			cntM += 1;
			strMinite = set_minite.getText().toString();
			if (cntM == 1) {
				strM1 = "0";
				strM2 = String.valueOf(num);
			} else if (cntM == 2) {
				// substring(1) keeps the ones digit now shown, which becomes the tens digit; the
				// box holds the two characters written by the previous digit.
				strM1 = strMinite.substring(1);
				strM2 = String.valueOf(num);
				cntM = 0;
				activeSecond();
			}
			// Minutes accept any two digits, 00 to 99.
			set_minite.setText(strM1 + strM2);
		} else { // set for second
			cntM = 0;
			cntS += 1;
			strSecond = set_second.getText().toString();
			if (cntS == 1) {
				strS1 = "0";
				strS2 = String.valueOf(num);
			} else if (cntS == 2) {
				strS1 = strSecond.substring(1);
				strS2 = String.valueOf(num);
				// Seconds above 59 are clamped, not rejected: typing 7 then 5 makes 75, which is
				// stored as 59.
				if(Integer.valueOf(strS1+strS2)>59){strS1 = "5";strS2 = "9";}
				cntS = 0;
				// After the second seconds digit, focus returns to minutes, so four digits typed
				// in a row set mm:ss.
				activeMinite();
			}
			set_second.setText(strS1 + strS2);
		}
	}
	
	
	
	// Activate buttons clicked
	public void activeMBefore() {
		// Before-time focus pair used by bPlus and bMinus.
		set_beforeminite.setBackgroundColor(digi.intBlue);
		set_beforeminite.setTextColor(digi.intWhite);
		bmActiveFlg = true;
		set_beforesecond.setBackgroundColor(digi.intGray);
		set_beforesecond.setTextColor(digi.intBlack);
		bsActiveFlg = false;
	}
	
	public void activeSBefore() {
		set_beforesecond.setBackgroundColor(digi.intBlue);
		set_beforesecond.setTextColor(digi.intWhite);
		bsActiveFlg = true;
		set_beforeminite.setBackgroundColor(digi.intGray);
		set_beforeminite.setTextColor(digi.intBlack);
		bmActiveFlg = false;
	}
	
	/**
	 * Before-time minutes run 00 to 99 and seconds 00 to 59; with seconds focused, a plus takes
	 * the default 00:15 to 00:16.
	 */
	public void bPlus() {
		if(bmActiveFlg) {
			intMBefore = Integer.valueOf(set_beforeminite.getText().toString());
			intMBefore ++;
			if(intMBefore > 99) {intMBefore = 0;}
			strMBefore = String.format("%1$02d", intMBefore);
			set_beforeminite.setText(strMBefore);
		} else {
			intSBefore = Integer.valueOf(set_beforesecond.getText().toString());
			intSBefore ++;
			if(intSBefore > 59) {intSBefore = 0;}
			strSBefore = String.format("%1$02d", intSBefore);
			set_beforesecond.setText(strSBefore);
		}
	}

	public void bMinus() {
		if(bmActiveFlg) {
			intMBefore = Integer.valueOf(set_beforeminite.getText().toString());
			intMBefore --;
			if(intMBefore < 0) {intMBefore = 99;}
			strMBefore = String.format("%1$02d", intMBefore);
			set_beforeminite.setText(strMBefore);
		} else {
			intSBefore = Integer.valueOf(set_beforesecond.getText().toString());
			intSBefore --;
			if(intSBefore < 0) {intSBefore = 59;}
			strSBefore = String.format("%1$02d", intSBefore);
			set_beforesecond.setText(strSBefore);
		}
	}

	/**
	 * Resets the headers to the plain drawable and hides the panels, then highlights the header
	 * passed in and shows its panel. A View that is not a header leaves every panel hidden.
	 */
	public void activeSet(View v){

		set_timer_view.setBackgroundDrawable(digi.drawList);
		set_interval_view.setBackgroundDrawable(digi.drawList);
		set_clock_view.setBackgroundDrawable(digi.drawList);
		set_delay_view.setBackgroundDrawable(digi.drawList);
		set_center_view.setBackgroundDrawable(digi.drawList);
		set_center_viewS.setBackgroundDrawable(digi.drawList);
		set_font_view.setBackgroundDrawable(digi.drawList);
		set_foul_view.setBackgroundDrawable(digi.drawList);
		set_timeout_view.setBackgroundDrawable(digi.drawList);
		set_before_view.setBackgroundDrawable(digi.drawList);
		set_period_view.setBackgroundDrawable(digi.drawList);
		set_bluetooth_view.setBackgroundDrawable(digi.drawList);
		set_bar_view.setBackgroundDrawable(digi.drawList);
		set_sound_view.setBackgroundDrawable(digi.drawList);
		set_screen_view.setBackgroundDrawable(digi.drawList);
		set_mode_view.setBackgroundDrawable(digi.drawList);
		
		set_center_view8.setBackgroundDrawable(digi.drawList);
		set_period_view8.setBackgroundDrawable(digi.drawList);
		set_penalty_view.setBackgroundDrawable(digi.drawList);
		set_countup_view.setBackgroundDrawable(digi.drawList);
		set_foul_view5.setBackgroundDrawable(digi.drawList);
		set_timeout_view5.setBackgroundDrawable(digi.drawList);
		set_period_view5.setBackgroundDrawable(digi.drawList);
		set_timer_list.setVisibility(View.GONE);
		set_interval_list.setVisibility(View.GONE);
		set_clock_list.setVisibility(View.GONE);
		set_delay_list.setVisibility(View.GONE);
		set_center_list.setVisibility(View.GONE);
		set_center_listS.setVisibility(View.GONE);
		set_font_list.setVisibility(View.GONE);
		set_foul_list.setVisibility(View.GONE);
		set_timeout_list.setVisibility(View.GONE);
		set_before_list.setVisibility(View.GONE);
		set_period_list.setVisibility(View.GONE);
		set_bluetooth_list.setVisibility(View.GONE);
		set_bar_list.setVisibility(View.GONE);
		set_sound_list.setVisibility(View.GONE);
		set_screen_list.setVisibility(View.GONE);
		set_mode_list.setVisibility(View.GONE);
		
		set_center_list8.setVisibility(View.GONE);
		set_period_list8.setVisibility(View.GONE);
		set_penalty_list.setVisibility(View.GONE);
		set_countup_list.setVisibility(View.GONE);
		set_foul_list5.setVisibility(View.GONE);
		set_timeout_list5.setVisibility(View.GONE);
		set_period_list5.setVisibility(View.GONE);

		// Headers and panels pair by name; set_foul_view5, for example, shows set_foul_list5.
		if (v == set_timer_view) {
			set_timer_view.setBackgroundDrawable(digi.drawListActive);
			set_timer_list.setVisibility(View.VISIBLE);
		}else if(v == set_interval_view) {
			set_interval_view.setBackgroundDrawable(digi.drawListActive);
			set_interval_list.setVisibility(View.VISIBLE);
		}else if(v == set_clock_view) {
			set_clock_view.setBackgroundDrawable(digi.drawListActive);
			set_clock_list.setVisibility(View.VISIBLE);
		}else if(v == set_delay_view) {
			set_delay_view.setBackgroundDrawable(digi.drawListActive);
			set_delay_list.setVisibility(View.VISIBLE);
		}else if(v == set_center_view) {
			set_center_view.setBackgroundDrawable(digi.drawListActive);
			set_center_list.setVisibility(View.VISIBLE);
		}else if(v == set_center_viewS) {
			set_center_viewS.setBackgroundDrawable(digi.drawListActive);
			set_center_listS.setVisibility(View.VISIBLE);
		}else if(v == set_font_view) {
			set_font_view.setBackgroundDrawable(digi.drawListActive);
			set_font_list.setVisibility(View.VISIBLE);
		}else if(v == set_foul_view) {
			set_foul_view.setBackgroundDrawable(digi.drawListActive);
			set_foul_list.setVisibility(View.VISIBLE);
		}else if(v == set_timeout_view) {
			set_timeout_view.setBackgroundDrawable(digi.drawListActive);
			set_timeout_list.setVisibility(View.VISIBLE);
		}else if(v == set_before_view) {
			set_before_view.setBackgroundDrawable(digi.drawListActive);
			set_before_list.setVisibility(View.VISIBLE);
		}else if(v == set_period_view) {
			set_period_view.setBackgroundDrawable(digi.drawListActive);
			set_period_list.setVisibility(View.VISIBLE);
		}else if(v == set_bluetooth_view) {
			set_bluetooth_view.setBackgroundDrawable(digi.drawListActive);
			set_bluetooth_list.setVisibility(View.VISIBLE);
		}else if(v == set_bar_view) {
			set_bar_view.setBackgroundDrawable(digi.drawListActive);
			set_bar_list.setVisibility(View.VISIBLE);
		}else if(v == set_sound_view) {
			set_sound_view.setBackgroundDrawable(digi.drawListActive);
			set_sound_list.setVisibility(View.VISIBLE);
		}else if(v == set_screen_view) {
			set_screen_view.setBackgroundDrawable(digi.drawListActive);
			set_screen_list.setVisibility(View.VISIBLE);
		}else if(v == set_mode_view) {
			set_mode_view.setBackgroundDrawable(digi.drawListActive);
			set_mode_list.setVisibility(View.VISIBLE);
			
		}else if(v == set_center_view8) {
			set_center_view8.setBackgroundDrawable(digi.drawListActive);
			set_center_list8.setVisibility(View.VISIBLE);
		}else if(v == set_period_view8) {
			set_period_view8.setBackgroundDrawable(digi.drawListActive);
			set_period_list8.setVisibility(View.VISIBLE);
		}else if(v == set_penalty_view) {
			set_penalty_view.setBackgroundDrawable(digi.drawListActive);
			set_penalty_list.setVisibility(View.VISIBLE);
		}else if(v == set_countup_view) {
			set_countup_view.setBackgroundDrawable(digi.drawListActive);
			set_countup_list.setVisibility(View.VISIBLE);
		}else if(v == set_foul_view5) {
			set_foul_view5.setBackgroundDrawable(digi.drawListActive);
			set_foul_list5.setVisibility(View.VISIBLE);
		}else if(v == set_timeout_view5) {
			set_timeout_view5.setBackgroundDrawable(digi.drawListActive);
			set_timeout_list5.setVisibility(View.VISIBLE);
		}else if(v == set_period_view5) {
			set_period_view5.setBackgroundDrawable(digi.drawListActive);
			set_period_list5.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Writes the dialog's values under the keys onStart reads and commits them in one batch. Time
	 * pairs come from box text, and other values from the fields the listeners maintain.
	 */
	public void setPref() {
		SharedPreferences.Editor editor = digi.sharedPref.edit();
		// Box text is saved as shown, so the stored strings keep their two-digit form and load
		// back unchanged.
		editor.putString("pref_minite", set_minite.getText().toString());
		editor.putString("pref_second", set_second.getText().toString());
		editor.putBoolean("pref_interval_flg", intervalFlg);
		editor.putString("pref_interval_minite", set_interval_minite.getText().toString());
		editor.putString("pref_interval_second", set_interval_second.getText().toString());
		editor.putString("pref_half_minite", set_half_minite.getText().toString());
		editor.putString("pref_half_second", set_half_second.getText().toString());
		// strCountup holds the loaded direction until a countup button is checked, so an untouched
		// setting is written back as loaded.
		editor.putString("pref_countup", strCountup);
		editor.putString("pref_clock", strClock);
		editor.putBoolean("pref_clock14", clock14Flg);
		editor.putBoolean("pref_separate", separateFlg);
		editor.putBoolean("pref_delay_flg", delayFlg);
		// strDelay, strFoul and strTimeout likewise keep their loaded values until a step replaces
		// them.
		editor.putString("pref_delay_second", strDelay);

		editor.putBoolean("pref_center_flg", centerFlg);
		editor.putString("pref_arrow", strArrow);
		editor.putString("pref_foul_max", strFoul);
		editor.putBoolean("pref_foul_endless", endlessFoulFlg);
		editor.putString("pref_timeout_max", strTimeout);
		editor.putString("pref_period", strPeriod);
		// Only the main overtime pair is saved; the ...5 and ...8 copies show the same text
		// because they are written together with it.
		editor.putString("pref_overtime_minite", set_overtime_minite.getText().toString());
		editor.putString("pref_overtime_second", set_overtime_second.getText().toString());

		editor.putBoolean("pref_screen_full", fullscreenFlg);
		// Stores the activity's sound flag, which the checkbox listener already updated.
		editor.putBoolean("pref_sound", digi.soundSetFlg);
		editor.putBoolean("pref_screen_lock", screenFlg);
		// strMode is one of the sixteen literals set by the radio listener, and each has a
		// matching branch in onStart.
		editor.putString("pref_mode", strMode);

		editor.putBoolean("pref_clockscore_flg", clockscoreFlg);
		editor.putBoolean("pref_color_flg", colorFlg);
		editor.putBoolean("pref_back_flg", backFlg);
		editor.putString("pref_reset_foul", strResetfoul);
		editor.putString("pref_reset_timeout", strResettimeout);
		editor.putBoolean("pref_before_flg", beforeFlg);
		// The before time comes from the boxes, whether or not the before checkbox is set.
		editor.putString("pref_before_minite", set_beforeminite.getText().toString());
		editor.putString("pref_before_second", set_beforesecond.getText().toString());
		// commit writes before returning, so the values are stored by the time Save calls dismiss.
		editor.commit();
	}

	/**
	 * Adds or clears FLAG_FULLSCREEN on this dialog's window from the activity's fullscreenSetFlg,
	 * not from the fullscreen checkbox in this dialog.
	 */
	public void resetLayout() {
		// フルスクリーンモード/ステータスバー表示
		if(digi.fullscreenSetFlg) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog. The
	 * repeat threads post their steps through it so the steps run on that thread.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A message arriving here stops the repeat thread and clears the field. Runnables sent
			// with post run directly and do not pass through handleMessage.
			if (cntThread!=null) {cntThread.stop(); cntThread = null;}
		}
	};

}
