/*
 * Record of one number in a call run. Only the number is given at construction. Status, start and
 * end times and the remark are set later. All of them are free strings, and none has a format
 * enforced here. Because it is Serializable, it can travel in an Intent extra.
 */
package com.telvato.callphone.bean;

import java.io.Serializable;

/**
 * One number of a call run, with what happened to it.
 */
public class PhoneBean implements Serializable {

    private String phoneNumber;
    /**
     * Status and both times stay null until a setter is called.
     */
    private String status;
    private String startTime;
    private String endTime;
    private String remark;

    public PhoneBean(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
