/*
 * Runs the sign-up screen: it reads the phone number, SMS code and password, checks that none is
 * empty, and passes them as a map to the presenter. Two contract callbacks drive the screen:
 * getSmCode starts a 60-second countdown that locks the get-code button, and getRegistSuccess
 * shows the message, opens LoginActivity and closes this screen. The countdown timer is created in
 * initData, started only from getSmCode, and cancelled in onDestroy. Status-bar styling depends on
 * the API level, and Umeng page tracking is paired across onResume and onPause.
 */
package com.telvato.callphone.ui.login.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.library.base.BaseMvpActivity;
import com.callenix.library.utils.StatusBarUtils;
import com.githang.statusbar.StatusBarCompat;
import com.telvato.callphone.R;
import com.telvato.callphone.ui.login.contract.RegistContract;
import com.telvato.callphone.ui.login.presenter.RegistPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RegistActivity extends BaseMvpActivity<RegistPresenter> implements View.OnClickListener, RegistContract.View {

    private ImageView img_title_bar_left;
    //手机号码
    private EditText et_account;
    private EditText et_pwd;
    private TextView tv_regist;
    private EditText et_smcode;
    private TextView tv_get_code;
    /**
     * Created in initData and started only from getSmCode; onDestroy cancels it and sets it to
     * null.
     */
    private CodeCountDownTimer myCountDownTimer;

    @Override
    public int getContentViewId() {
        return R.layout.activity_regist;
    }

    @Override
    public boolean isAddTitleBar() {
        return false;
    }

    @Override
    public void initData() {
        // 60000 ms in total with a tick every 1000 ms; onTick shows whole seconds, so 59400 ms
        // left shows 59.
        myCountDownTimer = new CodeCountDownTimer(60000, 1000);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        et_smcode = (EditText) findViewById(R.id.et_smcode);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        img_title_bar_left = (ImageView) findViewById(R.id.img_title_bar_left);

        tv_get_code.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        img_title_bar_left.setOnClickListener(this);
        setListeners();
        //设置状态栏
        setStutusBar();
    }

    /**
     * On API 23 and up, paints the inherited status-bar placeholder with colorPrimary and keeps
     * light icons; on older systems it tints it transparent instead.
     */
    private void setStutusBar() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            //6.0以上系统
            mViewStatusBarPlace.setBackgroundColor(getResources()
                    .getColor(R.color.colorPrimary));
            setDarkStatusFontAndIcon(false);
        }else {
            //6.0以下的系统
            StatusBarUtils.StatusBarTint(this, Color.TRANSPARENT, false,
                    mViewStatusBarPlace);
        }
    }
    /**
     * Changes only the light-status-bar bit of the current visibility flags, so any other system
     * UI flags already set are kept. Below API 23 it acts only when passed true.
     */
    public void setDarkStatusFontAndIcon(boolean dartStatusFont) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if(decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if(dartStatusFont) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    // Clearing the bit with AND-NOT leaves every other flag in vis unchanged.
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        } else {
            if(dartStatusFont){
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
                StatusBarUtils.StatusBarTint(this, 2,false,mViewStatusBarPlace);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs this call paired with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                // Trimming makes a number made only of spaces count as empty.
                String num = et_account.getText().toString().trim();
                if (TextUtils.isEmpty(num)){
                    showToastMsg("请填写手机号");
                }else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("tel",num);
                    getPresenter().doSmCode(params,"https://api.example/api/Login/sendCode");
                }
                break;
            case R.id.tv_regist:
                String smsCode = et_smcode.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String account = et_account.getText().toString().trim();
                // Fields are checked in order (phone, code, password) and only the first missing
                // one is reported; with both code and password empty, the toast asks for the code.
                if (TextUtils.isEmpty(account)){
                    showToastMsg("请填写手机号");
                }else if (TextUtils.isEmpty(smsCode)){
                    showToastMsg("请填写验证码");
                }else if (TextUtils.isEmpty(pwd)){
                    showToastMsg("请填写密码");
                }else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("tel",account);
                    params.put("pwd",pwd);
                    params.put("code",smsCode);
                    getPresenter().doRegist(params,"https://api.example/api/login/register");
                }
                break;
            case R.id.img_title_bar_left:
                finish();
                break;
        }
    }

    private void setListeners() {

    }


    @Override
    protected RegistPresenter createPresenter() {
        return new RegistPresenter(this);
    }
    @Override
    protected void onDestroy() {
        // Cancelling before destruction stops further onTick/onFinish calls from updating a
        // destroyed screen.
        if (myCountDownTimer != null){
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        super.onDestroy();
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
    public void getRegistSuccess(String msg) {
        showToastMsg(msg);
        // Finishing after starting LoginActivity keeps Back from returning to the filled-in form.
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }

    @Override
    public void getSmCode(String code) {
        // The code argument is not read; a successful request only starts the countdown.
        myCountDownTimer.start();
    }

    @Override
    public void loadFailMsg(Object o) {
        showToastMsg(String.valueOf(o));
    }

    /**
     * Inner (non-static) class so its callbacks can reach tv_get_code of the enclosing activity.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tv_get_code != null) {
                // Made unclickable on every tick, so the button stays locked for the whole
                // countdown; onFinish makes it clickable again.
                tv_get_code.setClickable(false);
                tv_get_code.setText(Html.fromHtml(getString(R.string.code_countdown_html, millisUntilFinished / 1000)));
            }
        }

        @Override
        public void onFinish() {
            if (tv_get_code != null) {
                tv_get_code.setText("重新获取");
                tv_get_code.setClickable(true);
            }
        }
    }
}
