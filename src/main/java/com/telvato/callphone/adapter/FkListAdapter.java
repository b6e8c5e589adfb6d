/*
 * Shows each FkListBean's add time and toggles an unread marker. The img_isread view is hidden
 * when is_read equals 1 and shown for any other value.
 */
package com.telvato.callphone.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.FkListBean;

import java.util.List;

public class FkListAdapter extends BaseQuickAdapter<FkListBean, BaseViewHolder> {


    public FkListAdapter(int layoutResId, @Nullable List<FkListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FkListBean item) {
        helper.setText(R.id.item_tv_fk_time,item.getAddtime());
        // Only the exact value 1 counts as read. A value of 0, or any other number, keeps the
        // marker visible.
        if(item.getIs_read()==1){
            helper.getView(R.id.img_isread).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.img_isread).setVisibility(View.VISIBLE);
        }
    }
}
