/*
 * Lets the user browse a month grid of working and rest days, override single days and set their
 * clock times, keeping every change in the static map Data.attendData. selProcess turns the weekly
 * on/off flags from the intent into one int per grid cell, then applies any saved record for the
 * shown month. Each refresh feeds that result into a new CalendarAdapter. Tapping a cell sets
 * curPosition and shows either the rest panel or the time fields; the rest and confirm buttons and
 * the time-picker dialog then write records through setAttendMap and setAttendTime, which need
 * curPosition and calV to still describe that tapped cell. Records are strings "day.type" or
 * "day.type.t1,t2,t3,t4", keyed by cell index inside a map kept under a year-and-month key.
 */
package com.selnotor.businessrun.oa.clocking.Clander;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.CalendarUtil;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//时间设置
public class CalendarActivity extends Activity implements GestureDetector.OnGestureListener,
        View.OnClickListener {
    /**
     * Gets touches forwarded from the grid and from onTouchEvent; every gesture callback in this
     * class returns false or does nothing, so no gesture changes the calendar.
     */
    private GestureDetector gestureDetector = null; //手势监听
    /**
     * Replaced, never updated, after each change; setAttendMap, setAttendTime and the title read
     * the shown year, month and tapped date back from whichever adapter is current.
     */
    private CalendarAdapter calV = null;
    private GridView gridView = null;
    private TextView topText = null;
    /**
     * Changed only by the month buttons and reset by back-to-today; the previous button is hidden
     * while this is 0, so the buttons never take it below 0.
     */
    private int jumpMonth = 0; //相对当前月的月份偏移,默认为0（即显示当前月）
    /**
     * Reset to 0 by back-to-today and assigned nowhere else in this class, so a move into another
     * year reaches selProcess only through month_c + jumpMonth going past 12.
     */
    private int jumpYear = 0; //相对当前年的年份偏移,默认为0(即当前年)
    /**
     * Today's year, month and day as parsed in the constructor; the month is 1-based because the
     * pattern uses "M".
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    /**
     * Today as "yyyy-M-d" with no zero padding, so it is split on "-" and each part parsed as an
     * int rather than cut by position.
     */
    private String currentDate = "";
    private LinearLayout btn_next_month,btn_prev_month;
    /**
     * Weekly flags from the intent; any value other than the string "0", null included, makes that
     * weekday a working day in selProcess.
     */
    private String Monday = null;
    private String Tuesday = null;
    private String Wednesday = null;
    private String Thursday = null;
    private String Friday = null;
    private String Saturday = null;
    private String Sunday = null;
    /**
     * Default clock times from the intent, used when a tapped day has no saved times and its
     * weekday config is absent or has start 1, and always by the confirm button. The time picker
     * reads them as "HH:mm".
     */
    private String forenoon_begin = null;
    private String forenoon_end = null;
    private String afternoon_begin = null;
    private String afternoon_end = null;
    /**
     * Per-cell result of selProcess: i+1 for a working cell, 0 for a rest cell; its length is the
     * shown month's week count times seven.
     */
    private int[] selDay = null;
    /**
     * Empty array sized like selDay and handed to each new adapter; it is reallocated at start, on
     * back-to-today and on each month change.
     */
    private String[] dayNumber = null;
    /**
     * Index of the tapped grid cell, or -1 when none is selected; every month change resets it to
     * -1, and the rest and confirm buttons write nothing while it is -1.
     */
    private int curPosition = -1;
    /**
     * Filled by selProcess with Integer cell index to "1" or "0" for each cell whose saved record
     * overturns its weekly flag; the same instance is passed to every adapter.
     */
    private Map alterData = null;
    // 上午上班
    private LinearLayout forenoon_begin_layout;
    TextView forenoon_begin_daytimetext;
    // 上午下班
    private LinearLayout forenoon_end_layout;
    TextView forenoon_end_timetext;
    // 下午上班
    private LinearLayout afternoon_begin_layout;
    TextView afternoon_begin_timetext;
    // 下午下班
    private LinearLayout afternoon_end_layout;
    TextView afternoon_end_timetext;
    TextView WorkingTime,WorkingTime2,closeTime,closeTime2;// 打卡时间

    /**
     * Tapping set stores a rest record for the tapped cell; tapping setcheck stores a working
     * record with the default times.
     */
    private RelativeLayout set,setcheck; // 休息，确定按钮
    /**
     * A tap on a cell shows one of these and hides the other; both are hidden at start, on
     * back-to-today and on every month change.
     */
    private LinearLayout setrestlayout,settimelayout;//假日，班次安排布局
    /**标记*/
    private int code_type;
    /**
     * Captures the date once, so back-to-today later re-parses this same string rather than
     * reading the clock again.
     */
    public CalendarActivity() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); //当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.calendar);
        Bundle bundle = getIntent().getExtras();
        /**每周各天是否上班*/
        Monday = bundle.getString("Monday");
        Tuesday = bundle.getString("Tuesday");
        Wednesday = bundle.getString("Wednesday");
        Thursday = bundle.getString("Thursday");
        Friday = bundle.getString("Friday");
        Saturday = bundle.getString("Saturday");
        Sunday = bundle.getString("Sunday");
        // Value 4 enables the four-slot layout, where all four time fields are shown and filled;
        // any other value fills only the first and last fields.
        code_type = bundle.getInt("code_type", 0);
        if(bundle != null){
            forenoon_begin = bundle.getString("forenoon_begin");
            forenoon_end = bundle.getString("forenoon_end");
            afternoon_begin = bundle.getString("afternoon_begin");
            afternoon_end = bundle.getString("afternoon_end");
        }
        // Creates the shared month map on first use so later writes can put into it directly;
        // because it lives on Data, saved records outlast this activity.
        if(Data.attendData == null){
            Data.attendData = new HashMap();
        }
        // 实例化手势
        gestureDetector = new GestureDetector(this);

        // 获取当前时间的班次安排情况
        selDay = selProcess();
        // One cell per day slot of every week the month touches; a month spanning five weeks gives
        // 5 * 7 = 35 cells, matching selProcess.
        dayNumber = new String[CalendarUtil.getCurMonthWeekCount(year_c, month_c)*7];
        // The last argument -1 means no cell starts selected.
        calV = new CalendarAdapter(this, this.getResources(), jumpMonth,jumpYear, year_c, month_c, day_c, selDay, dayNumber, alterData, -1);

        // Must run before setAdapter because it is what assigns gridView.
        addGridView(); //添加一个gridView
        gridView.setAdapter(calV);
        topText = (TextView) findViewById(R.id.tv_month);
        addTextToTopTextView(topText); //显示当前年月
        TextView btn_goback_to_today = (TextView) findViewById(R.id.btn_goback_to_today);

        // Clears both offsets and the selection, hides both panels, then rebuilds selDay, the cell
        // array and the adapter for the constructor's month.
        btn_goback_to_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpMonth = 0;
                jumpYear = 0;
                curPosition = -1;
                setrestlayout.setVisibility(View.GONE);
                settimelayout.setVisibility(View.GONE);
                addGridView(); //添加一个gridView
                year_c = Integer.parseInt(currentDate.split("-")[0]);
                month_c = Integer.parseInt(currentDate.split("-")[1]);
                day_c = Integer.parseInt(currentDate.split("-")[2]);

                selDay = selProcess();
                dayNumber = new String[CalendarUtil.getCurMonthWeekCount(year_c, month_c)*7];
                calV = new CalendarAdapter(CalendarActivity.this, CalendarActivity.this.getResources(), jumpMonth,jumpYear, year_c, month_c, day_c, selDay, dayNumber, alterData, -1);
                gridView.setAdapter(calV);
                addTextToTopTextView(topText); //显示当前年月
            }
        });
        //绑定监听
        btn_prev_month = (LinearLayout) findViewById(R.id.btn_prev_month);
        btn_next_month = (LinearLayout) findViewById(R.id.btn_next_month);
        btn_prev_month.setOnClickListener(this);
        btn_next_month.setOnClickListener(this);

        // jumpMonth is still 0 here, so the previous-month button always starts hidden.
        if(jumpMonth == 0){//当前月隐藏前一个月切换
            btn_prev_month.setVisibility(View.INVISIBLE);
        }else{
            btn_prev_month.setVisibility(View.VISIBLE);
        }

        // 上午上班
        forenoon_begin_layout = (LinearLayout) findViewById(R.id.forenoon_begin_layout);
        // 上午下班
        forenoon_end_layout = (LinearLayout) findViewById(R.id.forenoon_end_layout);
        // 下午上班
        afternoon_begin_layout = (LinearLayout) findViewById(R.id.afternoon_begin_layout);
        // 下午下班
        afternoon_end_layout = (LinearLayout) findViewById(R.id.afternoon_end_layout);
        // Each of the four slot rows opens the time picker through onClick, indexed 0 to 3 in slot
        // order.
        forenoon_begin_layout.setOnClickListener(this);
        forenoon_end_layout.setOnClickListener(this);
        afternoon_begin_layout.setOnClickListener(this);
        afternoon_end_layout.setOnClickListener(this);

        set = (RelativeLayout) findViewById(R.id.set);
        setcheck = (RelativeLayout) findViewById(R.id.setcheck);
        set.setOnClickListener(this);
        setcheck.setOnClickListener(this);
        forenoon_begin_daytimetext = (TextView) findViewById(R.id.forenoon_begin_daytimetext);
        forenoon_end_timetext = (TextView) findViewById(R.id.forenoon_end_timetext);
        afternoon_begin_timetext = (TextView) findViewById(R.id.afternoon_begin_timetext);
        afternoon_end_timetext = (TextView) findViewById(R.id.afternoon_end_timetext);

        TextView forenoon_begin_text = (TextView) findViewById(R.id.forenoon_begin_text);
        TextView afternoon_end_text = (TextView) findViewById(R.id.afternoon_end_text);
        // With code_type 4 the two middle rows are shown and the outer rows relabelled; otherwise
        // their visibility and labels stay as the layout defines them.
        if(code_type == 4){
            forenoon_end_layout.setVisibility(View.VISIBLE);
            afternoon_begin_layout.setVisibility(View.VISIBLE);
            forenoon_begin_text.setText("上午上班");
            afternoon_end_text.setText("下午下班");
        }
        settimelayout = (LinearLayout) findViewById(R.id.settimelayout);
        setrestlayout = (LinearLayout) findViewById(R.id.setrestlayout);
        // Both panels stay hidden until a cell is tapped.
        setrestlayout.setVisibility(View.GONE);
        settimelayout.setVisibility(View.GONE);
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        /**
         * 返回
         */
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarActivity.this.finish();
            }
        });
    }

    /**
     * 触屏监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the grid go to the same detector, whose callbacks act on nothing.
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * 快速滑动
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Flings are not handled, so the month changes only through the buttons.
        return false;
    }

    /**
     * 按下
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * 长按
     */
    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * 滚动
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    /**
     * 按下还没松开
     */
    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * 抬起手势
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    //加载月份
    public void addTextToTopTextView(TextView view) {
        // Builds year + "年" + month + "月" plus a tab from the current adapter, so it must run
        // after calV has been replaced.
        StringBuffer textDate = new StringBuffer();
        textDate.append(calV.getShowYear()).append("年").append(
                calV.getShowMonth()).append("月").append("\t");
        view.setText(textDate);
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }


    private void addGridView() {
        // Called again on each month change; it looks up the same view and sets both listeners
        // anew, which replaces the old ones instead of stacking them.
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            //将gridview中的触摸事件回传给gestureDetector
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards grid touches so the gesture callbacks see them too; their false results
                // leave item clicks to the grid.
                return CalendarActivity.this.gestureDetector.onTouchEvent(event);
            }
        });
        //gridView中的每一个item的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //点击GRIDVIEW具体好的item时调用
                String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];  //这一天的阳历
                String scheduleYear = calV.getShowYear();
                String scheduleMonth = calV.getShowMonth();

                SpecialCalendar sc = new SpecialCalendar();
                // The weekday number of the tapped date picks a per-weekday config: getConfigTime
                // maps 1 through 7 to Data.Monday_Time through Data.Sunday_Time and returns null
                // otherwise.
                int days = sc.getWeekdayOfMonth(Integer.valueOf(scheduleYear), Integer.valueOf(scheduleMonth), Integer.valueOf(scheduleDay));
                JSONObject time_date = getConfigTime(days);
                // Recomputes cell states from the weekly flags and saved records instead of
                // reading selDay; for a position past the array neither panel changes.
                int[] tmpRes = selProcess();
                if(tmpRes != null && tmpRes.length > position){
                    // A positive value marks a working cell (the i+1 rule keeps cell 0 positive),
                    // so the time panel opens; 0 opens the rest panel.
                    if(tmpRes[position] > 0){
                        // 弹出班次
                        setrestlayout.setVisibility(View.GONE);
                        settimelayout.setVisibility(View.VISIBLE);
                        // 获取相应日期的班次信息
                        boolean timeType = true;
                        // A saved record for this cell takes priority if it has a type and exactly
                        // four comma-separated times; for example "5.1.09:00,12:00,13:30,18:00"
                        // fills all four fields whatever code_type is.
                        if(Data.attendData != null && Data.attendData.containsKey(scheduleYear + "" + scheduleMonth)){
                            Map dayMap = (Map) Data.attendData.get(scheduleYear + "" + scheduleMonth);
                            if(dayMap != null && dayMap.containsKey(String.valueOf(position))){
                                String dataStr = (String) dayMap.get(String.valueOf(position));
                                if(dataStr != null  && dataStr.split("\\.").length == 3){
                                    String timeStr = dataStr.split("\\.")[2];
                                    if(timeStr != null && timeStr.split("\\,").length == 4){
                                        forenoon_begin_daytimetext.setText(timeStr.split("\\,")[0]);
                                        forenoon_end_timetext.setText(timeStr.split("\\,")[1]);
                                        afternoon_begin_timetext.setText(timeStr.split("\\,")[2]);
                                        afternoon_end_timetext.setText(timeStr.split("\\,")[3]);
                                        timeType = false;
                                    }
                                }
                            }
                        }
                        // Without usable saved times, a weekday config with start 2 supplies its
                        // own times and start 1 uses the intent defaults. Any other start value
                        // leaves the fields as they were, and a missing config also uses the
                        // intent defaults.
                        if(timeType){
                            if(time_date != null && time_date.length() > 0){
                                try {
                                    int start = time_date.getInt("start");
                                    if(start == 2){
                                        // Outside code_type 4 only the first and last fields are
                                        // set, matching the two rows that layout shows.
                                        if(code_type == 4){
                                            forenoon_begin_daytimetext.setText(time_date.getString("forenoon_begin"));
                                            forenoon_end_timetext.setText(time_date.getString("forenoon_end"));
                                            afternoon_begin_timetext.setText(time_date.getString("afternoon_begin"));
                                            afternoon_end_timetext.setText(time_date.getString("afternoon_end"));
                                        }else{
                                            forenoon_begin_daytimetext.setText(time_date.getString("forenoon_begin"));
                                            afternoon_end_timetext.setText(time_date.getString("afternoon_end"));
                                        }
                                    }else if(start == 1){
                                        if(code_type == 4){
                                            forenoon_begin_daytimetext.setText(forenoon_begin);
                                            forenoon_end_timetext.setText(forenoon_end);
                                            afternoon_begin_timetext.setText(afternoon_begin);
                                            afternoon_end_timetext.setText(afternoon_end);
                                        }else{
                                            forenoon_begin_daytimetext.setText(forenoon_begin);
                                            afternoon_end_timetext.setText(afternoon_end);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }else{
                                if(code_type == 4){
                                    forenoon_begin_daytimetext.setText(forenoon_begin);
                                    forenoon_end_timetext.setText(forenoon_end);
                                    afternoon_begin_timetext.setText(afternoon_begin);
                                    afternoon_end_timetext.setText(afternoon_end);
                                }else{
                                    forenoon_begin_daytimetext.setText(forenoon_begin);
                                    afternoon_end_timetext.setText(afternoon_end);
                                }
                            }
                        }
                    }else{
                        // 弹出 休息
                        setrestlayout.setVisibility(View.VISIBLE);
                        settimelayout.setVisibility(View.GONE);
                    }
                }
                // Stored after the panels are filled so the buttons and the time picker act on
                // this cell; this rebuild passes it to the adapter, where other rebuilds pass -1.
                curPosition = position;
                // 刷新当前日历
                selDay = selProcess();
                calV = new CalendarAdapter(CalendarActivity.this, CalendarActivity.this.getResources(), jumpMonth,jumpYear, year_c, month_c, day_c, selDay, dayNumber, alterData, curPosition);
                gridView.setAdapter(calV);

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, covering the four time rows, the two month buttons and the rest
        // and confirm buttons.
        switch(v.getId()){
            // forenoon
            case R.id.forenoon_begin_layout:
                // Indexes 0 to 3 pick both the field edited in the dialog and the slot replaced in
                // the stored four-time string.
                dateTimePicKDialog(0);
                break;
            case R.id.forenoon_end_layout:
                dateTimePicKDialog(1);
                break;
            case R.id.afternoon_begin_layout:
                dateTimePicKDialog(2);
                break;
            case R.id.afternoon_end_layout:
                dateTimePicKDialog(3);
                break;
            case R.id.btn_prev_month://上个月
                // Both month buttons follow the same steps: reattach the grid, shift the offset,
                // clear the selection and panels, recompute cells and array size for the new
                // month, then rebuild the adapter and title.
                addGridView();
                // Changed before selProcess and the week count, both of which read the offset.
                jumpMonth--; //减一个月
                curPosition = -1;
                setrestlayout.setVisibility(View.GONE);
                settimelayout.setVisibility(View.GONE);
                selDay = selProcess();
                dayNumber = new String[CalendarUtil.getCurMonthWeekCount(year_c+jumpYear, month_c+ jumpMonth)*7];
                calV = new CalendarAdapter(CalendarActivity.this, CalendarActivity.this.getResources(), jumpMonth,jumpYear, year_c, month_c, day_c, selDay, dayNumber, alterData, -1);
                gridView.setAdapter(calV);
                addTextToTopTextView(topText);
                // Keeps the previous button hidden on the current month, so navigation never goes
                // before it.
                if(jumpMonth == 0)
                    btn_prev_month.setVisibility(View.INVISIBLE);
                else
                    btn_prev_month.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_next_month://下一个月
                addGridView();
                // There is no upper bound; month_c + jumpMonth can pass 12, and selProcess turns
                // that into the next year for its lookup key.
                jumpMonth++; //加一个月
                curPosition = -1;
                setrestlayout.setVisibility(View.GONE);
                settimelayout.setVisibility(View.GONE);
                selDay = selProcess();
                dayNumber = new String[CalendarUtil.getCurMonthWeekCount(year_c+jumpYear, month_c+ jumpMonth)*7];
                calV = new CalendarAdapter(CalendarActivity.this, CalendarActivity.this.getResources(), jumpMonth,jumpYear, year_c, month_c, day_c, selDay, dayNumber, alterData, -1);
                gridView.setAdapter(calV);
                addTextToTopTextView(topText);
                if(jumpMonth == 0)
                    btn_prev_month.setVisibility(View.INVISIBLE);
                else
                    btn_prev_month.setVisibility(View.VISIBLE);
                break;
            // Stores a rest record "day.0" for the tapped cell, replacing any stored times; with
            // no tapped cell only the panels change.
            case R.id.set:
                /**设置休息日*/
                if(curPosition != -1){
                    // 设置休息
                    setAttendMap("0", null);
                }
                setrestlayout.setVisibility(View.VISIBLE);
                settimelayout.setVisibility(View.GONE);
                break;
            case R.id.setcheck:
                // Resets the four fields to the intent defaults and saves them as a working
                // record, so any custom times stored for this cell are replaced.
                if(curPosition != -1){
                    forenoon_begin_daytimetext.setText(forenoon_begin);
                    forenoon_end_timetext.setText(forenoon_end);
                    afternoon_begin_timetext.setText(afternoon_begin);
                    afternoon_end_timetext.setText(afternoon_end);
                    // Built from the fields just set, in the slot order forenoon begin, forenoon
                    // end, afternoon begin, afternoon end, which setAttendTime and the grid click
                    // read back by index.
                    String strTime = forenoon_begin_daytimetext.getText().toString()+ "," + forenoon_end_timetext.getText().toString()
                            + "," + afternoon_begin_timetext.getText().toString() + "," + afternoon_end_timetext.getText().toString();

                    // 设置上班
                    setAttendMap("1", strTime);

                }
                setrestlayout.setVisibility(View.GONE);
                settimelayout.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }
    // 上下班
    public void dateTimePicKDialog(final int index) {
        final LinearLayout dateTimeLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.timepicker_dialog, null);
        final TimePicker  timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        timePicker.setIs24HourView(true);
        // Stops the picker's inner fields from taking focus, so the time is set by the spinners
        // rather than by typing.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS); // 禁止子控件获取焦点
        // Preloads the picker from the chosen field, which must hold "HH:mm": characters 0-1 are
        // the hour and 3-4 the minute, so "08:45" gives 8 and 45. An empty field leaves the picker
        // at its own default.
        if(index == 0){
            if(forenoon_begin_daytimetext.getText().toString().length()>0){
                timePicker.setCurrentHour(Integer.valueOf(forenoon_begin_daytimetext.getText().toString().substring(0,2)));
                timePicker.setCurrentMinute(Integer.valueOf(forenoon_begin_daytimetext.getText().toString().substring(3,5)));
            }
        }else if(index == 1){
            if(forenoon_end_timetext.getText().toString().length()>0){
                timePicker.setCurrentHour(Integer.valueOf(forenoon_end_timetext.getText().toString().substring(0,2)));
                timePicker.setCurrentMinute(Integer.valueOf(forenoon_end_timetext.getText().toString().substring(3,5)));
            }
        }else if(index == 2){
            if(afternoon_begin_timetext.getText().toString().length()>0){
                timePicker.setCurrentHour(Integer.valueOf(afternoon_begin_timetext.getText().toString().substring(0,2)));
                timePicker.setCurrentMinute(Integer.valueOf(afternoon_begin_timetext.getText().toString().substring(3,5)));
            }
        }else if(index == 3){
            if(afternoon_end_timetext.getText().toString().length()>0){
                timePicker.setCurrentHour(Integer.valueOf(afternoon_end_timetext.getText().toString().substring(0,2)));
                timePicker.setCurrentMinute(Integer.valueOf(afternoon_end_timetext.getText().toString().substring(3,5)));
            }
        }
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("时间设置")
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // A picked time that passes the range checks below is shown and passed to
                        // setAttendTime.
                        int H = timePicker.getCurrentHour();
                        // Only hour and minute are set on a current Calendar before formatting as
                        // zero-padded "HH:mm", so plain string comparison orders times correctly,
                        // e.g. "09:05" sorts before "13:00".
                        int M = timePicker.getCurrentMinute();
                        // 设置日期
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.set(Calendar.HOUR_OF_DAY, H);
                        mCalendar.set(Calendar.MINUTE, M);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                        //上班时间小于下班时间
                        if(index == 0){
                            // A filled forenoon end means the four-slot layout, so slot 0 is
                            // bounded by it; otherwise it is bounded by the afternoon end.
                            if(forenoon_end_timetext.getText().toString().length()>0){
                                if(timeFormat.format(mCalendar.getTime()).compareTo(forenoon_end_timetext.getText().toString()) < 0){
                                    forenoon_begin_daytimetext.setText(timeFormat.format(mCalendar.getTime()));
                                    setAttendTime(timeFormat.format(mCalendar.getTime()), index);
                                } else {
                                    ToastUtil.showToast(CalendarActivity.this.getApplicationContext(), "请重新设置时间且小于上午下班时间");
                                }
                            }else{
                                if(timeFormat.format(mCalendar.getTime()).compareTo(afternoon_end_timetext.getText().toString()) < 0){
                                    forenoon_begin_daytimetext.setText(timeFormat.format(mCalendar.getTime()));
                                    setAttendTime(timeFormat.format(mCalendar.getTime()), index);
                                } else {
                                    ToastUtil.showToast(CalendarActivity.this.getApplicationContext(), "请重新设置时间且小于下午下班班时间");
                                }
                            }

                        }else if(index == 1){
                            // Slot 1 must fall after the forenoon begin and before the afternoon
                            // begin; a time equal to either bound is rejected with a toast.
                            if(timeFormat.format(mCalendar.getTime()).compareTo(forenoon_begin_daytimetext.getText().toString()) > 0 &&
                                    timeFormat.format(mCalendar.getTime()).compareTo(afternoon_begin_timetext.getText().toString()) < 0){
                                forenoon_end_timetext.setText(timeFormat.format(mCalendar.getTime()));
                                setAttendTime(timeFormat.format(mCalendar.getTime()), index);
                            } else {
                                ToastUtil.showToast(CalendarActivity.this.getApplicationContext(), "请重新设置时间且大于上午上班时间小于下午上班时间");
                            }
                        }else if(index == 2){
                            // Slot 2 must fall after the forenoon end and before the afternoon
                            // end.
                            if(timeFormat.format(mCalendar.getTime()).compareTo(forenoon_end_timetext.getText().toString()) > 0 &&
                                    timeFormat.format(mCalendar.getTime()).compareTo(afternoon_end_timetext.getText().toString()) < 0){
                                afternoon_begin_timetext.setText(timeFormat.format(mCalendar.getTime()));
                                setAttendTime(timeFormat.format(mCalendar.getTime()), index);
                            } else {
                                ToastUtil.showToast(CalendarActivity.this.getApplicationContext(), "请重新设置时间且大于上午下班时间小于下午下班时间");
                            }
                        }else if(index == 3){
                            // In the four-slot layout the end must follow the afternoon begin;
                            // otherwise it must follow the forenoon begin.
                            if(forenoon_end_timetext.getText().toString().length()>0){
                                if(timeFormat.format(mCalendar.getTime()).compareTo(afternoon_begin_timetext.getText().toString()) > 0){
                                    afternoon_end_timetext.setText(timeFormat.format(mCalendar.getTime()));
                                    setAttendTime(timeFormat.format(mCalendar.getTime()), index);
                                } else {
                                    ToastUtil.showToast(CalendarActivity.this.getApplicationContext(), "请重新设置时间且大于下午上班时间");
                                }
                            }else{
                                if(timeFormat.format(mCalendar.getTime()).compareTo(forenoon_begin_daytimetext.getText().toString()) > 0){
                                    afternoon_end_timetext.setText(timeFormat.format(mCalendar.getTime()));
                                    setAttendTime(timeFormat.format(mCalendar.getTime()), index);
                                } else {
                                    ToastUtil.showToast(CalendarActivity.this.getApplicationContext(), "请重新设置时间且大于上班时间");
                                }
                            }
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Cancelling leaves both the fields and the stored records untouched.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // 获取当前日期班次配置信息
    public int []  selProcess(){
        // Grid column i%7 is the weekday: 0 is Sunday, 1 is Monday, through 6 for Saturday. A
        // working cell stores i+1 so that cell 0 can still be told apart from a rest day; with
        // Monday working, cell 8 holds 9. The cell count is weeks in the shown month
        // times seven.
        int rCount = CalendarUtil.getCurMonthWeekCount(year_c+jumpYear, month_c+jumpMonth)*7;
        // Sized with the same week count as dayNumber so the two arrays line up cell for cell.
        int [] retSelDay = new int[rCount];
        // 创建班次
        if(alterData == null){
            alterData = new HashMap();
        }else{
            alterData.clear();
        }
        Map attMap = null;
        if(Data.attendData != null && Data.attendData.size()>0){
            // Normalises month overflow for the lookup key: month_c 11 with jumpMonth 3 gives 14,
            // so the year rises by (14-1)/12 = 1 and the month becomes (14-1)%12+1 = 2.
            int showMonth = month_c + jumpMonth;
            int showYear = year_c + jumpYear + (showMonth - 1) / 12;
            showMonth = (showMonth - 1) % 12 + 1;
            // Year and month are joined with no separator, the same form the grid click,
            // setAttendMap and setAttendTime build from the adapter.
            String showKey = String.valueOf(showYear) + "" + String.valueOf(showMonth);
            if(Data.attendData.containsKey(showKey)){
                attMap = (Map) Data.attendData.get(showKey);
            }
        }
        for(int i = 0; i < retSelDay.length; i++){
            // 获取班次信息
            if("0".equals(Monday) == false && (i%7) == 1){
                retSelDay[i] = i + 1;
            }else if("0".equals(Tuesday) == false && (i%7) == 2){
                retSelDay[i] = i + 1;
            }else if("0".equals(Wednesday) == false && (i%7) == 3){
                retSelDay[i] = i + 1;
            }else if("0".equals(Thursday) == false && (i%7) == 4){
                retSelDay[i] = i + 1;
            }else if("0".equals(Friday) == false && (i%7) == 5){
                retSelDay[i] = i + 1;
            }else if("0".equals(Saturday) == false && (i%7) == 6){
                retSelDay[i] = i + 1;
            }else if("0".equals(Sunday) == false && (i%7) == 0){
                retSelDay[i] = i + 1;
            }
            // A saved record only overturns the weekly default: type "1" turns a rest cell into a
            // working one, and type "0" turns a working cell into rest, each noted in alterData. A
            // record with no type field changes nothing.
            if(retSelDay[i] == 0){
                // 数据源
                if(attMap != null && attMap.get(String.valueOf(i)) != null
                        && ((String)attMap.get(String.valueOf(i))).split("\\.").length >1
                        && "1".equals(((String)attMap.get(String.valueOf(i))).split("\\.")[1])){
                    retSelDay[i] = i + 1;
                    // alterData is keyed by Integer, while attMap is keyed by the String form of
                    // the same index.
                    alterData.put(i, "1");
                }
            }else{
                // 数据源
                if(attMap != null && attMap.get(String.valueOf(i)) != null
                        &&((String)attMap.get(String.valueOf(i))).split("\\.").length >1
                        && "0".equals(((String)attMap.get(String.valueOf(i))).split("\\.")[1])){
                    retSelDay[i] = 0;
                    alterData.put(i, "0");
                }
            }

        }

        return retSelDay;
    }

    /**
     * Writes "day.type", or "day.type.times" when strTime is non-empty, for curPosition under the
     * adapter's shown year-and-month key. It creates that month map when missing, then rebuilds
     * the grid with the cell still selected.
     */
    private void setAttendMap(String type, String strTime) {
        // 保存更新日期班次信息
        if(Data.attendData != null){
            String restDay = calV.getShowYear() + "" +calV.getShowMonth();
            if(!Data.attendData.containsKey(restDay)){
                Map dayMap = new HashMap();
                if(calV.getDateByClickItem(curPosition).split("\\.")[0] != null){
                    if(strTime != null && !"".equals(strTime)){
                        dayMap.put(String.valueOf(curPosition), calV.getDateByClickItem(curPosition).split("\\.")[0]+ "." + type +"." + strTime);
                    }else{
                        dayMap.put(String.valueOf(curPosition), calV.getDateByClickItem(curPosition).split("\\.")[0] + "." + type);
                    }

                    Data.attendData.put(restDay, dayMap);
                }
            }else if(Data.attendData.get(restDay) != null){
                Map dayMap = (Map)Data.attendData.get(restDay);
                if(dayMap != null && calV.getDateByClickItem(curPosition).split("\\.")[0] != null ){
                    if(strTime != null && !"".equals(strTime)){
                        dayMap.put(String.valueOf(curPosition), calV.getDateByClickItem(curPosition).split("\\.")[0]+ "." + type +"." + strTime);
                    }else{
                        dayMap.put(String.valueOf(curPosition), calV.getDateByClickItem(curPosition).split("\\.")[0]+ "." + type);
                    }
                }
            }
        }
        // 刷新当前日历
        selDay = selProcess();
        calV = new CalendarAdapter(CalendarActivity.this, CalendarActivity.this.getResources(), jumpMonth,jumpYear, year_c, month_c, day_c, selDay, dayNumber, alterData, curPosition);
        gridView.setAdapter(calV);
    }

    // 获取星期对应的班次时间配置
    private JSONObject getConfigTime(int days){
        // Returns null when the weekday's config is null or empty, or when days is outside 1 to 7;
        // the grid click then uses the intent defaults.
        JSONObject time_date = null;
        if(days == 1){
            if(Data.Monday_Time != null && Data.Monday_Time.length()>0){
                time_date = Data.Monday_Time;
            }
        }else if(days == 2){
            if(Data.Tuesday_Time != null && Data.Tuesday_Time.length()>0){
                time_date = Data.Tuesday_Time;
            }
        }else if(days == 3){
            if(Data.Wednesday_Time != null && Data.Wednesday_Time.length()>0){
                time_date = Data.Wednesday_Time;
            }
        }else if(days == 4){
            if(Data.Thursday_Time != null && Data.Thursday_Time.length()>0){
                time_date = Data.Thursday_Time;
            }
        }else if(days == 5){
            if(Data.Friday_Time != null && Data.Friday_Time.length()>0){
                time_date = Data.Friday_Time;
            }
        }else if(days == 6){
            if(Data.Saturday_Time != null && Data.Saturday_Time.length()>0){
                time_date = Data.Saturday_Time;
            }
        }else if(days == 7){
            if(Data.Sunday_Time != null && Data.Sunday_Time.length()>0){
                time_date = Data.Sunday_Time;
            }
        }
        return time_date;
    }

    // 保存班次自定义时间
    private void setAttendTime(String curTime, int index){
        // 获取相应日期的班次信息
        String scheduleYear = calV.getShowYear();
        // Saves one slot after the picker accepts a time. It edits the tapped cell's record under
        // the adapter's year-and-month key, or creates one from the fields on screen.
        String scheduleMonth = calV.getShowMonth();
        // 保存更新日期班次信息
        if(Data.attendData != null && Data.attendData.containsKey(scheduleYear + "" + scheduleMonth)){
            Map dayMap = (Map) Data.attendData.get(scheduleYear + "" + scheduleMonth);
            if(dayMap != null && dayMap.get(String.valueOf(curPosition)) != null){
                String dayStr = (String) dayMap.get(String.valueOf(curPosition));
                // Only a record with a type and four times is edited; a rest record "day.0" or any
                // other shape stays as it was, though the field on screen already shows the new
                // time.
                if(dayStr != null  && dayStr.split("\\.").length == 3){
                    String timeStr = dayStr.split("\\.")[2];
                    if(timeStr != null && timeStr.split("\\,").length == 4){
                        String [] dayTime = timeStr.split("\\,");
                        // index picks the slot: index 2 applied to "09:00,12:00,13:30,18:00" with
                        // "14:00" gives "09:00,12:00,14:00,18:00"; the day and type parts are
                        // kept.
                        dayTime[index] = curTime;
                        String tmpDayTime = dayTime[0] + "," + dayTime[1] + "," + dayTime[2] + "," + dayTime[3];
                        dayMap.put(String.valueOf(curPosition), dayStr.split("\\.")[0] + "." + dayStr.split("\\.")[1] + "." + tmpDayTime);
                    }
                }
            }else{
                // No record for this cell yet, so the four fields as shown, already holding the
                // new time, are saved as a working record of type 1.
                String tmpTime = forenoon_begin_daytimetext.getText().toString()+ "," + forenoon_end_timetext.getText().toString()
                        + "," + afternoon_begin_timetext.getText().toString() + "," + afternoon_end_timetext.getText().toString();
                if(dayMap != null){
                    dayMap.put(String.valueOf(curPosition), calV.getDateByClickItem(curPosition).split("\\.")[0]+ "." + 1 +"." + tmpTime);
                }

            }
        }else{
            // No map for this month yet, so one is created with the cell's working record and
            // stored under the year-and-month key.
            Map dayMap = new HashMap();
            String tmpTime = forenoon_begin_daytimetext.getText().toString()+ "," + forenoon_end_timetext.getText().toString()
                    + "," + afternoon_begin_timetext.getText().toString() + "," + afternoon_end_timetext.getText().toString();
            dayMap.put(String.valueOf(curPosition), calV.getDateByClickItem(curPosition).split("\\.")[0]+ "." + 1 +"." + tmpTime);
            Data.attendData.put(scheduleYear + "" + scheduleMonth, dayMap);
        }
    }
}
