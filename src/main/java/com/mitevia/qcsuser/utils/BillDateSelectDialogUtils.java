/*
 * Shows a year-and-month picker for bills and reports the choice through Action. getDialog stores
 * the activity and callback in the shared instance and shows a CommDialog at 80% of screen width.
 * That dialog offers the current year and the five before it. The month wheel starts with "全年",
 * then lists months up to the current month for the current year, or all twelve otherwise.
 * Changing the year rebuilds the months and selects "全年". OK reports type 0 with "全年", or type 1
 * with a two-digit month, and the year without its suffix. When the dialog leaves its window, the
 * stored references are dropped.
 */
package com.mitevia.qcsuser.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.mitevia.qcsuser.R;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 账单日期类型
 */
public class BillDateSelectDialogUtils {
    private String year;
    private String month;
    private int type;
    private Activity activity;
    private CommDialog dialog;
    private Action action;
    /**
     * Shared instance. Each getDialog call replaces the stored activity, action and dialog, and
     * all three are dropped once that dialog leaves its window.
     */
    private static BillDateSelectDialogUtils PopShowGuangGaoUtils;

    /**
     * Lazy creation is synchronized, so concurrent first calls still get one instance.
     */
    public static synchronized BillDateSelectDialogUtils getInstance() {
        if (PopShowGuangGaoUtils == null) {
            PopShowGuangGaoUtils = new BillDateSelectDialogUtils();
        }
        return PopShowGuangGaoUtils;
    }

    public interface Action {
        void close();

        void selectDate(int type, String year, String month);
    }

    /**
     * Each call builds a new CommDialog and replaces the stored one. The activity is assigned
     * before the dialog exists because onCreateView inflates with it. startyear and startmonth
     * decide the initial wheel positions.
     */
    public void getDialog(Activity activity, Action action, int startyear, int startmonth, int yearNums) {
        this.activity = activity;
        dialog = new CommDialog(activity, startyear, startmonth);
        type = yearNums;
        this.action = action;
        dialog.widthScale(0.8f);//屏幕宽度比例
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Inner class that reads the outer activity, action and dialog fields. Its year and month
     * start as the requested values, and year then follows the year wheel.
     */
    class CommDialog extends BaseDialog<CommDialog> {
        private List<Object> list_years = new ArrayList<>();
        private List<Object> list_month = new ArrayList<>();
        private WheelView wheelView_year;
        private WheelView wheelView_month;
        private int year;
        private int month;

        protected CommDialog(Context context, int startYear, int startMonth) {
            super(context);
            this.year = startYear;
            this.month = startMonth;
        }

        @Override
        public View onCreateView() {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.bill_date_select_dialog, null);

            wheelView_year = (WheelView) inflate.findViewById(R.id.year);
            wheelView_year.setCyclic(false);//不循环
            wheelView_month = (WheelView) inflate.findViewById(R.id.month);
            wheelView_month.setCyclic(false);//不循环
            Button popup_bt_cancle = (Button) inflate.findViewById(R.id.popup_bt_cancle);
            Button popup_bt_ok = (Button) inflate.findViewById(R.id.popup_bt_ok);

            // The year is parsed from its label by removing the "年" suffix. For the current year,
            // months stop at the current month: in the fourth month the list is "全年" and 01月 to
            // 04月, five entries. Either way the selection resets to "全年".
            wheelView_year.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    year = Integer.parseInt(list_years.get(index).toString().replace("年", ""));
                    if (Calendar.getInstance().get(Calendar.YEAR) == year) {
                        Calendar cal = Calendar.getInstance(Locale.CHINESE);
                        int month = cal.get(Calendar.MONTH) + 1;
                        ReMonth(true, month);
                    } else {
                        ReMonth(false, 1);
                    }
                }
            });

            popup_bt_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            popup_bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 is always the "全年" entry, hence type 0. Other entries lose their "月"
                    // suffix, so "03月" is reported as "03". The year is read from the wheel's
                    // current item, not from the year field.
                    if (wheelView_month.getCurrentItem()==0){
                        action.selectDate(0, list_years.get(wheelView_year.getCurrentItem()).toString().replace("年", ""), "全年");
                    }else {
                        action.selectDate(1, list_years.get(wheelView_year.getCurrentItem()).toString().replace("年", ""), list_month.get(wheelView_month.getCurrentItem()).toString().replace("月", ""));
                    }
                    dismiss();
                }
            });

            initDate();

            return inflate;
        }

        @Override
        public void setUiBeforShow() {

        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // The fields are cleared only if this is still the current dialog. An older dialog
            // that detaches after a newer getDialog call leaves the newer dialog's action and
            // activity in place.
            if (dialog == this) {
                dialog = null;
                activity = null;
                action = null;
            }
        }

        private void initDate() {
            Calendar nowdate = Calendar.getInstance();
            nowdate.add(Calendar.DATE, 0);
            int year = nowdate.get(Calendar.YEAR);
            int month = nowdate.get(Calendar.MONTH) + 1;

            int initPosition = 0;

            // With current year Y, i runs from 5 down to 0, so labels run Y-5 to Y and Y-i sits at
            // index 5-i. A start year of Y-2 sets initPosition 2 and selects index 3. A start year
            // outside the six shown leaves initPosition 0, which selects index 5, the current
            // year.
            for (int i = 5; i >= 0; i--) {
                int initYear = year - i;
                list_years.add((year - i) + "年");
                if (initYear == this.year) {
                    initPosition = i;
                }
            }
            wheelView_year.setAdapter(new ArrayWheelAdapter(list_years, list_years.size()));
            wheelView_year.setCurrentItem(5 - initPosition);

            // The current year's list ends at the current month. For an earlier year, setReMonth
            // lists all twelve and ignores the month argument.
            if (Calendar.getInstance().get(Calendar.YEAR) == this.year) {
                //年--当前年
                setReMonth(true, month);
            } else {
                //年--历史年
                setReMonth(false, month);
            }
        }

        /**
         * @param isNowYear false是历史年，true是当前年
         * @param month     当前月份
         */
        private void setReMonth(boolean isNowYear, int month) {
            list_month.clear();
            list_month.add("全年");
            if (isNowYear) {
                for (int j = 1; j <= month; j++) {
                    if (j < 10) {
                        list_month.add("0" + j + "月");
                    } else {
                        list_month.add(j + "月");
                    }
                }
            } else {
                for (int j = 1; j <= 12; j++) {
                    if (j < 10) {
                        list_month.add("0" + j + "月");
                    } else {
                        list_month.add(j + "月");
                    }
                }
            }
            wheelView_month.setAdapter(new ArrayWheelAdapter(list_month, list_month.size()));
            // Because "全年" holds index 0, month m sits at index m: startMonth 3 selects "03月", and
            // 0 selects the whole year.
            if (this.month==0){
                wheelView_month.setCurrentItem(0);
            }else {
                wheelView_month.setCurrentItem(this.month);
            }

        }

        /**
         * Builds the same list as setReMonth but always selects "全年", so a year change never keeps
         * the old month.
         */
        private void ReMonth(boolean b, int v) {
            list_month.clear();
            list_month.add("全年");
            if (b) {
                for (int i = 1; i <= v; i++) {
                    if (i < 10) {
                        list_month.add("0" + i + "月");
                    } else {
                        list_month.add(i + "月");
                    }
                }
            } else {
                for (int i = 1; i <= 12; i++) {
                    if (i < 10) {
                        list_month.add("0" + i + "月");
                    } else {
                        list_month.add(i + "月");
                    }
                }
            }
            wheelView_month.setAdapter(new ArrayWheelAdapter(list_month, list_month.size()));
            wheelView_month.setCurrentItem(0);
        }
    }
}
