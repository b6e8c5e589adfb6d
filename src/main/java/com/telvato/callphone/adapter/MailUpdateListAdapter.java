/*
 * Binds contact rows whose name and phone are read from a separate list at the row's position,
 * while the checkbox state and the header key come from the bound item. A letter header appears
 * only on the row whose position the key index map records for that key, and a divider appears
 * above it except on row 0. Calling updatedata swaps that list and redraws every row.
 */
package com.telvato.callphone.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Checkable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.MailListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailUpdateListAdapter extends BaseQuickAdapter<MailListBean, BaseViewHolder> {

    /**
     * Starts as the constructor's list. It must have an entry for every row position, because
     * convert indexes it directly.
     */
    private List<MailListBean> listdata;
    private Map<String, Integer> map = new HashMap<>();
    private int clickTemp = -1;

    public MailUpdateListAdapter(int layoutResId, @Nullable List<MailListBean> data, Map<String, Integer> keyIndex) {
        super(layoutResId, data);
        listdata = data;
        this.map = keyIndex;
    }

    public void updatedata(List<MailListBean> data) {
        listdata = data;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MailListBean item) {
        // Because this text comes from listdata rather than from item, after updatedata the name
        // and phone follow the new list, while the checkbox and header still follow the adapter's
        // own data.
        helper.setText(R.id.tv_name, listdata.get(helper.getPosition()).name)
                .setText(R.id.tv_phone, listdata.get(helper.getPosition()).phone);

        Checkable checkbox = ((Checkable) helper.getView(R.id.cb_select));
        if (item.isSelete) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
        String head = item.key;
        // 字母索引标题栏显示隐藏
        if (map.get(head) != null && map.get(head).equals(helper.getPosition())) {
            helper.setText(R.id.t1, head);
            helper.getView(R.id.t1).setVisibility(View.VISIBLE);
            // Row 0 hides the divider, so the list does not open with a line above its first
            // header.
            if (helper.getPosition() > 0){
                helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
            }else{
                helper.getView(R.id.view_line).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.t1).setVisibility(View.GONE);
            // Non-header rows hide both views, since a recycled header row would otherwise keep
            // them visible.
            helper.getView(R.id.view_line).setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.cb_select);
    }
}
