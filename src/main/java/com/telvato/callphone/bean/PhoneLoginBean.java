/*
 * The user record from login and user lookup; LoginActivity.saveUser copies each field into
 * preferences.
 */
package com.telvato.callphone.bean;

import com.callenix.library.base.BaseBean;

/**
 * The server's user: answer of login and user/getUser. vip 1 = VIP.
 */
public class PhoneLoginBean extends BaseBean {

    /**
     * Saved under the SPUtils key "userId" as its string form, for example 42 becomes "42".
     */
    private int id;
    private String nickname;
    private String tel;
    private String headimg;
    /**
     * 1 marks a VIP; saveUser stores it as the int "user_vip".
     */
    private int vip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
