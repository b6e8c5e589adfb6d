package com.telvato.callphone.ui.sendmsg;

import com.telvato.callphone.ui.phone.CallNumActivity;
import com.telvato.callphone.utils.SharedPreferencesUtils;

/**
 * 描述:发送次数
 * The SMS tab's twin of CallNumActivity: the same rows, stored under the SMS tab's own keys only.
 */
public class MessageNumActivity extends CallNumActivity {

    @Override
    public void initData() {
        super.initData();
        setTitle("发送次数");
    }

    @Override
    protected void saveCount(int position) {
        // The label is shown by the SMS tab, the count is the number of rounds it sends.
        SharedPreferencesUtils.setParam("spnameuser","sendmsg_cftxtnums",listdata.get(position));
        SharedPreferencesUtils.setParam("spnameuser","sendmsg_cfnums",position + 1);
    }
}
