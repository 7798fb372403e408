/*
 * Lets the user choose a repair visit date on year, month and day wheels and a time slot from a
 * list fetched from the server, then returns the choice to the calling screen. If the intent
 * carries a "bundle" with a response level, the screen first asks for the latest allowed start
 * date for that level, and when that request ends it asks for the time slots; without a bundle it
 * asks for the slots directly. Both requests go through whichFunc, which first reloads the request
 * key when needed and lets the key listener re-enter whichFunc with the same code. The month and
 * day wheels are rebuilt whenever an earlier wheel changes, so the current year and month never
 * offer days before today. On confirm, the date is checked against the maximum date, dates more
 * than 30 days ahead need a confirmation dialog, and the result goes back with code 9 in the
 * extras "date", "time" and "timeCode".
 */
package com.mitevia.qcsuser.ui.release.bzwx;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.BzwxOptionsModel;
import com.mitevia.qcsuser.model.SingleStringM;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 报修的上门时间选择
 */
@ContentView(R.layout.activity_bao_xiu_time)
public class BaoXiuTimeActivity extends SwipeBackActivity implements View.OnClickListener {


    @ViewInject(R.id.button)
    private Button button;

    @ViewInject(R.id.year)
    private WheelView wv_year;

    @ViewInject(R.id.month)
    private WheelView wv_month;

    @ViewInject(R.id.day)
    private WheelView wv_day;

    @ViewInject(R.id.time)
    private WheelView wv_time;

    @ViewInject(R.id.tv_warm_prompt)
    private TextView tv_warm_prompt;

    /**
     * The year, the 1-based month and the day set by initDate or the wheel listeners; setReDay
     * reads year and month from these fields to decide how long the month is.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Wheel contents hold a mix of Integers and zero-padded Strings such as "03", so every reader
     * converts an entry with toString() before parsing or joining it.
     */
    private List<Object> list_years = new ArrayList<>();
    private List<Object> list_month = new ArrayList<>();
    private List<Object> list_day = new ArrayList<>();
    /**
     * list_time and list_timeCode are filled in parallel by setData, so index i of each refers to
     * the same slot, and the time wheel's current index reads both.
     */
    private List<Object> list_time = new ArrayList<>();
    private List<String> list_timeCode = new ArrayList<>();
    /**
     * The response level from the bundle; it stays null when there is no bundle, and then onClick
     * skips the max-date check.
     */
    private String level;
    /**
     * The latest allowed date, parsed as yyyy-MM-dd by checkMaxDate; it stays null until
     * getMaxDateByLevel receives a non-empty value.
     */
    private String maxDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("上门时间");
        initHttpKey();
        // Whether there is a bundle picks the flow: code 2 loads the max date and then chains to
        // the slots, while code 1 loads only the slots.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            level = bundle.getString("responseLevel");
            Logger.d("level++++", level);
            whichFunc(2);
        } else {
            whichFunc(1);
        }
        // initView builds the year adapter from list_years, which initDate fills, so this order
        // must stay; the network replies arrive later, after both have run.
        initDate();
        initView();
    }

    private void initHttpKey() {
        // keyListener is inherited; after a key reload, loadKeyResult gets back the code that was
        // passed to getAvailableKey, so a successful reload repeats the same request, and a failed
        // one does nothing.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }

    /**
     * Codes other than 1 and 2 do nothing; when a key reload is needed, no request is sent here,
     * and the listener sends it later.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    getData();
                    break;
                case 2:
                    getMaxDateByLevel();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 按响应级别获取最晚施工日期
     */
    private void getMaxDateByLevel() {
        HashMap<String, String> parameter = new HashMap<>();
        // The response level is the only parameter of this request.
        parameter.put("responseLevel", level);
        RequesterUtil.getInstance().getHead();
        try {
            // The encoded parameters are sent as a chunked text/json body; an exception while
            // building or posting is only printed, so no callbacks run and neither the tip nor the
            // slots load.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(BaoXiuTimeActivity.this, "https://service.example/orderRelease/getMaxWorkStartTimeByResponseLevel.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // responseObject comes from the base class; on a business failure the server's
                    // message is shown as a toast and maxDate stays unset.
                    ResponseMessage mes = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(mes)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mes));
                    } else {
                        Object object = mes.getData();
                        // The data is serialized again and wrapped as {"data": ...} so Gson can
                        // map it onto SingleStringM's data field; for example, a data value "X"
                        // becomes {"data":"X"}, and a JSON null ends here with the tip left
                        // hidden.
                        String sh = RequesterUtil.getInstance().gson.toJson(object);
                        if (sh == null || sh.equalsIgnoreCase("null"))
                            return;
                        Logger.i("sh++++", sh);
                        Gson gson = new Gson();
                        SingleStringM baseModel = gson.fromJson("{\"data\":" + sh + "}", SingleStringM.class);
                        if (baseModel != null && !TextUtils.isEmpty(baseModel.getData())) {
                            maxDate = baseModel.getData();
                            // The tip is shown only when the server sent a non-empty date.
                            tv_warm_prompt.setVisibility(View.VISIBLE);
                            tv_warm_prompt.setText("温馨提示：施工时间最晚为" + maxDate);
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    whichFunc(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The slot list from the last successful getData; setData reads its entries.
     */
    private BzwxOptionsModel baseModel;

    private void getData() {
        // This request sends an empty parameter map.
        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(BaoXiuTimeActivity.this, "https://service.example/orderRelease/appointmentTime.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage mes = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(mes)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(mes));
                    } else {
                        baseModel = new BzwxOptionsModel();
                        Object object = mes.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(object);
                        if (sh == null || sh.equalsIgnoreCase("null"))
                            return;
                        Gson gson = new Gson();
                        // The same {"data": ...} wrapping as for the max date; setData runs only
                        // for a non-empty list, so otherwise the time wheel keeps the placeholder
                        // and list_timeCode stays empty.
                        baseModel = gson.fromJson("{\"data\":" + sh + "}", BzwxOptionsModel.class);
                        if (baseModel != null && baseModel.getData() != null && baseModel.getData().size() > 0) {
                            setData();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // Both lists are cleared and refilled together, and entries with an empty name are skipped
        // in both, so their indexes stay aligned. The wheel then starts in the middle, for example
        // at index 2 for five slots.
        list_time.clear();
        list_timeCode.clear();
        for (int i = 0; i < baseModel.getData().size(); i++) {
            if (!TextUtils.isEmpty(baseModel.getData().get(i).getName())) {
                list_time.add(baseModel.getData().get(i).getName());
                list_timeCode.add(baseModel.getData().get(i).getCode());
            }
        }
        wv_time.setAdapter(new ArrayWheelAdapter(list_time, list_time.size()));
        wv_time.setCurrentItem(list_time.size() / 2);
    }

    private void initView() {

        wv_year.setAdapter(new ArrayWheelAdapter(list_years, list_years.size()));
        // Index 0 is the current year, matching the year, month and day that initDate chose.
        wv_year.setCurrentItem(0);

        wv_year.setCyclic(false);
        wv_year.setLineSpacingMultiplier(2f);
        wv_month.setCyclic(false);
        wv_month.setLineSpacingMultiplier(2f);
        wv_day.setCyclic(false);
        wv_day.setLineSpacingMultiplier(2f);

        // Picking the current year starts the months at this month and the days at today, while
        // another year offers the full year from January 1; for example, on the 15th of March the
        // current year shows months 03 to 12 and days 15 to 31.
        wv_year.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                year = Integer.parseInt(list_years.get(index).toString());
                if (Calendar.getInstance().get(Calendar.YEAR) == year) {
                    month = Calendar.getInstance(Locale.CHINESE).get(Calendar.MONTH) + 1;
                    day = Calendar.getInstance(Locale.CHINESE).get(Calendar.DAY_OF_MONTH);
                } else {
                    month = 1;
                    day = 1;
                }
                setReMonth(month);
                setReDay(day);
            }
        });
        // Days start at today only when both year and month are the current ones; any other month
        // starts at day 1.
        wv_month.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                month = Integer.parseInt(list_month.get(index).toString());

                Calendar now = Calendar.getInstance(Locale.CHINESE);
                if (year == now.get(Calendar.YEAR)
                        && month == now.get(Calendar.MONTH) + 1) {
                    day = now.get(Calendar.DAY_OF_MONTH);
                } else {
                    day = 1;
                }
                setReDay(day);
            }
        });
        // The picked day is only stored; no other wheel depends on it.
        wv_day.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                day = Integer.parseInt(list_day.get(index).toString());

            }
        });

        // Until setData replaces the list, the time wheel shows the single blank placeholder that
        // initDate added.
        wv_time.setAdapter(new ArrayWheelAdapter(list_time, list_time.size()));
        wv_time.setLineSpacingMultiplier(2f);
        wv_time.setTextSize(15f);
        wv_time.setCyclic(false);
    }

    private void initDate() {

        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, +1);
        // The starting point is today, so the first month and day lists begin at the current month
        // and day.
        year = startDate.get(Calendar.YEAR);
        month = startDate.get(Calendar.MONTH) + 1;
        day = startDate.get(Calendar.DAY_OF_MONTH);
        // Two years are offered: the current year and the next one.
        for (int i = 0; i < 2; i++) {
            list_years.add(i, (year + i));
        }

        setReMonth(month);
        setReDay(day);
        // The blank placeholder has no matching code, and list_timeCode stays empty until slots
        // arrive, which is what onClick checks before it accepts a choice.
        list_time.add(0, " ");
        Log.i("time+++", list_time.toString());

    }

    /**
     * Lists the months from the given month through 12, zero-padding those below 10; for example,
     * 9 gives "09", 10, 11 and 12. The wheel returns to its first entry.
     */
    private void setReMonth(int month) {
        list_month.clear();
        for (int i = month; i < 13; i++) {
            if (i < 10) {
                list_month.add("0" + i);
            } else {
                list_month.add(i);
            }
        }
        wv_month.setAdapter(new ArrayWheelAdapter(list_month, list_month.size()));
        wv_month.setCurrentItem(0);
    }

    /**
     * The month length comes from the month and year fields, not from the parameter: 31 days for
     * months 1, 3, 5, 7, 8, 10 and 12; February has 29 in a leap year and 28 otherwise; the rest
     * have 30. A year divisible by 400 is a leap year, and one divisible by 100 but not by 400 is
     * not.
     */
    private void setReDay(int day) {
        list_day.clear();

        if (month == 1 || month == 3 || month == 5 || month == 7
                || month == 8 || month == 10 || month == 12) {
            for (int i = day; i <= 31; i++) {
                if (i < 10) {
                    list_day.add("0" + i);
                } else {
                    list_day.add(i);
                }
            }
        } else if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            if (month == 2) {
                for (int i = day; i <= 29; i++) {
                    if (i < 10) {
                        list_day.add("0" + i);
                    } else {
                        list_day.add(i);
                    }
                }
            } else {
                for (int i = day; i <= 30; i++) {
                    if (i < 10) {
                        list_day.add("0" + i);
                    } else {
                        list_day.add(i);
                    }
                }
            }
        } else {
            if (month == 2) {
                for (int i = day; i <= 28; i++) {
                    if (i < 10) {
                        list_day.add("0" + i);
                    } else {
                        list_day.add(i);
                    }
                }
            } else {
                for (int i = day; i <= 30; i++) {
                    if (i < 10) {
                        list_day.add("0" + i);
                    } else {
                        list_day.add(i);
                    }
                }
            }
        }
        wv_day.setAdapter(new ArrayWheelAdapter(list_day, list_day.size()));
        // The first offered day is selected after each rebuild.
        wv_day.setCurrentItem(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // The zero padding from setReMonth and setReDay gives strings like "<year>-03-05",
                // which match the yyyy-MM-dd pattern used by checkMaxDate and checkDate.
                final String date = list_years.get(wv_year.getCurrentItem()).toString()
                        + "-" + list_month.get(wv_month.getCurrentItem()).toString()
                        + "-" + list_day.get(wv_day.getCurrentItem()).toString();
                // The max-date limit applies only when both a level and a returned maxDate exist;
                // a later date shows a toast and stops here.
                if (!TextUtils.isEmpty(level) && !TextUtils.isEmpty(maxDate)) {
                    if (!checkMaxDate(date)) {
                        ToastUtil.showToast("选择时间不得晚于" + maxDate);
                        break;
                    }
                }
                // An empty code list means no slots have loaded yet, and the placeholder row
                // cannot be returned.
                if (list_timeCode.isEmpty()) {
                    ToastUtil.showToast("暂无可选上门时间");
                    break;
                }
                // A date more than 30 days away needs confirmation in a dialog; any other date is
                // returned at once with result code 9.
                if (checkDate(date)) {
                    // 大于30天 需要弹窗
                    showSureDialog(date);
                } else {
                    try {
                        String time = list_time.get(wv_time.getCurrentItem()).toString();
                        String timeCode = list_timeCode.get(wv_time.getCurrentItem());
                        Intent intent = new Intent();
                        intent.putExtra("date", date);
                        intent.putExtra("time", time);
                        intent.putExtra("timeCode", timeCode);
                        setResult(9, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    /**
     * Returns true when the selected date is on or before maxDate; both strings parse to midnight,
     * so the same day passes. If either string fails to parse, the result stays false and onClick
     * rejects the choice.
     */
    private boolean checkMaxDate(String date) {
        boolean result = false;
        try {
            Date max = new SimpleDateFormat("yyyy-MM-dd").parse(maxDate);
            Date selectDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            if (max.getTime() >= selectDate.getTime()) result = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The confirm button returns the same three extras as the direct path in onClick; the cancel
     * button and dismissing the dialog do nothing, so the user stays on the screen to choose
     * again.
     */
    private void showSureDialog(final String date) {
        DialogUtils.showMessageDialog(this,
                "您的预计施工时间是在30天之后进行，确认？",
                new DialogUtils.MessageDialogListener() {

                    @Override
                    public void onClickRight(View v) {
                        String time = list_time.get(wv_time.getCurrentItem()).toString();
                        String timeCode = list_timeCode.get(wv_time.getCurrentItem());
                        Intent intent = new Intent();
                        intent.putExtra("date", date);
                        intent.putExtra("time", time);
                        intent.putExtra("timeCode", timeCode);
                        setResult(9, intent);
                        finish();
                    }

                    @Override
                    public void onClickLeft(View v) {

                    }

                    @Override
                    public void onCancel(DialogInterface dialog, boolean isbtn) {

                    }
                }, "取消", "确认", false);
    }

    /**
     * Compares the current time with the chosen date through differentDays, which ignores the time
     * of day; only a difference of more than 30 counts, and a parse failure returns false, so no
     * dialog appears.
     */
    private boolean checkDate(String date) {
        boolean result = false;
        Calendar call = Calendar.getInstance(Locale.CHINESE);
        Date date1 = call.getTime();
        try {
            Date date2 = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            int dif = differentDays(date1, date2);
            if (dif > 30) result = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Counts calendar days by day of the year: within one year it is day2 minus day1, and across
     * years it adds 365 or 366 for each year from year1 up to year2, not including year2, then
     * adds day2 minus day1. For example, from day 365 of a non-leap year to day 1 of the next year
     * gives 365 + (1 - 365) = 1.
     */
    public static int differentDays(Date date1, Date date2) {
        int days;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // 获取一年中的第几天
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);

        if (year1 != year2)// 不同年
        {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)// 闰年
                {
                    timeDistance += 366;
                } else
                // 非闰年
                {
                    timeDistance += 365;
                }
            }
            days = timeDistance + (day2 - day1);
        } else // 同年
        {
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            days = (day2 - day1);
        }
        return days;
    }
}
