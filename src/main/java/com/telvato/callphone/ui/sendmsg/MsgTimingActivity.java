package com.telvato.callphone.ui.sendmsg;

import com.telvato.callphone.ui.phone.TimingActivity;
import com.telvato.callphone.utils.SharedPreferencesUtils;

/**
 * 描述:定时发送、发送间隔
 * The SMS tab's twin of TimingActivity: the same options, stored under the SMS tab's own keys only.
 */
public class MsgTimingActivity extends TimingActivity {

    @Override
    public void initData() {
        super.initData();
        setTitle(type == 0 ? "定时发送" : "发送间隔");
    }

    @Override
    protected void saveChoice(int position) {
        if(type == 0){
            //保存定时发送时间
            SharedPreferencesUtils.setParam("spnameuser","sendmsg_timejg",listdata.get(position).time);
            SharedPreferencesUtils.setParam("spnameuser","sendmsg_timejglong",transTimes(position));
        }else{
            //发送间隔
            SharedPreferencesUtils.setParam("spnameuser","sendmsg_cfjg",listdata.get(position).time);
            SharedPreferencesUtils.setParam("spnameuser","sendmsg_cfjglong",transTimes(position));
        }
    }
}
