/*
 * A full-screen settings dialog for the digital timer activity. onCreate binds the layout's
 * widgets and points every touch, long-click and checked-change listener at this one object.
 * onStart reloads each value from digi's SharedPreferences into the widgets, and the handlers then
 * edit working copies held in fields. A column of section headers chooses, through activeSet,
 * which one settings panel is shown. Paired minute/second fields use pairs of active flags to
 * decide which half the keypad or the plus/minus buttons change, and a long press starts a
 * background thread that posts repeated steps to the UI thread until the finger lifts. Save writes
 * a set of the values back through setPref and dismisses; cancel dismisses without writing.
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
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * One instance serves as listener for every widget in the dialog, so each callback first works out
 * which widget fired, by comparing the view or id against the fields below, and then updates the
 * matching working value.
 */
public class PopupSettingC extends Dialog implements OnLongClickListener,
	OnTouchListener, OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Owning activity, cast from the constructor's context; it supplies sharedPref, the colors,
	 * the monospace digit font, the header drawables, buttonSound, and the dismiss flags this
	 * dialog sets before closing.
	 */
	DigitimerC digi;
	
	/**
	 * Most of these mirror one checkbox each. The *ActiveFlg names come in minute/second pairs
	 * (m/s, im/is, hm/hs, om/os, bm/bs) that select which half of a time field edits go to.
	 * startFlg is true only while onStart fills the widgets, and cntRepeatFlg keeps a long-press
	 * repeat loop running until ACTION_UP clears it.
	 */
	boolean cntRepeatFlg, mActiveFlg, sActiveFlg, imActiveFlg, isActiveFlg, hmActiveFlg,
	hsActiveFlg, omActiveFlg, osActiveFlg, bmActiveFlg, bsActiveFlg,
	mmActiveFlg, msActiveFlg, screenFlg, fullscreenFlg, intervalFlg, intervalAutoFlg,
	intervalLoopFlg, centerFlg, centerFlgS, scoreTwoFlgS, scoreButtonFlg8, goalFlg8,
	omActiveFlg8, osActiveFlg8, penaltyTimerFlg, penaltySoundFlg, colorFlg, separateFlg,
	clockscoreFlg, endlessFoulFlg, delayFlg, clock14Flg, bluetoothFlg,
	centerFlg8, zeroFlg, englishFlg, backFlg, beforeFlg, startFlg;
	/**
	 * cntM and cntS count the digits typed so far into the main minute or second field; setNum
	 * keeps each between 0 and 2. Most of the other ints hold a value parsed from a TextView while
	 * it is stepped up or down.
	 */
	int cntM, cntS, intMinite, intSecond, intMInterval, intMMinor, intSInterval,
	intMHalf, intSHalf, intSMinor, intMOvertime, intSOvertime, intFoul, intTimeout, intMOvertime8,
	intSOvertime8, intDelay, intClock, intMBefore, intSBefore;
	/**
	 * Two-digit text copies of the edited times and counts, plus choice strings for mode, period,
	 * count direction and reset options; strStartMode and strStartCountup keep the values loaded
	 * when the dialog opened.
	 */
	String strMinite, strSecond, strMInterval, strSInterval, strMHalf, strSHalf, strMMinor, strSMinor,
	strM1, strM2, strS1, strS2, strStartMinite, strStartSecond, strStartMInterval, strStartSInterval,
	strStartMode, strCountup, strStartCountup, strMOvertime, strSOvertime, strPeriod, strFoul, 
	strTimeout, strPeriod8, strClock, strDelay, strMOvertime8, strSOvertime8, strArrow, strMode, strResetfoul,
	strResettimeout, strMBefore, strSBefore;
	
	/**
	 * Holds the most recent long-press repeat thread; onLongClick replaces it on each new long
	 * press.
	 */
	Thread cntThread;
	
	/**
	 * Section headers; touching one calls activeSet, which highlights that header and shows its
	 * matching panel.
	 */
	TextView set_timer_view, set_period_view, set_bluetooth_view, set_font_view,
	set_interval_view, set_clock_view, set_delay_view, set_sound_view,
	set_period_view8, set_mode_view, set_penalty_view,
	set_foul_view, set_timeout_view, set_scroll_up, set_scroll_down, set_bar_view, set_center_viewS,
	set_period_view5, set_before_view,
	set_foul_view5, set_timeout_view5, set_interval_time, set_center_view8, set_screen_view, set_center_view,
	set_countup_view;
	/**
	 * Value displays edited through the keypad, the plus/minus buttons or taps that choose the
	 * active half; most get the digital monospace typeface in onCreate.
	 */
	TextView set_minite, set_second, set_minor_minite,
	set_interval_minite, set_interval_second, set_half_minite, set_half_second,
	set_minor_second, set_clock, set_delay_second, set_foul, set_timeout, set_half_time,
	set_overtime_minite, set_overtime_second,
	set_foul5, set_timeout5,
	set_overtime_minite8, set_overtime_second8, set_score_text8, set_goal_text8,
	set_zero_text, set_english_text,
	set_overtime_minite5, set_overtime_second5,
	set_beforeminite, set_beforesecond,
	set_arrow_text, set_auto_text, set_back_text, set_beforesecond_text, set_loop_text, set_second_text;
	
	/**
	 * The set_timer0–9 buttons form the numeric keypad for the main time, set_timerC switches
	 * between its halves, and the plus/minus pairs step their values with wrap-around.
	 */
	Button set_save, set_cancel, set_timer1, set_timer2, set_timer3, set_timer4, set_timer5, set_timer6, set_timer7,
	set_timer8, set_timer9, set_timer0, set_timerC, set_timerS,
	set_interval_plus, set_interval_minus, set_half_plus, set_half_minus,
	set_minor_plus, set_minor_minus, set_clock_plus, set_clock_minus,
	set_second_plus, set_second_minus, set_foul_plus, set_foul_minus,
	set_timeout_plus, set_timeout_minus, set_overtime_plus, set_overtime_minus, 
	set_foul_plus5, set_foul_minus5, set_timeout_plus5, set_timeout_minus5,
	set_overtime_plus5, set_overtime_minus5, set_overtime_plus8, set_overtime_minus8, set_beforesecond_plus, set_beforesecond_minus;
	
	/**
	 * Panels that activeSet hides and shows, together with rows whose visibility follows a
	 * checkbox.
	 */
	LinearLayout set_timer_list, set_period_list, set_bluetooth_list, set_font_list, set_clock_list,
	set_interval_list, set_delay_list, set_penalty_list, set_mode_list, set_sound_list, set_before_list,
	set_half_linear, set_interval_linear, set_center_list, set_center_listS, set_period_list8, set_bar_list, set_foul_linear,
	set_timeout_linear, set_overtime_linear, set_minor_linear, set_clock_linear, set_second_linear, set_center_list8,
	set_overtime_linear8, set_screen_list, set_period_list5, set_overtime_linear5, set_foul_linear5,
	set_timeout_linear5, set_beforesecond_linear,
	set_countup_list, set_timeout_list, set_timeout_list5;
	/**
	 * The whole settings scroller plus two panels that are themselves scroll views, so onCreate
	 * casts them to ScrollView rather than LinearLayout.
	 */
	ScrollView set_scroll_view, set_foul_list, set_foul_list5;
	
	CheckBox set_loop, set_interval, set_auto, set_bluetooth, set_fullscreen, set_sound,
	set_centerS, set_scoreS, set_endless, set_delay, set_clock14,
	set_separate, set_center, set_color, set_center8, set_score8, set_goal8,
	set_penalty_timer, set_penalty_sound, set_zero, set_back, set_english, set_clockscore,
	set_before, set_screen;
	
	/**
	 * Each group reports through onCheckedChanged(RadioGroup, int), which maps the checked button
	 * to a string value.
	 */
	RadioGroup set_countup_group, set_period_group, set_period_group8, set_mode_group, set_arrow_group, set_resetfoul_group, set_resettimeout_group;
	RadioButton set_count_up, set_count_down, set_mode_mode2, set_mode_modeC, set_mode_modeB, set_mode_mode1, set_mode_modeS, set_mode_modeT,
	set_mode_mode5, set_mode_mode6, set_mode_modeM, set_mode_mode7, set_mode_modeD, set_mode_mode8, set_mode_mode9,
	set_period8_2, set_period8_3, set_period8_4, set_period_2, set_period_4, checkedButton, set_arrow_1, set_arrow_2, set_arrow_3,
	set_mode_mode00, set_mode_mode01,
	set_resetfoul_0, set_resetfoul_1, set_resetfoul_2, set_resettimeout_0, set_resettimeout_1, set_resettimeout_2;
	
	/**
	 * Mode buttons indexed in the same order that onCheckedChanged(RadioGroup, int) maps to
	 * strMode strings; onCreate fills slots 0 to 15 of the 20 allotted.
	 */
	RadioButton[] set_mode;
	
	/**
	 * The context must be a DigitimerC, because the cast below throws ClassCastException for any
	 * other context.
	 */
	public PopupSettingC(Context context) {
		super(context);
		digi = (DigitimerC) context;
	}
	
	/**
	 * Runs once, when the dialog is first created: it finds the views, wires the listeners, sets
	 * typefaces and hides the rows this screen does not offer. The values themselves are loaded
	 * later, in onStart, each time the dialog is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView; calling this later makes
		// Android throw an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.popup_setting);
		
		// Stretches the dialog to fill the screen and darkens what lies behind it with black at
		// alpha 200 of 255, so the activity stays faintly visible.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		
		// Section header views; the matching content panels are looked up a few lines below.
		set_timer_view = (TextView)findViewById(R.id.set_timer_view);
		set_interval_view = (TextView)findViewById(R.id.set_interval_view);
		set_countup_view = (TextView)findViewById(R.id.set_countup_view);
		set_clock_view = (TextView)findViewById(R.id.set_clock_view);
		set_delay_view = (TextView)findViewById(R.id.set_delay_view);
		set_center_view = (TextView)findViewById(R.id.set_center_view);
		set_center_viewS = (TextView)findViewById(R.id.set_center_viewS);
		set_foul_view = (TextView)findViewById(R.id.set_foul_view);
		set_timeout_view = (TextView)findViewById(R.id.set_timeout_view);
		set_period_view = (TextView)findViewById(R.id.set_period_view);
		set_bluetooth_view = (TextView)findViewById(R.id.set_bluetooth_view);
		set_bar_view = (TextView)findViewById(R.id.set_bar_view);
		set_sound_view = (TextView)findViewById(R.id.set_sound_view);
		set_screen_view = (TextView)findViewById(R.id.set_screen_view);
		set_mode_view = (TextView)findViewById(R.id.set_mode_view);
		set_period_view8 = (TextView)findViewById(R.id.set_period_view8);
		set_center_view8 = (TextView)findViewById(R.id.set_center_view8);
		set_penalty_view = (TextView)findViewById(R.id.set_penalty_view);
		set_font_view = (TextView)findViewById(R.id.set_font_view);
		set_foul_view5 = (TextView)findViewById(R.id.set_foul_view5);
		set_timeout_view5 = (TextView)findViewById(R.id.set_timeout_view5);
		set_period_view5 = (TextView)findViewById(R.id.set_period_view5);
		
		// Save and cancel both react on ACTION_DOWN in onTouch rather than through click
		// listeners.
		set_save = (Button)findViewById(R.id.set_save);
		set_cancel = (Button)findViewById(R.id.set_cancel);
		
		// Content panels, one per header; activeSet sets all of them to GONE and then shows the
		// one for the chosen header.
		set_timer_list = (LinearLayout)findViewById(R.id.set_timer_list);
		set_interval_list = (LinearLayout)findViewById(R.id.set_interval_list);
		set_countup_list = (LinearLayout)findViewById(R.id.set_countup_list);
		set_clock_list = (LinearLayout)findViewById(R.id.set_clock_list);
		set_delay_list = (LinearLayout)findViewById(R.id.set_delay_list);
		set_center_list = (LinearLayout)findViewById(R.id.set_center_list);
		set_center_listS = (LinearLayout)findViewById(R.id.set_center_listS);
		set_foul_list = (ScrollView)findViewById(R.id.set_foul_list);
		set_timeout_list = (LinearLayout)findViewById(R.id.set_timeout_list);
		set_period_list = (LinearLayout)findViewById(R.id.set_period_list);
		set_bluetooth_list = (LinearLayout)findViewById(R.id.set_bluetooth_list);
		set_bar_list = (LinearLayout)findViewById(R.id.set_bar_list);
		set_sound_list = (LinearLayout)findViewById(R.id.set_sound_list);
		set_screen_list = (LinearLayout)findViewById(R.id.set_screen_list);
		set_mode_list = (LinearLayout)findViewById(R.id.set_mode_list);
		set_center_list8 = (LinearLayout)findViewById(R.id.set_center_list8);
		set_period_list8 = (LinearLayout)findViewById(R.id.set_period_list8);
		set_penalty_list = (LinearLayout)findViewById(R.id.set_penalty_list);
		set_font_list = (LinearLayout)findViewById(R.id.set_font_list);
		set_foul_list5 = (ScrollView)findViewById(R.id.set_foul_list5);
		set_timeout_list5 = (LinearLayout)findViewById(R.id.set_timeout_list5);
		set_period_list5 = (LinearLayout)findViewById(R.id.set_period_list5);
		
		// The up and down arrows scroll set_scroll_view by 50 pixels on a tap and keep scrolling
		// in small steps on a long press.
		set_scroll_view = (ScrollView)findViewById(R.id.set_scroll_view);
		set_scroll_up = (TextView)findViewById(R.id.set_scroll_up);
		set_scroll_down = (TextView)findViewById(R.id.set_scroll_down);
		
		// Main time display, two digits each; setNum writes into whichever half mActiveFlg or
		// sActiveFlg selects.
		set_minite = (TextView)findViewById(R.id.set_minite);
		set_second = (TextView)findViewById(R.id.set_second);
		
		// Keypad for the main time; set_timerS is looked up and given a touch listener, but
		// onTouch does nothing for it.
		set_timer1 = (Button)findViewById(R.id.set_timer1);
		set_timer2 = (Button)findViewById(R.id.set_timer2);
		set_timer3 = (Button)findViewById(R.id.set_timer3);
		set_timer4 = (Button)findViewById(R.id.set_timer4);
		set_timer5 = (Button)findViewById(R.id.set_timer5);
		set_timer6 = (Button)findViewById(R.id.set_timer6);
		set_timer7 = (Button)findViewById(R.id.set_timer7);
		set_timer8 = (Button)findViewById(R.id.set_timer8);
		set_timer9 = (Button)findViewById(R.id.set_timer9);
		set_timerC = (Button)findViewById(R.id.set_timerC);
		set_timer0 = (Button)findViewById(R.id.set_timer0);
		set_timerS = (Button)findViewById(R.id.set_timerS);
		
		// Labels shown and hidden together with the interval and half-time rows when the interval
		// checkbox changes.
		set_interval_time = (TextView)findViewById(R.id.set_interval_time);
		set_half_time = (TextView)findViewById(R.id.set_half_time);
		
		// Interval and half-time editors, each a minute and second pair stepped by its own
		// plus/minus buttons.
		set_interval = (CheckBox)findViewById(R.id.set_interval);
		set_interval_linear = (LinearLayout)findViewById(R.id.set_interval_linear);
		set_half_linear = (LinearLayout)findViewById(R.id.set_half_linear);
		set_interval_minite = (TextView)findViewById(R.id.set_interval_minite);
		set_interval_second = (TextView)findViewById(R.id.set_interval_second);
		set_half_minite = (TextView)findViewById(R.id.set_half_minite);
		set_half_second = (TextView)findViewById(R.id.set_half_second);
		set_interval_plus = (Button)findViewById(R.id.set_interval_plus);
		set_interval_minus = (Button)findViewById(R.id.set_interval_minus);
		set_half_plus = (Button)findViewById(R.id.set_half_plus);
		set_half_minus = (Button)findViewById(R.id.set_half_minus);
		
		set_loop_text = (TextView)findViewById(R.id.set_loop_text);
		set_loop = (CheckBox)findViewById(R.id.set_loop);
		set_auto_text = (TextView)findViewById(R.id.set_auto_text);
		set_auto = (CheckBox)findViewById(R.id.set_auto);
		
		// Count direction radio pair; onStart checks one of them from pref_countup.
		set_countup_group = (RadioGroup)findViewById(R.id.set_countup_group);
		set_count_up = (RadioButton)findViewById(R.id.set_count_up);
		set_count_down = (RadioButton)findViewById(R.id.set_count_down);
		
		// Clock value stepped from 00 to 99 with wrap-around by clockPlus and clockMinus.
		set_clock_linear = (LinearLayout)findViewById(R.id.set_clock_linear);
		set_clock = (TextView)findViewById(R.id.set_clock);
		set_clock_plus = (Button)findViewById(R.id.set_clock_plus);
		set_clock_minus = (Button)findViewById(R.id.set_clock_minus);
		set_clock14 = (CheckBox)findViewById(R.id.set_clock14);
		
		set_separate = (CheckBox)findViewById(R.id.set_separate);
		
    	// Delay row; it is visible only while set_delay is checked, and its value runs from 00 to
    	// 10.
    	set_delay = (CheckBox)findViewById(R.id.set_delay);
    	set_second_linear = (LinearLayout)findViewById(R.id.set_second_linear);
    	set_second_text = (TextView)findViewById(R.id.set_second_text);
    	set_delay_second = (TextView)findViewById(R.id.set_delay_second);
    	set_second_plus = (Button)findViewById(R.id.set_second_plus);
    	set_second_minus = (Button)findViewById(R.id.set_second_minus);
    	
		set_center = (CheckBox)findViewById(R.id.set_center);
		
		// The arrow choice row is hidden while set_center is checked; see onCheckedChanged.
		set_arrow_text = (TextView)findViewById(R.id.set_arrow_text);
		set_arrow_group = (RadioGroup)findViewById(R.id.set_arrow_group);
		set_arrow_1 = (RadioButton)findViewById(R.id.set_arrow_1);
		set_arrow_2 = (RadioButton)findViewById(R.id.set_arrow_2);
		set_arrow_3 = (RadioButton)findViewById(R.id.set_arrow_3);
		
		set_foul_linear = (LinearLayout)findViewById(R.id.set_foul_linear);
		set_foul = (TextView)findViewById(R.id.set_foul);
		set_foul_plus = (Button)findViewById(R.id.set_foul_plus);
		set_foul_minus = (Button)findViewById(R.id.set_foul_minus);
		
		set_endless = (CheckBox)findViewById(R.id.set_endless);
		
		set_timeout_linear = (LinearLayout)findViewById(R.id.set_timeout_linear);
		set_timeout = (TextView)findViewById(R.id.set_timeout);
		set_timeout_plus = (Button)findViewById(R.id.set_timeout_plus);
		set_timeout_minus = (Button)findViewById(R.id.set_timeout_minus);
		
		// Period choice; onStart checks the 2 or 4 button from the stored pref_period text.
		set_period_group = (RadioGroup)findViewById(R.id.set_period_group);
		set_period_2 = (RadioButton)findViewById(R.id.set_period_2);
		set_period_4 = (RadioButton)findViewById(R.id.set_period_4);
		
		set_overtime_linear = (LinearLayout)findViewById(R.id.set_overtime_linear);
		set_overtime_minite = (TextView)findViewById(R.id.set_overtime_minite);
		set_overtime_second = (TextView)findViewById(R.id.set_overtime_second);
		set_overtime_plus = (Button)findViewById(R.id.set_overtime_plus);
		set_overtime_minus = (Button)findViewById(R.id.set_overtime_minus);
		
		// Checkbox variants with S and 8 suffixes; the score text view is looked up by its layout
		// id set_sccore_text8.
		set_centerS = (CheckBox)findViewById(R.id.set_centerS);
		set_scoreS = (CheckBox)findViewById(R.id.set_scoreS);
		set_center8 = (CheckBox)findViewById(R.id.set_center8);
		set_score8 = (CheckBox)findViewById(R.id.set_score8);
		set_score_text8 = (TextView)findViewById(R.id.set_sccore_text8);
		set_goal_text8 = (TextView)findViewById(R.id.set_goal_text8);
		set_goal8 = (CheckBox)findViewById(R.id.set_goal8);
		
		set_period_group8 = (RadioGroup)findViewById(R.id.set_period_group8);
		set_period8_2 = (RadioButton)findViewById(R.id.set_period8_2);
		set_period8_3 = (RadioButton)findViewById(R.id.set_period8_3);
		set_period8_4 = (RadioButton)findViewById(R.id.set_period8_4);
		
		set_overtime_linear8 = (LinearLayout)findViewById(R.id.set_overtime_linear8);
		set_overtime_minite8 = (TextView)findViewById(R.id.set_overtime_minite8);
		set_overtime_second8 = (TextView)findViewById(R.id.set_overtime_second8);
		set_overtime_plus8 = (Button)findViewById(R.id.set_overtime_plus8);
		set_overtime_minus8 = (Button)findViewById(R.id.set_overtime_minus8);
		
		// Penalty, color, english and zero options; some of these are hidden again at the end of
		// onCreate.
		set_penalty_timer = (CheckBox)findViewById(R.id.set_penalty_timer);
		set_penalty_sound = (CheckBox)findViewById(R.id.set_penalty_sound);
		set_color = (CheckBox)findViewById(R.id.set_color);
		
		set_english = (CheckBox)findViewById(R.id.set_english);
		set_zero = (CheckBox)findViewById(R.id.set_zero);
		
    	// The minor minute/second editor gets touch and long-click listeners, but onTouch and
    	// onLongClick have no branch for its views.
    	set_minor_linear = (LinearLayout)findViewById(R.id.set_minor_linear);
    	set_minor_minite = (TextView)findViewById(R.id.set_minor_minite);
    	set_minor_second = (TextView)findViewById(R.id.set_minor_second);
    	set_minor_plus = (Button)findViewById(R.id.set_minor_plus);
    	set_minor_minus = (Button)findViewById(R.id.set_minor_minus);
		
    	set_back_text = (TextView)findViewById(R.id.set_back_text);
		set_back = (CheckBox)findViewById(R.id.set_back);
		
    	// Reset-foul and reset-timeout radio groups; each maps its buttons to the strings "1", "2"
    	// and "0".
    	set_resetfoul_group = (RadioGroup)findViewById(R.id.set_resetfoul_group);
    	set_resetfoul_1 = (RadioButton)findViewById(R.id.set_resetfoul_1);
    	set_resetfoul_2 = (RadioButton)findViewById(R.id.set_resetfoul_2);
    	set_resetfoul_0 = (RadioButton)findViewById(R.id.set_resetfoul_0);
    	
    	set_resettimeout_group = (RadioGroup)findViewById(R.id.set_resettimeout_group);
    	set_resettimeout_1 = (RadioButton)findViewById(R.id.set_resettimeout_1);
    	set_resettimeout_2 = (RadioButton)findViewById(R.id.set_resettimeout_2);
    	set_resettimeout_0 = (RadioButton)findViewById(R.id.set_resettimeout_0);
    	
    	set_clockscore = (CheckBox)findViewById(R.id.set_clockscore);
    	
    	set_zero_text = (TextView)findViewById(R.id.set_zero_text);
    	set_english_text = (TextView)findViewById(R.id.set_english_text);
    	
    	// Before-time editor; its minute/second row is shown only while set_before is checked.
    	set_before_list = (LinearLayout)findViewById(R.id.set_before_list);
    	set_before_view = (TextView)findViewById(R.id.set_before_view);
		set_beforesecond_text = (TextView)findViewById(R.id.set_beforesecond_text);
		set_beforesecond_linear = (LinearLayout)findViewById(R.id.set_beforesecond_linear);
		
		set_before = (CheckBox)findViewById(R.id.set_before);
		
		set_beforeminite = (TextView)findViewById(R.id.set_beforeminite);
		set_beforesecond = (TextView)findViewById(R.id.set_beforesecond);
		set_beforesecond_plus = (Button)findViewById(R.id.set_beforesecond_plus);
		set_beforesecond_minus = (Button)findViewById(R.id.set_beforesecond_minus);
		
		// Views with a 5 suffix; listeners are attached below, but the touch and long-click
		// handlers compare against none of them.
		set_overtime_minite5 = (TextView)findViewById(R.id.set_overtime_minite5);
		set_overtime_second5 = (TextView)findViewById(R.id.set_overtime_second5);
		set_overtime_plus5 = (Button)findViewById(R.id.set_overtime_plus5);
		set_overtime_minus5 = (Button)findViewById(R.id.set_overtime_minus5);
		set_foul_linear5 = (LinearLayout)findViewById(R.id.set_foul_linear5);
		set_foul5 = (TextView)findViewById(R.id.set_foul5);
		set_foul_plus5 = (Button)findViewById(R.id.set_foul_plus5);
		set_foul_minus5 = (Button)findViewById(R.id.set_foul_minus5);
		set_timeout_linear5 = (LinearLayout)findViewById(R.id.set_timeout_linear5);
		set_timeout5 = (TextView)findViewById(R.id.set_timeout5);
		set_timeout_plus5 = (Button)findViewById(R.id.set_timeout_plus5);
		set_timeout_minus5 = (Button)findViewById(R.id.set_timeout_minus5);
		
		// Screen, sound and bluetooth checkboxes, loaded from their prefs in onStart.
		set_fullscreen = (CheckBox)findViewById(R.id.set_fullscreen);
		set_sound = (CheckBox)findViewById(R.id.set_sound);
		set_screen = (CheckBox)findViewById(R.id.set_screen);
		set_bluetooth = (CheckBox)findViewById(R.id.set_bluetooth);
		
		// The index order here has to match the chain in onCheckedChanged(RadioGroup, int): slot 6
		// is set_mode_mode5 and maps to "mode5".
		set_mode = new RadioButton[20];
		set_mode_group = (RadioGroup)findViewById(R.id.set_mode_group);
		set_mode[0] = (RadioButton)findViewById(R.id.set_mode_mode2);
		set_mode[1] = (RadioButton)findViewById(R.id.set_mode_modeC);
		set_mode[2] = (RadioButton)findViewById(R.id.set_mode_modeB);
		set_mode[3] = (RadioButton)findViewById(R.id.set_mode_mode1);
		set_mode[4] = (RadioButton)findViewById(R.id.set_mode_modeS);
		set_mode[5] = (RadioButton)findViewById(R.id.set_mode_modeT);
		set_mode[6] = (RadioButton)findViewById(R.id.set_mode_mode5);
		set_mode[7] = (RadioButton)findViewById(R.id.set_mode_mode6);
		set_mode[8] = (RadioButton)findViewById(R.id.set_mode_modeM);
		set_mode[9] = (RadioButton)findViewById(R.id.set_mode_mode7);
		set_mode[10] = (RadioButton)findViewById(R.id.set_mode_modeD);
		set_mode[11] = (RadioButton)findViewById(R.id.set_mode_mode8);
		set_mode[12] = (RadioButton)findViewById(R.id.set_mode_mode9);
		set_mode[13] = (RadioButton)findViewById(R.id.set_mode_mod10);
		set_mode[14] = (RadioButton)findViewById(R.id.set_mode_mod11);
		set_mode[15] = (RadioButton)findViewById(R.id.set_mode_mod12);
		
		// The scroll arrows get both listeners: ACTION_DOWN in onTouch gives one 50-pixel jump,
		// and onLongClick starts continuous 10-pixel stepping until the finger lifts.
		set_scroll_up.setOnTouchListener(this);
		set_scroll_down.setOnTouchListener(this);
		
		set_scroll_up.setOnLongClickListener(this);
		set_scroll_down.setOnLongClickListener(this);
		
		// Header taps go through onTouch, which plays the button sound and calls activeSet with
		// the touched view.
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
		
		// Tapping a half of a time field makes it the target for the keypad; onTouch only switches
		// when the other half is the active one.
		set_minite.setOnTouchListener(this);
		set_second.setOnTouchListener(this);
		
		// Each digit key calls setNum with its digit on ACTION_DOWN.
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
		
		// Long-press repeat is wired here for the interval, half, clock, delay, foul, timeout and
		// overtime steppers; onLongClick picks a Runnable for each of these except the
		// set_overtime_plus8 and set_overtime_minus8 buttons.
		set_interval_plus.setOnLongClickListener(this);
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
		
		
		// Radio groups all report to onCheckedChanged(RadioGroup, int), which records the choice
		// as a string in a field.
		set_countup_group.setOnCheckedChangeListener(this);
		set_arrow_group.setOnCheckedChangeListener(this);
		set_period_group.setOnCheckedChangeListener(this);
		set_mode_group.setOnCheckedChangeListener(this);
		set_period_group8.setOnCheckedChangeListener(this);
		
		
		// Checkbox changes reach onCheckedChanged(CompoundButton, boolean), which stores the flag
		// and shows or hides any rows that depend on it.
		set_interval.setOnCheckedChangeListener(this);
		set_loop.setOnCheckedChangeListener(this);
		set_auto.setOnCheckedChangeListener(this);
		set_center.setOnCheckedChangeListener(this);
		set_clock14.setOnCheckedChangeListener(this);
		set_separate.setOnCheckedChangeListener(this);
		set_endless.setOnCheckedChangeListener(this);
		set_fullscreen.setOnCheckedChangeListener(this);
		set_sound.setOnCheckedChangeListener(this);
		set_screen.setOnCheckedChangeListener(this);
		set_delay.setOnCheckedChangeListener(this);
		set_bluetooth.setOnCheckedChangeListener(this);
		
		set_centerS.setOnCheckedChangeListener(this);
		set_scoreS.setOnCheckedChangeListener(this);
		
		set_center8.setOnCheckedChangeListener(this);
		set_score8.setOnCheckedChangeListener(this);
		set_goal8.setOnCheckedChangeListener(this);
		set_penalty_timer.setOnCheckedChangeListener(this);
		set_penalty_sound.setOnCheckedChangeListener(this);
		set_color.setOnCheckedChangeListener(this);
		set_english.setOnCheckedChangeListener(this);
		
		// The minor steppers are registered for both touch and long press, the same way as the
		// other steppers.
		set_minor_minite.setOnTouchListener(this);
		set_minor_second.setOnTouchListener(this);
		set_minor_plus.setOnTouchListener(this);
		set_minor_minus.setOnTouchListener(this);
		set_minor_plus.setOnLongClickListener(this);
		set_minor_minus.setOnLongClickListener(this);
		
		// The zero checkbox is registered here but is hidden again at the end of onCreate.
		set_zero.setOnCheckedChangeListener(this);
		set_minor_minite.setTypeface(digi.digitalMonoFont);
		set_minor_second.setTypeface(digi.digitalMonoFont);
		
		set_back.setOnCheckedChangeListener(this);
		
		// The reset radio groups also go through the shared radio handler.
		set_resetfoul_group.setOnCheckedChangeListener(this);
		set_resettimeout_group.setOnCheckedChangeListener(this);
		
		set_clockscore.setOnCheckedChangeListener(this);
		
		// Before-time header, checkbox, steppers and both halves of its time field; bmActiveFlg
		// and bsActiveFlg choose the half that bPlus and bMinus change.
		set_before_view.setOnTouchListener(this);
		set_before.setOnCheckedChangeListener(this);
		set_beforesecond_plus.setOnTouchListener(this);
		set_beforesecond_minus.setOnTouchListener(this);
		set_beforesecond_plus.setOnLongClickListener(this);
		set_beforesecond_minus.setOnLongClickListener(this);
		
		set_beforeminite.setOnTouchListener(this);
		set_beforesecond.setOnTouchListener(this);
		set_beforeminite.setTypeface(digi.digitalMonoFont);
		set_beforesecond.setTypeface(digi.digitalMonoFont);
				
		// Listeners for the views with a 5 suffix.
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
		
		set_foul_plus5.setOnLongClickListener(this);
		set_foul_minus5.setOnLongClickListener(this);
		set_timeout_plus5.setOnLongClickListener(this);
		set_timeout_minus5.setOnLongClickListener(this);
		set_overtime_plus5.setOnLongClickListener(this);
		set_overtime_minus5.setOnLongClickListener(this);
		
		// Gives the numeric displays the activity's digital monospace font so the digits keep a
		// fixed width as they change.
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
		
		// While this dialog has focus, the hardware volume keys adjust the music stream instead of
		// the ringer.
		this.setVolumeControlStream( AudioManager.STREAM_MUSIC);
		
		// Makes sure these headers are visible whatever the layout declares.
		set_timer_view.setVisibility(View.VISIBLE);
		set_clock_view.setVisibility(View.VISIBLE);
		set_delay_view.setVisibility(View.VISIBLE);
		set_center_viewS.setVisibility(View.VISIBLE);
		set_font_view.setVisibility(View.VISIBLE);
		set_before_view.setVisibility(View.VISIBLE);
		
		// SwitchActivity is built with the activity and given the mode header and the mode button
		// array; what it shows or hides is decided in that class.
		SwitchActivity switchActivity = new SwitchActivity(digi);
		
		switchActivity.visibleMode(set_mode_view, set_mode);
		
		// These two views are found only here, as locals, because they are needed for nothing
		// except being hidden.
		TextView set_sccore_textS = (TextView)findViewById(R.id.set_sccore_textS);
		TextView set_clockscore_text = (TextView)findViewById(R.id.set_clockscore_text);
		set_clockscore_text.setVisibility(View.GONE);
		set_clockscore.setVisibility(View.GONE);
		set_sccore_textS.setVisibility(View.GONE);
		set_scoreS.setVisibility(View.GONE);
		set_zero_text.setVisibility(View.GONE);
		set_zero.setVisibility(View.GONE);
		set_english_text.setVisibility(View.GONE);
		set_english.setVisibility(View.GONE);
		// The 14 option stays on screen but cannot be toggled, and its gray text marks it as
		// unavailable; onStart still sets its checked state from pref_clock14.
		set_clock14.setClickable(false);
		set_clock14.setTextColor(digi.intGray);
	}

	/**
	 * Runs each time the dialog is shown, so reopening it discards unsaved edits: it resets the
	 * typing state and active halves, then reloads every widget from the preferences.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Suppresses the button sound for the checked-change callbacks that the setChecked and
		// check calls below trigger; it is cleared again at the end of this method.
		startFlg = true;
		
		// With both counters at zero, the next keypad digit starts a fresh two-digit entry rather
		// than continuing an earlier one.
		cntM = 0;
		cntS = 0;
		
		// Each time pair opens with its minute half active; the color calls below paint the active
		// half blue on white and the inactive half gray on black to match.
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
		
		// Until save is pressed, the dialog counts as cancelled: the save branch of onTouch clears
		// dismissCancelFlg and may set dismissFlg.
		digi.dismissFlg = false;
		digi.dismissCancelFlg = true;
		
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
		
		set_beforeminite.setBackgroundColor(digi.intBlue);
		set_beforeminite.setTextColor(digi.intWhite);
		set_beforesecond.setBackgroundColor(digi.intGray);
		set_beforesecond.setTextColor(digi.intBlack);
		
		// The timer section is the panel shown first each time the dialog opens.
		activeSet(set_timer_view);
		
		// Stored as strings with the defaults "10" and "00", and shown as they are, without
		// reformatting.
		strMinite = digi.sharedPref.getString("pref_minite","10");
		strSecond = digi.sharedPref.getString("pref_second","00");
		set_minite.setText(strMinite);
		set_second.setText(strSecond);
		
		// Interval settings: one flag plus minute/second pairs for the interval and half times,
		// with defaults 02:00 and 10:00.
		intervalFlg = digi.sharedPref.getBoolean("pref_interval_flg", false);
		strMInterval = digi.sharedPref.getString("pref_interval_minite","02");
		strSInterval = digi.sharedPref.getString("pref_interval_second","00");
		strMHalf = digi.sharedPref.getString("pref_half_minite","10");
		strSHalf = digi.sharedPref.getString("pref_half_second","00");
		
		// setChecked fires the listener only when the state really changes, so the visibility is
		// also set here directly to cover a checkbox that already had the stored value.
		set_interval.setChecked(intervalFlg);
		if (intervalFlg) {
			set_interval_time.setVisibility(View.VISIBLE);
			set_interval_linear.setVisibility(View.VISIBLE);
			set_half_time.setVisibility(View.VISIBLE);
			set_half_linear.setVisibility(View.VISIBLE);
		} else {
			set_interval_time.setVisibility(View.INVISIBLE);
			set_interval_linear.setVisibility(View.INVISIBLE);
			set_half_time.setVisibility(View.INVISIBLE);
			set_half_linear.setVisibility(View.INVISIBLE);
		}
		
		set_interval_minite.setText(strMInterval);
		set_interval_second.setText(strSInterval);
		set_half_minite.setText(strMHalf);
		set_half_second.setText(strSHalf);
		
		// Matches by substring: any stored text containing "up" selects count up, then "down"
		// selects count down; text matching neither leaves strStartCountup unchanged.
		strCountup = digi.sharedPref.getString("pref_countup", "down");
		if (strCountup.contains("up")) {
			strStartCountup = "up";
			set_countup_group.check(R.id.set_count_up);
		} else if (strCountup.contains("down")) {
			strStartCountup = "down";
			set_countup_group.check(R.id.set_count_down);
		}
		
		// The clock value defaults to "24" and is shown as stored; clockPlus and clockMinus parse
		// it back from the TextView when stepped.
		strClock = digi.sharedPref.getString("pref_clock", "24");
		set_clock.setText(strClock);
		
		clock14Flg = digi.sharedPref.getBoolean("pref_clock14", false);
    	set_clock14.setChecked(clock14Flg);
    	
		// separateFlg defaults to true, and setPref writes it back.
		separateFlg = digi.sharedPref.getBoolean("pref_separate", true);
    	set_separate.setChecked(separateFlg);
    	
		// As with the interval rows, the delay rows are set here directly because setChecked does
		// not call the listener when the state is unchanged.
		delayFlg = digi.sharedPref.getBoolean("pref_delay_flg", false);
    	set_delay.setChecked(delayFlg);
    	if (delayFlg) {
        	set_second_text.setVisibility(View.VISIBLE);
        	set_second_linear.setVisibility(View.VISIBLE);
        } else {
        	set_second_text.setVisibility(View.INVISIBLE);
        	set_second_linear.setVisibility(View.INVISIBLE);
        }
    	strDelay = digi.sharedPref.getString("pref_delay_second", "03");
    	set_delay_second.setText(strDelay);
    	
		// The S-suffixed checkbox states are loaded even though the score checkbox is hidden in
		// onCreate.
		centerFlgS = digi.sharedPref.getBoolean("pref_center_flgS", true);
		set_centerS.setChecked(centerFlgS);
		scoreTwoFlgS = digi.sharedPref.getBoolean("pref_score_flgS", false);
		set_scoreS.setChecked(scoreTwoFlgS);
		
		// The foul and timeout maxima are shown as stored, defaulting to "05" and "06".
		strFoul = digi.sharedPref.getString("pref_foul_max", "05");
		set_foul.setText(strFoul);
		endlessFoulFlg = digi.sharedPref.getBoolean("pref_foul_endless", false);
		set_endless.setChecked(endlessFoulFlg);
		strTimeout = digi.sharedPref.getString("pref_timeout_max", "06");
		set_timeout.setText(strTimeout);
		
		// A stored value containing "2" is tested first, so "2" checks the 2 button and "4" checks
		// the 4 button; text containing neither leaves the group as it was.
		strPeriod = digi.sharedPref.getString("pref_period", "4");
		if (strPeriod.contains("2")) set_period_group.check(R.id.set_period_2);
		else if(strPeriod.contains("4")) set_period_group.check(R.id.set_period_4);
		
		// Overtime defaults to 05:00.
		strMOvertime = digi.sharedPref.getString("pref_overtime_minite", "05");
		strSOvertime = digi.sharedPref.getString("pref_overtime_second", "00");
		set_overtime_minite.setText(strMOvertime);
		set_overtime_second.setText(strSOvertime);
		
		// The clockscore checkbox is hidden in onCreate, but its state is still loaded.
		clockscoreFlg = digi.sharedPref.getBoolean("pref_clockscore_flg", false);
		set_clockscore.setChecked(clockscoreFlg);
		
		// Tested in the order 1, 2, 0 by substring, so the default "1" checks set_resetfoul_1.
		strResetfoul = digi.sharedPref.getString("pref_reset_foul", "1");
		if (strResetfoul.contains("1")) set_resetfoul_group.check(R.id.set_resetfoul_1);
		else if (strResetfoul.contains("2")) set_resetfoul_group.check(R.id.set_resetfoul_2);
		else if (strResetfoul.contains("0")) set_resetfoul_group.check(R.id.set_resetfoul_0);
		strResettimeout = digi.sharedPref.getString("pref_reset_timeout", "1");
		if (strResettimeout.contains("1")) set_resettimeout_group.check(R.id.set_resettimeout_1);
		else if (strResettimeout.contains("2")) set_resettimeout_group.check(R.id.set_resettimeout_2);
		else if (strResettimeout.contains("0")) set_resettimeout_group.check(R.id.set_resettimeout_0);
		
		// Color and back flags default to false.
		colorFlg = digi.sharedPref.getBoolean("pref_color_flg", false);
		set_color.setChecked(colorFlg);
		backFlg = digi.sharedPref.getBoolean("pref_back_flg", false);
		set_back.setChecked(backFlg);
		
		// The before-time row is shown or hidden here for the same reason as the interval rows;
		// its time defaults to 00:15.
		beforeFlg = digi.sharedPref.getBoolean("pref_before_flg", false);
		set_before.setChecked(beforeFlg);
		if (beforeFlg) {
			set_beforesecond_text.setVisibility(View.VISIBLE);
			set_beforesecond_linear.setVisibility(View.VISIBLE);
		} else {
			set_beforesecond_text.setVisibility(View.INVISIBLE);
			set_beforesecond_linear.setVisibility(View.INVISIBLE);
		}
		strMBefore = digi.sharedPref.getString("pref_before_minite", "00");
		strSBefore = digi.sharedPref.getString("pref_before_second", "15");
		set_beforeminite.setText(strMBefore);
		set_beforesecond.setText(strSBefore);
				
		bluetoothFlg = digi.sharedPref.getBoolean("pref_bluetooth", false);
		set_bluetooth.setChecked(bluetoothFlg);
		
		// The sound setting lives on digi rather than in this dialog, and onCheckedChanged writes
		// to digi.soundSetFlg directly.
		fullscreenFlg = digi.sharedPref.getBoolean("pref_screen_full", true);
    	set_fullscreen.setChecked(fullscreenFlg);
    	digi.soundSetFlg = digi.sharedPref.getBoolean("pref_sound", true);
    	set_sound.setChecked(digi.soundSetFlg);
    	screenFlg = digi.sharedPref.getBoolean("pref_screen_lock", true);
    	set_screen.setChecked(screenFlg);
    	
    	// Tested in a fixed order by substring. The first match sets both strStartMode and strMode
    	// to the same literal and checks the matching button; for example, a stored "mode5" checks
    	// set_mode_mode5. The save branch of onTouch later compares these two fields.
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
    	
    	// Each opening starts the settings scroller at the top.
    	set_scroll_view.scrollTo(0, 0);
    	// From here on, checked changes come from the user, so the handlers play the button sound
    	// again.
    	startFlg = false;
	}

	/**
	 * Dispatches on the checkbox id, copies the new state into the matching field and, for
	 * interval, delay, before and center, shows or hides the dependent rows. INVISIBLE rather than
	 * GONE keeps their space, so the rows below do not shift.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		switch (compoundButton.getId()) {
		case R.id.set_interval :
			intervalFlg = isChecked;
			if (intervalFlg) {
				set_interval_time.setVisibility(View.VISIBLE);
				set_interval_linear.setVisibility(View.VISIBLE);
				set_half_time.setVisibility(View.VISIBLE);
				set_half_linear.setVisibility(View.VISIBLE);
			} else {
				set_interval_time.setVisibility(View.INVISIBLE);
				set_interval_linear.setVisibility(View.INVISIBLE);
				set_half_time.setVisibility(View.INVISIBLE);
				set_half_linear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.set_clock14 :
			clock14Flg = isChecked;
			break;
		case R.id.set_delay :
			delayFlg = isChecked;
			if (delayFlg) {
	        	set_second_text.setVisibility(View.VISIBLE);
	        	set_second_linear.setVisibility(View.VISIBLE);
	        } else {
	        	set_second_text.setVisibility(View.INVISIBLE);
	        	set_second_linear.setVisibility(View.INVISIBLE);
	        }
			break;
		case R.id.set_separate :
			separateFlg = isChecked;
			break;
		case R.id.set_clockscore :
			clockscoreFlg = isChecked;
			break;
		// Checking center hides the arrow choice; unchecking shows it again.
		case R.id.set_center :
			centerFlg = isChecked;
			if (centerFlg) {
				set_arrow_text.setVisibility(View.INVISIBLE);
				set_arrow_group.setVisibility(View.INVISIBLE);
			} else {
				set_arrow_text.setVisibility(View.VISIBLE);
				set_arrow_group.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.set_centerS :
			centerFlgS = isChecked;
			break;
		case R.id.set_color:
			colorFlg = isChecked;
			break;
		case R.id.set_back : backFlg = isChecked; break;
		case R.id.set_endless :
			endlessFoulFlg = isChecked;
			break;
		case R.id.set_before :
			beforeFlg = isChecked;
			if (beforeFlg) {
				set_beforesecond_text.setVisibility(View.VISIBLE);
				set_beforesecond_linear.setVisibility(View.VISIBLE);
			} else {
				set_beforesecond_text.setVisibility(View.INVISIBLE);
				set_beforesecond_linear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.set_fullscreen :
			fullscreenFlg = isChecked;
			break;
		// Writes straight to the activity's flag, which setPref then saves under pref_sound.
		case R.id.set_sound:
			digi.soundSetFlg = isChecked;
			break;
		case R.id.set_screen:
			screenFlg = isChecked;
			break;
		
		case R.id.set_bluetooth :
			bluetoothFlg = isChecked;
			break;
			
		}
		// Plays the click only for user changes; during onStart, startFlg is true and the sound is
		// skipped.
		if (!startFlg) digi.buttonSound();
	}
	
	/**
	 * Records which button of a radio group is now checked by comparing the button against the
	 * known fields in three independent chains. The first covers arrow and period, the second
	 * covers the mode array and the third covers count direction and the two reset groups. For
	 * example, tapping set_mode[6] sets strMode to "mode5".
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The sound check runs before the id test, so clearing a group still clicks once startFlg
		// is false.
		if (!startFlg) digi.buttonSound();
		// RadioGroup reports -1 when its checked button is cleared, and there is then no button to
		// look up.
		if (checkedId != -1) {
			// The id is resolved through the dialog's view tree, so the identity comparisons below
			// match the exact instances bound in onCreate.
			checkedButton = (RadioButton)findViewById(checkedId);
			if (checkedButton == set_arrow_1) {
				strArrow = "arrow1";
			} else if (checkedButton == set_arrow_2) {
				strArrow = "arrow2";
			} else if (checkedButton == set_arrow_3) {
				strArrow = "arrow3";
			}else if (checkedButton == set_period_2) {
				strPeriod = "2";
			} else if (checkedButton == set_period_4) {
				strPeriod = "4";
			}
			
			// The index here has to agree with the slot order filled in onCreate, or a button
			// would map to another mode string.
			if (checkedButton == set_mode[0]) {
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
			}
			
			// The count direction and reset options also end up as strings; setPref does not write
			// these fields.
			if (checkedButton == set_count_up) {
				strCountup = "up";
			} else if (checkedButton == set_count_down) {
				strCountup = "down";
			} else if (checkedButton == set_resetfoul_1) {
				strResetfoul = "1";
			} else if (checkedButton == set_resetfoul_2) {
				strResetfoul = "2";
			} else if (checkedButton == set_resetfoul_0) {
				strResetfoul = "0";
			} else if (checkedButton == set_resettimeout_1) {
				strResettimeout = "1";
			} else if (checkedButton == set_resettimeout_2) {
				strResettimeout = "2";
			} else if (checkedButton == set_resettimeout_0) {
				strResettimeout = "0";
			}
		}
	}
	
	/**
	 * Acts only on ACTION_DOWN and ACTION_UP. The touched view is compared against the known
	 * widgets in turn, and each matching branch plays a click, does its action and breaks out of
	 * the switch. Returning false lets the view go on handling the event, which is what allows the
	 * long-click detection used by onLongClick to run.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction() ;
		
		switch (action ) {
		case MotionEvent.ACTION_DOWN :
			// Tapping the minute half switches to it only when the second half is active; tapping
			// the half that is already active just clicks.
			if (v == set_minite) {
				digi.buttonSound();
				if (sActiveFlg) {activeMinite();} break;
			}
			if (v == set_second) {
				digi.buttonSound();
				if (mActiveFlg) {activeSecond();} break;
			}
			// Each digit key passes its value to setNum, which decides which half and which
			// position it fills.
			if (v == set_timer1) {
				digi.buttonSound();
				setNum(1); break;
			}
			if (v == set_timer2) {
				digi.buttonSound();
				setNum(2); break;
			}
			if (v == set_timer3) {
				digi.buttonSound();
				setNum(3); break;
			}
			if (v == set_timer4) {
				digi.buttonSound();
				setNum(4); break;
			}
			if (v == set_timer5) {
				digi.buttonSound();
				setNum(5); break;
			}
			if (v == set_timer6) {
				digi.buttonSound();
				setNum(6); break;
			}
			if (v == set_timer7) {
				digi.buttonSound();
				setNum(7); break;
			}
			if (v == set_timer8) {
				digi.buttonSound();
				setNum(8); break;
			}
			if (v == set_timer9) {
				digi.buttonSound();
				setNum(9); break;
			}
			if (v == set_timer0) {
				digi.buttonSound();
				setNum(0); break;
			}
			// Matches but does nothing, so this key gives no sound and no action.
			if (v == set_timerS) {
				break;
			}
			// Toggles the active half of the main time without changing any digits.
			if (v == set_timerC) {
				digi.buttonSound();
				if (sActiveFlg) {activeMinite();} else {activeSecond();} break;
			}
			
			// Interval and half taps follow the same rule as the main time, using the flag pairs
			// im/is and hm/hs.
			if (v == set_interval_minite) {
				digi.buttonSound();
				if (isActiveFlg) {activeMInterval();} break;
			}
			if (v == set_interval_second) {
				digi.buttonSound();
				if (imActiveFlg) {activeSInterval();} break;
			}
			if (v == set_half_minite) {
				digi.buttonSound();
				if (hsActiveFlg) {activeMHalf();} break;
			}
			if (v == set_half_second) {
				digi.buttonSound();
				if (hmActiveFlg) {activeSHalf();} break;
			}
			// A single tap steps once; holding also starts the repeat thread through onLongClick,
			// so the value goes on changing after this first step.
			if (v == set_interval_plus) {
				digi.buttonSound();
				iPlus(); break;
			}
			if (v == set_interval_minus) {
				digi.buttonSound();
				iMinus(); break;
			}
			if (v == set_half_plus) {
				digi.buttonSound();
				hPlus(); break;
			}
			if (v == set_half_minus) {
				digi.buttonSound();
				hMinus(); break;
			}
			
			if (v == set_clock_plus) {
				digi.buttonSound();
				clockPlus(); break;
			}
			if (v == set_clock_minus) {
				digi.buttonSound();
				clockMinus(); break;
			}
			
			if (v == set_second_plus) {
				digi.buttonSound();
				delayPlus(); break;
			}
			if (v == set_second_minus) {
				digi.buttonSound();
				delayMinus(); break;
			}
			
			if (v == set_foul_plus) {
				digi.buttonSound();
				foulPlus(); break;
			}
			if (v == set_foul_minus) {
				digi.buttonSound();
				foulMinus(); break;
			}
			if (v == set_timeout_plus) {
				digi.buttonSound();
				timeoutPlus(); break;
			}
			if (v == set_timeout_minus) {
				digi.buttonSound();
				timeoutMinus(); break;
			}
			// Overtime halves and steppers follow the same pattern, using omActiveFlg and
			// osActiveFlg.
			if (v == set_overtime_minite) {
				digi.buttonSound();
				if (osActiveFlg) {activeMOvertime();} break;
			}
			if (v == set_overtime_second) {
				digi.buttonSound();
				if (omActiveFlg) {activeSOvertime();} break;
			}
			if (v == set_overtime_plus) {
				digi.buttonSound();
				oPlus(); break;
			}
			if (v == set_overtime_minus) {
				digi.buttonSound();
				oMinus(); break;
			}
			
			// The before-time halves and steppers follow the same pattern, using bmActiveFlg and
			// bsActiveFlg.
			if (v == set_beforeminite) {
				digi.buttonSound();
				if (bsActiveFlg) {activeMBefore();} break;
			}
			if (v == set_beforesecond) {
				digi.buttonSound();
				if (bmActiveFlg) {activeSBefore();} break;
			}
			if (v == set_beforesecond_plus) {
				digi.buttonSound();
				bPlus(); break;
			}
			if (v == set_beforesecond_minus) {
				digi.buttonSound();
				bMinus(); break;
			}
			
			// Every header tap goes through activeSet, which shows the panel for that header and
			// hides the others.
			if (v == set_timer_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_countup_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_interval_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_clock_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_delay_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_center_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_center_viewS) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_font_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_foul_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_timeout_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_before_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_period_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_bluetooth_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_bar_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_sound_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_screen_view) {
				digi.buttonSound();
				activeSet(v); break;}
			if (v == set_mode_view) {
				digi.buttonSound();
				activeSet(v); break;}
			// The order matters: dismissCancelFlg is cleared and dismissFlg is set before dismiss,
			// so the activity's flags are final when the dialog closes. dismissFlg is raised when
			// strMode no longer refers to the string loaded in onStart, which happens after a
			// different mode button is checked. setPref commits the values before dismiss.
			if (v == set_save) {
				digi.dismissCancelFlg = false;
				if (strStartMode != strMode) digi.dismissFlg = true;
				setPref();
				dismiss(); break;
			}
			// Cancel writes nothing and leaves dismissCancelFlg true, as onStart set it; the next
			// onStart reloads the widgets from the stored preferences.
			if (v == set_cancel) {
				dismiss(); break;
			}
			// Arrow taps scroll one 50-pixel step; holding an arrow also starts the continuous
			// scroll from onLongClick.
			if (v == set_scroll_up) {
				scrollUp(); break;
			}
			if (v == set_scroll_down) {
				scrollDown(); break;
			}
			
			break;
			
		// Lifting the finger stops any repeat loop, which exits once its current sleep ends and it
		// rechecks the flag.
		case MotionEvent.ACTION_UP :
			cntRepeatFlg = false; break;
		}
		return false;
	}

	/**
	 * For each stepper or scroll arrow that supports repeating, this sets cntRepeatFlg and starts
	 * a new thread running the matching Runnable, which keeps posting steps until ACTION_UP clears
	 * the flag. The first step has already been applied on ACTION_DOWN, so the repeats follow it.
	 * Views with no branch here get no repeat.
	 */
	@Override
	public boolean onLongClick(View lv) {
		if (lv == set_clock_plus) {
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
		} else if (lv == set_overtime_plus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntOPlus);
            cntThread.start();
		} else if (lv == set_overtime_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntOMinus);
            cntThread.start();
		} else if (lv == set_foul_plus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntFPlus);
            cntThread.start();
		} else if (lv == set_foul_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntFMinus);
            cntThread.start();
		} else if (lv == set_timeout_plus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntTPlus);
            cntThread.start();
		} else if (lv == set_timeout_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntTMinus);
            cntThread.start();
		} else if (lv == set_scroll_up) {
			cntRepeatFlg = true;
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
            
		}
		return false;
	}
	
	/**
	 * Scrolls 50 pixels up from the current offset.
	 */
	public void scrollUp () {
		int y = set_scroll_view.getScrollY();
		set_scroll_view.smoothScrollTo(0, y-50);
	}
	/**
	 * Scrolls 50 pixels down from the current offset.
	 */
	public void scrollDown () {
		int y = set_scroll_view.getScrollY();
		set_scroll_view.smoothScrollTo(0, y+50);
	}
	
	/**
	 * Runs on the background thread started by onLongClick. Every 10 ms it posts a 10-pixel scroll
	 * to handler, so the view is only touched on the handler's thread, at about 100 steps or 1000
	 * pixels a second.
	 */
	public Runnable cntScrollUp = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    // The sleep sets the repeat rate; an interrupt just ends one wait early and
                    // the loop goes on.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                
                // Posting hands the view work to the thread whose looper handler uses, instead of
                // touching the ScrollView from this worker thread.
                handler.post(new Runnable() {
                    public void run() {
                    	int y = set_scroll_view.getScrollY();
            			set_scroll_view.smoothScrollTo(0, y-10);
                    }
                });
            }
        }
    };
	
	/**
	 * Mirror of cntScrollUp, stepping 10 pixels down every 10 ms.
	 */
	public Runnable cntScrollDwon = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	int y = set_scroll_view.getScrollY();
    					set_scroll_view.smoothScrollTo(0, y+10);
                    }
                });
            }
        }
    };
	
	
	/**
	 * Repeat loop for the clock stepper: every 100 ms it posts one click and one clockPlus to the
	 * UI thread, about ten steps a second, until cntRepeatFlg goes false.
	 */
	public Runnable cntCPlus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                // clockPlus reads and writes set_clock, so it runs in the posted Runnable rather
                // than on the worker thread.
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	clockPlus();
                    }
                });
            }
        }
    };
	
	/**
	 * Same loop as cntCPlus, stepping the clock down through clockMinus.
	 */
	public Runnable cntCMinus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	clockMinus();
                    }
                });
            }
        }
    };	
	/**
	 * Repeats delayPlus every 100 ms, so a held button cycles through 00 to 10 and back to 00.
	 */
	public Runnable cntDPlus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	delayPlus();
                    }
                });
            }
        }
    };
	/**
	 * Repeats delayMinus every 100 ms; after 00 the value wraps to 10.
	 */
	public Runnable cntDMinus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	delayMinus();
                    }
                });
            }
        }
    };	
	
	/**
	 * Repeats foulPlus every 100 ms, with a click on each step.
	 */
	public Runnable cntFPlus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	foulPlus();
                    }
                });
            }
        }
    };
	
	/**
	 * Repeats foulMinus every 100 ms, with a click on each step.
	 */
	public Runnable cntFMinus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	foulMinus();
                    }
                });
            }
        }
    };
	
	/**
	 * Repeats timeoutPlus every 100 ms, with a click on each step.
	 */
	public Runnable cntTPlus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	timeoutPlus();
                    }
                });
            }
        }
    };
	
	/**
	 * Repeats timeoutMinus every 100 ms, with a click on each step.
	 */
	public Runnable cntTMinus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	timeoutMinus();
                    }
                });
            }
        }
    };
    
	/**
	 * Repeats oPlus every 100 ms; whichever overtime half is active at each step is the one that
	 * changes.
	 */
	public Runnable cntOPlus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	oPlus();
                    }
                });
            }
        }
    };
	
	/**
	 * Repeats oMinus every 100 ms on the active overtime half.
	 */
	public Runnable cntOMinus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	oMinus();
                    }
                });
            }
        }
    };
    
	/**
	 * Repeats iPlus every 100 ms on the active interval half.
	 */
	public Runnable cntIPlus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	iPlus();
                    }
                });
            }
        }
    };
	
	/**
	 * Repeats iMinus every 100 ms on the active interval half.
	 */
	public Runnable cntIMinus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	iMinus();
                    }
                });
            }
        }
    };
    
	/**
	 * Repeats hPlus every 100 ms on the active half-time half.
	 */
	public Runnable cntHPlus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	hPlus();
                    }
                });
            }
        }
    };
	
	/**
	 * Repeats hMinus every 100 ms on the active half-time half.
	 */
	public Runnable cntHMinus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	hMinus();
                    }
                });
            }
        }
    };
    
    // Stops the repeat thread when a message arrives
    protected Handler handler = new Handler() {
        // Runnables handed to handler.post run directly on the handler's looper without passing
        // through handleMessage; only a sent Message reaches this method.
        @Override
        public void handleMessage(Message msg) {
            // Clears the reference afterwards, so a later call finds no thread and does nothing.
            if (cntThread != null) {
                cntThread.stop();
                cntThread = null;
            }
        }
    };
    
	/**
	 * Takes the current value from the displayed text rather than from intClock, so the TextView
	 * is the source of truth. It adds one, wraps above 99 back to 0 and writes back two digits:
	 * "24" becomes "25", and "99" becomes "00".
	 */
	public void clockPlus() {
		intClock = Integer.valueOf(set_clock.getText().toString());
		intClock = intClock + 1;
		if (intClock > 99) intClock = 0;
		strClock = String.format("%1$02d", intClock);
		set_clock.setText(strClock);
	}
	/**
	 * Mirror of clockPlus: it subtracts one and wraps below 0 to 99, so "00" becomes "99".
	 */
	public void clockMinus() {
		intClock = Integer.valueOf(set_clock.getText().toString());
		intClock = intClock - 1;
		if (intClock < 0) intClock = 99;
		strClock = String.format("%1$02d", intClock);
		set_clock.setText(strClock);
	}
	/**
	 * Delay runs from 0 to 10 inclusive: "09" becomes "10", and "10" wraps to "00". The %1$02d
	 * format pads one-digit values with a zero.
	 */
	public void delayPlus() {
		intDelay = Integer.valueOf(set_delay_second.getText().toString());
		intDelay = intDelay + 1;
		if (intDelay > 10) intDelay = 0;
		strDelay = String.format("%1$02d", intDelay);
		set_delay_second.setText(strDelay);
	}
	/**
	 * Below 0 the delay wraps to 10, so "00" becomes "10".
	 */
	public void delayMinus() {
		intDelay = Integer.valueOf(set_delay_second.getText().toString());
		intDelay = intDelay - 1;
		if (intDelay < 0) intDelay = 10;
		strDelay = String.format("%1$02d", intDelay);
		set_delay_second.setText(strDelay);
	}
	
	
    /**
     * Foul maximum steps within 0 to 99, reading the current value from set_foul; "99" wraps to
     * "00".
     */
    public void foulPlus() {
    	intFoul = Integer.valueOf(set_foul.getText().toString());
        intFoul = intFoul + 1;
        if (intFoul > 99) intFoul = 0;
        strFoul = String.format("%1$02d", intFoul);
        set_foul.setText(strFoul);
    }
    
    /**
     * Below 0 the foul value wraps to 99.
     */
    public void foulMinus() {
    	intFoul = Integer.valueOf(set_foul.getText().toString());
        intFoul = intFoul - 1;
        if (intFoul < 0) intFoul = 99;
        strFoul = String.format("%1$02d", intFoul);
        set_foul.setText(strFoul);
    }
    
    /**
     * Timeout maximum steps within 0 to 99, read back from set_timeout each time; "99" wraps to
     * "00".
     */
    public void timeoutPlus() {
    	intTimeout = Integer.valueOf(set_timeout.getText().toString());
        intTimeout = intTimeout + 1;
        if (intTimeout > 99) intTimeout = 0;
        strTimeout = String.format("%1$02d", intTimeout);
        set_timeout.setText(strTimeout);
    }
    
    /**
     * Below 0 the timeout value wraps to 99.
     */
    public void timeoutMinus() {
    	intTimeout = Integer.valueOf(set_timeout.getText().toString());
        intTimeout = intTimeout - 1;
        if (intTimeout < 0) intTimeout = 99;
        strTimeout = String.format("%1$02d", intTimeout);
        set_timeout.setText(strTimeout);
    }
	
	
	/**
	 * Makes the overtime minute half the target of oPlus and oMinus: it sets omActiveFlg, clears
	 * osActiveFlg and swaps the blue and gray colors so the active half stands out.
	 */
	public void activeMOvertime() {
		set_overtime_minite.setBackgroundColor(digi.intBlue);
		set_overtime_minite.setTextColor(digi.intWhite);
		omActiveFlg = true;
		set_overtime_second.setBackgroundColor(digi.intGray);
		set_overtime_second.setTextColor(digi.intBlack);
		osActiveFlg = false;
	}
	/**
	 * Mirror of activeMOvertime for the second half; exactly one of the pair stays true.
	 */
	public void activeSOvertime() {
		set_overtime_second.setBackgroundColor(digi.intBlue);
		set_overtime_second.setTextColor(digi.intWhite);
		osActiveFlg = true;
		set_overtime_minite.setBackgroundColor(digi.intGray);
		set_overtime_minite.setTextColor(digi.intBlack);
		omActiveFlg = false;
	}
	/**
	 * Steps whichever overtime half omActiveFlg selects. Minutes wrap from 99 to 0 and seconds
	 * from 59 to 0, independently, so 05:59 becomes 05:00 rather than carrying into 06:00.
	 */
	public void oPlus() {
		if (omActiveFlg) {
			intMOvertime = Integer.valueOf(set_overtime_minite.getText().toString());
			intMOvertime = intMOvertime + 1;
			if (intMOvertime > 99) intMOvertime = 0;
			strMOvertime = String.format("%1$02d", intMOvertime);
			set_overtime_minite.setText(strMOvertime);
		} else {
			intSOvertime = Integer.valueOf(set_overtime_second.getText().toString());
			intSOvertime = intSOvertime + 1;
			if (intSOvertime > 59) intSOvertime = 0;
			strSOvertime = String.format("%1$02d", intSOvertime);
			set_overtime_second.setText(strSOvertime);
		}
	}
	/**
	 * Decrements the active overtime half: minutes wrap below 0 to 99 and seconds below 0 to 59,
	 * with no borrow between them.
	 */
	public void oMinus() {
		if (omActiveFlg) {
			intMOvertime = Integer.valueOf(set_overtime_minite.getText().toString());
			intMOvertime = intMOvertime - 1;
			if (intMOvertime < 0) intMOvertime = 99;
			strMOvertime = String.format("%1$02d",intMOvertime);
			set_overtime_minite.setText(strMOvertime);
		} else {
			intSOvertime = Integer.valueOf(set_overtime_second.getText().toString());
			intSOvertime = intSOvertime - 1;
			if (intSOvertime < 0) intSOvertime = 59;
			strSOvertime = String.format("%1$02d", intSOvertime);
			set_overtime_second.setText(strSOvertime);
		}
	}
	
	/**
	 * Selects the interval minute half for iPlus and iMinus and repaints the pair; activeSInterval
	 * is its mirror.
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
	 * Same scheme as oPlus for the interval pair: minutes 0 to 99, seconds 0 to 59, each wrapping
	 * on its own.
	 */
	public void iPlus() {
		if (imActiveFlg) {
			intMInterval = Integer.valueOf(set_interval_minite.getText().toString());
			intMInterval = intMInterval + 1;
			if (intMInterval > 99) intMInterval = 0;
			strMInterval = String.format("%1$02d", intMInterval);
			set_interval_minite.setText(strMInterval);
		} else {
			intSInterval = Integer.valueOf(set_interval_second.getText().toString());
			intSInterval = intSInterval + 1;
			if (intSInterval > 59) intSInterval = 0;
			strSInterval = String.format("%1$02d", intSInterval);
			set_interval_second.setText(strSInterval);
		}
	}
	/**
	 * Decrements the active interval half, wrapping minutes to 99 and seconds to 59.
	 */
	public void iMinus() {
		if (imActiveFlg) {
			intMInterval = Integer.valueOf(set_interval_minite.getText().toString());
			intMInterval = intMInterval - 1;
			if (intMInterval < 0) intMInterval = 99;
			strMInterval = String.format("%1$02d",intMInterval);
			set_interval_minite.setText(strMInterval);
		} else {
			intSInterval = Integer.valueOf(set_interval_second.getText().toString());
			intSInterval = intSInterval - 1;
			if (intSInterval < 0) intSInterval = 59;
			strSInterval = String.format("%1$02d", intSInterval);
			set_interval_second.setText(strSInterval);
		}
	}
	
	/**
	 * Same scheme for the half-time pair, with hmActiveFlg choosing the half.
	 */
	public void hPlus() {
		if (hmActiveFlg) {
			intMHalf = Integer.valueOf(set_half_minite.getText().toString());
			intMHalf = intMHalf + 1;
			if (intMHalf > 99) intMHalf = 0;
			strMHalf = String.format("%1$02d", intMHalf);
			set_half_minite.setText(strMHalf);
		} else {
			intSHalf = Integer.valueOf(set_half_second.getText().toString());
			intSHalf = intSHalf + 1;
			if (intSHalf > 59) intSHalf = 0;
			strSHalf = String.format("%1$02d", intSHalf);
			set_half_second.setText(strSHalf);
		}
	}
	/**
	 * Decrements the active half-time half with the same wrap rules.
	 */
	public void hMinus() {
		if (hmActiveFlg) {
			intMHalf = Integer.valueOf(set_half_minite.getText().toString());
			intMHalf = intMHalf - 1;
			if (intMHalf < 0) intMHalf = 99;
			strMHalf = String.format("%1$02d",intMHalf);
			set_half_minite.setText(strMHalf);
		} else {
			intSHalf = Integer.valueOf(set_half_second.getText().toString());
			intSHalf = intSHalf - 1;
			if (intSHalf < 0) intSHalf = 59;
			strSHalf = String.format("%1$02d", intSHalf);
			set_half_second.setText(strSHalf);
		}
	}
	
	/**
	 * Makes the main minute half the keypad target; setNum calls it after two second digits, and
	 * onTouch calls it on a tap.
	 */
	public void activeMinite() {
		set_minite.setBackgroundColor(digi.intBlue);
		set_minite.setTextColor(digi.intWhite);
		mActiveFlg = true;
		set_second.setBackgroundColor(digi.intGray);
		set_second.setTextColor(digi.intBlack);
		sActiveFlg = false;
	}
	
	/**
	 * Makes the main second half the keypad target; setNum calls it after two minute digits.
	 */
	public void activeSecond() {
		set_second.setBackgroundColor(digi.intBlue);
		set_second.setTextColor(digi.intWhite);
		sActiveFlg = true;
		set_minite.setBackgroundColor(digi.intGray);
		set_minite.setTextColor(digi.intBlack);
		mActiveFlg = false;
	}
	
	/**
	 * Two-digit entry with an automatic move to the other half. The first digit gives "0" plus the
	 * digit; the second shifts the earlier last digit left, completes the field and switches
	 * halves. For example, starting on minutes, 1 then 5 gives "01" and then "15" and moves to
	 * seconds; 7 then 8 gives "07" and then "78", which is capped to "59" before the move back to
	 * minutes. Typing into one half zeroes the other half's counter, so coming back to it starts a
	 * fresh entry.
	 */
	public void setNum(int num) {
		if (mActiveFlg) {
			cntS = 0;
			cntM = cntM + 1;
			strMinite = set_minite.getText().toString();
			if(cntM == 1) {
				strM1 = "0";
				strM2 = String.valueOf(num);
			} else if (cntM == 2) {
				// substring(1) keeps the last character of the current text, the digit typed just
				// before this one.
				strM1 = strMinite.substring(1);
				strM2 = String.valueOf(num);
				cntM = 0;
				activeSecond();
			}
			set_minite.setText(strM1 + strM2);
		} else {
			cntM = 0;
			cntS = cntS +1;
			strSecond = set_second.getText().toString();
			if (cntS == 1) {
				strS1 = "0";
				strS2 = String.valueOf(num);
			} else if (cntS ==2 ){
				strS1 = strSecond.substring(1);
				strS2 = String.valueOf(num);
				// Only seconds are capped, at 59; minutes can reach 99.
				if (Integer.valueOf(strS1+strS2) >59) {
					strS1 = "5";
					strS2 = "9";
				}
				cntS = 0;
				activeMinite();
			}
			set_second.setText(strS1 + strS2);
		}
	}
	
	/**
	 * Selects the before-time minute half for bPlus and bMinus and repaints the pair;
	 * activeSBefore is its mirror.
	 */
	public void activeMBefore() {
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
	 * Repeats bPlus every 100 ms on the active before-time half.
	 */
	public Runnable cntBPlus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	bPlus();
                    }
                });
            }
        }
    };
	
	/**
	 * Repeats bMinus every 100 ms on the active before-time half.
	 */
	public Runnable cntBMinus = new Runnable() {
        public void run() {
            while(cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                
                handler.post(new Runnable() {
                    public void run() {
                    	digi.buttonSound();
                    	bMinus();
                    }
                });
            }
        }
    };
	
	
	/**
	 * Same scheme as oPlus for the before-time pair: minutes 0 to 99, seconds 0 to 59, each
	 * wrapping separately, so "15" seconds becomes "16".
	 */
	public void bPlus() {
		if (bmActiveFlg) {
			intMBefore = Integer.valueOf(set_beforeminite.getText().toString());
			intMBefore = intMBefore + 1;
			if (intMBefore > 99) intMBefore = 0;
			strMBefore = String.format("%1$02d", intMBefore);
			set_beforeminite.setText(strMBefore);
		} else {
			intSBefore = Integer.valueOf(set_beforesecond.getText().toString());
			intSBefore = intSBefore + 1;
			if (intSBefore > 59) intSBefore = 0;
			strSBefore = String.format("%1$02d", intSBefore);
			set_beforesecond.setText(strSBefore);
		}
	}
	/**
	 * Decrements the active before-time half, wrapping minutes to 99 and seconds to 59.
	 */
	public void bMinus() {
		if (bmActiveFlg) {
			intMBefore = Integer.valueOf(set_beforeminite.getText().toString());
			intMBefore = intMBefore - 1;
			if (intMBefore < 0) intMBefore = 99;
			strMBefore = String.format("%1$02d",intMBefore);
			set_beforeminite.setText(strMBefore);
		} else {
			intSBefore = Integer.valueOf(set_beforesecond.getText().toString());
			intSBefore = intSBefore - 1;
			if (intSBefore < 0) intSBefore = 59;
			strSBefore = String.format("%1$02d", intSBefore);
			set_beforesecond.setText(strSBefore);
		}
	}
	
	/**
	 * Accordion switch. It first resets every listed header to the plain drawable and sets every
	 * panel to GONE, then highlights the matching header and shows its panel. A view that matches
	 * no branch leaves all panels hidden. GONE rather than INVISIBLE lets the shown panel take up
	 * the space. A new section needs both a reset line and a branch here.
	 */
	public void activeSet (View view) {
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
			
		if (view == set_timer_view) {
			set_timer_view.setBackgroundDrawable(digi.drawListActive);
			set_timer_list.setVisibility(View.VISIBLE);
		} else if (view == set_interval_view) {
			set_interval_view.setBackgroundDrawable(digi.drawListActive);
			set_interval_list.setVisibility(View.VISIBLE);
		} else if (view == set_clock_view) {
			set_clock_view.setBackgroundDrawable(digi.drawListActive);
			set_clock_list.setVisibility(View.VISIBLE);
		} else if (view == set_delay_view) {
			set_delay_view.setBackgroundDrawable(digi.drawListActive);
			set_delay_list.setVisibility(View.VISIBLE);
		} else if (view == set_center_view) {
			set_center_view.setBackgroundDrawable(digi.drawListActive);
			set_center_list.setVisibility(View.VISIBLE);
		} else if (view == set_center_viewS) {
			set_center_viewS.setBackgroundDrawable(digi.drawListActive);
			set_center_listS.setVisibility(View.VISIBLE);
		} else if (view == set_font_view) {
			set_font_view.setBackgroundDrawable(digi.drawListActive);
			set_font_list.setVisibility(View.VISIBLE);
		} else if (view == set_foul_view) {
			set_foul_view.setBackgroundDrawable(digi.drawListActive);
			set_foul_list.setVisibility(View.VISIBLE);
		} else if (view == set_timeout_view) {
			set_timeout_view.setBackgroundDrawable(digi.drawListActive);
			set_timeout_list.setVisibility(View.VISIBLE);
		} else if (view == set_before_view) {
			set_before_view.setBackgroundDrawable(digi.drawListActive);
			set_before_list.setVisibility(View.VISIBLE);
		} else if (view == set_period_view) {
			set_period_view.setBackgroundDrawable(digi.drawListActive);
			set_period_list.setVisibility(View.VISIBLE);
		} else if (view == set_bluetooth_view) {
			set_bluetooth_view.setBackgroundDrawable(digi.drawListActive);
			set_bluetooth_list.setVisibility(View.VISIBLE);
		} else if (view == set_bar_view) {
			set_bar_view.setBackgroundDrawable(digi.drawListActive);
			set_bar_list.setVisibility(View.VISIBLE);
		} else if (view == set_sound_view) {
			set_sound_view.setBackgroundDrawable(digi.drawListActive);
			set_sound_list.setVisibility(View.VISIBLE);
		} else if (view == set_screen_view) {
			set_screen_view.setBackgroundDrawable(digi.drawListActive);
			set_screen_list.setVisibility(View.VISIBLE);
		} else if (view == set_mode_view) {
			set_mode_view.setBackgroundDrawable(digi.drawListActive);
			set_mode_list.setVisibility(View.VISIBLE);
		} else if (view == set_center_view8) {
			set_center_view8.setBackgroundDrawable(digi.drawListActive);
			set_center_list8.setVisibility(View.VISIBLE);
		} else if (view == set_period_view8) {
			set_period_view8.setBackgroundDrawable(digi.drawListActive);
			set_period_list8.setVisibility(View.VISIBLE);
		} else if (view == set_penalty_view) {
			set_penalty_view.setBackgroundDrawable(digi.drawListActive);
			set_penalty_list.setVisibility(View.VISIBLE);
		}
	}
    /**
     * Writes the values this dialog persists and commits them synchronously. The main and before
     * times are read from their TextViews, so keypad edits are saved even though setNum keeps only
     * partial strings. Other values come from the working fields, and preferences that onStart
     * reads but this method does not write keep their stored values.
     */
    public void setPref() {
    	
    	SharedPreferences.Editor editor = digi.sharedPref.edit();
    	editor.putString("pref_minite", set_minite.getText().toString());
    	editor.putString("pref_second",set_second.getText().toString());
    	editor.putString("pref_clock", strClock);
    	editor.putBoolean("pref_separate", separateFlg);
    	editor.putBoolean("pref_delay_flg", delayFlg);
    	editor.putString("pref_delay_second", strDelay);
    	editor.putBoolean("pref_center_flgS", centerFlgS);
    	editor.putBoolean("pref_screen_full", fullscreenFlg);
    	editor.putBoolean("pref_sound",digi.soundSetFlg);
    	editor.putBoolean("pref_screen_lock", screenFlg);
    	editor.putString("pref_mode", strMode);
    	editor.putBoolean("pref_color_flg", colorFlg);
    	editor.putBoolean("pref_back_flg", backFlg);
    	editor.putBoolean("pref_before_flg", beforeFlg);
    	editor.putString("pref_before_minite", set_beforeminite.getText().toString());
    	editor.putString("pref_before_second", set_beforesecond.getText().toString());
    	// commit writes to storage before returning, so onStart sees the new values the next time
    	// the dialog opens; its boolean result is not checked.
    	editor.commit();
    	
    }
}
