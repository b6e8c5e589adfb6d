/*
 * Shows each contact's name and phone with a checkbox that mirrors the bean's isSelete flag.
 * Checkbox clicks are handed to the caller's item-child click listener, which changes the flag.
 */
package com.telvato.callphone.adapter;

import android.support.annotation.Nullable;
import android.widget.Checkable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.MailListBean;

import java.util.List;

public class MailListAdapter extends BaseQuickAdapter<MailListBean, BaseViewHolder> {
    public MailListAdapter(int layoutResId, @Nullable List<MailListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailListBean item) {
        helper.setText(R.id.tv_name, item.name).setText(R.id.tv_phone, item.phone);
        Checkable checkbox = ((Checkable) helper.getView(R.id.cb_select));
        // Both states are set on every bind, because a recycled row would otherwise keep the
        // previous row's check.
        if (item.isSelete)
            checkbox.setChecked(true);
        else
            checkbox.setChecked(false);
        helper.addOnClickListener(R.id.cb_select);
    }
}
