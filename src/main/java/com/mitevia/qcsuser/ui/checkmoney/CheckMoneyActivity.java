/*
 * Shows a bill screen with two pages, spending detail and top-up detail, in a ViewPager kept in
 * step with a radio group, under a header that shows the chosen year and month and a monthly
 * amount. The chosen period is kept as a string tag on timeView: the year plus "00" for a whole
 * year, or year and month joined. getSearchMonth reads that tag. Everything else goes through
 * EventBus with CMoneyEvent. The activity posts action 1 when the period changes or a key reload
 * finishes, and posts action 3 when the visible page changes. It takes back only action 2, for the
 * visible page, to fill in the header amount. It registers on the bus in onCreate and unregisters
 * in onDestroy.
 */
package com.mitevia.qcsuser.ui.checkmoney;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DateTimeUtils;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.BillDateSelectDialogUtils;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.uc_cm_layout)
public class CheckMoneyActivity extends SwipeBackActivity{

    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    @ViewInject(R.id.sliding_tabs)
    TabLayout tabLayout;

    @ViewInject(R.id.rg_tab)
    private RadioGroup rg_tab;

    @ViewInject(R.id.rb_xf)
    private RadioButton rb_xf;

    @ViewInject(R.id.rb_cz)
    private RadioButton rb_cz;

    @ViewInject(R.id.timeYear)
    TextView timeYear;

    @ViewInject(R.id.timeMonth)
    TextView timeMonth;

    @ViewInject(R.id.timeView)
    View timeView;

    @ViewInject(R.id.moneyMonth)
    TextView moneyMonth;

    @ViewInject(R.id.moneyMonthTip)
    TextView moneyMonthTip;

    FragmentsAdapter mAdapter;
    DecimalFormat df = new DecimalFormat("#0.00");




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("账单管理");
        Calendar selectedDate = Calendar.getInstance();
        int year = selectedDate.get(Calendar.YEAR);
        DateTimeUtils.Datetime2String(selectedDate.getTime(), 6);
        String ystring = DateTimeUtils.Datetime2String(selectedDate.getTime(), 11); // 年
        DateTimeUtils.Datetime2String(selectedDate.getTime(), 12);  // 月
        timeYear.setText(ystring);
        timeMonth.setText("全年");
        // The header starts on the whole current year, so the tag is the year followed by "00",
        // which matches the "全年" month text set just above.
        timeView.setTag(year+"00");
        // Registering here pairs with the unregister in onDestroy. mainAction gets no header
        // updates before this call.
        EventBus.getDefault().register(this);
        initFragment();
        initHttpKey();
        Calendar startDate =Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The picker range runs from five years back up to the present moment.
        startDate.add(Calendar.YEAR, -5);
        // When a date is picked, the header texts and the period tag are rewritten. A refresh
        // event (action 1) then goes out, tagged with the current page, so subscribers can reload
        // for the new period.
        startTimePickerView = new TimePickerView.Builder(CheckMoneyActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String ymstring =  DateTimeUtils.Datetime2String(date, 6);
                String ystring = DateTimeUtils.Datetime2String(date, 11); // 年
                String mstring = DateTimeUtils.Datetime2String(date, 12);  // 月
                timeYear.setText(ystring);
                timeMonth.setText(mstring);
                timeView.setTag(ymstring);
                CMoneyEvent cMoneyEvent = new CMoneyEvent();
                cMoneyEvent.action = 1;
                cMoneyEvent.point = viewPager.getCurrentItem();
                EventBus.getDefault().post(cMoneyEvent);
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_invoice_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                        Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheel's date to the select listener above
                                // before the dialog closes. Cancel only closes it, so the period
                                // stays unchanged.
                                startTimePickerView.returnData();
                                startTimePickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startTimePickerView.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#636363"))
                .setLineSpacingMultiplier(3f)
                .isDialog(true)
                .build();
    }

    private void initFragment() {
        mAdapter = new FragmentsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // Posting defers the first action 3 event until the ViewPager has been set up and reports
        // its real current item.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                enableTabItem(viewPager.getCurrentItem());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.i("page++++",""+position);
                enableTabItem(position);
                // Keeps the radio buttons matched to the page: page 0 checks the spending button
                // and any other page checks the top-up button.
                if (position == 0) {
                    rb_xf.setChecked(true);
                } else {
                    rb_cz.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Spending is checked at start to match page 0, which is the ViewPager's first item.
        rb_xf.setChecked(true);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                group.getCheckedRadioButtonId();

            }
        });
        // Clicking a button only moves the pager. onPageSelected then sends the tab event and
        // syncs the check state.
        rb_xf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        rb_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    TimePickerView startTimePickerView;
    @Event(R.id.time)
    private void changeTime(View view){
       // Rebuilds numbers from the header text by stripping the "年" and "月" suffixes. "全年" maps to
       // month 0, the whole-year case. Text that is not numeric after stripping makes parseInt
       // throw.
       int year = Integer.parseInt( timeYear.getText().toString().replace("年",""));
       String monthStr = timeMonth.getText().toString();
       int month = 0;
       if (monthStr.equals("全年")) {
           month = 0;
       } else {
           month = Integer.parseInt(monthStr.replace("月",""));
       }

        BillDateSelectDialogUtils.getInstance().getDialog(CheckMoneyActivity.this, new BillDateSelectDialogUtils.Action() {
            @Override
            public void close() {

            }

            @Override
            public void selectDate(int type,String year,String month) {
                timeYear.setText(year+"年");
                if (type == 0) {
                    timeMonth.setText(month);
                    timeView.setTag(year+"00");
                } else if (type == 1) {
                    timeMonth.setText(month+"月");
                    timeView.setTag(year+month);
                }
                CMoneyEvent cMoneyEvent = new CMoneyEvent();
                cMoneyEvent.action = 1;
                cMoneyEvent.point = viewPager.getCurrentItem();
                EventBus.getDefault().post(cMoneyEvent);
            }
        },year,month,1);
    }


    public class FragmentsAdapter extends FragmentPagerAdapter {
        /**
         * Fragments are cached by pager position, in insertion order, so the earliest key is the
         * oldest entry.
         */
        LinkedHashMap<Integer,Fragment> mFragmentCache = new LinkedHashMap<Integer,Fragment>();
        private String tabTitles[] = new String[] { "消费明细", "充值明细"};

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            if(mFragmentCache.containsKey(position)){
                f = mFragmentCache.get(position);
            }
            if(f==null){
                if(position==0){
                    f = new ExpenseFragment();
                }else if(position==1){
                    f = new RechargeFragment();
                }
            }
            Bundle bundle= new Bundle(); 
            bundle.putInt("index", position);
            f.setArguments(bundle);
            mFragmentCache.put(position, f);

            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Drops the earliest-inserted entries while more than five are cached. With two
            // positions reusing their keys, the map holds at most two.
            while (mFragmentCache.size()>5){
                Object[] keys = mFragmentCache.keySet().toArray();
                mFragmentCache.remove(keys[0]);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a data-set change, so
            // pages are rebuilt through getItem.
            return POSITION_NONE;
        }
    }

    /**
     * Both amounts are set to -1 so that upDateTop clears the amount text and only switches the
     * label for the new page. The event then carries the current period tag to subscribers.
     */
    private void enableTabItem(int currentItem) {
        CMoneyEvent cMoneyEvent = new CMoneyEvent();
        cMoneyEvent.action = 3;
        cMoneyEvent.point = currentItem;
        cMoneyEvent.moneyAll = -1;
        cMoneyEvent.moneyMonth = -1;
        cMoneyEvent.symonth = getSearchMonth();
        upDateTop(cMoneyEvent);
        EventBus.getDefault().post(cMoneyEvent);
    }


    private void initHttpKey(){
        // keyListener is inherited from the base activity. After a successful key load, the same
        // function code is run again through whichFunc.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if(keysuccess){
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }

    public void whichFunc(int dex){
        // When the key must be reloaded, the request is sent and this call stops. On success,
        // loadKeyResult calls back here with the same dex. Only code 1 does anything, posting a
        // refresh for the current page.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
            return;
        }
        switch (dex){
            case 1:
                CMoneyEvent cMoneyEvent = new CMoneyEvent();
                cMoneyEvent.action = 1;
                cMoneyEvent.point = viewPager.getCurrentItem();
                EventBus.getDefault().post(cMoneyEvent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainAction(CMoneyEvent tempModel){
         // This subscriber also receives the activity's own action 1 and 3 posts but ignores them.
         // Only action 2 for the page on screen updates the header, so a result from the hidden
         // page cannot overwrite it.
         if (tempModel.point == viewPager.getCurrentItem()) {
             if (tempModel.action == 2) {
                 upDateTop(tempModel);
             }
         }
    }


    private void upDateTop(CMoneyEvent tempModel) {
        if (tempModel != null) {
            // -1 in either amount is the "no value" sign used by enableTabItem and clears the
            // text. Otherwise moneyMonth shows with two decimals, e.g. 12.5 gives "12.50元".
            // moneyAll is checked but never shown.
            if(tempModel.moneyAll != -1 && tempModel.moneyMonth != -1){
                moneyMonth.setText(df.format(tempModel.moneyMonth)+ "元");
            } else {
                moneyMonth.setText("");
            }
            // Point values other than 0 and 1 leave the previous label in place.
            if (tempModel.point == 0  ) {
                moneyMonthTip.setText("月消费: ");
            } else if (tempModel.point == 1) {
                moneyMonthTip.setText("月充值: ");
            }
        }

    }

    public String getSearchMonth() {
        Object o = timeView.getTag();
        // Returns the tag string, or null when the tag is missing or is not a String.
        if (o != null && o instanceof String) {
            o = (String) o;
        } else {
            o = null;
        }
        return (String)o;
    }

    /**
     * 通过反射改变Tab的宽度
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // getDeclaredField only looks at the runtime class itself, not at its superclasses, for
        // the private strip field that holds the tab views.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dip values become pixels with the system display metrics and are cut to int. For
        // example, 10 dip at density 2 gives 20 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 gives every tab an equal share of the strip. The cleared
            // padding and the given margins then set the gap around each one.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering ends delivery to this activity and drops the bus's hold on it once it is
        // destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
