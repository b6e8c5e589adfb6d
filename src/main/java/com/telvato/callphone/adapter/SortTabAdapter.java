/*
 * Shows each sort tab's title and an arrow picked from its type: 1 shows the up arrow, -1 shows
 * the down arrow, and any other value hides the arrow. The list and Context passed in are only
 * stored.
 */
package com.telvato.callphone.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.SortTabBean;

import java.util.List;

public class SortTabAdapter extends BaseQuickAdapter<SortTabBean,BaseViewHolder> {

    private List<SortTabBean> tabData;
    private Context mContext;
    public SortTabAdapter(int layoutResId, @Nullable List<SortTabBean> data,Context context) {
        super(layoutResId,data);
        this.tabData = data;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SortTabBean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        ImageView iv = (ImageView)helper.getView(R.id.iv);
        // Type 1 gives icon_up_gray and -1 gives icon_down_gray. A value such as 0 or 2 falls to
        // the last branch.
        if(item.getType()==1){
            iv.setImageResource(R.drawable.icon_up_gray);
            iv.setVisibility(View.VISIBLE);
        }else if(item.getType()==-1){
            iv.setImageResource(R.drawable.icon_down_gray);
            iv.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so titles keep the same position
            // whether or not an arrow shows.
            iv.setVisibility(View.INVISIBLE);
        }
    }
}
