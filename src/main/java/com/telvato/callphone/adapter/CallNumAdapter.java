/*
 * Shows each string in the tv_timing view and hides the cb_select view, so rows of this list
 * display plain text with no selection control.
 */
package com.telvato.callphone.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvato.callphone.R;

import java.util.List;

public class CallNumAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public CallNumAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_timing,item);
        helper.getView(R.id.cb_select).setVisibility(View.GONE);
    }
}
