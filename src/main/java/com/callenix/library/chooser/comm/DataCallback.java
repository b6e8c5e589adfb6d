/*
 * Receives scan results: isSelectByConfig once per accepted media, then onData with all folders.
 */
package com.callenix.library.chooser.comm;

import com.callenix.library.chooser.bean.Folder;
import com.callenix.library.chooser.bean.Media;

import java.util.ArrayList;

public interface DataCallback {
    void onData(ArrayList<Folder> folders);
    void isSelectByConfig(Media media);
}
