/*
 * Shows each contact's name and phone. Clicks on the img_gotophone and img_sendmsg views go to the
 * caller's item-child click listener, which can tell them apart by view id.
 */
package com.telvato.callphone.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.MailListBean;

import java.util.List;

public class PhoneListAdapter extends BaseQuickAdapter<MailListBean, BaseViewHolder> {

    public PhoneListAdapter(int layoutResId, @Nullable List<MailListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MailListBean item) {
        helper.setText(R.id.tv_name, item.name).setText(R.id.tv_phone, item.phone);
        helper.addOnClickListener(R.id.img_gotophone);
        helper.addOnClickListener(R.id.img_sendmsg);
    }
}
