/*
 * Pairs a time string with a selection flag, extending BaseBean.
 */
package com.telvato.callphone.bean;

import com.callenix.library.base.BaseBean;

public class TimingBean extends BaseBean {
    public boolean isSelete;
    public String time;
}
