package com.telvato.callphone.bean;

/**
 * A sort tab: its title and direction (1 up, -1 down, other none).
 */
public class SortTabBean {

    private String title;
    private int type;

    public SortTabBean(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
