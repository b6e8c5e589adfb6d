/*
 * Holds string constants whose values equal their field names, so every user of a name shares one
 * spelling.
 */
package com.telvato.callphone.bean;

public class SpBean {
    public static final String userId = "userId";
    public static final String remark_dialog = "remark_dialog";//备注弹框
    public static final String bongTongGuanDuan = "bongTongGuanDuan";
    public static final String bongBuTongGuanDuan = "bongBuTongGuanDuan";

    // 单卡手机
    public static final String singlePhone = "singlePhone";

    //重复设置
    public static final String chongfu = "chongfu";
    /**
     * The chongfu and dingshi groups each pair a base name with two names built by adding a suffix
     * to it.
     */
    public static final String chongfu_cishu = "chongfu_cishu";
    public static final String chongfu_jiange = "chongfu_jiange";

    //定时设置
    public static final String dingshi = "dingshi";
    public static final String dingshi_time = "dingshi_time";
    public static final String dingshi_yanchi = "dingshi_yanchi";

    public static final String tryNum = "tryNum";
    public static final String showDialog = "showDialog";
}
