/*
 * Edits the user's nickname. The title bar's save button trims the input and rejects an empty name
 * or one that contains a character in the EMOJI ranges. A valid name is sent with the user id
 * through EditInfoPresenter.doEdit. A successful edit shows the reply and closes the screen.
 */
package com.telvato.callphone.ui.mine.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.callenix.library.base.BaseMvpActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.ui.mine.contract.EditInfoContract;
import com.telvato.callphone.ui.mine.presenter.EditInfoPresenter;
import com.telvato.callphone.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNickActivity extends BaseMvpActivity<EditInfoPresenter> implements EditInfoContract.View {

    private EditText et_nick;
    private String uid;
    /**
     * Matches U+1F000 to U+1F3FF or U+1F400 to U+1F7FF written as surrogate pairs, or any
     * character from U+2600 to U+27FF. For example, U+2600 matches.
     */
    public static final String EMOJI = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";

    @Override
    public int getContentViewId() {
        return R.layout.activity_editnick;
    }

    @Override
    public void initData() {
        setTitle("修改昵称");
        uid = SPUtils.getInstance().getString("userId");

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
          et_nick = (EditText) findViewById(R.id.et_nick);
        getTitleBar().setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a name made only of spaces counts as empty.
                String nickname = et_nick.getText().toString().trim();
                if(TextUtils.isEmpty(nickname)){
                    showToastMsg("请输入要修改的昵称");
                }else{
                    // A single matching character anywhere rejects the whole name.
                    if (isMatcher(nickname, EMOJI)) {
                        showToastMsg("请不要输入表情");
                    }else{
                        HashMap<String,Object> params = new HashMap<>();
                        params.put("uid",uid);
                        params.put("nickname",nickname);
                        getPresenter().doEdit(params,"http://api.example/api/user/editUser");
                    }


                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * 判断整个字符串中是否有指定表情
     **/

    public static boolean isMatcher(String characterCode, String emoji) {
        Pattern p = Pattern.compile(emoji);
        Matcher m = p.matcher(characterCode);
        // find is used rather than matches, so one emoji inside longer text is enough. For
        // example, "ab" followed by U+2600 returns true.
        return m.find();
    }

    @Override
    protected EditInfoPresenter createPresenter() {
        return new EditInfoPresenter(this);
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void getEditSuccess(String data) {
        showToastMsg(data);
        // The screen closes only after the server confirms. A failure keeps it open with the typed
        // name.
        finish();

    }

    @Override
    public void loadFailMsg(String data) {
        showToastMsg(data);
    }

    @Override
    public void getSubPicSuccess(String data) {

    }
}
