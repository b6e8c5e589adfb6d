/*
 * Gathers static helpers used across the app: a date-time picker that writes the chosen time into
 * text views and, on the phone tab, into SPUtils preferences; formatters and parsers between Date
 * and several fixed text patterns; BigDecimal-based arithmetic on doubles; grid column sizing;
 * recursive file search; and a SIM-state check. The only shared state is the GRIDVIEW_ITEM tag
 * key, which setGridViewItemWith uses to store a grid's column count once computed. The parsers
 * return null on bad text, so callers such as dateTimeFromCustomStr have to cope with that.
 */
package com.telvato.callphone.utils;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.callenix.library.utils.L;
import com.telvato.callphone.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 作用：统一管理类
 */

public class Common {

    /**
     * Key for View.setTag(int, Object); on the grid it holds the computed column count, which the
     * item sizing step later reads back as an int.
     */
    public static int GRIDVIEW_ITEM = 0x20123456;  // gridview整理时生成的tag值

    /**
     * 设置时间选择器
     */
    public static void setTimerSelect(Context context, TextView dingshiTime,TextView yanchi) {
        // Defaults to the phone tab, so the pick is also saved as the stored timed start.
        setTimerSelect(context, dingshiTime, yanchi, true);
    }

    /**
     * savePhoneStart: the pick is also the phone tab's timed start (SPUtils dingshi_*). The SMS tab
     * reads its time from its own field and passes false.
     */
    public static void setTimerSelect(Context context, TextView dingshiTime,TextView yanchi, boolean savePhoneStart) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so the picker range runs from April 20, 2019 to December
        // 30, 2030; the time-of-day fields keep the current clock.
        startDate.set(2019, 3, 20);
        endDate.set(2030, 11, 30);
        TimePickerView pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //时间选择后回调
                dingshiTime.setText(dateTime(date));
                // Choosing a fixed time clears the delay's label and, on the phone tab, resets the
                // stored delay to 0.
                if (savePhoneStart) {
                    // The stored start uses the same yyyy-MM-dd HH:mm:ss text shown in the view,
                    // so it can be read back with dateTimeFromStr or DateUtils.getTimeMS.
                    SPUtils.getInstance().put("dingshi_time",dateTime(date));
                    SPUtils.getInstance().put("dingshi_yanchi",0L);
                }
                yanchi.setText("");
            }
        }).setType(new boolean[]{true, true,true, true, true, true})//默认全部显示
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.rgb(0x33,0x33,0x33))//标题文字颜色
                .setSubmitColor(Color.rgb(0x1c,0x98,0xed))//确定按钮文字颜色
                .setCancelColor(Color.rgb(0x1c,0x98,0xed))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .setTextColorCenter(Color.rgb(0x1c,0x98,0xed))//设置选中项的字体颜色
                .setLineSpacingMultiplier(2)//设置两横线之间的间隔倍数
                .build();
        // Resets the wheels to the current moment each time the picker opens.
        pvTime.setDate(Calendar.getInstance());//弹出选择器时重新设置为当前时间
        pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.mipmap.bg_select_dialog_title);
        pvTime.show();
    }


    /**
     * yyyy-MM-dd
     */
    public static String date(Date date){
        // A new SimpleDateFormat is made per call, since instances are not thread-safe; formatting
        // uses the default time zone and locale.
        final SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        return ft.format(date);
    }


    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String dateTime(Date date){
        final SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return ft.format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static final Date dateTimeFromStr(String date){
        // Returns null when the text does not begin with the full pattern; text after a matching
        // prefix is ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 2018-01-02 00:00
     */
    public static final String dateTimeToStr2(Date date){
        final SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return ft.format(date);
    }

    /**
     * 生成标准的分钟
     */
    public static ArrayList buildNomalMinuteList() {
        // Steps of five minutes give 12 entries, from "0分" to "55分"; the raw list holds strings.
        ArrayList _list = new ArrayList();
        for (int i = 0; i < 60; i++) {
            if (i % 5 == 0) {
                _list.add(i + "分");
            }
        }
        return _list;
    }

    /**
     * HH:mm
     */
    public static final String timeToStr(Date date){
        final SimpleDateFormat ft = new SimpleDateFormat("HH:mm");
        return ft.format(date);
    }

    /**
     * 将文本解析为日期类型
     *
     * @param day  日期段的文本
     * @param time 时间段的文本
     * @return 返回解析后的日期类型
     */
    public static final Date dateTimeFromCustomStr(String day, String time) {
        Date ret = new Date();
        Calendar calendar = Calendar.getInstance();

        // Keeps the text up to one character before "周", dropping a separator: "明天 周三" gives "明天".
        // "周" must sit at index 1 or later, or substring throws StringIndexOutOfBoundsException.
        String dayRepresentation = day.substring(0, day.indexOf("周") - 1);

        // Today, tomorrow and the day after are offsets from the current moment; any other prefix
        // has to be yyyy-MM-dd text.
        if (dayRepresentation.equals("今天")) {
            // do nothing，当前时间即为“今天”
        } else if (dayRepresentation.equals("明天")) {
            calendar.add(Calendar.DATE, 1);
        } else if (dayRepresentation.equals("后天")) {
            calendar.add(Calendar.DATE, 2);
        } else {
            calendar.setTime(dateFromCommonStr(dayRepresentation));
        }

        // Only hour and minute are copied from the parsed time; seconds and milliseconds stay
        // those of the current moment. If the time text does not parse, timeDate is null, getHours
        // throws, and the catch returns the chosen day at the current clock time.
        Date timeDate = Common.timeFromCNStr(time);
        try {
            calendar.set(Calendar.HOUR_OF_DAY, timeDate.getHours());
            calendar.set(Calendar.MINUTE, timeDate.getMinutes());
            ret = calendar.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            ret = calendar.getTime();
        }

        return ret;
    }

    /**
     * 将常规日期文本解析为日期类型
     *
     * @param _str “yyyy-MM-dd”这样格式的文本
     * @return 返回解析后的日期类型
     */
    public static final Date dateFromCommonStr(String _str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = format.parse(_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 将“H点m分”格式的时间文本解析为日期类型
     *
     * @param _str 时间段文本
     * @return 返回解析后的日期类型
     */
    public static final Date timeFromCNStr(String _str) {
        SimpleDateFormat format = new SimpleDateFormat("H点m分");
        Date d = null;
        try {
            d = format.parse(_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 获取指定时间之后小时数的新时间对象
     */
    public static Date getDateAfter(Date d, int hour) {
        // add carries across days: 23:00 plus 2 hours gives 01:00 the next day, and a negative
        // count moves back in time.
        Calendar now = Calendar.getInstance();
        now.setLenient(true);
        now.setTime(d);
        now.add(Calendar.HOUR_OF_DAY, hour);
        return now.getTime();
    }

    /**
     * 自适应gridview的各组件的列数及大小
     * @param view          待宽度设定的view
     * @param parent        待宽度设定的view的父组件( gridview )
     * @param itemWidth     每个子元素的单位宽度
     * @param horiSpace     水平距离
     * @param vertiSpace    垂直距离
     * @param keepRatio     是否保持宽高比
     */
    public static void setGridViewItemWith(View view, ViewGroup parent, int itemWidth, int horiSpace, int vertiSpace, boolean keepRatio) {
        // Acts only on children of a GridView; any other parent leaves the view untouched.
        if (parent instanceof GridView && view.getTag(GRIDVIEW_ITEM) == null) {
            // Before layout the grid width is 0, so nothing is computed and a later call has to
            // retry.
            if (parent.getWidth() == 0)
                return; // 宽度尚未确定时不计算
            GridView grid = (GridView) parent;
            float density = grid.getContext().getResources().getDisplayMetrics().density;
            if (grid.getTag(GRIDVIEW_ITEM) == null) {        // 只从第一子个view进行初始化
                // Columns are the usable width divided by (itemWidth + horiSpace) times density,
                // truncated. Example: width 1080 px, no padding, itemWidth 100, horiSpace 8,
                // density 3 gives 1080 / 324 = 3 columns.
                int numCol = (int) ((grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / ((itemWidth + horiSpace) * density));
                grid.setVerticalSpacing((int) (vertiSpace * density)); // 根据实际像素转换比例因子，乘以设定的垂直间距
                grid.setHorizontalSpacing((int) (horiSpace * density)); // 根据实际像素转换比例因子，重新设定水平间距
                // A grid narrower than one item still gets one column, which also keeps the later
                // division by the column count away from zero.
                if (numCol <= 0) {
                    numCol = 1;
                }
                grid.setNumColumns(numCol);
                grid.setTag(GRIDVIEW_ITEM, numCol); // 设定列数tag
            }
            if (view.getTag(GRIDVIEW_ITEM) == null) { // 只初始化第一个子view
                // Each item gets the usable width minus the gaps between columns, split evenly: in
                // the example above, 1080 - 3*8*2 = 1032, and 1032 / 3 = 344 px.
                int finalWidth = (int) (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight() - density * horiSpace * ((int) grid.getTag(GRIDVIEW_ITEM) - 1));
                finalWidth = finalWidth / (int) grid.getTag(GRIDVIEW_ITEM);
                ViewGroup.LayoutParams param = view.getLayoutParams();
                param.width = finalWidth;
                // keepRatio makes the item square.
                if (keepRatio)
                    param.height = finalWidth;
                view.setLayoutParams(param);
            }
        }
    }

    /**
     * 提供精确的加法运算。
     * @return 两个参数的和
     */
    public static String add(double v1,double v2){
        // new BigDecimal(double) keeps each double's exact binary value; the sum is formatted with
        // two decimals using DecimalFormat's default half-even rounding, e.g. add(0.1, 0.2) gives
        // "0.30".
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(b1.add(b2).doubleValue());
    }

    /**
     * 提供精确的减法运算。
     * @return 两个参数的差
     */
    public static double sub(double v1,double v2){
        // The exact difference is converted back to double, so the result is no more exact than
        // plain double arithmetic.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的乘法运算。
     * @return 两个参数的积
     */
    public static double mul(double v1,double v2){
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指
     定精度，以后的数字四舍五入。
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     **/
    public static double div(double v1,double v2,int scale){
        // Unlike add, sub and mul, the operands are built from Double.toString text; the quotient
        // is rounded half up at scale places, e.g. div(10, 3, 2) gives 3.33, and a zero divisor
        // throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v,int scale){
        BigDecimal b = new BigDecimal(Double.toString(v));
        // Dividing by 1 at this scale rounds half up on the value as written in decimal, so
        // round(1.005, 2) gives 1.01.
        return b.divide(new BigDecimal(1),scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 通过name 拿到具体文件路径
     */
    public static String getFilePathByName(String name, File dir) {
        // Returns the absolute path of the first file, in parseFiles order, whose name matches
        // exactly; directories are never matched, and null means no match.
        List<File> files = parseFiles(dir);
        for (File file : files) {
            if (file.getName().equals(name)) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 递归列出目录下的所有文件
     */
    public static List<File> parseFiles(File file) {
        // listFiles returns null when the argument is not a readable directory, so the argument
        // has to be one; subdirectories are walked depth first and only plain files are collected.
        File[] files = file.listFiles();
        List<File> allFiles = new ArrayList<>();
        for (File f : files) {
            if (f.isDirectory()) {
                allFiles.addAll(parseFiles(f));
            } else {
                allFiles.add(f);
            }
        }
        return allFiles;
    }

    /**
     * 判断  手机是否有SIM卡
     */
    public static boolean ishasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Only an absent or unknown SIM state counts as no card; every other state, including
        // locked or not-ready cards, counts as present.
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        L.e("callphone",result?"有SIM卡":"无SIM卡");
        return result;
    }

    /**
     * 获取 游戏名称
     */
    public static String getGameType(int gametype) {
        // Codes 1 to 7 map to labels; any other code yields an empty string.
        if (gametype==1)return "上分";
        else if (gametype==2)return "定位";
        else if (gametype==3)return "天梯";
        else if (gametype==4)return "吃鸡";
        else if (gametype==5)return "教学 ";
        else if (gametype==6)return "女神";
        else if (gametype==7)return "一元体验";
        else return "";
    }
}
