/*
 * Serializable record of an id, an image path and a sort order.
 */
package com.telvato.callphone.bean;

import java.io.Serializable;

public class JCGuidBean implements Serializable {

    private int id;
    private String adv_img;
    private int adv_sort;

    public String getAdv_img() {

        // relative image paths are prefixed with the server address
        if (!adv_img.contains("http")) {
            // The prefixed value is written back to the field, and since it then contains http,
            // later calls return it unchanged.
            adv_img = "http://app.example/" + adv_img;
        }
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
