/*
 * Shows a month calendar in a paged grid, marks days that have the logged-in user's classes, and
 * lists the classes of the selected day. The pager has 1000 pages and starts at page 500, which is
 * treated as the month current at creation. Each page is a GridView built by initCalendarView,
 * with an id equal to its position. The previous and next buttons move currPager, reselect the day
 * through updatePageChanged, and reload that month's subjects into currList through
 * updateDateInfo. These methods share the adapter, currList, lastSelected, tempYear and tempMonth
 * fields. Login state in AppConfig decides what is shown, and onResume and a broadcast receiver
 * rerun initClassInfo.
 */
package com.android.android_superscholar.z_schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.adpter.CalendarAdapter;
import com.android.android_superscholar.adpter.ScheduleSubjectAdapter;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.bean.DateInfo;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.DataUtils;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.TimeUtils;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_leftmain.activity.bill.BillDetailActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.mycalendar.MyViewPager;
import com.mycalendar.Panel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "scheduleFrag";
    private TextView previousMonthIV, nextMonthIV, shader;
    private Panel panel;
    public MyViewPager viewPager = null;
    public MyPagerAdapter pagerAdapter = null;
    /**
     * Pager position of the shown month. 500 is the starting page, treated as the current month,
     * and each button press moves it by one.
     */
    private int currPager = 500;
    /**
     * currentYear and currentMonth are fixed at creation and anchor page 500. tempYear and
     * tempMonth follow the displayed page and choose which month updateDateInfo loads.
     */
    private int currentYear, currentMonth, tempYear, tempMonth;

    private FrameLayout contentFL;

    private GridView gridView = null;
    public CalendarAdapter adapter = null;
    private GridView currentView = null;
    /**
     * currList is the day list of the displayed page, which clicks and subject updates read. list
     * is whichever list was built last, which may belong to a neighbouring page the pager created
     * off screen.
     */
    public List<DateInfo> currList = null;
    public List<DateInfo> list = null;
    /**
     * A 1-based day of the month. It is kept when switching months, so the same day number is
     * reselected (or the last day of a shorter month).
     */
    public int lastSelected = 0;        //本月在第几天已经被选择了
    private TextView weekTV;
    public TextView showYearMonth = null;

    private UpdateClassReceiver receiver;

    private String[] weeks;

    private ListView subjectLV;
    private TextView dateTV;
    private ScheduleSubjectAdapter subjectAdapter;

    private LinearLayout tipLL;

    private TextView loginTV;

    private View view;

    private List<DateSubject> monthSubjects;
    /**
     * Stays null when the selected day has no subjects.
     */
    private List<DateSubject> classes;      //学习这一天的课程表

    public ScheduleFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run first: initView formats the header from currentYear and currentMonth,
        // and initClassInfo later reads currList.
        view = inflater.inflate(R.layout.fragment_weak_course, null);
        initData();
        initView();
        initDateSubject();
        return view;
    }

    private void initDateSubject() {
        UserUtil.getDateSubjectDao(getContext()).checkPassedCourses();
    }

    private void initView() {
        viewPager = (MyViewPager) view.findViewById(R.id.viewpager);
        dateTV = (TextView) view.findViewById(R.id.main_schedule_date_tv);
        weekTV = (TextView) view.findViewById(R.id.main_schedule_week_tv);

        contentFL = (FrameLayout) view.findViewById(R.id.schedule_content_fl);
        tipLL = (LinearLayout) view.findViewById(R.id.schedule_tip_ll);
        loginTV = (TextView) view.findViewById(R.id.schedule_login_tv);

        previousMonthIV = (TextView) view.findViewById(R.id.schedule_previous_month_iv);
        nextMonthIV = (TextView) view.findViewById(R.id.schedule_next_month_iv);

        previousMonthIV.setOnClickListener(this);
        nextMonthIV.setOnClickListener(this);

        shader = (TextView) view.findViewById(R.id.main_frame_shader);
        panel = (Panel) view.findViewById(R.id.panel);
        panel.setOpen(true, false);

        shader.setVisibility(View.GONE);
        pagerAdapter = new MyPagerAdapter();
        viewPager.setNoScroll(true);
        viewPager.setAdapter(pagerAdapter);

        // Matches currPager's starting value. With 1000 pages (0 to 999), this leaves 500 months
        // before the start and 499 after it.
        viewPager.setCurrentItem(500);
        viewPager.setPageMargin(0);

        showYearMonth = (TextView) view.findViewById(R.id.main_year_month);
        showYearMonth.setText(
                String.format("%04d年%02d月",
                        currentYear,
                        currentMonth));

        loginTV.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        String dateString = StringParseUtil.toDateStringInChineseWituoutYear(calendar.getTime());
        dateTV.setText(dateString);
        weeks = getResources().getStringArray(R.array.week);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a zero-based index, with
        // weeks[0] used for Sunday.
        String weekDesc = "今天 " + weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        lastSelected = calendar.get(Calendar.DAY_OF_MONTH);

        weekTV.setText(weekDesc);

        subjectLV = (ListView) view.findViewById(R.id.schedule_lv);
        subjectAdapter = new ScheduleSubjectAdapter(getContext(), classes);
        subjectLV.setAdapter(subjectAdapter);

        subjectLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DateSubject dateSubject = subjectAdapter.getItem(position);
                Intent dateSubjectIntent = new Intent(getContext(), BillDetailActivity.class);
                dateSubjectIntent.putExtra("dateSubject", dateSubject);
                startActivity(dateSubjectIntent);
            }
        });
    }

    // 根据登录状态显示或清空课程信息
    public void initClassInfo(){
        // When logged in, the displayed month's subjects are reloaded. When logged out, the list
        // and tip are both hidden, the login prompt is shown, and class marks are cleared from
        // every cell of the displayed month.
        if (AppConfig.loginState && AppConfig.user != null){
            loginTV.setVisibility(View.GONE);
            previousMonthIV.setVisibility(View.VISIBLE);
            nextMonthIV.setVisibility(View.VISIBLE);
            updateDateInfo();
        } else {
            contentFL.setVisibility(View.GONE);
            tipLL.setVisibility(View.GONE);
            loginTV.setVisibility(View.VISIBLE);
            previousMonthIV.setVisibility(View.GONE);
            nextMonthIV.setVisibility(View.GONE);

            monthSubjects = null;
            // currList has to be non-null here. It is set by initData or when page 500 is built.
            int singleCalendarSize = currList.size();
            for (int i = 0; i < singleCalendarSize; i++){
                DateInfo dateInfo = currList.get(i);
                dateInfo.setSubjectList(null);
                dateInfo.setHasClass(false);
            }
            if (adapter != null)
                adapter.udpateData(currList);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        initClassInfo();
        // The receiver is registered once per fragment instance even though onResume runs on every
        // return, and onDestroy unregisters it.
        if (receiver == null){
            receiver = new UpdateClassReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("date_status_changed");
            intentFilter.addAction("network_available_action");
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    /**
     * 初始化数据 时间、显示日历
     */
    private void initData() {
        currentYear = TimeUtils.getCurrentYear();
        currentMonth = TimeUtils.getCurrentMonth();
        lastSelected = TimeUtils.getCurrentDay();
        tempYear = currentYear;
        tempMonth = currentMonth;
        String formatDate = TimeUtils.getFormatDate(currentYear, currentMonth);
        String monthDate = TimeUtils.getMonthString(currentYear, currentMonth);
        if (AppConfig.loginState && AppConfig.user != null){
            monthSubjects = UserUtil.getDateSubjectDao(getContext()).getMonthSubject(String.valueOf(AppConfig.user.getUser().getId()), monthDate);
            Log.i(TAG,"INIT DATE SUBJECTS: " + monthSubjects);
        }

        try{
            // list and currList start as the same list for the current month. If initCalendar
            // throws, both keep their earlier values.
            currList = list = TimeUtils.initCalendar(formatDate, currentMonth, monthSubjects);
        }catch(Exception e){

        }

    }

    private GridView initCalendarView(int position){
        // The page position and the creation-time year and month go through TimeUtils to give this
        // page's own year and month.
        int year = TimeUtils.getTimeByPosition(
                position,
                currentYear,
                currentMonth,
                "year");
        int month = TimeUtils.getTimeByPosition(position,
                currentYear,
                currentMonth,
                "month");

        String formatDate = TimeUtils.getFormatDate(year, month);
        String monthDate = TimeUtils.getMonthString(year, month);

        // Stays null when logged out, so the page is built without class marks.
        List<DateSubject> itemSubjects = null;

        if (AppConfig.user != null && AppConfig.loginState) {
            itemSubjects = UserUtil.getDateSubjectDao(getContext()).getMonthSubject(String.valueOf(AppConfig.user.getUser().getId()), monthDate);

            Log.i(TAG, "month subjects: " + itemSubjects);
        }

        try{
            list = TimeUtils.initCalendar(
                    formatDate,
                    month,
                    itemSubjects);
        }catch(Exception e){

        }

        // Each page gets its own GridView and adapter, and the adapter field is overwritten with
        // the newest one. setPrimaryItem and updatePageChanged point it back at the displayed
        // page.
        gridView = new GridView(getActivity());
        adapter = new CalendarAdapter(
                this, list);

        // 当前月份的页面，将当前显示的list赋给currList并选中当天
        if (position == 500) {
            currList = list;
            // getDayFlag turns a day number into a grid cell index. updatePageChanged treats -1 as
            // not found.
            int pos = DataUtils.getDayFlag(list, lastSelected);
            adapter.setSelectedPosition(pos);
        }

        gridView.setAdapter(adapter);
        // Seven columns put one week on each row. Cells from neighbouring months are also in the
        // list, and isThisMonth marks them.
        gridView.setNumColumns(7);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setGravity(Gravity.CENTER);



        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 如果不是本月点击无效，直接返回
                if (currList.get(position).isThisMonth() == false)
                    return;
                Log.i(TAG,"DATE IS: " + year + "-" + month + "-" + lastSelected);
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
                // Stores the day number, not the cell position, so the choice carries over to the
                // next month in updatePageChanged.
                lastSelected = currList.get(position).getDate();
                // year and month are the values captured when this page was built, so the header
                // shows the page's own month.
                updateDateTV(year, month);

                // 如果用户登录
                if (AppConfig.user != null && AppConfig.loginState) {
                    // Only when logged in does a tap change the subject list. A day with no
                    // subject list shows the tip instead.
                    classes = currList.get(position).getSubjectList();
                    if (classes != null) {
                        tipLL.setVisibility(View.GONE);
                        contentFL.setVisibility(View.VISIBLE);
                        subjectAdapter.updateData(classes);
                    } else {
                        tipLL.setVisibility(View.VISIBLE);
                        contentFL.setVisibility(View.GONE);
                    }
                    return;
                }
            }
        });

        return gridView;
    }

    private void updateDateTV(int year, int month) {
        // The year is shown only when it differs from today's. A relative word appears only in the
        // current month for a plain day offset. For example, if today is the 30th and the 1st of
        // the next month is picked, the text is "下个月" plus the weekday, not "tomorrow". A month in
        // another year gets no relative word at all.
        String weekText = "";

        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) != year) {
            dateTV.setText(year + "年" + month + "月" + lastSelected + "日");
        }else{
            dateTV.setText(month + "月" + lastSelected + "日");

            // Calendar.MONTH starts at 0, so adding 1 matches the 1-based month parameter.
            int todayMonth = calendar.get(Calendar.MONTH) + 1;
            int today = calendar.get(Calendar.DAY_OF_MONTH);

            if (month == todayMonth){
                if (today == lastSelected){
                    weekText += "今天 ";
                } else if (today + 1 == lastSelected){
                    weekText += "明天 ";
                } else if (today + 2 == lastSelected){
                    weekText += "后天 ";
                }
            }else if(todayMonth + 1 == month){
                weekText += "下个月 ";
            }
        }

        // Moves the calendar to the selected day to read its weekday. month - 1 converts back to
        // Calendar's 0-based months, so month 3 is set as 2.
        calendar.set(year, month - 1, lastSelected);
        Log.i(TAG,"CALENDAR: " + year + "-" + month + "-" + lastSelected);

        weekText += weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        weekTV.setText(weekText);
    }

    @Override
    public void load() {

    }

    @Override
    public void noLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.schedule_previous_month_iv:
                currPager--;
                if (currPager == 500) {
                    previousMonthIV.setVisibility(View.VISIBLE);
                }
                // Order matters. The pager moves first, so updatePageChanged can find the new page
                // by id and set tempYear and tempMonth, which updateDateInfo then uses. These
                // buttons are visible only in initClassInfo's logged-in branch, which
                // updateDateInfo relies on.
                viewPager.setCurrentItem(currPager);
                updatePageChanged();
                updateDateInfo();
                break;
            case R.id.schedule_next_month_iv:
                currPager++;
                previousMonthIV.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(currPager);
                updatePageChanged();
                updateDateInfo();
                break;
            case R.id.schedule_login_tv:
                toActivity(LoginActivity.class);
                break;
        }
    }

    private void updatePageChanged() {
        // Looks the page up by the id instantiateItem gave it. The result is null if the pager has
        // not built that page, and then adapter and currList keep their previous values.
        currentView = (GridView) viewPager.findViewById(currPager);

        if (currentView != null) {
            adapter = ((CalendarAdapter) currentView.getAdapter());
            currList = adapter.getList();
            // Reselects the same day number in the newly shown month, or its last day when the
            // month is shorter (31 becomes 30 in April).
            while (lastSelected > 28 && DataUtils.getDayFlag(currList, lastSelected) == -1)
                lastSelected--;
            // The loop stops at 28 because every month has a 28th day, so it steps down at most
            // three times (31 to 28 in a 28-day February).
            int pos = DataUtils.getDayFlag(currList, lastSelected);
            adapter.setSelectedPosition(pos);
            adapter.notifyDataSetInvalidated();
        }

        // Computed from currPager even when the page lookup above found nothing, so the header and
        // the loaded month always follow the button count.
        tempYear = TimeUtils.getTimeByPosition(currPager,
                currentYear, currentMonth, "year");
        tempMonth = TimeUtils.getTimeByPosition(currPager,
                currentYear, currentMonth, "month");

        Log.i(TAG,"YEAR MONTH: " + tempYear + "-" + tempMonth);
        //设置当月显示年份
        showYearMonth.setText(
                String.format("%04d年%02d月",
                        tempYear,
                        tempMonth));
        updateDateTV(tempYear, tempMonth);
    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // 1000 pages give a finite range around page 500, and instantiateItem builds each page
            // only when the pager asks for it.
            return 1000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gv = initCalendarView(position);
            // Giving the page an id equal to its position is what lets updatePageChanged find it
            // with findViewById.
            gv.setId(position);
            container.addView(gv);
            return gv;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Called for the page in front, which points adapter back at the displayed page after
            // initCalendarView overwrote it while building neighbours.
            currentView = (GridView) object;
            adapter = (CalendarAdapter) currentView.getAdapter();
        }
    }

    class UpdateClassReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("date_status_changed"))
                initClassInfo();
            else if ("network_available_action".equals(action)){
                // Both actions lead to the same refresh of the login-dependent view.
                initClassInfo();
            }

        }
    }

    // 更新月课表信息
    private void updateDateInfo() {
        // Reads AppConfig.user without a null check, so callers run this only while logged in.
        monthSubjects = UserUtil.getDateSubjectDao(getContext()).getMonthSubject(String.valueOf(AppConfig.user.getUser().getId()),
                TimeUtils.getMonthString(tempYear, tempMonth));

        // Reset so that a selected day without classes shows the tip instead of the previous day's
        // list.
        classes = null;

        Calendar subjectCalendar = Calendar.getInstance();

        int singleCalendarSize = currList.size();
        //比较  如果哪一天和从数据库里面读取到的 时间相等  就在哪一天tag一下
        if (monthSubjects != null){
            // Each cell's marks are cleared first. Subjects are then matched to in-month cells by
            // day of month only, and the month comes from the DAO query for tempYear and
            // tempMonth. For example, two subjects on day 12 both go into the list of the cell
            // dated 12, and its hasClass becomes true.
            for (int i = 0; i < singleCalendarSize; i++){
                DateInfo dateInfo = currList.get(i);
                dateInfo.setSubjectList(null);
                dateInfo.setHasClass(false);
                // Neighbouring-month cells are skipped. Otherwise a leading cell showing the
                // previous month's 30th would take this month's day-30 subjects.
                if (dateInfo.isThisMonth()) {
                    for (DateSubject subject : monthSubjects) {
                        subjectCalendar.setTime(subject.getWhen());

                        //如果 时间相等，设置dateinfo的hasclass属性
                        if (subjectCalendar.get(Calendar.DAY_OF_MONTH) == dateInfo.getDate()){
                            dateInfo.setHasClass(true);
                            if (dateInfo.getSubjectList() == null){
                                dateInfo.setSubjectList(new ArrayList<DateSubject>());
                            }
                            dateInfo.getSubjectList().add(subject);
                        }
                    }
                    // 如果是当前选中的DateInfo，获取这一天的课表
                    if (dateInfo.getDate() == lastSelected) {
                        classes = dateInfo.getSubjectList();
                    }
                }
            }
        }else {
            for (int i = 0; i < singleCalendarSize; i++) {
                DateInfo dateInfo = currList.get(i);
                dateInfo.setSubjectList(null);
                dateInfo.setHasClass(false);
            }
        }

        // The grid redraws from currList, so adapter must belong to the displayed page for the
        // marks to show where expected.
        if (adapter != null)
            adapter.udpateData(currList);
        // Same visibility rule as a day tap: show the list when the day has classes, otherwise
        // show the tip.
        if (classes != null) {
            tipLL.setVisibility(View.GONE);
            contentFL.setVisibility(View.VISIBLE);
            subjectAdapter.updateData(classes);
        } else {
            tipLL.setVisibility(View.VISIBLE);
            contentFL.setVisibility(View.GONE);
        }
    }
}
