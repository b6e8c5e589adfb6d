/*
 * Shows the app's About text. loadData asks AboutPresenter for the config entry of type "about",
 * and getAboutData renders the returned HTML into one TextView. Progress and failures use the base
 * activity's loading dialog and toast.
 */
package com.telvato.callphone.ui.mine.view;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.callenix.library.base.BaseMvpActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.ui.mine.contract.AboutContract;
import com.telvato.callphone.ui.mine.presenter.AboutPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AboutActivity extends BaseMvpActivity<AboutPresenter> implements AboutContract.View {

    private TextView mAboutTv;

    @Override
    public int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        setTitle("关于我们");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mAboutTv = (TextView) findViewById(R.id.tv_about);
    }

    @Override
    public void loadData() {
        HashMap<String,Object>params=new HashMap<>();
        params.put("type","about");
        getPresenter().doAbout(params, "http://api.example/api/user/getConfig");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng's session tracking needs onResume and onPause paired per activity, so both
        // overrides call it after super.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected AboutPresenter createPresenter() {
        return new AboutPresenter(this);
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
    public void getAboutData(String data) {
        // A null reply leaves the text view unchanged. Non-null text is parsed as HTML, so its
        // markup shows as formatting rather than raw tags.
        if(data!=null){
            mAboutTv.setText(Html.fromHtml(data));
        }
    }

    @Override
    public void loadFailMsg(String msg) {
        showToastMsg(msg);
    }
}
