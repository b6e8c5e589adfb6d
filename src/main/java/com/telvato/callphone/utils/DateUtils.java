/*
 * Converts between date-time text, Date objects and epoch values, and builds display strings for
 * durations and for past moments relative to today. Every method makes its own SimpleDateFormat in
 * the default time zone, and parse failures are caught; depending on the method they yield null,
 * an empty string, zero or the current time.
 */
package com.telvato.callphone.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 日期格式字符串转换成时间戳
     * @param date_str
     *            字符串日期
     */
    public static long getTimeMS(String date_str) {
        // The Calendar starts at the current moment, so unparsable text yields the current time
        // rather than an error.
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = format.parse(date_str);
            instance.setTime(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return instance.getTimeInMillis();
    }

    public static String longToHHmm(long cha) {
        //long 类型时间转换为 几天几小时几分几秒
        long cha1 = Long.parseLong(String.valueOf(cha)) / 1000;
        long s = cha1 % 60;
        long m = (cha1 / 60 % 60);
        long h = (cha1 / 3600);
        long d = (cha1 / 3600 / 24);
        String S = s + "";
        String M = m + "";
        String H = (h % 24) + "";
        String D = d + "";
        String date = "";
        // The branch picks the largest unit needed. The built pattern has no ASCII letters, so
        // SimpleDateFormat copies it verbatim and the formatted value has no effect; in the
        // example, 3,725,000 is under a day, giving "1小时2分5秒".
        if (cha < (1000 * 60 * 60)) {
            date = (new SimpleDateFormat(M + "分" + S + "秒")).format(cha * 1000);
        } else if (cha < (1000 * 60 * 60) * 24) {
            date = (new SimpleDateFormat(H + "小时" + M + "分" + S + "秒")).format(cha * 1000);
        } else {
            date = (new SimpleDateFormat(D + "天" + H + "小时" + M + "分" + S + "秒")).format(cha * 1000);
        }
        return date;
    }

    //时间格式转换，转换为 今天/昨天/星期几 时:分
    public static String longToWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");
        // time is in epoch seconds.
        long lcc_time = time * 1000L;
        String times = sdr.format(new Date(lcc_time));
        calendar.setTimeInMillis(lcc_time);
        String week = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(week)) {
            week = "日";
        } else if ("2".equals(week)) {
            week = "一";
        } else if ("3".equals(week)) {
            week = "二";
        } else if ("4".equals(week)) {
            week = "三";
        } else if ("5".equals(week)) {
            week = "四";
        } else if ("6".equals(week)) {
            week = "五";
        } else if ("7".equals(week)) {
            week = "六";
        }

        //当前时间毫秒值
        Calendar toDay = Calendar.getInstance();
        //时分秒
        long h = toDay.get(Calendar.HOUR_OF_DAY) * 3600;
        long m = toDay.get(Calendar.MINUTE) * 60;
        long s = toDay.get(Calendar.SECOND);
        // Milliseconds elapsed since today's local midnight.
        long toDayTime = h + m + s;
        toDayTime = toDayTime * 1000;

        long toDayWeek = toDay.getTimeInMillis();

        // Days since Sunday: 0 on Sunday through 6 on Saturday.
        int dayOfWeek = toDay.get(Calendar.DAY_OF_WEEK) - 1;
        long ztime = toDayWeek - lcc_time;

        // ztime is how long ago the moment was. Example: now is Wednesday 10:00, so toDayTime is
        // 10 h and dayOfWeek is 3; 5 hours ago is today, 20 hours ago is yesterday, 3 days ago
        // shows 星期日, and anything before Sunday's midnight shows the full date. Future moments
        // count as today.
        if (ztime < toDayTime) {
            return "今天" + " " + times;
        } else if (ztime < (toDayTime + 3600 * 24 * 1000)) {
            return "昨天" + " " + times;
        } else if (ztime < (toDayTime + dayOfWeek * 3600 * 24 * 1000)) {
            return "星期" + week + " " + times;
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lcc_time));
        }

    }


    /**
     * 计算两个时间差，返回的是毫秒
     * <p>
     * date2 时分秒时间大的
     */
    public static long getBetweenMM(String date1, String date2) {
        // Returns date2 minus date1 in milliseconds, negative when date2 is earlier, and 0 if
        // either text fails to parse.
        long diff = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = format.parse(date1);
            dt2 = format.parse(date2);
            diff = dt2.getTime() - dt1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * 年月日周 时分秒  截取日期
     */
    public static String getStrDayTimeYMDHMS2YMD(String data) {
        // A null argument throws on isEmpty; parse reads only a matching prefix, so "2020-01-02
        // 03:04:05" yields "2020-01-02".
        if (data.isEmpty()) return "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(data);
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 年月日 时分  截取日期
     */
    public static String getStrDayTimeYMDHM2YMD(String data) {
        if(data.isEmpty()) return "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(data);
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return 年月日时分
     */
    public static String DateToStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * @return 年月日
     */
    public static String DateToStrTwo(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }


    public static Date StrToDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        try {
            d = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }


    public static Date StrYMDToDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static int getSecondTimestamp(Date date) {
        if (null == date) {
            return 0;
        }
        // Dropping the last three digits of the millisecond value divides by 1000 for positive
        // times, e.g. 1600000000123 gives 1600000000; values under 1000 ms give 0.
        String timestamp = String.valueOf(date.getTime());
        int length = timestamp.length();
        if (length > 3) {
            return Integer.valueOf(timestamp.substring(0, length - 3));
        } else {
            return 0;
        }
    }

    /**
     * 判断时间是否在时间段内
     */
    public static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        //处于开始时间之后，和结束时间之前的判断
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *获取系统时间
     */
    public static String getDate() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }


}
