/*
 * Maps a distribution channel name to a numeric channel code through a fixed chain of exact,
 * case-sensitive string comparisons.
 */
package com.telvato.callphone.utils;

public class ChannelUtils {

    /**
     * 渠道名处理成渠道号
     */
    public static int getChannelToTyle(String channelName) {
        // Zero is the result for null, unknown or differently cased names; each comparison calls
        // equals on the literal, so a null name never throws.
        int type=0;
        if("wandoujia".equals(channelName))type=1;//豌豆荚
        else if("baidu".equals(channelName))type=2;//百度
        else if("_360".equals(channelName))type=3;//360
        else if("yingyongbao".equals(channelName))type=4;//应用宝
        else if("huawei".equals(channelName))type=5;//华为
        else if("xiaomi".equals(channelName))type=6;//小米
        else if("oppo".equals(channelName))type=7;//oppo
        else if("vivo".equals(channelName))type=8;//vivo
        else if("jinli".equals(channelName))type=9;//金立
        else if("lenovo".equals(channelName))type=10;//联想
        else if("meizu".equals(channelName))type=11;//魅族
        else if("chuizi".equals(channelName))type=12;//锤子
        else if("anzhi".equals(channelName))type=13;//安智
        else if("sougou".equals(channelName))type=14;//搜狗
        else if("sanxing".equals(channelName))type=15;//三星
        else if("yingyonghui".equals(channelName))type=16;//应用汇
        else if("mumayi".equals(channelName))type=17;//木蚂蚁
        // Each name matches at most one branch, and codes run from 1 to 17 in branch order.
        return type;
    }
}
