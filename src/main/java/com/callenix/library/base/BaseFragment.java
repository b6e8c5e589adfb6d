/*
 * Base fragment that inflates its layout once and keeps it, loads data lazily the first time it is
 * both visible to the user and has a root view, and passes toast, dialog, loading and navigation
 * requests to the host BaseActivity. onCreate calls initData before any view exists. onCreateView
 * inflates getContentViewId, may register with DFBus, then calls initViews. setUserVisibleHint and
 * onResume both try loadData, guarded by isLoadData. onDestroy runs destroryData once, which
 * unregisters from DFBus, drops the root view and resets the load flag.
 */
package com.callenix.library.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.library.DFBus;
import com.callenix.library.base.ibase.IBaseView;
import com.callenix.library.utils.L;

public abstract class BaseFragment extends Fragment implements IBaseView {


    /**
     * Cached root view: once set, onCreateView returns it instead of inflating again, until
     * destroryData clears it.
     */
    private View mRootView;
    /**
     * Simple name of the runtime subclass, so log lines name the concrete fragment.
     */
    protected final String TAG = this.getClass().getSimpleName();

    //是否已加载数据
    protected boolean isLoadData = false;
    //是否已销毁数据
    protected boolean isDestroyData = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        L.d("df_log_fragment", TAG + "---onCreate : ");
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so on first creation mRootView is still null and findViewById
        // cannot be used here.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.d("df_log_fragment", TAG + "---onCreateView---rootview : " + mRootView);
        // A later onCreateView call on the same instance returns this view without inflating,
        // registering with DFBus or calling initViews again.
        if (mRootView != null)
            return mRootView;
        int contentViewId = getContentViewId();
        if (contentViewId != 0) {
            // Inflated with a null parent, so no container is used to resolve the layout root's
            // XML layout params.
            mRootView = inflater.inflate(contentViewId, null);
            // Registration happens only on a successful first inflation and pairs with the
            // unRegister in destroryData.
            if (isRegisterEvent())
                DFBus.getInstance().register(this);
            initViews(savedInstanceState);
        } else
            L.e("df_log_data", TAG + " onCreateView ---> getContentViewId() return 0");
        // Null when the layout id is 0, leaving the fragment without a view.
        return mRootView;
    }

    /**
     * 初始化数据数据
     */
    public void initData() {

    }

    /**
     * 是否要使用DFBus注册接收事件
     *
     * @return true 需要注册  false 不需要注册 默认：不需要注册
     */
    protected boolean isRegisterEvent() {
        // destroryData reads this again to decide whether to unregister, so an override should
        // return the same value for the whole lifetime.
        return false;
    }

    //======================================= 初始化视图 =================================================

    /**
     * 获取布局id
     */
    public abstract int getContentViewId();

    public abstract void initViews(Bundle savedInstanceState);

    /**
     * The unchecked cast lets callers assign without casting; it throws NullPointerException while
     * mRootView is null, and ClassCastException at the call site if the view type is wrong.
     */
    public <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    //================================= 提示视图 =============================================

    /**
     * 使用toast提示 文字
     */
    public void showToastMsg(String msg) {
        // Each UI helper does nothing when the host is not a BaseActivity, because getBaseActivity
        // then logs an error and returns null.
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showToastMsg(msg);
        }
    }

    /**
     * 使用Dialog提示
     */
    public void showPromptDialog(String content) {
        showPromptDialog(null, content);
    }

    /**
     * 使用Dialog提示
     */
    public void showPromptDialog(String title, String content) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showPromptDialog(title, content);
        }
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        showLoading(null);
    }

    /**
     * 显示loading
     */
    public void showLoading(String msg) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showLoading(msg);
        }
    }

    public void hideLoading() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.hideLoading();
        }
    }

    //==============================处理跳转===========================================

    /**
     * 获取BaseActivity
     */
    public BaseActivity getBaseActivity() {
        // getActivity() is null while detached, so the check fails and null is returned in that
        // case too.
        if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        } else {
            L.e("df_log_data", TAG + " getBaseActivity ---> activity must extends BaseActivity");
            return null;
        }
    }

    /**
     * 跳转Activity
     */
    public void startActivity(Class<? extends BaseActivity> activity) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.startActivity(activity, null);
        }
    }

    public void startActivity(Class<? extends BaseActivity> activity, Bundle bundle) {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.startActivity(activity, bundle);
        }
    }

    //====================================================================================

    /**
     * 获取布局
     */
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If this runs before the root view exists, nothing loads yet; the later onResume call
        // retries.
        userVisibleHint();
    }

    private void userVisibleHint() {
        // Example: visible, view present, isLoadData false, so loadData runs and the flag becomes
        // true, and later hint changes do not reload. Since getUserVisibleHint defaults to true, a
        // fragment outside a pager loads on its first onResume.
        if (!isLoadData && getUserVisibleHint()) {
            if (mRootView != null) {
                loadData();
                // The flag is set after loadData returns, so if loadData throws, the next check
                // tries again.
                isLoadData = true;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        userVisibleHint();
        L.d("df_log_fragment", TAG + "---onResume ");
    }

    //=====================================初始化数据======================================================

    public void loadData() {
    }

    @Override
    public void onPause() {
        L.d("df_log_fragment", TAG + "---onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        L.d("df_log_fragment", TAG + "---onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        L.d("df_log_fragment", TAG + "---onDestroyView");
        super.onDestroyView();
    }

    /**
     * 销毁数据
     */
    protected void destroryData() {
        // The isDestroyData guard makes repeat calls no-ops; the flag is never reset to false.
        if (!isDestroyData) {
            if (isRegisterEvent())
                DFBus.getInstance().unRegister(this);
            // With the root view cleared and isLoadData false, a later onCreateView would inflate
            // again and loading would start over.
            mRootView = null;
            isLoadData = false;
            isDestroyData = true;
        }
    }

    @Override
    public void onDestroy() {
        L.d("df_log_fragment", TAG + "---onDestroy");
        destroryData();
        super.onDestroy();
    }
}
