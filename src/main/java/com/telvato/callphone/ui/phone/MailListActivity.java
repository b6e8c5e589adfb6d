package com.telvato.callphone.ui.phone;

import com.telvato.callphone.ui.sendmsg.MessageListActivity;

/**
 * 描述:批量拨打->选择联系人(多选列表)
 * The twin of ui.sendmsg.MessageListActivity; 确定 saves the chosen numbers as a JSON array under
 * "callphone_list", which the phone tab imports.
 */
public class MailListActivity extends MessageListActivity {

    @Override
    protected String listKey() {
        return "callphone_list";
    }
}
