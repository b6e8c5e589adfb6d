/*
 * Base activity that wraps each subclass layout in a shared frame made of a status-bar spacer, an
 * optional TitleBar and a content FrameLayout. onCreate drives a fixed setup order:
 * beforeContentView, handleIntent, layout build, status-bar styling, initData, initViews, loadData
 * and optional DFBus registration. It tracks itself in AppManager and implements IBaseView with
 * loading, toast and prompt dialogs obtained from DFProxyApplication. onDestroy undoes this setup
 * and nulls mContext, which every UI helper checks first, so calls arriving after destruction are
 * dropped instead of touching a dead window.
 */
package com.callenix.library.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callenix.library.DFBus;
import com.callenix.library.DFProxyApplication;
import com.callenix.library.R;
import com.callenix.library.base.ibase.IBaseView;
import com.callenix.library.base.ibase.ILoading;
import com.callenix.library.utils.AppManager;
import com.callenix.library.utils.DeviceUtils;
import com.callenix.library.utils.L;
import com.callenix.library.utils.NotchUtils;
import com.callenix.library.utils.StatusBarUtils;
import com.callenix.library.utils.ToastUtils;
import com.callenix.library.widget.TitleBar;

public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    /**
     * Simple name of the runtime subclass, not BaseActivity, used in the diagnostic messages.
     */
    protected final String TAG = this.getClass().getSimpleName();

    protected Context mContext;
    protected View mViewStatusBarPlace;
    protected ILoading mLoading;
    private Dialog mPromptDialog;
    private TitleBar mTitleBar;
    protected FrameLayout mFrameLayout;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        beforeContentView();
        handleIntent(getIntent());
        int contentId = getContentViewId();
        // A zero layout id or an existing root view skips all setup and finishes the activity, so
        // subclasses must return a real layout from getContentViewId.
        if (contentId != 0 && mRootView == null) {
            initContentView(contentId);
            setContentView(mRootView);

            // When status-bar styling is off, the spacer is hidden so it takes up no height.
            if (isChangeStatusBar()) {
                initStatusStyle();
            } else {
                mViewStatusBarPlace.setVisibility(View.GONE);
            }
            initData();
            initViews(savedInstanceState);
            loadData();
            // Registration happens last, after the views exist. onDestroy unregisters under the
            // same isRegisterEvent check, so the override must return the same value both times.
            if (isRegisterEvent()) {
                DFBus.getInstance().register(this);
            }

        } else {
            L.e("df_log_data", TAG + " onCreate ---> getContentViewId() return 0");
            finish();
        }
    }


    private void initContentView(int contentId) {
        //默认包含状态栏,加载状态栏填充控件
        int baseContentId = R.layout.base_content;

        // Layout choice: a title bar selects base_content_with_titlebar; without one, statusStyle
        // 0 selects base_content1 and any other style keeps base_content. Example: isAddTitleBar
        // false with statusStyle 2 gives base_content.
        if (isAddTitleBar()) {
            baseContentId = R.layout.base_content_with_titlebar;
        } else if (statusStyle() == 0 && !isAddTitleBar()) {
            baseContentId = R.layout.base_content1;
        }

        mRootView = LayoutInflater.from(this).inflate(baseContentId, null);

        mViewStatusBarPlace = mRootView.findViewById(R.id.view_status_bar_place);
        ViewGroup.LayoutParams statusParams = mViewStatusBarPlace.getLayoutParams();
        // Every chosen layout must contain view_status_bar_place and frame_layout_content, since
        // both are used without null checks; the spacer height is set to the device status-bar
        // height.
        statusParams.height = DeviceUtils.getStatusBarHeight(this);
        NotchUtils.isNotch(mContext);
        mViewStatusBarPlace.setLayoutParams(statusParams);
        View contentView = LayoutInflater.from(this).inflate(contentId, null);
        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.frame_layout_content);
        mFrameLayout.addView(contentView);

        // A title equal to the fixed literal is replaced by an empty string. Any other title, by
        // default the activity label, is pushed to the TitleBar through the setTitle override.
        if (isAddTitleBar()) {
            mTitleBar = (TitleBar) mRootView.findViewById(R.id.title_bar);
            CharSequence title;
            if (getTitle().equals("租号玩")) {
                title = "";
            } else {
                title = getTitle();
            }
            setTitle(title);
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        // mTitleBar is null before the layout is built and after onDestroy, so early or late calls
        // only set the window title.
        super.setTitle(title);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }


    /**
     * 设置你的布局Activity布局id
     *
     * @return R.layout.id
     */
    public abstract int getContentViewId();

    /**
     * 在 setContentView(getContentViewId()) 调用前调用方法,onCreate 中生命的数据,可以在此方法使用
     */
    public void beforeContentView() {
    }

    /**
     * onCreate 中可以调用 getIntent() 获取 Intent
     */
    public void handleIntent(Intent intent) {

    }


    /**
     * 初始化数据 setContentView(getContentViewId()) 后调用
     */
    public void initData() {
    }

    /**
     * 初始化控件
     */
    public abstract void initViews(Bundle savedInstanceState);

    public void loadData() {
    }

    protected ILoading getLoadingDialog() {
        return DFProxyApplication.getInstance().getLoadingDialog(this.mContext);
    }

    protected Dialog getPromptDialog(String title, String msg) {
        return DFProxyApplication.getInstance().getPromptDialog(mContext, title, msg);
    }

    /**
     * 是否注册事件分发 默认不注册
     */
    protected boolean isRegisterEvent() {
        return false;
    }

    protected void initStatusStyle() {
        StatusBarUtils.StatusBarTint(this, statusStyle(), isBlackStatusBar(), mViewStatusBarPlace);
    }

    /**
     * 是否黑色的系统栏
     */
    protected boolean isBlackStatusBar() {
        return false;
    }


    /**
     * 是否修改状态栏
     */
    protected boolean isChangeStatusBar() {
        return true;
    }

    /**
     * 系统栏风格
     */
    protected int statusStyle() {
        return 0;
    }


    @Override
    public void showLoading() {
        showLoading(null);
    }

    /**
     * Time of the last accepted showLoading call, shared by both overloads.
     */
    private long showTime = 0;

    @Override
    public void showLoading(String msg) {

        long now = System.currentTimeMillis();

        // Calls within 1500 ms of the previous accepted one are ignored. Example: after a show at
        // t=10000, a call at t=11200 returns here, while one at t=11500 proceeds. showTime is
        // updated before the mContext check, so a call dropped after destruction still starts a
        // new window.
        if (now - showTime < 1500) {
            return;
        }
        showTime = now;

        if (mContext == null) {
            L.e("df_log_data", TAG + " show loading dialog error by activity is finish");
            L.debugStackTrace();
            return;
        }

        // The loading dialog is created once and reused; if DFProxyApplication returns null,
        // creation is retried on the next call.
        if (mLoading == null) {
            mLoading = getLoadingDialog();
        }
        if (mLoading != null) {
            mLoading.message(msg);
            mLoading.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (mContext == null) {
            L.e("df_log_data", TAG + " hide loading dialog error by activity is finish");
            L.debugStackTrace();
            return;
        }
        if (mLoading != null && mLoading.isLoading()) {
            mLoading.dismissLoading();
        }
    }

    @Override
    public void showToastMsg(String msg) {
        if (mContext == null) {
            L.e("df_log_data", TAG + " toast error by activity is finish : " + msg);
            L.debugStackTrace();
            return;
        }
        if (msg != null) {
            ToastUtils.longToast(mContext, msg);
        }
    }

    @Override
    public void showPromptDialog(String msg) {
        showPromptDialog(null, msg);
    }

    @Override
    public void showPromptDialog(String title, String msg) {
        if (mContext == null) {
            L.e("df_log_data", TAG + " show prompt dialog error by activity is finish to msg: " + msg);
            L.debugStackTrace();
            return;
        }
        // Each call builds a new dialog and overwrites mPromptDialog, so only the latest one is
        // dismissed in onDestroy.
        mPromptDialog = getPromptDialog(title, msg);
        if (mPromptDialog != null) {
            mPromptDialog.show();
        }
    }

    public void startActivity(Class<? extends BaseActivity> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<? extends BaseActivity> cls, Bundle bundle) {
        if (mContext == null) {
            L.e("df_log_data", TAG + " want to intent to " + cls.getName() + " error by is finish");
            L.debugStackTrace();
            return;
        }
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * 是否需要添加 titlebar 默认添加
     */
    public boolean isAddTitleBar() {
        return true;
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public boolean isFinishing() {
        // After onDestroy mContext is null, so this reports true without asking the framework.
        // Before that, it also treats a destroyed activity as finishing on API levels above
        // JELLY_BEAN, where isDestroyed exists.
        if (mContext == null) {
            return true;
        }
        boolean finishing = super.isFinishing();
        if (!finishing) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                finishing = this.isDestroyed();
            }
        }
        return finishing;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("df_log_activity", TAG + "---onStop");
    }

    @Override
    protected void onDestroy() {
        Log.d("df_log_activity", TAG + "---onDestroy");
        // Dialogs are closed while mContext is still set, because hideLoading returns early once
        // it is null.
        hideLoading();
        mLoading = null;

        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
            mPromptDialog = null;
        }

        if (isRegisterEvent()) {
            DFBus.getInstance().unRegister(this);
        }
        mContext = null;
        mViewStatusBarPlace = null;
        mTitleBar = null;
        mRootView = null;
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

}
