/*
 * One buyable VIP package as parsed from the server.
 */
package com.telvato.callphone.bean;

import com.callenix.library.base.BaseBean;

/**
 * One VIP package: "id", "title", "price" (a string)
 */
public class GetVipBean extends BaseBean {

    private int id;
    private String title;
    /**
     * The price stays a string as sent, so it shows unchanged; it must be parsed before any
     * arithmetic.
     */
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
