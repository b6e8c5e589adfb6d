/*
 * Lets the user pick one delay from a fixed list, either the wait before a scheduled call or the
 * interval between repeated calls, depending on the "type" extra. getData fills listdata with
 * thirteen labelled options, and the RecyclerView adapter shows them. Checking a row's checkbox
 * clears every other row, redraws the list and saves the pick at once through saveChoice.
 * transTimes turns the row index into milliseconds, so the order of rows in getData and the cases
 * in transTimes must stay matched. The 确定 button only closes the screen.
 */
package com.telvato.callphone.ui.phone;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callenix.library.base.BaseActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.adapter.TimingAdapter;
import com.telvato.callphone.bean.TimingBean;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:定时拨打、拨打间隔
 */
public class TimingActivity extends BaseActivity {

    private RecyclerView mRecycleTime;
    private TimingAdapter adapter;
    /**
     * Filled by getData in a fixed order; a row's index is the same number transTimes switches on,
     * so inserting or reordering options here shifts every stored value.
     */
    protected List<TimingBean> listdata = new ArrayList<>();
    /**
     * 0 selects the scheduled-call delay and any other value selects the repeat interval; it
     * decides the title, the adapter's mode and which keys saveChoice writes.
     */
    protected int type;

    @Override
    public int getContentViewId() {
        return R.layout.activity_timing;
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra defaults to 0, so the screen then behaves as the scheduled-call delay
        // picker.
        type = getIntent().getIntExtra("type",0);
        if(type == 0){
            setTitle("定时拨打");
        }else{
            setTitle("拨打间隔");
        }
        getData();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mRecycleTime = (RecyclerView) findViewById(R.id.recycle_time);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecycleTime.setLayoutManager(linearLayoutManager);
        // The adapter is given the listdata list itself; updateData later hands the same list back
        // after its flags change.
        adapter = new TimingAdapter(R.layout.item_timing, listdata);
        adapter.setType(type);
        mRecycleTime.setAdapter(adapter);
        setListeners();
    }


    private void setListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox cbSelect = (CheckBox) adapter.getViewByPosition(mRecycleTime,position,R.id.cb_select);
                if(view.getId() == R.id.cb_select){
                    // A checked box makes this the only selected row: the loop sets isSelete true
                    // at position and false everywhere else, so at most one row is ever marked.
                    if(cbSelect.isChecked()){
                        for (int i = 0; i < listdata.size(); i++) {
                            if(i == position){
                                listdata.get(position).isSelete = true;
                            }else{
                                listdata.get(i).isSelete = false;
                            }
                        }
                        updateData();
                        // The choice is stored as soon as the box is checked, not when 确定 is
                        // tapped, so leaving by the back button still keeps it.
                        saveChoice(position);
                    }else{
                        // Unchecking only clears this row's flag and redraws; the values
                        // saveChoice stored earlier are left in place.
                        try {
                            listdata.get(position).isSelete = false;
                            updateData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        getTitleBar().setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written here because saveChoice has already stored the pick.
                finish();
            }
        });
    }

    /**
     * Each choice is stored three ways: the display label, the milliseconds as an int, and the
     * same milliseconds as a long in SPUtils. MsgTimingActivity stores it under the SMS tab's keys.
     */
    protected void saveChoice(int position) {
        // type 0 writes the scheduled-call keys; any other type writes the repeat-interval keys.
        if(type == 0){
            //保存定时拨打时间间隔
            SharedPreferencesUtils.setParam("spnameuser","callphone_timejg",listdata.get(position).time);
            SharedPreferencesUtils.setParam("spnameuser","callphone_timejglong",transTimes(position));
            // The same millisecond value is stored again as a long, e.g. position 7 gives 180000
            // ms for the 3分钟 row.
            SPUtils.getInstance().put("dingshi_yanchi",(long) transTimes(position));
            // Picking a new delay empties dingshi_time, so a time set earlier does not stay in
            // effect alongside the new delay.
            SPUtils.getInstance().put("dingshi_time","");//清除定时时间
        }else{
            //拨打间隔
            SharedPreferencesUtils.setParam("spnameuser","callphone_cfjg",listdata.get(position).time);
            SharedPreferencesUtils.setParam("spnameuser","callphone_cfjglong",transTimes(position));
            SPUtils.getInstance().put("chongfu_jiange",(long) transTimes(position));
        }
    }

    private void updateData(){
        adapter.updateNewData(listdata);
    }


    /**
     * Builds the rows shortest to longest with none selected; each label must match the
     * millisecond case at the same index in transTimes.
     */
    private void getData(){

        TimingBean bean1 = new TimingBean();
        bean1.time = "1秒";
        bean1.isSelete = false;
        listdata.add(bean1);

        TimingBean bean2 = new TimingBean();
        bean2.time = "2秒";
        bean2.isSelete = false;
        listdata.add(bean2);

        TimingBean bean3 = new TimingBean();
        bean3.time = "3秒";
        bean3.isSelete = false;
        listdata.add(bean3);

        TimingBean bean4 = new TimingBean();
        bean4.time = "5秒";
        bean4.isSelete = false;
        listdata.add(bean4);

        TimingBean bean5 = new TimingBean();
        bean5.time = "10秒";
        bean5.isSelete = false;
        listdata.add(bean5);

        TimingBean bean6 = new TimingBean();
        bean6.time = "30秒";
        bean6.isSelete = false;
        listdata.add(bean6);

        TimingBean bean7 = new TimingBean();
        bean7.time = "1分钟";
        bean7.isSelete = false;
        listdata.add(bean7);

        TimingBean bean8 = new TimingBean();
        bean8.time = "3分钟";
        bean8.isSelete = false;
        listdata.add(bean8);

        TimingBean bean9 = new TimingBean();
        bean9.time = "5分钟";
        bean9.isSelete = false;
        listdata.add(bean9);

        TimingBean bean10 = new TimingBean();
        bean10.time = "10分钟";
        bean10.isSelete = false;
        listdata.add(bean10);

        TimingBean bean11 = new TimingBean();
        bean11.time = "20分钟";
        bean11.isSelete = false;
        listdata.add(bean11);

        TimingBean bean12 = new TimingBean();
        bean12.time = "30分钟";
        bean12.isSelete = false;
        listdata.add(bean12);

        TimingBean bean13 = new TimingBean();
        bean13.time = "1小时";
        bean13.isSelete = false;
        listdata.add(bean13);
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

    /**
     * 转换成毫秒
     * @param position
     * @return
     */
    protected int transTimes(int position){
        // Maps a row index to milliseconds; for example index 6 (1分钟) gives 60 * 1000 = 60000, and
        // index 12 (1小时) gives 3600000, which still fits in an int.
        int haomiao = 0;
        switch (position){
            case 0:
                haomiao = 1 * 1000;
                break;
            case 1:
                haomiao = 2 * 1000;
                break;
            case 2:
                haomiao = 3 * 1000;
                break;
            case 3:
                haomiao = 5 * 1000;
                break;
            case 4:
                haomiao = 10 * 1000;
                break;
            case 5:
                haomiao = 30 * 1000;
                break;
            case 6:
                haomiao = 1 * 60 * 1000;
                break;
            case 7:
                haomiao = 3 * 60 * 1000;
                break;
            case 8:
                haomiao = 5 * 60 * 1000;
                break;
            case 9:
                haomiao = 10 * 60 * 1000;
                break;
            case 10:
                haomiao = 20 * 60 * 1000;
                break;
            case 11:
                haomiao = 30 * 60 * 1000;
                break;
            case 12:
                haomiao = 1 * 60 * 60 * 1000;
                break;
        }
        // Any index outside 0 to 12 matches no case and returns 0.
        return haomiao;
    }



}
