/*
 * Spaces grid items: every item gets space on its left and bottom, except items in the first
 * column, which get no left space.
 */
package com.callenix.library.chooser.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int space;

    public SpacingDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //设置间距
        outRect.left = space;
        outRect.bottom = space;
        int position = parent.getChildLayoutPosition(view);

        // With spanCount 3, positions 0, 3 and 6 start a row and lose the left gap.
        if (position % spanCount == 0) {
            outRect.left = 0;
        }
    }
}
