/*
 * Lists LogBean entries with phone and time, and chooses the row's type icon through DFImage.
 * Clicks on the delete view are routed to the adapter's item-child click listener, which the
 * caller supplies.
 */
package com.telvato.callphone.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callenix.library.DFImage;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.LogBean;

import java.util.List;

public class LogAdapter extends BaseQuickAdapter<LogBean, BaseViewHolder> {
    public LogAdapter(int layoutResId, @Nullable List<LogBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LogBean item) {
        helper.setText(R.id.tv_phone, item.phone).setText(R.id.tv_time, item.time);
        // Type 0 shows the dianhua icon, and every other type value shows duanxin1.
        if (item.type == 0) {
            DFImage.getInstance().display((ImageView) helper.getView(R.id.img_type), R.mipmap.dianhua);
        } else {
            DFImage.getInstance().display((ImageView) helper.getView(R.id.img_type), R.mipmap.duanxin1);
        }
        // Clicks on iv_delete reach the caller's item-child click listener together with the row
        // position.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
