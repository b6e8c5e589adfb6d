/*
 * Plain record of a phone, a time string, content and an int type.
 */
package com.telvato.callphone.bean;

public class LogBean {
    public String phone;
    public String time;
    public String content;
    public int type;
}
