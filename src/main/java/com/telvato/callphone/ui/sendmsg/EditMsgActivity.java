/*
 * Edits the saved SMS text: the field opens with the text last stored under "sendmsg_msgok", and
 * 确定 saves the trimmed input and closes the screen, refusing blank input with a toast.
 */
package com.telvato.callphone.ui.sendmsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.callenix.library.base.BaseActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:编辑短信
 */
public class EditMsgActivity extends BaseActivity {

    private EditText et_content;

    @Override
    public int getContentViewId() {
        return R.layout.activity_editmsg;
    }

    @Override
    public void initData() {
        setTitle("编辑短信");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        et_content = (EditText) findViewById(R.id.et_content);
        // Falls back to an empty string when nothing has been saved yet, so the field starts
        // blank.
        String sp = (String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_msgok","");
        et_content.setText(sp);
        //监听右上方button
        getTitleBar().setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进行数据获取
                String content = et_content.getText().toString().trim();
                // Because the text is trimmed first, input made only of spaces counts as empty and
                // is not saved.
                if(TextUtils.isEmpty(content)){
                    showToastMsg("请输入内容");
                }else{
                    SharedPreferencesUtils.setParam("spnameuser", "sendmsg_msgok",content);
                    finish();
                }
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
