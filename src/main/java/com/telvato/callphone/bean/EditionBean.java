package com.telvato.callphone.bean;

import com.callenix.library.base.BaseBean;

/**
 * "status": int, the review state of this version (order/edition)
 */
public class EditionBean extends BaseBean {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
