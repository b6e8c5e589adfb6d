package com.telvato.callphone.bean;

/**
 * A menu entry of the home grid: icon resource, title and a short text.
 */
public class HomeBean {

    private int image;
    private String title;
    private String content;

    public HomeBean(int image, String title, String content) {
        this.image = image;
        this.title = title;
        this.content = content;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
