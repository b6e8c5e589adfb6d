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

    /** Each load of the store makes new objects, so one file is one media by its path. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Media && path.equals(((Media) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
