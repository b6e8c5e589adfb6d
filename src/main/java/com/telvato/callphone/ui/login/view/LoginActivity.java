/*
 * Login screen for phone number and password, built on the MVP base class. onClick checks the
 * input and asks PhoneLoginPresenter either to log in or to fetch the user agreement. The
 * presenter answers through the LoginContract.View callbacks. All three login-success callbacks go
 * through saveUser, which writes the session and closes the screen. showProgress, hideProgress and
 * loadFailMsg map to the base class's loading and toast helpers. The other contract callbacks do
 * nothing on this screen.
 */
package com.telvato.callphone.ui.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.library.base.BaseMvpActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.EditionBean;
import com.telvato.callphone.bean.PhoneLoginBean;
import com.telvato.callphone.ui.login.contract.LoginContract;
import com.telvato.callphone.ui.login.presenter.PhoneLoginPresenter;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 登录: phone and password. On success the session is written as MainActivity.getUserInfo writes
 * it, and the screen closes.
 */
public class LoginActivity extends BaseMvpActivity<PhoneLoginPresenter> implements View.OnClickListener, LoginContract.View {

    private EditText et_account;
    private EditText et_pwd;
    private TextView tv_login;
    private TextView tv_goto_regist;
    private TextView tv_forget_pwd;
    private TextView tv_xieyi;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        setTitle("登录");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_goto_regist = (TextView) findViewById(R.id.tv_goto_regist);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);

        tv_login.setOnClickListener(this);
        tv_goto_regist.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; this call pairs with MobclickAgent.onPause in onPause so that
        // time on this screen is counted.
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
            case R.id.tv_login:
                // Both fields are trimmed, so input of only spaces counts as empty.
                String account = et_account.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                // The account is checked before the password, so only the first empty field is
                // reported.
                if (TextUtils.isEmpty(account)) {
                    showToastMsg("请填写手机号");
                } else if (TextUtils.isEmpty(pwd)) {
                    showToastMsg("请填写密码");
                } else {
                    // The keys "tel" and "pwd" are the request fields of the login call.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("tel", account);
                    params.put("pwd", pwd);
                    getPresenter().doLogin(params, "https://api.example/api/login/login");
                }
                break;
            // Both screens open a new login screen when they succeed, so this one closes.
            case R.id.tv_goto_regist:
                startActivity(new Intent(this, RegistActivity.class));
                finish();
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, FindPwdActivity.class));
                finish();
                break;
            case R.id.tv_xieyi:
                // Asks for the agreement text under type "xieyi"; the answer comes back through
                // getXieyiData.
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", "xieyi");
                getPresenter().doXieYi(params, "http://api.example/api/user/getConfig");
                break;
        }
    }

    @Override
    protected PhoneLoginPresenter createPresenter() {
        // The base class uses this presenter for getPresenter(); it gets this screen as its view.
        return new PhoneLoginPresenter(this);
    }

    /**
     * A null bean does nothing: no toast, and the screen stays open. Otherwise "islogin" is
     * written first. The id goes through SPUtils as a string, and the other fields go to the
     * "spnameuser" store, with vip kept as an int.
     */
    private void saveUser(PhoneLoginBean bean) {
        if (bean != null) {
            SharedPreferencesUtils.setParam("spnameuser", "islogin", true);
            SPUtils.getInstance().put("userId", String.valueOf(bean.getId()));
            SharedPreferencesUtils.setParam("spnameuser", "usernick", bean.getNickname());
            SharedPreferencesUtils.setParam("spnameuser", "usertel", bean.getTel());
            SharedPreferencesUtils.setParam("spnameuser", "userhead", bean.getHeadimg());
            SharedPreferencesUtils.setParam("spnameuser", "user_vip", bean.getVip());
            showToastMsg("登录成功");
            // Closes only after everything is saved, so the screen that opened this one resumes
            // with the new session in place.
            finish();
        }
    }

    @Override
    public void getLoginSuccess(PhoneLoginBean phoneLoginBean) {
        saveUser(phoneLoginBean);
    }

    @Override
    public void getWxLoginSuccess(PhoneLoginBean phoneLoginBean) {
        // WeChat and QQ login results take the same save path as phone login.
        saveUser(phoneLoginBean);
    }

    @Override
    public void getQQLoginSuccess(PhoneLoginBean phoneLoginBean) {
        saveUser(phoneLoginBean);
    }

    /**
     * Not used on this screen; it stays empty to satisfy LoginContract.View.
     */
    @Override
    public void getSmCode(String data) {

    }

    @Override
    public void getEdition(EditionBean editionBean) {

    }

    @Override
    public void loadEditionFail() {

    }

    @Override
    public void getUserInfo(PhoneLoginBean phoneLoginBean) {

    }

    @Override
    public void getXieyiData(String data) {
        // A null answer shows nothing. Otherwise the text is rendered as HTML in a dialog that
        // only has a close button.
        if (data != null) {
            new AlertDialog.Builder(this)
                    .setTitle("用户协议")
                    .setMessage(Html.fromHtml(data))
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    @Override
    public void loadFailMsg(Object msg) {
        // The message can be any object; String.valueOf shows its toString, or "null" when it is
        // null.
        showToastMsg(String.valueOf(msg));
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }
}
