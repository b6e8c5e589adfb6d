/*
 * Groups media under a directory; equals(String) is an overload, not Object.equals, matching by
 * path and false while path is null.
 */
package com.callenix.library.chooser.bean;

import java.util.ArrayList;
import java.util.List;

//文件夹
public class Folder {
    public String name;//文件夹名
    public String path;//文件夹路径
    public List<Media> medias = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public boolean equals(String otherPath) {
        return path != null && path.equals(otherPath);
    }
}
