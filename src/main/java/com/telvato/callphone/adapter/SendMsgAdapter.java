/*
 * Lists LogBean entries with phone, time and message content. The type icon is chosen through
 * DFImage, and clicks on the delete view are routed to the adapter's item-child click listener.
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

/**
 * 发送短信
 */
public class SendMsgAdapter extends BaseQuickAdapter<LogBean, BaseViewHolder> {
    public SendMsgAdapter(int layoutResId, @Nullable List<LogBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LogBean item) {
        helper.setText(R.id.tv_phone, item.phone).setText(R.id.tv_time, item.time).setText(R.id.tv_content,item.content);
        // Type 0 shows the dianhua icon, and any other type value shows duanxin1.
        if (item.type == 0) {
            DFImage.getInstance().display((ImageView) helper.getView(R.id.img_type), R.mipmap.dianhua);
        } else {
            DFImage.getInstance().display((ImageView) helper.getView(R.id.img_type), R.mipmap.duanxin1);
        }
        // The caller's item-child click listener receives iv_delete clicks together with the row
        // position, so it can remove that entry.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
