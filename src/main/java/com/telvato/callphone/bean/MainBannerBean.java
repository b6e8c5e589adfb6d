/*
 * One home banner entry. Because it is Serializable, it can be put in an Intent or a Bundle.
 */
package com.telvato.callphone.bean;

import java.io.Serializable;

/**
 * One banner entry: "id", "adv_img", "adv_sort"
 */
public class MainBannerBean implements Serializable {

    private int id;
    /**
     * The image address, as sent.
     */
    private String adv_img;
    /**
     * The server's ordering value; nothing here sorts by it.
     */
    private int adv_sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdv_img() {
        return adv_img;
    }

    public void setAdv_img(String adv_img) {
        this.adv_img = adv_img;
    }

    public int getAdv_sort() {
        return adv_sort;
    }

    public void setAdv_sort(int adv_sort) {
        this.adv_sort = adv_sort;
    }
}
