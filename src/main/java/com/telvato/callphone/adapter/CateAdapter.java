/*
 * Fills each row with a HomeBean's title and content, and loads the bean's image into iv_image
 * through GlideUtil, using the Context given at construction.
 */
package com.telvato.callphone.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.HomeBean;
import com.telvato.callphone.utils.GlideUtil;

import java.util.List;

public class CateAdapter extends BaseQuickAdapter<HomeBean, BaseViewHolder> {

    /**
     * Kept only so convert can pass a Context to GlideUtil for image loading.
     */
    private Context context;
    public CateAdapter(Context context,int layoutResId, @Nullable List<HomeBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        GlideUtil.setImage(context,item.getImage(),((ImageView)helper.getView(R.id.iv_image)),0);
    }
}
