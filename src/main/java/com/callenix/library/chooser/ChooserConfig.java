/*
 * Serializable options for the chooser: camera flag, maximum count (default 9), save directory,
 * listSelect, and a type constant (default TYPE_IMAGE). Setters return this for chaining. clone
 * copies the fields into a new instance, but the listSelect list is shared.
 */
package com.callenix.library.chooser;

import android.os.Environment;

import com.callenix.library.utils.FileUtils;

import java.io.Serializable;
import java.util.List;

public class ChooserConfig implements Serializable {
    /**
     * chooserType holds one of these three values, but the setter accepts any int.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE_AND_VIDEO = 2;

    private boolean needCamera;
    //最大选择数量
    private int maxNum = 9;
    //文件保存的路径
    private String filePath;

    /**
     * Shared, not copied, by the copy constructor and so by clone.
     */
    private List<String> listSelect;
    //选择类型
    private int chooserType = TYPE_IMAGE;


    public ChooserConfig() {
    }

    private ChooserConfig(ChooserConfig config) {
        this.needCamera = config.needCamera;
        this.maxNum = config.maxNum;
        this.filePath = config.filePath;
        this.listSelect = config.listSelect;
        this.chooserType = config.chooserType;

    }


    public boolean isNeedCamera() {
        return needCamera;
    }

    public ChooserConfig setNeedCamera(boolean needCamera) {
        this.needCamera = needCamera;
        return this;
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * There is no range check; zero or negative values are stored as given.
     */
    public ChooserConfig setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public String getFilePath() {
        // With a path set, each call creates that directory. With none, the external storage root
        // is stored into filePath, so later calls take the first branch and call createDir on that
        // root.
        if (filePath != null) {
            FileUtils.createDir(filePath);
        } else filePath = Environment.getExternalStorageDirectory().toString();
        return filePath;
    }

    public ChooserConfig setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public List<String> getListSelect() {
        return listSelect;
    }

    public ChooserConfig setListSelect(List<String> listSelect) {
        this.listSelect = listSelect;
        return this;
    }

    public int getChooserType() {
        return chooserType;
    }

    public ChooserConfig setChooserType(int chooserType) {
        this.chooserType = chooserType;
        return this;
    }

    @Override
    public ChooserConfig clone() {
        // Builds a copy with the private constructor rather than Object.clone, and the class does
        // not implement Cloneable. Editing listSelect afterwards changes both configs.
        return new ChooserConfig(this);
    }
}
