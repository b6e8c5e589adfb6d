package com.callenix.library.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates the directory and its parents when missing.
     *
     * @return true when the directory exists afterwards
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
