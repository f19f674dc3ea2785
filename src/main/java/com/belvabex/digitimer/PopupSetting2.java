/*
 * Runs a full-screen settings dialog for the Digitimer2 host. onCreate binds the layout's widgets
 * and sends their touch, long-click and check events to this object. onStart fills every handled
 * control from digi.sharedPref, and the Save key writes the values back through setPref before
 * dismissing. Many settings are minute/second pairs in which two active flags decide which half
 * the keypad or the plus and minus keys edit, and the TextViews themselves hold the numbers being
 * edited. A long press starts a worker thread that posts one step every 10 or 100 ms to the
 * handler until a finger lift clears cntRepeatFlg, while startFlg keeps the load in onStart from
 * playing button sounds.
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

public class PopupSetting2 extends Dialog implements View.OnLongClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Worker for the latest long press. Each onLongClick replaces this reference with a new
     * thread, and the handler's handleMessage stops and clears whatever thread it holds.
     */
    Thread cntThread;
    /**
     * Loop condition for every repeat worker. onLongClick sets it, and ACTION_UP or
     * ACTION_CANCEL clears it.
     */
    boolean cntRepeatFlg;

    /**
     * Content panels, one per header TextView below. activeSet hides every panel it lists and then
     * shows the one that matches the tapped header, so at most one of those panels is visible at a
     * time.
     */
    LinearLayout set_timer_list;
    LinearLayout set_interval_list;
    LinearLayout set_countup_list;
    LinearLayout set_clock_list;
    LinearLayout set_delay_list;
    LinearLayout set_center_list;
    LinearLayout set_center_listS;
    ScrollView set_foul_list;
    LinearLayout set_timeout_list;
    LinearLayout set_period_list;
    LinearLayout set_bluetooth_list;
    LinearLayout set_bar_list;
    LinearLayout set_sound_list;
    LinearLayout set_screen_list;
    LinearLayout set_mode_list;
    LinearLayout set_font_list;
    LinearLayout set_center_list8;
    LinearLayout set_period_list8;
    LinearLayout set_penalty_list;
    ScrollView set_foul_list5;
    LinearLayout set_timeout_list5;
    LinearLayout set_period_list5;

    /**
     * Header rows of the menu. A press on one goes through onTouch to activeSet, which gives it
     * digi.drawListActive as background and opens its panel.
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
    TextView set_font_view;
    TextView set_center_view8;
    TextView set_period_view8;
    TextView set_penalty_view;
    TextView set_foul_view5;
    TextView set_timeout_view5;
    TextView set_period_view5;

    /**
     * Main timer minute and second readouts. The digit keys set_timer0 to set_timer9 feed them
     * through setNum, and set_timerC moves entry between the two readouts.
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
    
    /**
     * Interval and half-time block. The CheckBox set_interval shows or hides both time rows, and
     * each row has its own minute/second pair edited by its plus and minus keys.
     */
    TextView set_interval_time;
    TextView set_half_time;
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
    /**
     * Count direction choice; the RadioGroup callback stores "up" or "down" in strCountup.
     */
    RadioGroup set_countup_group;
    RadioButton set_count_up;
    RadioButton set_count_down;
    LinearLayout set_clock_linear;
    TextView set_clock;
    Button set_clock_plus;
    Button set_clock_minus;
    CheckBox set_clock14;
    CheckBox set_separate;
    CheckBox set_delay;
    LinearLayout set_second_linear;
    TextView set_second_text;
    TextView set_delay_second;
    Button set_second_plus;
    Button set_second_minus;
    /**
     * When checked, the arrow choice is hidden; onStart and onCheckedChanged both keep
     * set_arrow_text and set_arrow_group INVISIBLE in that case and VISIBLE otherwise.
     */
    CheckBox set_center;
    TextView set_arrow_text;
    RadioGroup set_arrow_group;
    RadioButton set_arrow_1;
    RadioButton set_arrow_2;
    RadioButton set_arrow_3;
    /**
     * Period count, stored as the text "2" or "4" in strPeriod.
     */
    RadioGroup set_period_group;
    RadioButton set_period_2;
    RadioButton set_period_4;
    /**
     * Reset choices for fouls and timeouts, each stored as the text "1", "2" or "0".
     */
    RadioGroup set_resetfoul_group;
    RadioButton set_resetfoul_1;
    RadioButton set_resetfoul_2;
    RadioButton set_resetfoul_0;
    RadioGroup set_resettimeout_group;
    RadioButton set_resettimeout_1;
    RadioButton set_resettimeout_2;
    RadioButton set_resettimeout_0;
    LinearLayout set_overtime_linear8;
    LinearLayout set_overtime_linear;
    LinearLayout set_foul_linear;
    TextView set_foul;
    Button set_foul_plus;
    Button set_foul_minus;
    CheckBox set_endless;
    LinearLayout set_timeout_linear;
    TextView set_timeout;
    Button set_timeout_plus;
    Button set_timeout_minus;
    RadioGroup set_period_group8;
    RadioButton set_period8_2;
    RadioButton set_period8_3;
    RadioButton set_period8_4;
    TextView set_overtime_minite;
    TextView set_overtime_second;
    Button set_overtime_plus;
    Button set_overtime_minus;
    TextView set_overtime_minite8;
    TextView set_overtime_second8;
    Button set_overtime_plus8;
    Button set_overtime_minus8;
    CheckBox set_centerS;
    CheckBox set_scoreS;
    CheckBox set_center8;
    CheckBox set_score8;
    TextView set_score_text8;
    TextView set_goal_text8;
    CheckBox set_goal8;
    CheckBox set_penalty_timer;
    CheckBox set_penalty_sound;
    CheckBox set_color;
    CheckBox set_english;
    CheckBox set_fullscreen;
    CheckBox set_sound;
    CheckBox set_screen;
    CheckBox set_bluetooth;
    LinearLayout set_minor_linear;
    TextView set_minor_minite;
    TextView set_minor_second;
    Button set_minor_plus;
    Button set_minor_minus;
    TextView set_back_text;
    CheckBox set_back;
    CheckBox set_zero;
    TextView set_zero_text;
    TextView set_english_text;
    CheckBox set_clockscore;

    LinearLayout set_before_list;
    TextView set_before_view;
    LinearLayout set_beforesecond_linear;
    CheckBox set_before;
    TextView set_beforeminite;
    TextView set_beforesecond;
    TextView set_beforesecond_text;
    Button set_beforesecond_plus;
    Button set_beforesecond_minus;
    LinearLayout set_overtime_linear5;
    LinearLayout set_foul_linear5;
    TextView set_overtime_minite5;
    TextView set_overtime_second5;
    Button set_overtime_plus5;
    Button set_overtime_minus5;
    TextView set_foul5;
    Button set_foul_plus5;
    Button set_foul_minus5;
    LinearLayout set_timeout_linear5;
    TextView set_timeout5;
    Button set_timeout_plus5;
    Button set_timeout_minus5;

    Button set_save;
    Button set_cancel;

    RadioGroup set_mode_group;
    /**
     * Mode buttons, filled at indices 0 to 15 in onCreate. The RadioGroup callback maps each index
     * to a mode token in the same order, so moving a button in this array changes which token it
     * saves.
     */
    RadioButton[] set_mode;
    RadioButton set_mode_mode00;
    RadioButton set_mode_mode01;
    RadioButton set_mode_mode2;
    RadioButton set_mode_modeC;
    RadioButton set_mode_modeB;
    RadioButton set_mode_mode1;
    RadioButton set_mode_modeS;
    RadioButton set_mode_modeT;
    RadioButton set_mode_mode5;
    RadioButton set_mode_mode6;
    RadioButton set_mode_modeM;
    RadioButton set_mode_mode7;
    RadioButton set_mode_modeD;
    RadioButton set_mode_mode8;
    RadioButton set_mode_mode9;

    /**
     * Scroll arrows for set_scroll_view. A press scrolls one 50 px step, and holding starts a 10
     * px repeat.
     */
    TextView set_scroll_up;
    TextView set_scroll_down;

    ScrollView set_scroll_view;

    /**
     * Text form of each setting as last loaded or edited, in the two-digit form the widgets show.
     * setPref writes several of these directly, so they must stay in step with their widgets.
     */
    String strMinite;
    String strSecond;
    String strMBefore;
    String strSBefore;
    String strMInterval;
    String strSInterval;
    String strMHalf;
    String strSHalf;
    String strM1;
    String strM2;
    String strS1;
    String strS2;
    String strDelay;
    String strPeriod;
    String strPeriod8;
    String strFoul;
    String strTimeout;
    String strMOvertime;
    String strSOvertime;
    String strMOvertime8;
    String strSOvertime8;
    String strMMinor;
    String strSMinor;
    String strMode;
    String strCountup;
    String strArrow;
    String strClock;
    String strResetfoul;
    String strResettimeout;

    /**
     * Values as loaded by onStart, kept for comparison with the edited ones. The Save key compares
     * strStartMode with strMode to learn whether the mode changed.
     */
    String strStartMinite;
    String strStartSecond;
    String strStartMInterval;
    String strStartSInterval;
    String strStartMode;
    String strStartCountup;



    /**
     * Digits typed so far into the minute (cntM) or second (cntS) readout, 0 or 1 between key
     * presses. setNum resets each to 0 after the second digit, and also when entry moves to the
     * other readout.
     */
    int cntM;
    int cntS;
    /**
     * Scratch integers that the plus, minus and setNum steps parse from the readouts before the
     * wrap check. Each step parses the TextView again, so values left here between calls do not
     * matter.
     */
    int intMinite;
    int intSecond;
    int intMBefore;
    int intSBefore;
    int intMInterval;
    int intSInterval;
    int intMHalf;
    int intSHalf;
    int intDelay;
    int intClock;
    int intFoul;
    int intTimeout;
    int intMOvertime;
    int intSOvertime;
    int intMOvertime8;
    int intSOvertime8;
    int intMMinor;
    int intSMinor;

    /**
     * Which half of each minute/second pair is active. The active* methods set one flag of a pair
     * true and the other false, and onStart starts every pair it sets on its minute half.
     */
    boolean mActiveFlg;
    boolean sActiveFlg;
    boolean imActiveFlg;
    boolean isActiveFlg;
    boolean hmActiveFlg;
    boolean hsActiveFlg;
    boolean omActiveFlg;
    boolean osActiveFlg;
    boolean omActiveFlg8;
    boolean osActiveFlg8;
    boolean bmActiveFlg;
    boolean bsActiveFlg;
    boolean mmActiveFlg;
    boolean msActiveFlg;

    /**
     * Setting toggles copied from their CheckBoxes by onCheckedChanged and read by setPref.
     */
    boolean intervalFlg;
    boolean intervalAutoFlg;
    boolean intervalLoopFlg;
    boolean clock14Flg;
    boolean delayFlg;
    boolean centerFlg;
    boolean centerFlgS;
    boolean scoreTwoFlgS;
    boolean centerFlg8;
    boolean goalFlg8;
    boolean scoreButtonFlg8;
    boolean fullscreenFlg;
    boolean colorFlg;
    boolean englishFlg;
    boolean zeroFlg;
    boolean backFlg;
    boolean endlessFoulFlg;
    boolean penaltyTimerFlg;
    boolean penaltySoundFlg;
    boolean clockscoreFlg;
    boolean separateFlg;
    /**
     * True only while onStart loads values. The setChecked and check calls there fire the change
     * listeners, and this flag stops those callbacks from playing digi.buttonSound.
     */
    boolean startFlg;
    boolean beforeFlg;
    boolean screenFlg;
    boolean bluetoothFlg;

    /**
     * Host activity. It supplies sharedPref, the colors, fonts, list drawables and buttonSound,
     * and holds the flags this dialog sets when it closes.
     */
    Digitimer2 digi;


    public PopupSetting2(Context context) {
        super(context);
        // The context must be a Digitimer2, or this cast throws ClassCastException; every
        // preference, color and sound used later comes through this reference.
        digi = (Digitimer2) context;
    }

    /**
     * Builds the view tree once per dialog instance: it binds every widget, registers this object
     * as listener, applies the digital font and sets which headers and controls show. Values are
     * filled in later, by onStart, each time the dialog is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window requires the title feature to be requested before setContentView adds content, so
        // this call must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_setting);

        // The dialog fills the screen, and its background is black at alpha 200 of 255, so the
        // screen behind shows only dimly.
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));

        // Each lookup casts to the widget type the code uses. An id whose view has another type
        // throws ClassCastException here, and an id missing from the layout gives null, which
        // fails at the first listener call below.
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
        set_save = (Button)findViewById(R.id.set_save);
        set_cancel = (Button)findViewById(R.id.set_cancel);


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

        set_scroll_view = (ScrollView)findViewById(R.id.set_scroll_view);
        set_scroll_up = (TextView)findViewById(R.id.set_scroll_up);
        set_scroll_down = (TextView)findViewById(R.id.set_scroll_down);

        set_minite = (TextView)findViewById(R.id.set_minite);
        set_second = (TextView)findViewById(R.id.set_second);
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

        set_interval_time = (TextView)findViewById(R.id.set_interval_time);
        set_half_time = (TextView)findViewById(R.id.set_half_time);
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
        set_countup_group = (RadioGroup)findViewById(R.id.set_countup_group);
        set_count_up = (RadioButton)findViewById(R.id.set_count_up);
        set_count_down = (RadioButton)findViewById(R.id.set_count_down);
        set_clock_linear = (LinearLayout)findViewById(R.id.set_clock_linear);
        set_clock = (TextView)findViewById(R.id.set_clock);
        set_clock_plus = (Button)findViewById(R.id.set_clock_plus);
        set_clock_minus = (Button)findViewById(R.id.set_clock_minus);
        set_clock14 = (CheckBox)findViewById(R.id.set_clock14);
        set_separate = (CheckBox)findViewById(R.id.set_separate);
        set_delay = (CheckBox)findViewById(R.id.set_delay);
        set_second_linear = (LinearLayout)findViewById(R.id.set_second_linear);
        set_second_text = (TextView)findViewById(R.id.set_second_text);
        set_delay_second = (TextView)findViewById(R.id.set_delay_second);
        set_second_plus = (Button)findViewById(R.id.set_second_plus);
        set_second_minus = (Button)findViewById(R.id.set_second_minus);
        set_center = (CheckBox)findViewById(R.id.set_center);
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
        set_period_group = (RadioGroup)findViewById(R.id.set_period_group);
        set_period_2 = (RadioButton)findViewById(R.id.set_period_2);
        set_period_4 = (RadioButton)findViewById(R.id.set_period_4);
        set_overtime_linear = (LinearLayout)findViewById(R.id.set_overtime_linear);
        set_overtime_minite = (TextView)findViewById(R.id.set_overtime_minite);
        set_overtime_second = (TextView)findViewById(R.id.set_overtime_second);
        set_overtime_plus = (Button)findViewById(R.id.set_overtime_plus);
        set_overtime_minus = (Button)findViewById(R.id.set_overtime_minus);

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

        set_penalty_timer = (CheckBox)findViewById(R.id.set_penalty_timer);
        set_penalty_sound = (CheckBox)findViewById(R.id.set_penalty_sound);

        set_color = (CheckBox)findViewById(R.id.set_color);
        set_english = (CheckBox)findViewById(R.id.set_english);

        set_zero = (CheckBox)findViewById(R.id.set_zero);
        set_minor_linear = (LinearLayout)findViewById(R.id.set_minor_linear);
        set_minor_minite = (TextView)findViewById(R.id.set_minor_minite);
        set_minor_second = (TextView)findViewById(R.id.set_minor_second);
        set_minor_plus = (Button)findViewById(R.id.set_minor_plus);
        set_minor_minus = (Button)findViewById(R.id.set_minor_minus);
        set_back_text = (TextView)findViewById(R.id.set_back_text);
        set_back = (CheckBox)findViewById(R.id.set_back);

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


        set_before_list = (LinearLayout)findViewById(R.id.set_before_list);
        set_before_view = (TextView)findViewById(R.id.set_before_view);
        set_beforesecond_text = (TextView)findViewById(R.id.set_beforesecond_text);
        set_beforesecond_linear = (LinearLayout)findViewById(R.id.set_beforesecond_linear);
        set_before = (CheckBox)findViewById(R.id.set_before);
        set_beforeminite = (TextView)findViewById(R.id.set_beforeminite);
        set_beforesecond = (TextView)findViewById(R.id.set_beforesecond);
        set_beforesecond_plus = (Button)findViewById(R.id.set_beforesecond_plus);
        set_beforesecond_minus = (Button)findViewById(R.id.set_beforesecond_minus);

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

        set_fullscreen = (CheckBox)findViewById(R.id.set_fullscreen);
        set_sound = (CheckBox)findViewById(R.id.set_sound);
        set_screen = (CheckBox)findViewById(R.id.set_screen);
        set_bluetooth = (CheckBox)findViewById(R.id.set_bluetooth);

        // Twenty slots, of which indices 0 to 15 are filled below; this index order is the one the
        // mode chain in the RadioGroup callback follows.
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


        // The arrows get both a touch listener, which scrolls 50 px per press, and a long-click
        // listener, which starts the repeating 10 px scroll in cntScrollUp or cntScrollDwon.
        set_scroll_up.setOnTouchListener(this);
        set_scroll_down.setOnTouchListener(this);
        set_scroll_up.setOnLongClickListener(this);
        set_scroll_down.setOnLongClickListener(this);

        // Each header reaches activeSet through onTouch on ACTION_DOWN.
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

        // Readouts and keys act on ACTION_DOWN in onTouch, so a key responds as soon as it is
        // pressed rather than on release.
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

        // Keys that repeat. The touch listener applies one step on press, and because onTouch
        // returns false the view still detects the long press and calls onLongClick, which starts
        // the repeat worker.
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

        // All groups share one callback, which tells them apart by the identity of the checked
        // button rather than by the group.
        set_countup_group.setOnCheckedChangeListener(this);
        set_arrow_group.setOnCheckedChangeListener(this);
        set_period_group.setOnCheckedChangeListener(this);
        set_mode_group.setOnCheckedChangeListener(this);
        set_period_group8.setOnCheckedChangeListener(this);

        // The checkboxes share onCheckedChanged(CompoundButton), which switches on the view id.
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

        set_minor_minite.setOnTouchListener(this);
        set_minor_second.setOnTouchListener(this);
        set_minor_plus.setOnTouchListener(this);
        set_minor_minus.setOnTouchListener(this);
        set_minor_plus.setOnLongClickListener(this);
        set_minor_minus.setOnLongClickListener(this);
        set_zero.setOnCheckedChangeListener(this);

        // Numeric readouts use digi's digital monospaced font, so two-digit values keep a fixed
        // width while they change.
        set_minor_minite.setTypeface(digi.digitalMonoFont);
        set_minor_second.setTypeface(digi.digitalMonoFont);

        set_back.setOnCheckedChangeListener(this);
        set_resetfoul_group.setOnCheckedChangeListener(this);
        set_resettimeout_group.setOnCheckedChangeListener(this);

        set_clockscore.setOnCheckedChangeListener(this);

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

        // These headers always show; set_mode_view and the mode buttons are handed to
        // SwitchActivity.visibleMode.
        set_timer_view.setVisibility(View.VISIBLE);
        set_interval_view.setVisibility(View.VISIBLE);
        set_clock_view.setVisibility(View.VISIBLE);
        set_delay_view.setVisibility(View.VISIBLE);
        set_center_view.setVisibility(View.VISIBLE);
        set_font_view.setVisibility(View.VISIBLE);
        set_foul_view.setVisibility(View.VISIBLE);
        set_timeout_view.setVisibility(View.VISIBLE);
        set_before_view.setVisibility(View.VISIBLE);
        set_period_view.setVisibility(View.VISIBLE);

        new SwitchActivity(digi).visibleMode(set_mode_view, set_mode);
        // The loop, auto, zero and English controls stay hidden in this dialog.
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
     * Runs each time the dialog is shown. It resets keypad and highlight state, marks the close as
     * a cancel by default, loads every handled stored value into fields and widgets, scrolls to
     * the top and applies the full-screen flag. Stored text is used as is, so a stored number that
     * does not parse makes the later Integer.valueOf in the plus and minus steps throw.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Raised first, so listener callbacks fired by the setChecked and check calls below skip
        // the button sound.
        startFlg = true;

        // Keypad entry restarts at the first minute digit each time the dialog opens; the colors
        // set below match these flags, blue with white text for the active half.
        cntM = 0;
        cntS = 0;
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

        // Defaults for the host: closing counts as a cancel until the Save key clears
        // dismissCancelFlg, and dismissFlg stays false unless Save sees a mode change.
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

        // Opens the timer panel and highlights its header as the starting view.
        activeSet(set_timer_view);

        // Stored as two-digit text; with no stored value the timer reads 10:00.
        strMinite = digi.sharedPref.getString("pref_minite", "10");
        strSecond = digi.sharedPref.getString("pref_second", "00");
        set_minite.setText(strMinite);
        set_second.setText(strSecond);

        intervalFlg = digi.sharedPref.getBoolean("pref_interval_flg", false);
        strMInterval = digi.sharedPref.getString("pref_interval_minite", "02");
        strSInterval = digi.sharedPref.getString("pref_interval_second", "00");
        strMHalf = digi.sharedPref.getString("pref_half_minite", "10");
        strSHalf = digi.sharedPref.getString("pref_half_second", "00");

        // setChecked fires the listener only when the checked state actually changes, so the
        // visibility is set here as well, for the case where the box already held the loaded
        // value.
        set_interval.setChecked(intervalFlg);
        if(intervalFlg) {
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

        // Matched with contains, with "up" tested first. A stored value holding neither token
        // checks nothing and leaves strStartCountup unchanged.
        strCountup = digi.sharedPref.getString("pref_countup", "down");
        if(strCountup.contains("up")) {
            strStartCountup = "up";
            set_countup_group.check(R.id.set_count_up);
        } else if(strCountup.contains("down")) {
            strStartCountup = "down";
            set_countup_group.check(R.id.set_count_down);
        }

        // The clock value defaults to "24"; the clock14 and separate flags both default to true.
        strClock = digi.sharedPref.getString("pref_clock", "24");
        set_clock.setText(strClock);
        clock14Flg = digi.sharedPref.getBoolean("pref_clock14", true);
        set_clock14.setChecked(clock14Flg);
        separateFlg = digi.sharedPref.getBoolean("pref_separate", true);
        set_separate.setChecked(separateFlg);


        // The delay row shows only when the delay flag is set, the same rule the listener branch
        // keeps; the delay defaults to 3 seconds, stored as "03".
        delayFlg = digi.sharedPref.getBoolean("pref_delay_flg", false);
        set_delay.setChecked(delayFlg);
        if(delayFlg) {
            set_second_text.setVisibility(View.VISIBLE);
            set_second_linear.setVisibility(View.VISIBLE);
        } else {
            set_second_text.setVisibility(View.INVISIBLE);
            set_second_linear.setVisibility(View.INVISIBLE);
        }
        strDelay = digi.sharedPref.getString("pref_delay_second", "03");
        set_delay_second.setText(strDelay);

        // The arrow choice is hidden while the center flag is set, the same rule the listener
        // keeps.
        centerFlg = digi.sharedPref.getBoolean("pref_center_flg", false);
        set_center.setChecked(centerFlg);
        if(centerFlg) {
            set_arrow_text.setVisibility(View.INVISIBLE);
            set_arrow_group.setVisibility(View.INVISIBLE);
        } else {
            set_arrow_text.setVisibility(View.VISIBLE);
            set_arrow_group.setVisibility(View.VISIBLE);
        }

        // The first token that matches selects the arrow button; a check that changes the
        // selection also sets strArrow again through the RadioGroup callback.
        strArrow = digi.sharedPref.getString("pref_arrow", "arrow1");
        if(strArrow.contains("arrow1")) {
            set_arrow_group.check(R.id.set_arrow_1);
        } else if(strArrow.contains("arrow2")) {
            set_arrow_group.check(R.id.set_arrow_2);
        } else if(strArrow.contains("arrow3")) {
            set_arrow_group.check(R.id.set_arrow_3);
        }

        // Default limits are 05 fouls and 06 timeouts, kept as two-digit text to match what
        // foulPlus and timeoutPlus write.
        strFoul = digi.sharedPref.getString("pref_foul_max", "05");
        set_foul.setText(strFoul);
        endlessFoulFlg = digi.sharedPref.getBoolean("pref_foul_endless", false);
        set_endless.setChecked(endlessFoulFlg);

        strTimeout = digi.sharedPref.getString("pref_timeout_max", "06");
        set_timeout.setText(strTimeout);
        // Tested with contains, "2" before "4". A check call that changes the selection also sets
        // strPeriod through the RadioGroup callback.
        strPeriod = digi.sharedPref.getString("pref_period", "4");
        if(strPeriod.contains("2")) {
            set_period_group.check(R.id.set_period_2);
        } else if(strPeriod.contains("4")) {
            set_period_group.check(R.id.set_period_4);
        }

        strMOvertime = digi.sharedPref.getString("pref_overtime_minite", "05");
        strSOvertime = digi.sharedPref.getString("pref_overtime_second", "00");

        set_overtime_minite.setText(strMOvertime);
        set_overtime_second.setText(strSOvertime);

        clockscoreFlg = digi.sharedPref.getBoolean("pref_clockscore_flg", false);
        set_clockscore.setChecked(clockscoreFlg);

        // Both reset choices default to "1" and are tested in the order "1", "2", "0", so a stored
        // value containing more than one of these picks the earliest in that order.
        strResetfoul = digi.sharedPref.getString("pref_reset_foul", "1");
        if(strResetfoul.contains("1")) {
            set_resetfoul_group.check(R.id.set_resetfoul_1);
        } else if(strResetfoul.contains("2")) {
            set_resetfoul_group.check(R.id.set_resetfoul_2);
        } else if(strResetfoul.contains("0")) {
            set_resetfoul_group.check(R.id.set_resetfoul_0);
        }

        strResettimeout = digi.sharedPref.getString("pref_reset_timeout", "1");
        if(strResettimeout.contains("1")) {
            set_resettimeout_group.check(R.id.set_resettimeout_1);
        } else if(strResettimeout.contains("2")) {
            set_resettimeout_group.check(R.id.set_resettimeout_2);
        } else if(strResettimeout.contains("0")) {
            set_resettimeout_group.check(R.id.set_resettimeout_0);
        }

        colorFlg = digi.sharedPref.getBoolean("pref_color_flg", false);
        set_color.setChecked(colorFlg);

        backFlg = digi.sharedPref.getBoolean("pref_back_flg", false);
        set_back.setChecked(backFlg);

        // The before-time row shows only when its flag is set; the before time defaults to 00:15.
        beforeFlg = digi.sharedPref.getBoolean("pref_before_flg", false);
        set_before.setChecked(beforeFlg);
        if(beforeFlg) {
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


        // Only this field and its checkbox take the loaded value; resetLayout reads
        // digi.fullscreenSetFlg instead, so the window follows the host's flag.
        fullscreenFlg = digi.sharedPref.getBoolean("pref_screen_full", true);
        set_fullscreen.setChecked(fullscreenFlg);

        // Loaded straight into digi, so toggling set_sound changes the host's sound flag at once;
        // the Cancel key does not restore it in this class.
        digi.soundSetFlg = digi.sharedPref.getBoolean("pref_sound", true);
        set_sound.setChecked(digi.soundSetFlg);

        screenFlg = digi.sharedPref.getBoolean("pref_screen_lock", true);
        set_screen.setChecked(screenFlg);

        // Each branch sets strStartMode and strMode to the same literal token, so the Save key can
        // compare them by reference. Because matching uses contains, the order of the tests
        // matters. A stored value with no known token leaves strMode as stored and strStartMode
        // unchanged.
        strMode = digi.sharedPref.getString("pref_mode", "mode2");
        if(strMode.contains("mode2")) {
            strStartMode ="mode2";
            strMode ="mode2";
            set_mode_group.check(R.id.set_mode_mode2);
        } else if(strMode.contains("modeC")) {
            strStartMode ="modeC";
            strMode ="modeC";
            set_mode_group.check(R.id.set_mode_modeC);
        } else if(strMode.contains("modeB")) {
            strStartMode ="modeB";
            strMode ="modeB";
            set_mode_group.check(R.id.set_mode_modeB);
        } else if(strMode.contains("mode1")) {
            strStartMode ="mode1";
            strMode ="mode1";
            set_mode_group.check(R.id.set_mode_mode1);
        } else if(strMode.contains("modeS")) {
            strStartMode ="modeS";
            strMode ="modeS";
            set_mode_group.check(R.id.set_mode_modeS);
        } else if(strMode.contains("modeT")) {
            strStartMode ="modeT";
            strMode ="modeT";
            set_mode_group.check(R.id.set_mode_modeT);
        } else if(strMode.contains("mode5")) {
            strStartMode ="mode5";
            strMode ="mode5";
            set_mode_group.check(R.id.set_mode_mode5);
        } else if(strMode.contains("mode6")) {
            strStartMode ="mode6";
            strMode ="mode6";
            set_mode_group.check(R.id.set_mode_mode6);
        } else if(strMode.contains("modeM")) {
            strStartMode ="modeM";
            strMode ="modeM";
            set_mode_group.check(R.id.set_mode_modeM);
        } else if(strMode.contains("mode7")) {
            strStartMode ="mode7";
            strMode ="mode7";
            set_mode_group.check(R.id.set_mode_mode7);
        } else if(strMode.contains("modeD")) {
            strStartMode ="modeD";
            strMode ="modeD";
            set_mode_group.check(R.id.set_mode_modeD);
        } else if(strMode.contains("mode8")) {
            strStartMode ="mode8";
            strMode ="mode8";
            set_mode_group.check(R.id.set_mode_mode8);
        } else if(strMode.contains("mode9")) {
            strStartMode ="mode9";
            strMode ="mode9";
            set_mode_group.check(R.id.set_mode_mode9);
        } else if(strMode.contains("mod10")) {
            strStartMode ="mod10";
            strMode ="mod10";
            set_mode_group.check(R.id.set_mode_mod10);
        } else if(strMode.contains("mod11")) {
            strStartMode ="mod11";
            strMode ="mod11";
            set_mode_group.check(R.id.set_mode_mod11);
        } else if(strMode.contains("mod12")) {
            strStartMode ="mod12";
            strMode ="mod12";
            set_mode_group.check(R.id.set_mode_mod12);
        }

        // Scroll for top
        set_scroll_view.scrollTo(0, 0);

        // reset layout
        resetLayout();

        // Lowered only after every programmatic check above, so later user changes play the button
        // sound.
        startFlg = false;
    }

    /**
     * Copies each checkbox into its flag. For interval, delay, center and before it also shows or
     * hides the dependent rows, using INVISIBLE so that they keep their space in the layout. Boxes
     * registered with this listener but with no case here only reach the sound step at the end.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {

        switch(buttonView.getId()) {
            case R.id.set_interval:
                intervalFlg = isChecked;
                if(intervalFlg) {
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

            case R.id.set_clock14:
                clock14Flg = isChecked;
                break;

            case R.id.set_delay:
                delayFlg = isChecked;
                if(delayFlg) {
                    set_second_text.setVisibility(View.VISIBLE);
                    set_second_linear.setVisibility(View.VISIBLE);
                } else {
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

            // The center option and the arrow style exclude each other on screen: checking center
            // hides the arrow choice, and unchecking shows it again.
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
                } else {
                    set_beforesecond_text.setVisibility(View.INVISIBLE);
                    set_beforesecond_linear.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.set_fullscreen:
                fullscreenFlg = isChecked;
                break;
            // Writes to digi directly, so the sound setting takes effect before Save is pressed.
            case R.id.set_sound:
                digi.soundSetFlg = isChecked;
                break;
            case R.id.set_screen:
                screenFlg = isChecked;
                break;
            case R.id.set_bluetooth:
                bluetoothFlg = isChecked;
                break;

        }

        // Silent during onStart's load, audible for user changes.
        if(!startFlg) {
            digi.buttonSound();
            }
    }

    /**
     * Handles every RadioGroup. The checked button is looked up by id and compared by identity in
     * three independent chains, each of which sets the text token setPref stores. A button belongs
     * to one group only, so at most one assignment in each chain matches per call.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The sound plays before the id check, so a cleared group still sounds outside the load.
        if(!startFlg) {
            digi.buttonSound();
        }

        // A group reports -1 when its check is cleared, and then nothing is stored.
        if(checkedId != -1) {
            checkedButton = (RadioButton) findViewById(checkedId);

            if(checkedButton == set_arrow_1) {
                strArrow = "arrow1";
            } else if(checkedButton == set_arrow_2) {
                strArrow = "arrow2";
            } else if(checkedButton == set_arrow_3) {
                strArrow = "arrow3";
            } else if(checkedButton == set_period_2) {
                strPeriod = "2";
            } else if(checkedButton == set_period_4) {
                strPeriod = "4";
            }

            // The set_mode index order from onCreate decides the token; for example set_mode[3],
            // bound to set_mode_mode1, yields "mode1". These literals are the same ones onStart
            // uses, which keeps the Save key's reference comparison consistent.
            if(checkedButton == set_mode[0]) {
                strMode = "mode2";
            } else if(checkedButton == set_mode[1]) {
                strMode = "modeC";
            } else if(checkedButton == set_mode[2]) {
                strMode = "modeB";
            } else if(checkedButton == set_mode[3]) {
                strMode = "mode1";
            } else if(checkedButton == set_mode[4]) {
                strMode = "modeS";
            } else if(checkedButton == set_mode[5]) {
                strMode = "modeT";
            } else if(checkedButton == set_mode[6]) {
                strMode = "mode5";
            } else if(checkedButton == set_mode[7]) {
                strMode = "mode6";
            } else if(checkedButton == set_mode[8]) {
                strMode = "modeM";
            } else if(checkedButton == set_mode[9]) {
                strMode = "mode7";
            } else if(checkedButton == set_mode[10]) {
                strMode = "modeD";
            } else if(checkedButton == set_mode[11]) {
                strMode = "mode8";
            } else if(checkedButton == set_mode[12]) {
                strMode = "mode9";
            } else if(checkedButton == set_mode[13]) {
                strMode = "mod10";
            } else if(checkedButton == set_mode[14]) {
                strMode = "mod11";
            } else if(checkedButton == set_mode[15]) {
                strMode = "mod12";
            }

            if(checkedButton == set_count_up) {
                strCountup = "up";
            } else if(checkedButton == set_count_down) {
                strCountup = "down";
            } else if(checkedButton == set_resetfoul_1) {
                strResetfoul = "1";
            } else if(checkedButton == set_resetfoul_2) {
                strResetfoul = "2";
            } else if(checkedButton == set_resetfoul_0) {
                strResetfoul = "0";
            } else if(checkedButton == set_resettimeout_1) {
                strResettimeout = "1";
            } else if(checkedButton == set_resettimeout_2) {
                strResettimeout = "2";
            } else if(checkedButton == set_resettimeout_0) {
                strResettimeout = "0";
            }
        }
    }


    /**
     * Last radio button looked up by the RadioGroup callback; only that call reads it.
     */
    RadioButton checkedButton;

    /**
     * Acts only on ACTION_DOWN, choosing the action by view identity, and on ACTION_UP or
     * ACTION_CANCEL ends any repeat loop. Returning false leaves the event unconsumed, so the
     * view's own handling still runs; that is what lets long presses reach onLongClick.
     */
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();

        switch (action) {

            case MotionEvent.ACTION_DOWN:

                // A tap on the readout that is already active does nothing; only a tap on the
                // inactive one moves entry there. The interval, half, overtime and before pairs
                // below follow the same pattern.
                if(v == set_minite) {
                    digi.buttonSound();
                    if(sActiveFlg) {
                        activeMinite();
                    }
                } else if(v == set_second) {
                    digi.buttonSound();
                    if(mActiveFlg) {
                        activeSecond();
                    }
                } else if(v == set_timer1) {
                    digi.buttonSound();
                    // Digit keys go through setNum, which writes into whichever readout is active.
                    setNum(1);
                } else if(v == set_timer2) {
                    digi.buttonSound();
                    setNum(2);
                } else if(v == set_timer3) {
                    digi.buttonSound();
                    setNum(3);
                } else if(v == set_timer4) {
                    digi.buttonSound();
                    setNum(4);
                } else if(v == set_timer5) {
                    digi.buttonSound();
                    setNum(5);
                } else if(v == set_timer6) {
                    digi.buttonSound();
                    setNum(6);
                } else if(v == set_timer7) {
                    digi.buttonSound();
                    setNum(7);
                } else if(v == set_timer8) {
                    digi.buttonSound();
                    setNum(8);
                } else if(v == set_timer9) {
                    digi.buttonSound();
                    setNum(9);
                } else if(v == set_timer0) {
                    digi.buttonSound();
                    setNum(0);
                } else if(v == set_timerS) {
                    // the S key does nothing on press
                } else if(v == set_timerC) {
                    digi.buttonSound();
                    if(sActiveFlg) {
                        activeMinite();
                    } else {
                        activeSecond();
                    }
                } else if(v == set_interval_minite) {
                    digi.buttonSound();
                    if(isActiveFlg) {
                        activeMInterval();
                    }
                } else if(v == set_interval_second) {
                    digi.buttonSound();
                    if(imActiveFlg) {
                        activeSInterval();
                    }
                } else if(v == set_half_minite) {
                    digi.buttonSound();
                    if(hsActiveFlg) {
                        activeMHalf();
                    }
                } else if(v == set_half_second) {
                    digi.buttonSound();
                    if(hmActiveFlg) {
                        activeSHalf();
                    }
                } else if(v == set_interval_plus) {
                    digi.buttonSound();
                    iPlus();
                } else if(v == set_interval_minus) {
                    digi.buttonSound();
                    iMinus();
                } else if(v == set_half_plus) {
                    digi.buttonSound();
                    hPlus();
                } else if(v == set_half_minus) {
                    digi.buttonSound();
                    hMinus();
                } else if(v == set_clock_plus) {
                    digi.buttonSound();
                    clockPlus();
                } else if(v == set_clock_minus) {
                    digi.buttonSound();
                    clockMinus();
                } else if(v == set_second_plus) {
                    digi.buttonSound();
                    delayPlus();
                } else if(v == set_second_minus) {
                    digi.buttonSound();
                    delayMinus();
                } else if(v == set_foul_plus) {
                    digi.buttonSound();
                    foulPlus();
                } else if(v == set_foul_minus) {
                    digi.buttonSound();
                    foulMinus();
                } else if(v == set_timeout_plus) {
                    digi.buttonSound();
                    timeoutPlus();
                } else if(v == set_timeout_minus) {
                    digi.buttonSound();
                    timeoutMinus();
                } else if(v == set_overtime_minite) {
                    digi.buttonSound();
                    if(osActiveFlg) {
                        activeMOvertime();
                    }
                } else if(v == set_overtime_second) {
                    digi.buttonSound();
                    if(omActiveFlg) {
                        activeSOvertime();
                    }
                } else if(v == set_overtime_plus) {
                    digi.buttonSound();
                    oPlus();
                } else if(v == set_overtime_minus) {
                    digi.buttonSound();
                    oMinus();
                } else if(v == set_beforeminite) {
                    digi.buttonSound();
                    if(bsActiveFlg) {
                        activeMBefore();
                    }
                } else if(v == set_beforesecond) {
                    digi.buttonSound();
                    if(bmActiveFlg) {
                        activeSBefore();
                    }
                } else if(v == set_beforesecond_plus) {
                    digi.buttonSound();
                    bPlus();
                } else if(v == set_beforesecond_minus) {
                    digi.buttonSound();
                    bMinus();

                } else if(v == set_timer_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_countup_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_interval_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_clock_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_delay_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_center_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_font_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_foul_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_timeout_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_before_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_period_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_bluetooth_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_bar_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_sound_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_screen_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_mode_view) {
                    digi.buttonSound();
                    activeSet(v);
                } else if(v == set_save) {
                    // Marks the close as a save before dismiss runs.
                    digi.dismissCancelFlg = false;
                    // Both fields hold literals from this class, and Java interns string literals,
                    // so the same token is the same object and != reports a changed mode;
                    // dismissFlg then tells the host that the mode changed.
                    if(strStartMode != strMode) {
                        digi.dismissFlg = true;
                    }
                    // Preferences are committed synchronously before the dialog closes.
                    setPref();
                    dismiss();
                } else if(v == set_cancel) {
                    // Leaves dismissCancelFlg true from onStart and writes nothing to preferences.
                    dismiss();
                } else if(v == set_scroll_up) {
                    // A single 50 px step; holding the arrow adds the 10 px repeat from
                    // cntScrollUp.
                    scrollUp();
                } else if(v == set_scroll_down) {
                    scrollDown();
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Any finger lift on any listened view, or a cancel when the scroll view takes the
                // gesture or the dialog goes, stops a running repeat loop. This is the only place
                // that clears the flag.
                cntRepeatFlg = false;

                break;
        }
        return false;
    }


    /**
     * Created along with the dialog, on the thread that constructs it. The workers post their
     * steps here, so widget changes run on that thread and not on the worker. handleMessage
     * handles only sent messages, stopping the current worker and dropping its reference; posted
     * Runnables run without passing through it.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (cntThread != null) {
                cntThread.stop();
                cntThread = null;
            }
        }
    };

    /**
     * Repeat scroll up: while cntRepeatFlg holds, it waits 10 ms and posts a 10 px upward smooth
     * scroll. The flag is checked before each wait, so after a lift one more step can still be
     * posted and run.
     */
    public Runnable cntScrollUp = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {
                    public void run() {
                        int yNow = set_scroll_view.getScrollY();
                        set_scroll_view.smoothScrollTo(0, yNow - 10);
                    }
                });
            }
        }
    };
    /**
     * Counterpart of cntScrollUp, posting a 10 px downward scroll every 10 ms while the flag
     * holds.
     */
    public Runnable cntScrollDwon = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {
                    public void run() {
                        int yNow = set_scroll_view.getScrollY();
                        set_scroll_view.smoothScrollTo(0, yNow + 10);
                    }
                });
            }
        }
    };

    /**
     * Repeat for the clock value: every 100 ms, about ten steps a second, it posts a button sound
     * and one clockPlus. Each worker below has the same shape and differs only in the step it
     * posts.
     */
    public Runnable cntCPlus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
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
     * Posts clockMinus steps, so a held key runs down through 00 and wraps to 99.
     */
    public Runnable cntCMinus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts delayPlus steps, cycling the delay through 00 to 10.
     */
    public Runnable cntDPlus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts delayMinus steps, cycling the delay downward through 10 to 00.
     */
    public Runnable cntDMinus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts foulPlus steps, so holding walks the foul limit upward with wrap at 99.
     */
    public Runnable cntFPlus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts foulMinus steps, wrapping from 00 to 99.
     */
    public Runnable cntFMinus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts timeoutPlus steps for the timeout limit.
     */
    public Runnable cntTPlus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts timeoutMinus steps for the timeout limit.
     */
    public Runnable cntTMinus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts oPlus steps; each step edits whichever overtime half omActiveFlg selects at that
     * moment.
     */
    public Runnable cntOPlus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts oMinus steps on the active overtime half.
     */
    public Runnable cntOMinus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts iPlus steps on the active interval half.
     */
    public Runnable cntIPlus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts iMinus steps on the active interval half.
     */
    public Runnable cntIMinus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts hPlus steps on the active half-time half.
     */
    public Runnable cntHPlus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts hMinus steps on the active half-time half.
     */
    public Runnable cntHMinus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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

    /**
     * Posts bPlus steps on the active before-time half.
     */
    public Runnable cntBPlus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Posts bMinus steps on the active before-time half.
     */
    public Runnable cntBMinus = new Runnable() {
        public void run() {
            while (cntRepeatFlg) {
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
     * Starts the repeat worker for a held key. The flag is raised before start, so the worker's
     * first loop check passes, and the worker then runs until onTouch clears the flag on lift.
     * Each long press overwrites cntThread with its new thread. Returning false reports the long
     * click as unhandled.
     */
    public boolean onLongClick(View v) {

        if(v == set_clock_plus) {				/// LongKey
            cntRepeatFlg = true;
            cntThread = new Thread(cntCPlus);
            cntThread.start();
        } else if(v == set_clock_minus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntCMinus);
            cntThread.start();
        } else if(v == set_second_plus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntDPlus);
            cntThread.start();
        } else if(v == set_second_minus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntDMinus);
            cntThread.start();
        } else if(v == set_interval_plus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntIPlus);
            cntThread.start();
        } else if(v == set_interval_minus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntIMinus);
            cntThread.start();
        } else if(v == set_half_plus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntHPlus);
            cntThread.start();
        } else if(v == set_half_minus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntHMinus);
            cntThread.start();
        } else if(v == set_overtime_plus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntOPlus);
            cntThread.start();
        } else if(v == set_overtime_minus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntOMinus);
            cntThread.start();
        } else if(v == set_foul_plus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntFPlus);
            cntThread.start();
        } else if(v == set_foul_minus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntFMinus);
            cntThread.start();
        } else if(v == set_timeout_plus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntTPlus);
            cntThread.start();
        } else if(v == set_timeout_minus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntTMinus);
            cntThread.start();
        } else if(v == set_beforesecond_plus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntBPlus);
            cntThread.start();
        } else if(v == set_beforesecond_minus) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntBMinus);
            cntThread.start();
        } else if(v == set_scroll_up) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntScrollUp);
            cntThread.start();
        } else if(v == set_scroll_down) {
            cntRepeatFlg = true;
            cntThread = new Thread(cntScrollDwon);
            cntThread.start();
        }

        return false;
    }


    /**
     * Smooth-scrolls 50 px up from the current offset; ScrollView keeps the target inside its
     * scroll range, so at the top nothing moves.
     */
    public void scrollUp() {
        int yNow = set_scroll_view.getScrollY();
        set_scroll_view.smoothScrollTo(0, yNow - 50);
    }

    /**
     * Smooth-scrolls 50 px down, again kept inside the scroll range at the bottom.
     */
    public void scrollDown() {
        int yNow = set_scroll_view.getScrollY();
        set_scroll_view.smoothScrollTo(0, yNow + 50);
    }

    /**
     * Parses the readout rather than a field, so the TextView is the source of truth. The value
     * runs from 0 to 99 and wraps, so "99" becomes "00", and the format pads to two digits, so 7
     * shows as "07". Text that does not parse as an integer throws NumberFormatException.
     */
    public void clockPlus() {
        intClock = Integer.valueOf(set_clock.getText().toString());
        intClock++;
        if(intClock > 99) {
            intClock = 0;
        }
        strClock = String.format("%1$02d", intClock);
        set_clock.setText(strClock);
    }

    /**
     * Wraps below 0 to 99, so "00" becomes "99".
     */
    public void clockMinus() {
        intClock = Integer.valueOf(set_clock.getText().toString());
        intClock--;
        if(intClock < 0) {
            intClock = 99;
        }
        strClock = String.format("%1$02d", intClock);
        set_clock.setText(strClock);
    }

    /**
     * Delay seconds run from 0 to 10: "09" plus one gives "10", and "10" plus one wraps to "00".
     */
    public void delayPlus() {
        intDelay = Integer.valueOf(set_delay_second.getText().toString());
        intDelay++;
        if(intDelay > 10) {
            intDelay = 0;
        }
        strDelay = String.format("%1$02d", intDelay);
        set_delay_second.setText(strDelay);
    }

    /**
     * "00" minus one wraps to "10"; strDelay keeps the text for setPref.
     */
    public void delayMinus() {
        intDelay = Integer.valueOf(set_delay_second.getText().toString());
        intDelay--;
        if(intDelay < 0) {
            intDelay = 10;
        }
        strDelay = String.format("%1$02d", intDelay);
        set_delay_second.setText(strDelay);
    }

    /**
     * Foul limit from 0 to 99 with wrap; strFoul keeps the new text for setPref.
     */
    public void foulPlus() {
        intFoul = Integer.valueOf(set_foul.getText().toString());
        intFoul++;
        if(intFoul > 99) {
            intFoul = 0;
        }
        strFoul= String.format("%1$02d", intFoul);
        set_foul.setText(strFoul);
    }

    /**
     * "00" minus one wraps to "99".
     */
    public void foulMinus() {
        intFoul = Integer.valueOf(set_foul.getText().toString());
        intFoul--;
        if(intFoul < 0) {
            intFoul = 99;
        }
        strFoul = String.format("%1$02d", intFoul);
        set_foul.setText(strFoul);
    }

    /**
     * Timeout limit, with the same range and wrap; strTimeout feeds setPref.
     */
    public void timeoutPlus() {
        intTimeout = Integer.valueOf(set_timeout.getText().toString());
        intTimeout++;
        if(intTimeout > 99) {
            intTimeout = 0;
        }
        strTimeout = String.format("%1$02d", intTimeout);
        set_timeout.setText(strTimeout);
    }

    /**
     * "00" minus one wraps to "99".
     */
    public void timeoutMinus() {
        intTimeout = Integer.valueOf(set_timeout.getText().toString());
        intTimeout--;
        if(intTimeout < 0) {
            intTimeout = 99;
        }
        strTimeout = String.format("%1$02d", intTimeout);
        set_timeout.setText(strTimeout);
    }

    /**
     * Highlights the overtime minute readout, blue with white text, and grays the second readout,
     * setting the flags so oPlus and oMinus edit minutes.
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
     * The reverse of activeMOvertime, making seconds the half that oPlus and oMinus edit.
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
     * Edits the active half: minutes wrap from 99 to 00 and seconds from 59 to 00, with no carry
     * between halves, so 05:59 plus one on seconds gives 05:00.
     */
    public void oPlus() {
        if(omActiveFlg) {
            intMOvertime = Integer.valueOf(set_overtime_minite.getText().toString());
            intMOvertime++;
            if(intMOvertime > 99) {
                intMOvertime = 0;
            }
            strMOvertime = String.format("%1$02d", intMOvertime);
            set_overtime_minite.setText(strMOvertime);
        } else {
            intSOvertime = Integer.valueOf(set_overtime_second.getText().toString());
            intSOvertime++;
            if(intSOvertime > 59) {
                intSOvertime = 0;
            }
            strSOvertime = String.format("%1$02d", intSOvertime);
            set_overtime_second.setText(strSOvertime);
        }
    }

    /**
     * Minutes wrap from 00 to 99 and seconds from 00 to 59, again without borrowing from the other
     * half, so 05:00 minus one on seconds gives 05:59.
     */
    public void oMinus() {
        if(omActiveFlg) {
            intMOvertime = Integer.valueOf(set_overtime_minite.getText().toString());
            intMOvertime--;
            if(intMOvertime < 0) {
                intMOvertime = 99;
            }
            strMOvertime = String.format("%1$02d", intMOvertime);
            set_overtime_minite.setText(strMOvertime);
        } else {
            intSOvertime = Integer.valueOf(set_overtime_second.getText().toString());
            intSOvertime--;
            if(intSOvertime < 0) {
                intSOvertime = 59;
            }
            strSOvertime = String.format("%1$02d", intSOvertime);
            set_overtime_second.setText(strSOvertime);
        }
    }

    /**
     * Makes the interval minute readout the active half for iPlus, iMinus and the touch rule in
     * onTouch.
     */
    public void activeMInterval() {
        set_interval_minite.setBackgroundColor(digi.intBlue);
        set_interval_minite.setTextColor(digi.intWhite);
        imActiveFlg = true;
        set_interval_second.setBackgroundColor(digi.intGray);
        set_interval_second.setTextColor(digi.intBlack);
        isActiveFlg = false;
    }

    /**
     * Makes the interval second readout the active half.
     */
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
     * Same range rules as oPlus: interval minutes from 0 to 99 and seconds from 0 to 59, each
     * wrapping on its own.
     */
    public void iPlus() {
        if(imActiveFlg) {
            intMInterval = Integer.valueOf(set_interval_minite.getText().toString());
            intMInterval++;
            if(intMInterval > 99) {
                intMInterval = 0;
            }
            strMInterval = String.format("%1$02d", intMInterval);
            set_interval_minite.setText(strMInterval);
        } else {
            intSInterval = Integer.valueOf(set_interval_second.getText().toString());
            intSInterval++;
            if(intSInterval > 59) {
                intSInterval = 0;
            }
            strSInterval = String.format("%1$02d", intSInterval);
            set_interval_second.setText(strSInterval);
        }
    }

    /**
     * Interval minutes wrap from 00 to 99 and seconds from 00 to 59.
     */
    public void iMinus() {
        if(imActiveFlg) {
            intMInterval = Integer.valueOf(set_interval_minite.getText().toString());
            intMInterval--;
            if(intMInterval < 0) {
                intMInterval = 99;
            }
            strMInterval = String.format("%1$02d", intMInterval);
            set_interval_minite.setText(strMInterval);
        } else {
            intSInterval = Integer.valueOf(set_interval_second.getText().toString());
            intSInterval--;
            if(intSInterval < 0) {
                intSInterval = 59;
            }
            strSInterval = String.format("%1$02d", intSInterval);
            set_interval_second.setText(strSInterval);
        }
    }

    /**
     * Half-time minutes from 0 to 99 and seconds from 0 to 59, each wrapping on its own, for
     * example "59" seconds plus one gives "00".
     */
    public void hPlus() {
        if(hmActiveFlg) {
            intMHalf = Integer.valueOf(set_half_minite.getText().toString());
            intMHalf++;
            if(intMHalf > 99) {
                intMHalf = 0;
            }
            strMHalf = String.format("%1$02d", intMHalf);
            set_half_minite.setText(strMHalf);
        } else {
            intSHalf = Integer.valueOf(set_half_second.getText().toString());
            intSHalf++;
            if(intSHalf > 59) {
                intSHalf = 0;
            }
            strSHalf = String.format("%1$02d", intSHalf);
            set_half_second.setText(strSHalf);
        }
    }

    /**
     * Half-time decrement, wrapping minutes to 99 and seconds to 59.
     */
    public void hMinus() {
        if(hmActiveFlg) {
            intMHalf = Integer.valueOf(set_half_minite.getText().toString());
            intMHalf--;
            if(intMHalf < 0) {
                intMHalf = 99;
            }
            strMHalf = String.format("%1$02d", intMHalf);
            set_half_minite.setText(strMHalf);
        } else {
            intSHalf = Integer.valueOf(set_half_second.getText().toString());
            intSHalf--;
            if(intSHalf < 0) {
                intSHalf = 59;
            }
            strSHalf = String.format("%1$02d", intSHalf);
            set_half_second.setText(strSHalf);
        }
    }

    /**
     * Makes the main minute readout the target of setNum.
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
     * Makes the main second readout the target of setNum; setNum also calls this after the second
     * minute digit.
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
     * Two-key entry into the active readout. The first key shows "0" followed by the digit; the
     * second shifts the previous last digit left, so "07" then 3 gives "73", and then entry moves
     * to the other readout. Seconds above 59 clamp to "59", so "08" then 5 gives "59"; minutes
     * take any value up to 99.
     */
    public void setNum(int num) {

        if(mActiveFlg) {
            // Typing minutes restarts the second counter, so a later switch begins at the first
            // second digit.
            cntS = 0;
            cntM++;
            strMinite = set_minite.getText().toString();
            if(cntM == 1) {
                strM1 = "0";
                strM2 = String.valueOf(num);
            } else if(cntM == 2) {
                // substring(1) takes everything after the first character, which for two-digit
                // text is the last digit.
                strM1 = strMinite.substring(1);
                strM2 = String.valueOf(num);
                cntM = 0;
                activeSecond();
            }
            set_minite.setText(strM1+strM2);
        } else {
            // Typing seconds restarts the minute counter in the same way.
            cntM = 0;
            cntS++;
            strSecond = set_second.getText().toString();
            if(cntS == 1) {
                strS1 = "0";
                strS2 = String.valueOf(num);
            } else if(cntS == 2) {
                strS1 = strSecond.substring(1);
                strS2 = String.valueOf(num);
                // For example, "08" followed by 5 would form 85, which becomes "59".
                if(Integer.valueOf(strS1+strS2) > 59) {
                    strS1 = "5";
                    strS2 = "9";
                }
                cntS = 0;
                activeMinite();
            }
            set_second.setText(strS1+strS2);
        }
    }

    /**
     * Makes the before-time minute readout the half that bPlus and bMinus edit.
     */
    public void activeMBefore() {
        set_beforeminite.setBackgroundColor(digi.intBlue);
        set_beforeminite.setTextColor(digi.intWhite);
        bmActiveFlg = true;
        set_beforesecond.setBackgroundColor(digi.intGray);
        set_beforesecond.setTextColor(digi.intBlack);
        bsActiveFlg = false;
    }

    /**
     * Makes the before-time second readout the active half.
     */
    public void activeSBefore() {
        set_beforesecond.setBackgroundColor(digi.intBlue);
        set_beforesecond.setTextColor(digi.intWhite);
        bsActiveFlg = true;
        set_beforeminite.setBackgroundColor(digi.intGray);
        set_beforeminite.setTextColor(digi.intBlack);
        bmActiveFlg = false;
    }

    /**
     * Before-time minutes from 0 to 99 and seconds from 0 to 59, each wrapping on its own; the
     * default "15" seconds plus one gives "16".
     */
    public void bPlus() {
        if(bmActiveFlg) {
            intMBefore = Integer.valueOf(set_beforeminite.getText().toString());
            intMBefore++;
            if(intMBefore > 99) {
                intMBefore = 0;
            }
            strMBefore = String.format("%1$02d", intMBefore);
            set_beforeminite.setText(strMBefore);
        } else {
            intSBefore = Integer.valueOf(set_beforesecond.getText().toString());
            intSBefore++;
            if(intSBefore > 59) {
                intSBefore = 0;
            }
            strSBefore = String.format("%1$02d", intSBefore);
            set_beforesecond.setText(strSBefore);
        }
    }

    /**
     * Before-time decrement, wrapping minutes to 99 and seconds to 59.
     */
    public void bMinus() {
        if(bmActiveFlg) {
            intMBefore = Integer.valueOf(set_beforeminite.getText().toString());
            intMBefore--;
            if(intMBefore < 0) {
                intMBefore = 99;
            }
            strMBefore = String.format("%1$02d", intMBefore);
            set_beforeminite.setText(strMBefore);
        } else {
            intSBefore = Integer.valueOf(set_beforesecond.getText().toString());
            intSBefore--;
            if(intSBefore < 0) {
                intSBefore = 59;
            }
            strSBefore = String.format("%1$02d", intSBefore);
            set_beforesecond.setText(strSBefore);
        }
    }


    /**
     * Resets every listed header to digi.drawList and hides every listed panel, then highlights
     * the matching header and shows its panel. Because everything is cleared first, the previous
     * selection needs no tracking.
     */
    public void activeSet(View view) {
        set_timer_view.setBackgroundDrawable(digi.drawList);
        set_interval_view.setBackgroundDrawable(digi.drawList);
        set_clock_view.setBackgroundDrawable(digi.drawList);
        set_delay_view.setBackgroundDrawable(digi.drawList);
        set_center_view.setBackgroundDrawable(digi.drawList);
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

        // Only one branch runs, so at most one listed panel ends up visible.
        if(view == set_timer_view) {
            set_timer_view.setBackgroundDrawable(digi.drawListActive);
            set_timer_list.setVisibility(View.VISIBLE);
        } else if(view == set_interval_view) {
            set_interval_view.setBackgroundDrawable(digi.drawListActive);
            set_interval_list.setVisibility(View.VISIBLE);
        } else if(view == set_clock_view) {
            set_clock_view.setBackgroundDrawable(digi.drawListActive);
            set_clock_list.setVisibility(View.VISIBLE);
        } else if(view == set_delay_view) {
            set_delay_view.setBackgroundDrawable(digi.drawListActive);
            set_delay_list.setVisibility(View.VISIBLE);
        } else if(view == set_center_view) {
            set_center_view.setBackgroundDrawable(digi.drawListActive);
            set_center_list.setVisibility(View.VISIBLE);
        } else if(view == set_font_view) {
            set_font_view.setBackgroundDrawable(digi.drawListActive);
            set_font_list.setVisibility(View.VISIBLE);
        } else if(view == set_foul_view) {
            set_foul_view.setBackgroundDrawable(digi.drawListActive);
            set_foul_list.setVisibility(View.VISIBLE);
        } else if(view == set_timeout_view) {
            set_timeout_view.setBackgroundDrawable(digi.drawListActive);
            set_timeout_list.setVisibility(View.VISIBLE);
        } else if(view == set_before_view) {
            set_before_view.setBackgroundDrawable(digi.drawListActive);
            set_before_list.setVisibility(View.VISIBLE);
        } else if(view == set_period_view) {
            set_period_view.setBackgroundDrawable(digi.drawListActive);
            set_period_list.setVisibility(View.VISIBLE);
        } else if(view == set_bluetooth_view) {
            set_bluetooth_view.setBackgroundDrawable(digi.drawListActive);
            set_bluetooth_list.setVisibility(View.VISIBLE);
        } else if(view == set_bar_view) {
            set_bar_view.setBackgroundDrawable(digi.drawListActive);
            set_bar_list.setVisibility(View.VISIBLE);
        } else if(view == set_sound_view) {
            set_sound_view.setBackgroundDrawable(digi.drawListActive);
            set_sound_list.setVisibility(View.VISIBLE);
        } else if(view == set_screen_view) {
            set_screen_view.setBackgroundDrawable(digi.drawListActive);
            set_screen_list.setVisibility(View.VISIBLE);
        } else if(view == set_mode_view) {
            set_mode_view.setBackgroundDrawable(digi.drawListActive);
            set_mode_list.setVisibility(View.VISIBLE);
        } else if(view == set_center_view8) {
            set_center_view8.setBackgroundDrawable(digi.drawListActive);
            set_center_list8.setVisibility(View.VISIBLE);
        } else if(view == set_period_view8) {
            set_period_view8.setBackgroundDrawable(digi.drawListActive);
            set_period_list8.setVisibility(View.VISIBLE);
        } else if(view == set_penalty_view) {
            set_penalty_view.setBackgroundDrawable(digi.drawListActive);
            set_penalty_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes every handled setting into one editor. Pair readouts are read from their TextViews,
     * because setNum leaves strMinite and strSecond holding the text from before its last key. The
     * other values come from the str fields and flags, which onStart loads and the plus, minus,
     * radio and checkbox steps update, so untouched settings are saved with their loaded values.
     */
    public void setPref() {
        SharedPreferences.Editor editor = digi.sharedPref.edit();

        editor.putString("pref_minite", set_minite.getText().toString());
        editor.putString("pref_second", set_second.getText().toString());

        editor.putBoolean("pref_interval_flg", intervalFlg);
        editor.putString("pref_interval_minite", set_interval_minite.getText().toString());
        editor.putString("pref_interval_second", set_interval_second.getText().toString());
        editor.putString("pref_half_minite", set_half_minite.getText().toString());
        editor.putString("pref_half_second", set_half_second.getText().toString());

        editor.putString("pref_clock", strClock);
        editor.putBoolean("pref_clock14", clock14Flg);
        editor.putBoolean("pref_separate", separateFlg);

        editor.putBoolean("pref_delay_flg", delayFlg);
        editor.putString("pref_delay_second", strDelay);
        editor.putBoolean("pref_center_flg", centerFlg);
        editor.putString("pref_arrow", strArrow);

        editor.putString("pref_foul_max", strFoul);
        editor.putBoolean("pref_foul_endless", endlessFoulFlg);
        editor.putString("pref_timeout_max", strTimeout);
        editor.putString("pref_period", strPeriod);
        editor.putString("pref_overtime_minite", set_overtime_minite.getText().toString());
        editor.putString("pref_overtime_second", set_overtime_second.getText().toString());

        editor.putBoolean("pref_screen_full", fullscreenFlg);
        editor.putBoolean("pref_sound", digi.soundSetFlg);
        editor.putBoolean("pref_screen_lock", screenFlg);
        editor.putString("pref_mode", strMode);

        editor.putBoolean("pref_clockscore_flg", clockscoreFlg);
        editor.putBoolean("pref_color_flg", colorFlg);
        editor.putBoolean("pref_back_flg", backFlg);

        editor.putString("pref_reset_foul", strResetfoul);
        editor.putString("pref_reset_timeout", strResettimeout);

        editor.putBoolean("pref_before_flg", beforeFlg);
        editor.putString("pref_before_minite", set_beforeminite.getText().toString());
        editor.putString("pref_before_second", set_beforesecond.getText().toString());


        // commit writes synchronously, so the values are stored before the Save key dismisses the
        // dialog.
        editor.commit();
    }

    /**
     * Adds or clears FLAG_FULLSCREEN on this dialog's window according to digi.fullscreenSetFlg,
     * so the dialog matches the host's full-screen state.
     */
    public void resetLayout() {
        if(digi.fullscreenSetFlg) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


}
