/*
 * Screen for choosing how many times a number is dialed. initData builds the row labels, initViews
 * shows them, and a tap calls saveCount and then finishes. The list position decides both the
 * stored count and the stored label. saveCount is protected, so a subclass can keep the list and
 * the tap handling and store the choice under other keys.
 */
package com.telvato.callphone.ui.phone;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callenix.library.base.BaseActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.adapter.CallNumAdapter;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:拨打次数
 * Rows "1次" to "10次". A tap stores the count where the dialer reads it (SPUtils
 * "chongfu_cishu"), with its label and count for the phone tab, and closes the screen.
 */
public class CallNumActivity extends BaseActivity {

    /**
     * The row count: labels and stored counts run from 1 to MAX_NUMS.
     */
    private static final int MAX_NUMS = 10;
    private RecyclerView mRecycleTime;
    private CallNumAdapter adapter;
    /**
     * Protected and handed to the adapter, so saveCount in a subclass reads the same labels that
     * are shown.
     */
    protected List<String> listdata = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_timing;
    }

    @Override
    public void initData() {
        super.initData();
        setTitle("拨打次数");
        // Starts at 1, so row 0 reads "1次" and row 9 reads "10次".
        for (int i = 1; i <= MAX_NUMS; i++) {
            listdata.add(i + "次");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mRecycleTime = (RecyclerView) findViewById(R.id.recycle_time);
        mRecycleTime.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CallNumAdapter(R.layout.item_timing, listdata);
        mRecycleTime.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The count is saved before the screen closes, so the screen below sees it when it
                // resumes.
                saveCount(position);
                finish();
            }
        });
    }

    /** Stores row position's count; MessageNumActivity stores it under the SMS tab's keys. */
    protected void saveCount(int position) {
        // Positions start at 0: a tap on row 4 ("5次") stores 5.
        int cishu = position + 1;
        SPUtils.getInstance().put("chongfu_cishu", cishu);
        // The label is stored next to the count, so the phone tab can show the text without
        // rebuilding it.
        SharedPreferencesUtils.setParam("spnameuser", "callphone_cftxtnums", listdata.get(position));
        SharedPreferencesUtils.setParam("spnameuser", "callphone_cfnums", cishu);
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
