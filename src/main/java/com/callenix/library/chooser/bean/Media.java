package com.callenix.library.chooser.bean;

public class Media {
    public String path;
    public String name;
    public long time;
    public int mediaType;

    public Media(String path, String name, long time, int mediaType) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.mediaType = mediaType;
    }
}
