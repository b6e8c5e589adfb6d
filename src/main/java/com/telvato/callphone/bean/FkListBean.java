/*
 * One row of the feedback list: an id, the add time as the server's string and a read flag.
 */
package com.telvato.callphone.bean;

import com.callenix.library.base.BaseBean;

/**
 * One row of feedback_list: "fid", "addtime", "is_read" (1 = read)
 */
public class FkListBean extends BaseBean {

    private int fid;
    /**
     * The time stays as the server sent it; nothing here parses it.
     */
    private String addtime;
    /**
     * Compare with 1 to test for read.
     */
    private int is_read;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
