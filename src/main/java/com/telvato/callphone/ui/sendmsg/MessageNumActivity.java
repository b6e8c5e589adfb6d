package com.telvato.callphone.ui.sendmsg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callenix.library.base.BaseActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.adapter.CallNumAdapter;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:发送次数
 */
public class MessageNumActivity extends BaseActivity {

    private RecyclerView mRecycleTime;
    private CallNumAdapter adapter;
    /**
     * Row labels "1次" to "10次"; row i stands for i + 1 rounds.
     */
    private List<String> listdata = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_timing;
    }

    @Override
    public void initData() {
        super.initData();
        setTitle("发送次数");
        for (int i = 1; i <= 10; i++) {
            listdata.add(i + "次");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mRecycleTime = (RecyclerView) findViewById(R.id.recycle_time);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecycleTime.setLayoutManager(linearLayoutManager);
        adapter = new CallNumAdapter(R.layout.item_timing, listdata);
        mRecycleTime.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The label is shown by the SMS tab, the count is the number of rounds it sends.
                SharedPreferencesUtils.setParam("spnameuser","sendmsg_cftxtnums",listdata.get(position));
                SharedPreferencesUtils.setParam("spnameuser","sendmsg_cfnums",position + 1);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**友盟**/
        MobclickAgent.onResume(this);             // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**友盟**/
        MobclickAgent.onPause(this);
    }
}
