/*
 * Shows timing values in rows with a checkbox. The text is suffixed with 后 while type is 0, and
 * the checked state is read from a separate list given to updateNewData, indexed by row position.
 * Checkbox clicks are handed to the caller's item-child click listener.
 */
package com.telvato.callphone.adapter;

import android.support.annotation.Nullable;
import android.widget.Checkable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.TimingBean;

import java.util.ArrayList;
import java.util.List;

public class TimingAdapter extends BaseQuickAdapter<TimingBean, BaseViewHolder> {

    /**
     * Defaults to 0, so rows get the suffix until setType passes another value. Any nonzero value
     * drops the suffix.
     */
    int type;// 0 倒计时 1 定时
    /**
     * Starts empty, so checkboxes are not touched until updateNewData supplies a list that lines
     * up with the adapter's rows.
     */
    private List<TimingBean> listdata = new ArrayList<>();

    public TimingAdapter(int layoutResId, @Nullable List<TimingBean> data) {
        super(layoutResId, data);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void updateNewData(List<TimingBean> data) {
        listdata = data;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, TimingBean item) {
        if (type == 0) {
            // The suffix is appended to whatever time holds, so a time of 10 shows as "10后".
            helper.setText(R.id.tv_timing, item.time + "后");
        } else {
            helper.setText(R.id.tv_timing, item.time);
        }

        Checkable checkbox = ((Checkable) helper.getView(R.id.cb_select));
        // 根据isSelect来设置checkbox的选中状况
        if (listdata != null && listdata.size() > 0) {
            // Indexed by adapter position, so a list shorter than the adapter's data throws
            // IndexOutOfBoundsException.
            if (listdata.get(helper.getPosition()).isSelete) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        }
        // The caller's item-child click listener gets the row position and can then update the
        // flags and call updateNewData.
        helper.addOnClickListener(R.id.cb_select);
    }
}
