package com.telvato.callphone.bean;

/**
 * Call-run control message: 0 pause, 1 previous, 2 play, 3 next, -1 close, 100 dialing (phone set), 101 list finished.
 */
public class EventBusBean {

    private int type;
    private String phone;

    public EventBusBean(int type) {
        this.type = type;
    }

    public EventBusBean(int type, String phone) {
        this.type = type;
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }
}
