/*
 * Static helpers that turn a Date into text by a numbered style and parse text back into a Date.
 * They also give the gap between two dates in seconds and build dates relative to the current
 * month. The month helpers all start from Calendar.getInstance(), so their results depend on the
 * device clock and default time zone. Their cut-off is taken from getMonthLastDay.
 */
package com.mitevia.qcsuser.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

    /**
     * date to string
     *
     * @param datetime
     * @param style    返回的日期格式 0 或其他 yyyyMMddHHmmss 返回日期加时间
     *                 1  yyyyMMddHHmmss 返回日期加时间
     *                 2  HH:mm:ss 返回时间
     * @return 格式化后的字符串，datetime 为空时返回空串
     */
    public static String Datetime2String(Date datetime, int style) {
        // Starts empty, so a null date or any formatting exception caught below returns "".
        String result = "";
        SimpleDateFormat formatter;
        try {
            if (datetime != null) {
                switch (style) {
                    case 1:
                        formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        result = formatter.format(datetime);
                        break;
                    case 2:
                        formatter = new SimpleDateFormat("HH:mm:ss");
                        result = formatter.format(datetime);
                        break;
                    case 3:
                        // Unlike the other styles, the milliseconds here follow a colon.
                        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                        result = formatter.format(datetime);
                        break;
                    case 4:
                        // Two spaces separate the date and the time, and in styles 8 and 9 the
                        // year and month numbers are followed by two spaces before 年 and 月; styles
                        // 11 and 12 have no space.
                        formatter = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
                        result = formatter.format(datetime);
                        break;
                    case 5:
                        formatter = new SimpleDateFormat("yyyy-MM-dd");
                        result = formatter.format(datetime);
                        break;
                    case 6:
                        formatter = new SimpleDateFormat("yyyyMM");
                        result = formatter.format(datetime);
                        break;
                    case 7:
                        formatter = new SimpleDateFormat("MM-dd");
                        result = formatter.format(datetime);
                        break;
                    case 8:
                        formatter = new SimpleDateFormat("yyyy  年");
                        result = formatter.format(datetime);
                        break;
                    case 9:
                        formatter = new SimpleDateFormat("MM  月");
                        result = formatter.format(datetime);
                        break;
                    case 10:
                        formatter = new SimpleDateFormat("yyyyMMdd");
                        result = formatter.format(datetime);
                        break;
                    case 11:
                        formatter = new SimpleDateFormat("yyyy年");
                        result = formatter.format(datetime);
                        break;
                    case 12:
                        formatter = new SimpleDateFormat("MM月");
                        result = formatter.format(datetime);
                        break;
                    // Style 0 and any style number not listed above, such as 13 or -1, give the
                    // same 14-digit form as style 1.
                    case 0:
                    default:
                        formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        result = formatter.format(datetime);
                }

            } else {
                result = "";
            }

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * string to date，字符串为空或解析失败时返回当前时间
     *
     * @param style
     * @return
     */
    public static Date ConverToDate(String dateStr, int style) {
        Date date;
        // Both null and "" return the current time instead of failing.
        if (TextUtils.isEmpty(dateStr)) {
            date = new Date();
        } else {
            // Preset to now, so a ParseException only prints its stack trace and the method still
            // returns the current time.
            date = getDateTimeNow();
            switch (style) {
                case 1:
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    try {
                        date = sdf.parse(dateStr);
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                    break;
                // Parse style numbers do not match the format style numbers: only 1 and 5 use the
                // same pattern in both methods. Style 2 here reads "yyyy-MM-dd HH:mm", while style
                // 2 of Datetime2String writes "HH:mm:ss".
                case 2://yyyy-MM-dd HH:mm
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        date = sdf2.parse(dateStr);
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                    break;
                case 5:
                    SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date = sdf5.parse(dateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                // Text made with Datetime2String's default style has no dashes, so it has to be
                // read back with style 1, not with this default.
                case 0:
                default:
                    SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        date = sdfd.parse(dateStr);
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                    break;
            }
        }
        return date;
    }

    /**
     * 两个时间相差的秒数
     *
     * @param endTime
     * @param startTime
     * @param Scale     差异取多少位小数
     * @return
     */
    public static double difDatetime(Date startTime, Date endTime, int Scale) {
        // The absolute value makes the argument order irrelevant. For example, a 1500 ms gap in
        // either direction passes 1500 and 1000 to MathUtils.div. A null argument throws a
        // NullPointerException.
        double d = Math.abs(endTime.getTime() - startTime.getTime());
        return MathUtils.div(d, 1000, Scale);
    }


    /**
     * 获取当前日期所在月的第一天
     *
     * @return
     */
    public static String getMonthFirstDay() {
        //获取当前月第一天：
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // The actual minimum day is 1; the current time of day is kept but left out of the
        // formatted output.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DATE));
        return sdf.format(c.getTime());
    }

    /**
     * 获取当前所在月第一天之后第number天，不早于月末时返回空串
     *
     * @return
     */
    public static String getDayOfMonth(int number) {
        //获取当前月第一天：
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DATE));
        // Adding to DAY_OF_YEAR lets the date carry into the next month or year. For example, in a
        // 30-day month, number 29 gives day 30 and number 30 gives day 1 of the next month.
        c.add(Calendar.DAY_OF_YEAR, number);
        // before compares whole instants, including the time of day that both calendars take from
        // the clock, not only the calendar dates. A number that runs past the month's last day
        // therefore yields "".
        if (c.before(getMonthLastDay())) {
            return sdf.format(c.getTime());
        }
        return "";
    }

    /**
     * 获取当前所在月第一天之后第number天，不早于月末时返回空串
     *
     * @return
     */
    public static String getDayTime(int number) {
        //获取当前月第一天：
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DATE));
        // Same month-relative arithmetic as getDayOfMonth, but the result is formatted as "MM-dd".
        c.add(Calendar.DAY_OF_YEAR, number);
        if (c.before(getMonthLastDay())) {
            return sdf.format(c.getTime());
        }
        return "";
    }

    /**
     * 获取当前所在月第一天之后第number天，晚于月末时返回空串
     *
     * @return
     */
    public static String getLabDayOfMonth(int number) {
        //获取当前月第一天：
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DATE));
        c.add(Calendar.DAY_OF_YEAR, number);
        // This is the reverse test of getDayOfMonth: only results that are strictly after the
        // last-day instant are blanked. For example, number 30 in a 30-day month lands on the next
        // month's day 1 and returns "".
        if (c.after(getMonthLastDay())) {
            return "";
        }
        return sdf.format(c.getTime());

    }

    /**
     * 获取当前月最后一天的日历
     *
     * @return
     */
    public static Calendar getMonthLastDay() {
        Calendar calendar_last = Calendar.getInstance();
        // The actual maximum follows the current month (28 to 31, with leap years counted), and
        // the current time of day is kept for the comparisons in the methods above.
        calendar_last.set(Calendar.DAY_OF_MONTH, calendar_last.getActualMaximum(Calendar.DATE));
        return calendar_last;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static Date getDateTimeNow() {
        Date time = new Date();
        return time;
    }
}
