/*
 * Builds a fixed home menu of six entries, each an icon, a title and a subtitle, shown in a
 * vertical RecyclerView through CateAdapter with the item_home layout. The root view is created
 * once and reused, and the list is filled only during that first creation.
 */
package com.telvato.callphone.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvato.callphone.R;
import com.telvato.callphone.adapter.CateAdapter;
import com.telvato.callphone.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Owned by this fragment and handed to CateAdapter, so the adapter renders whatever this list
     * holds.
     */
    private List<HomeBean> list = new ArrayList<>();
    private View view;
    private CateAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so inflation and initView run only once;
        // without this check each rebuild would append six more entries to list, because list is a
        // field and is never cleared.
        if (null == view) {
            view = inflater
                    .inflate(R.layout.fragment_home,
                            container, false);
            initView();
        }
        return view;
    }

    /**
     * Must run after view is inflated, because it looks up the RecyclerView inside view; the six
     * rows are always added in this order, which sets their on-screen positions 0 to 5.
     */
    private void initView() {

        list.add(new HomeBean(R.mipmap.dianhua, "打电话", "批量打电话"));
        list.add(new HomeBean(R.mipmap.duanxin, "发短信", "批量发短信"));
        list.add(new HomeBean(R.mipmap.lianxi, "联系人", "在这里添加查找"));
        list.add(new HomeBean(R.mipmap.lishi, "历史记录", "查看所有操作记录"));
        list.add(new HomeBean(R.mipmap.vip, "VIP服务", "VIP服务入口"));
        list.add(new HomeBean(R.mipmap.wode, "个人中心", "私密信息查看编辑"));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new CateAdapter(getActivity(), R.layout.item_home, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off so the list scrolls together with any scrolling parent in
        // fragment_home instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

    }
}
