/*
 * Binds contact rows with name, phone and a checkbox, plus a letter header. The checked state
 * comes from a separate list supplied through updateNewData and indexed by row position, not from
 * the bound item. A row shows its letter header only when the key index map records that row's
 * position for its key. The selection index is only stored and returned through setSeclection and
 * getSeclection.
 */
package com.telvato.callphone.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Checkable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.MailListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailListSingleAdapter extends BaseQuickAdapter<MailListBean, BaseViewHolder> {

    /**
     * Starts empty, so the checkbox is not touched until updateNewData supplies a list.
     */
    private List<MailListBean> listdata = new ArrayList<>();
    /**
     * Maps each key to the position of the row that shows that key's header.
     */
    private Map<String, Integer> map = new HashMap<>();
    /**
     * -1 means no selection. Only setSeclection changes it.
     */
    private int clickTemp = -1;

    public MailListSingleAdapter(int layoutResId, @Nullable List<MailListBean> data, Map<String, Integer> keyIndex) {
        super(layoutResId, data);
        this.map = keyIndex;
    }

    public void updateNewData(List<MailListBean> data) {
        listdata = data;
        notifyDataSetChanged();
    }

    public int getSeclection() {
        return clickTemp;
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, MailListBean item) {
        helper.setText(R.id.tv_name, item.name).setText(R.id.tv_phone, item.phone);
        Checkable checkbox = ((Checkable) helper.getView(R.id.cb_select));
        // 根据isSelect来设置checkbox的选中状况
        if (listdata != null && listdata.size() > 0) {
            // The list is indexed by adapter position, so it must line up row for row with the
            // adapter's data. A shorter list throws IndexOutOfBoundsException.
            if (listdata.get(helper.getPosition()).isSelete) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        }

        String head = item.key;
        // 字母索引标题栏显示隐藏
        if (map.get(head) != null && map.get(head).equals(helper.getPosition())) {
            helper.setText(R.id.t1, head);
            helper.getView(R.id.t1).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.t1).setVisibility(View.GONE);
        }

        helper.addOnClickListener(R.id.cb_select);
    }

}
