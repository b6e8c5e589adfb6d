/*
 * Holds one order_str string, matching the key in the class comment, with a plain getter and
 * setter.
 */
package com.telvato.callphone.bean;

import com.callenix.library.base.BaseBean;

/**
 * "order_str": "string"
 */
public class AliPayBean extends BaseBean {

    /**
     * order_str : string
     */

    private String order_str;

    public String getOrder_str() {
        return order_str;
    }

    public void setOrder_str(String order_str) {
        this.order_str = order_str;
    }
}
