/*
 * Lists the current user's feedback entries and opens the detail screen for a tapped row. On every
 * resume it posts the stored user id through FkListPresenter, and getListData refills the one list
 * that the adapter shares, so returning from the detail screen reloads the list.
 */
package com.telvato.callphone.ui.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callenix.library.base.BaseMvpActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.adapter.FkListAdapter;
import com.telvato.callphone.bean.FkDetailBean;
import com.telvato.callphone.bean.FkListBean;
import com.telvato.callphone.ui.mine.contract.FKListContract;
import com.telvato.callphone.ui.mine.presenter.FkListPresenter;
import com.telvato.callphone.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FkListActivity extends BaseMvpActivity<FkListPresenter> implements FKListContract.View {
    private RecyclerView recycle_fk;
    /**
     * This list instance is handed to the adapter and also used by the click handler, so it is
     * refilled in place rather than replaced.
     */
    private List<FkListBean> listdata;
    private FkListAdapter adapter;
    private String uid;

    @Override
    public void initData() {
        super.initData();
        setTitle("反馈记录");
        listdata = new ArrayList<>();
        uid = SPUtils.getInstance().getString("userId");
    }

    @Override
    public void initViews(Bundle mSavedInstanceState) {
        recycle_fk = (RecyclerView) this.findViewById(R.id.recycle_fk);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycle_fk.setLayoutManager(manager);
        adapter = new FkListAdapter(R.layout.item_fklist, listdata);
        recycle_fk.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, FkDetailActivity.class);
                // The row's fid travels as the "id" extra that FkDetailActivity reads with
                // getIntExtra.
                intent.putExtra("id", listdata.get(position).getFid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is made in onResume rather than initData, so the list reloads each time the
        // screen becomes visible.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        getPresenter().doFkList(params, "http://server.example/api/user/feedback_list");
    }
    @Override
    public int getContentViewId() {
        return R.layout.activity_fklist;
    }

    @Override
    protected FkListPresenter createPresenter() {
        return new FkListPresenter(this);
    }


    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void loadFailMsg(Object msg) {
        showToastMsg(String.valueOf(msg));
    }

    /**
     * The detail callback is unused here, because this screen requests only the list.
     */
    @Override
    public void getFkDetail(FkDetailBean bean) {

    }

    @Override
    public void getListData(List<FkListBean> datalist) {
        // A null or empty result keeps the rows already shown; otherwise the shared list is
        // cleared, refilled and passed to the adapter.
        if (datalist != null && datalist.size() > 0) {
            listdata.clear();
            listdata.addAll(datalist);
            adapter.setNewData(listdata);
        }
    }

}
