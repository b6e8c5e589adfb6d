/*
 * Password-recovery screen that reuses the registration presenter and layout. The user types a
 * phone number and asks for a code; the presenter's success callback getSmCode then starts a
 * 60-second countdown that keeps the code button disabled. Submitting checks the three fields and
 * sends phone, password and code through doRegist; on success getRegistSuccess opens the login
 * screen and closes this one. getSmCode depends on the timer built in initData, and onDestroy
 * cancels that timer.
 */
package com.telvato.callphone.ui.login.view;

import android.content.Intent;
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

/**
 * 找回密码
 */

public class FindPwdActivity extends BaseMvpActivity<RegistPresenter> implements View.OnClickListener, RegistContract.View {

    private EditText et_account,et_pwd, et_smcode;
    private ImageView img_title_bar_left;
    private TextView tv_regist, tv_get_code, tv_title;
    private CodeCountDownTimer myCountDownTimer;

    @Override
    public void initData() {
        // 60000 ms in total with a tick every 1000 ms, so the label counts down about once a
        // second, for example 59000 / 1000 = 59.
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
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("找回密码");

        // The registration layout is reused, so its submit button gets relabelled for this flow.
        tv_regist.setText("找回密码");

        tv_get_code.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        // The back icon gets its own listener in setListeners, while the code and submit buttons
        // both go through this activity's onClick.
        setListeners();

        setStutusBar();
    }
    //设置沉浸式状态栏
    private void setStutusBar() {
        // On API 23 and above, the placeholder view takes the primary colour and the light-status
        // flag is cleared so icons stay light; older versions use the tint helper instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mViewStatusBarPlace.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            setDarkStatusFontAndIcon(false);
        } else {
            StatusBarUtils.StatusBarTint(this, 0, false, mViewStatusBarPlace);
        }
    }

    public void setDarkStatusFontAndIcon(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = getWindow().getDecorView();
            if (view != null) {
                // Read-modify-write keeps the other visibility flags: OR sets only the
                // light-status bit, and AND with its complement clears only that bit.
                int ui = view.getSystemUiVisibility();
                if (dark) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                view.setSystemUiVisibility(ui);
            }
        } else {
            // Below API 23 nothing happens unless dark is true, so the false passed from
            // setStutusBar has no effect there.
            if (dark) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
                StatusBarUtils.StatusBarTint(this, 2, false, mViewStatusBarPlace);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause calls are paired so that each visible period is recorded as
        // one session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setListeners() {
        img_title_bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_get_code:
                // Trimming makes a whitespace-only entry count as empty; only emptiness is
                // checked, not the number's format.
                String phone = et_account.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToastMsg("请填写手机号");
                    return;
                }
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("tel", phone);
                // The countdown is not started here; it begins only when the presenter reports
                // success through getSmCode.
                getPresenter().doSmCode(maps, "https://api.example/api/Login/sendCode");
                break;
            case R.id.tv_regist:
                String code = et_smcode.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String accout = et_account.getText().toString().trim();
                // Fields are checked in order: phone, then code, then password. The first empty
                // one shows its toast and stops the submit.
                if (TextUtils.isEmpty(accout)) {
                    showToastMsg("请填写手机号");
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    showToastMsg("请填写验证码");
                    return;
                } else if (TextUtils.isEmpty(pwd)) {
                    showToastMsg("请填写密码");
                    return;
                }
                HashMap<String, Object> resetParams = new HashMap<>();
                resetParams.put("tel", accout);
                resetParams.put("pwd", pwd);
                // The screen has a single password field, so the same value is also sent as the
                // confirmation.
                resetParams.put("againpwd",pwd);
                resetParams.put("code", code);
                // The registration call is reused with the recovery endpoint, and its success
                // arrives in getRegistSuccess.
                getPresenter().doRegist(resetParams, "https://api.example/api/login/findPwd");
                break;
        }
    }

    @Override
    protected RegistPresenter createPresenter() {
        return new RegistPresenter(this);
    }

    @Override
    protected void onDestroy() {
        if (myCountDownTimer != null) {
            // Cancelling stops pending ticks from updating views after the activity is destroyed.
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        super.onDestroy();
    }

    private class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tv_get_code != null) {
                // The button is made unclickable on every tick, which blocks repeated code
                // requests until onFinish.
                tv_get_code.setClickable(false);
                // Integer division truncates the seconds, for example 1500 ms shows 1.
                tv_get_code.setText(Html.fromHtml(getString(R.string.code_countdown_html, millisUntilFinished / 1000)));
            }

        }

        @Override
        public void onFinish() {
            if (tv_get_code != null) {
                tv_get_code.setText("重新获取");
                // After the countdown ends, the button becomes clickable again so a new code can
                // be requested.
                tv_get_code.setClickable(true);
            }
        }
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
        // finish removes this screen, so going back from login does not return here.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void getSmCode(String msg) {
        myCountDownTimer.start();
    }

    @Override
    public void loadFailMsg(Object message) {
        // String.valueOf turns a null message into the text "null" rather than throwing.
        showToastMsg(String.valueOf(message));
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_regist;
    }

    @Override
    public boolean isAddTitleBar() {
        return false;
    }
}
