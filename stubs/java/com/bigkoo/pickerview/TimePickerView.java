// Stand-in for Android-PickerView 3.x's com.bigkoo.pickerview.TimePickerView: wheels for the fields
// setType turns on (year, month, day, hour, minute, second), starting at setDate (default now);
// returnData() hands the chosen time, kept within setRangDate, to the OnTimeSelectListener.
// Fields without a wheel keep setDate's value. Wheels show plain numbers (isCenterLabel has no
// effect); isDialog: it always shows as a dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final Calendar startDate;
    private final Calendar endDate;
    private final int startYear;
    private final WheelView[] wheels = new WheelView[FIELDS.length];

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener);
        listener = builder.listener;
        date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        startDate = builder.startDate;
        endDate = builder.endDate;
        startYear = startDate != null ? startDate.get(Calendar.YEAR) : 1900;
        int endYear = endDate != null ? endDate.get(Calendar.YEAR) : 2100;
        int[] first = {startYear, 1, 1, 0, 0, 0};
        // Here the month wheel always spans 1 to 12 and the day wheel spans all days of the month,
        // even in the first or last year of setRangDate. The library narrows those wheels to the
        // range. This stub only moves an out-of-range pick to the nearest end of the range in
        // returnData.
        int[] last = {endYear, 12, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                wheels[i] = addWheel(builder.lineSpacingMultiplier, builder.dividerColor);
                setNumbers(wheels[i], first[i], last[i]);
                wheels[i].setCurrentItem(Math.max(0, Math.min(value(date, i), last[i]) - first[i]));
            }
        }
        OnItemSelectedListener monthChanged = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                setNumbers(wheels[2], 1, picked().getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        if (wheels[2] != null) {
            if (wheels[0] != null) {
                wheels[0].setOnItemSelectedListener(monthChanged);
            }
            if (wheels[1] != null) {
                wheels[1].setOnItemSelectedListener(monthChanged);
            }
        }
    }

    /** The field's value as the wheels count it (months from 1). */
    private static int value(Calendar c, int i) {
        return c.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
    }

    private static void setNumbers(WheelView wheel, int from, int to) {
        List<Integer> numbers = new ArrayList<>();
        for (int n = from; n <= to; n++) {
            numbers.add(n);
        }
        wheel.setAdapter(new ArrayWheelAdapter<Integer>(numbers, numbers.size()));
    }

    /** setDate with the wheels' fields put in, the day kept within its month. */
    private Calendar picked() {
        Calendar c = (Calendar) date.clone();
        int day = wheels[2] != null ? wheels[2].getCurrentItem() + 1 : date.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) {
            c.set(Calendar.YEAR, startYear + wheels[0].getCurrentItem());
        }
        if (wheels[1] != null) {
            c.set(Calendar.MONTH, wheels[1].getCurrentItem());
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                c.set(FIELDS[i], wheels[i].getCurrentItem());
            }
        }
        return c;
    }

    public void returnData() {
        Calendar c = picked();
        if (startDate != null && c.before(startDate)) {
            c = startDate;
        }
        if (endDate != null && c.after(endDate)) {
            c = endDate;
        }
        // The view argument is always null here, whereas the library passes the view that was
        // clicked.
        listener.onTimeSelect(c.getTime(), null);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, true};
        private int dividerColor = Color.LTGRAY;
        private float lineSpacingMultiplier = 1.6f;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
