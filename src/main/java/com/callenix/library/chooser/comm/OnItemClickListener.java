/*
 * Grid callbacks for taps on a thumbnail or check mark, plus isSelect to choose each image's check
 * icon.
 */
package com.callenix.library.chooser.comm;

import android.widget.ImageView;

import com.callenix.library.chooser.bean.Media;

public interface OnItemClickListener {
    void onImageClick(Media media,ImageView image);
    void onCheckedClick(Media media, ImageView checked);
    boolean isSelect(Media media);
}
