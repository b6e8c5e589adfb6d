package com.telvato.callphone.ui.phone;

import com.telvato.callphone.ui.sendmsg.MessageListSingleActivity;
import com.telvato.callphone.utils.SPUtils;

/**
 * 描述:拨打电话->选择联系人(单选列表)
 * The twin of ui.sendmsg.MessageListSingleActivity; 确定 saves the picked number as a one-element
 * JSON array under SPUtils "singlePhone", which the phone tab puts into its number field.
 */
public class MailListSingleActivity extends MessageListSingleActivity {

    @Override
    protected void saveSelection(String json) {
        SPUtils.getInstance().put("singlePhone", json);
    }
}
