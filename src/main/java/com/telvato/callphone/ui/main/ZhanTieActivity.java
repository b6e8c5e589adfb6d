/*
 * Lets the user paste text to import; the title bar's confirm action rejects text containing Latin
 * letters or CJK ideographs. Otherwise the text is stored under the SMS key when the "type" extra
 * is 1, or under the call key in every other case. It is also saved as ztsave_data before the
 * activity finishes. initViews pre-fills the field from ztsave_data, so the last accepted paste
 * reappears next time.
 */
package com.telvato.callphone.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.callenix.library.base.BaseActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhanTieActivity extends BaseActivity {
    private EditText et_zhant;
    private int type;
    @Override
    public int getContentViewId() {
        return R.layout.activity_zhantie;
    }

    @Override
    public void initData() {
        super.initData();
        setTitle("复制粘贴导入");
        Intent intent = getIntent();
        // A missing extra defaults to 0, which selects the call key when saving.
        type = intent.getIntExtra("type",0);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        et_zhant = (EditText) findViewById(R.id.et_zhant);
        String ztsave_data = (String) SharedPreferencesUtils.getParam("spnameuser", "ztsave_data", "");
        if (!TextUtils.isEmpty(ztsave_data)) {
            et_zhant.setText(ztsave_data);
        }
        getTitleBar().setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pasted = et_zhant.getText().toString();

                Pattern p = Pattern.compile( "[0-9]*"); // 按照数字匹配
                Matcher m = p.matcher(pasted);

                Pattern p_en = Pattern.compile( "[a-zA-Z]"); // 按照英文匹配
                Matcher m_en = p_en.matcher(pasted);

                Pattern p_zh = Pattern.compile( "[\u4e00-\u9fa5]"); // 按照中文匹配
                Matcher m_zh = p_zh.matcher(pasted);
                // find() matches anywhere in the text, and letters are checked before Chinese, so
                // "abc中" shows only the letter message. Empty input passes both checks and is
                // saved.
                if(m_en.find()){//有英文
                    showToastMsg("您粘贴的数据中含有字母");
                }else if(m_zh.find()){//有中文
                    showToastMsg("您粘贴的数据中含有汉字");
                }else{
                    if(type ==1){
                        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_ztdata", pasted);
                    }else{
                        SharedPreferencesUtils.setParam("spnameuser", "callphone_ztdata", pasted);
                    }
                    // Kept separately as the last accepted paste, which initViews shows when the
                    // screen next opens.
                    SharedPreferencesUtils.setParam("spnameuser", "ztsave_data", pasted);
                    finish();
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is resumed here and paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
