/*
 * Holds a name, phone, key and selection flag on top of BaseBean.
 */
package com.telvato.callphone.bean;

import com.callenix.library.base.BaseBean;

public class MailListBean extends BaseBean {
    public String name;
    public String phone;
    public boolean isSelete;

    public String key;

    @Override
    public String toString() {
        // Quotes the three strings and prints isSelete bare.
        return "MailListBean{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", isSelete=" + isSelete +
                ", key='" + key + '\'' +
                '}';
    }
}
