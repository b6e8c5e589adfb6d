/*
 * Adds left padding before the first item of a thumbnail list and, only when there are more than
 * ten thumbnails, right padding after the last one; every other item gets no offset.
 */
package com.callenix.videoedit;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int thumbnailsCount;

    public EditSpacingItemDecoration(int space, int thumbnailsCount) {
        this.space = space;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        int pos = parent.getChildAdapterPosition(view);

        // A view being removed can report position -1 (NO_POSITION), which falls to the
        // zero-offset branch.
        if (pos == 0) {
            //第一个向右偏移
            outRect.left = space;
            outRect.right = 0;
        } else if (thumbnailsCount > 10 && pos == thumbnailsCount - 1) {
            //最后一个右侧留出间距
            outRect.left = 0;
            outRect.right = space;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
