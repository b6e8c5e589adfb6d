/*
 * Hosts the app's four-page main screen, with a pager of fragments driven by a tab bar whose tabs
 * use custom views. initViews reads mTitles and the icon arrays, so initData must have filled them
 * before initViews runs. Selecting a tab records its index, repaints every tab through setTabs,
 * and selecting the last tab sends a user whose shared "islogin" flag is false to LoginActivity.
 * Each onResume asks the presenter for edition info and, when logged in, for the user record. The
 * presenter's getEdition and getUserInfo callbacks write those results into shared preferences.
 */
package com.telvato.callphone.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.library.base.BaseMvpActivity;
import com.callenix.library.utils.AppUtils;
import com.callenix.library.utils.StatusBarUtils;
import com.githang.statusbar.StatusBarCompat;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.EditionBean;
import com.telvato.callphone.bean.PhoneLoginBean;
import com.telvato.callphone.ui.login.contract.LoginContract;
import com.telvato.callphone.ui.login.presenter.PhoneLoginPresenter;
import com.telvato.callphone.ui.login.view.LoginActivity;
import com.telvato.callphone.ui.main.fragment.CallPhoneFragment2;
import com.telvato.callphone.ui.main.fragment.MineFragment;
import com.telvato.callphone.ui.main.fragment.SendMsgFragment;
import com.telvato.callphone.ui.main.fragment.TxlFragment;
import com.telvato.callphone.ui.service.KeepAliveService;
import com.telvato.callphone.utils.ChannelUtils;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.telvato.callphone.weight.CustomerViewPager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMvpActivity<PhoneLoginPresenter> implements LoginContract.View {
    /**
     * Static handle to the live activity, set in initViews; onDestroy clears it only while it
     * still refers to this object, so a newer instance created meanwhile is not wiped.
     */
    public static MainActivity instance;
    /**
     * Pages in tab order; the adapter hands back these exact objects, so entry i is the page shown
     * for tab i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * One tab view holder per tab, indexed like mTitles; setTabs walks this list to repaint the
     * bar.
     */
    private List<MainTabView> mainTabViews = new ArrayList<>();
    private String[] mTitles;
    private CustomerViewPager mViewpageMain;
    private TabLayout mTablayoutMain;
    /**
     * Icon resources indexed by tab position, parallel to mTitles; the selected set is used for
     * the current tab and the unselected set for the rest.
     */
    private int[] mIconSelectIds;
    private int[] mIconUnselectIds;
    /**
     * Position of the tab the user last selected, updated in the tab listener; public so other
     * code can read it.
     */
    public int indexpos = 0;
    /**
     * Also written by setTabs, which resets it to 0 when given index 0 or an index outside 1..3.
     */
    private int selected = 0;

    private FragmentPagerAdapter fragmentPagerAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        // Registration lets the sticky Boolean subscriber below receive events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        mTitles = new String[]{"电话", "短信", "通讯录", "我的"};
        mIconUnselectIds = new int[]{R.mipmap.callphone2, R.mipmap.sendmsg2, R.mipmap.tongxunlu2, R.mipmap.mine2};
        mIconSelectIds = new int[]{R.mipmap.callphone1, R.mipmap.sendmsg1, R.mipmap.tongxunlu1, R.mipmap.mine1};
        initFragment();
        // Every call to initData requests all twelve permissions together under request code 100.
        PermissionGen.with(this).addRequestCode(100).permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS).request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected int statusStyle() {
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(Boolean data) {
        EventBus.getDefault().removeStickyEvent(data.getClass());
    }

    private void initFragment() {
        // Clearing first keeps the list at exactly four pages if this runs more than once.
        mFragments.clear();
        mFragments.add(new CallPhoneFragment2());
        mFragments.add(new SendMsgFragment());
        mFragments.add(new TxlFragment());
        mFragments.add(new MineFragment());
    }

    @Override
    public boolean isAddTitleBar() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        mViewpageMain = findViewById(R.id.main_viewpage);
        mTablayoutMain = findViewById(R.id.main_tablayout);
        mViewpageMain.setScanScroll(false);
        mViewpageMain.setOffscreenPageLimit(0);
        mViewpageMain.removeAllViews();
        // The adapter creates no fragments itself; it returns the prebuilt ones by position, so
        // mFragments order fixes the tab order and count.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        mViewpageMain.setAdapter(fragmentPagerAdapter);
        // setupWithViewPager builds one tab per adapter page, so getTabAt(i) in the loop below
        // returns a tab only because mTitles and mFragments both hold four entries.
        mTablayoutMain.setupWithViewPager(mViewpageMain);
        mainTabViews.clear();
        for (int i = 0; i < mTitles.length; i++) {
            MainTabView mainTabView = new MainTabView();
            mainTabViews.add(mainTabView);
            // Tab 0 starts drawn as selected; each custom view is attached once here and later
            // repainted in place.
            mTablayoutMain.getTabAt(i).setCustomView(mainTabView.setTabView(i, i == 0));
        }
        // Besides repainting the tabs, this applies the status bar styling and sets selected to 0.
        setTabs(0);
        mTablayoutMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the last tab runs the login check; for example, with four tabs, tapping
                // position 3 while islogin is false opens LoginActivity, and that tab still stays
                // selected.
                if (mTablayoutMain.getTabCount() == tab.getPosition() + 1) {
                    indexpos = tab.getPosition();
                    setTabs(tab.getPosition());
                    selected = tab.getPosition();
                    //判断用户是否登录
                    boolean islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
                    if (!islogin) {
                        //表示没有登录,跳转到登录页面
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    //我的TAB条目
                } else {
                    switch (tab.getPosition()) {
                        case 0:
                            indexpos = 0;
                            setTabs(tab.getPosition());
                            selected = tab.getPosition();
                            break;//电话
                        case 1:
                            indexpos = 1;
                            setTabs(tab.getPosition());
                            selected = tab.getPosition();
                            break;//短信
                        case 2:
                            indexpos = 2;
                            setTabs(tab.getPosition());
                            selected = tab.getPosition();
                            break;//通讯录
                        case 3:
                            indexpos = 3;
                            setTabs(tab.getPosition());
                            selected = tab.getPosition();
                            break;//我的
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Re-tapping the current tab does nothing, so the login check does not run again until
            // another tab has been selected first.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The keep-alive service is started each time the views are initialized.
        Intent intent =new Intent(mContext, KeepAliveService.class);
        startService(intent);
    }

    /**
     * Wraps one inflated tab layout (a title and an icon); it is inflated without a parent because
     * setCustomView attaches it to the tab.
     */
    class MainTabView {
        View tabView = LayoutInflater.from(mContext).inflate(R.layout.home_bottom_tab, null);
        TextView titleView = (TextView) tabView.findViewById(R.id.tv_home_tab);
        ImageView iconView = (ImageView) tabView.findViewById(R.id.iv_home_tab);

        public MainTabView() {
        }

        public View setTabView(int position, int selectPos) {

            return tabView;
        }

        /**
         * Updates the same view in place and returns it, so repainting after setCustomView changes
         * the visible tab without re-attaching anything.
         */
        public View setTabView(int position, boolean isSelected) {
            titleView.setText(mTitles[position]);
            titleView.setSelected(true);
            if (isSelected) {
                titleView.setTextColor(getResources().getColor(R.color.login_big_text_color));
                iconView.setImageResource(mIconSelectIds[position]);
            } else {
                titleView.setTextColor(getResources().getColor(R.color.login_text_color));
                iconView.setImageResource(mIconUnselectIds[position]);
            }
            titleView.setSelected(true);
            return tabView;
        }
    }

    @Override
    protected PhoneLoginPresenter createPresenter() {
        // The presenter reports back through the View callbacks below, including getEdition and
        // getUserInfo.
        return new PhoneLoginPresenter(this);
    }

    @Override
    public void getWxLoginSuccess(PhoneLoginBean data) {

    }

    @Override
    public void getQQLoginSuccess(PhoneLoginBean data) {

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
    public void loadFailMsg(Object data) {

    }

    @Override
    public void getSmCode(String data) {

    }

    @Override
    public void getEdition(EditionBean data) {
        if (data != null) {
            // Stores the server's edition status under app_isshok; a null response leaves the
            // earlier value untouched.
            SharedPreferencesUtils.setParam("spnameuser", "app_isshok", data.getStatus());
        }
    }

    @Override
    public void loadEditionFail() {

    }

    @Override
    public void getUserInfo(PhoneLoginBean bean) {
        if (bean != null) {
            // Marks the user logged in and caches profile fields; the id goes to SPUtils, which is
            // where onResume reads it from, while the other fields go to the "spnameuser"
            // preferences.
            SharedPreferencesUtils.setParam("spnameuser", "islogin", true);
            SPUtils.getInstance().put("userId", String.valueOf(bean.getId()));
            SharedPreferencesUtils.setParam("spnameuser", "usernick", bean.getNickname());
            SharedPreferencesUtils.setParam("spnameuser", "usertel", bean.getTel());
            SharedPreferencesUtils.setParam("spnameuser", "userhead", bean.getHeadimg());
            SharedPreferencesUtils.setParam("spnameuser", "user_vip", bean.getVip());
        }
    }

    @Override
    public void getXieyiData(String data) {

    }
    @Override
    public void getLoginSuccess(PhoneLoginBean bean) {

    }
    /**
     * 根据选中的TAB设置状态栏并刷新底部TAB样式
     *
     * @param index 选中的TAB位置
     */
    public void setTabs(int index) {
        // Index 0 and any index outside 1..3 take the first branch, which also resets selected to
        // 0. Both branches give the placeholder view colorPrimaryDark with light status bar
        // content on M and later, and call the tint helper on older versions.
        if (index <= 0 || index > 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (index < mainTabViews.size() - 1) {
                    mViewStatusBarPlace.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    setDarkStatusFontAndIcon(false);
                } else {
                    mViewStatusBarPlace.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    setDarkStatusFontAndIcon(false);
                }

            } else {
                StatusBarUtils.StatusBarTint(this, 0, false, mViewStatusBarPlace);
            }
            selected = 0;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (index < mainTabViews.size() - 1) {
                    mViewStatusBarPlace.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    setDarkStatusFontAndIcon(false);
                } else {
                    mViewStatusBarPlace.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    setDarkStatusFontAndIcon(false);
                }

            } else {
                StatusBarUtils.StatusBarTint(this, 0, false, mViewStatusBarPlace);
            }
        }
        // Every tab is repainted, and only i == index gets the selected colour and icon; an index
        // outside 0..3 leaves all four tabs unselected.
        for (int i = 0; i < mainTabViews.size(); i++) {
            MainTabView mainTabView = mainTabViews.get(i);
            mainTabView.setTabView(i, i == index);
        }
    }

    /**
     * 在6.0以上设置状态栏字体和图标为深色或者浅色
     *
     * @param dark 状态栏字体和图标颜色是否为深色
     */
    public void setDarkStatusFontAndIcon(boolean dark) {
        // On M and later, only the SYSTEM_UI_FLAG_LIGHT_STATUS_BAR bit is set or cleared and the
        // other visibility flags are kept; for example, dark=false clears just that bit.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        } else if (dark) {
            // Below M, only dark=true changes anything; a call with false leaves the bar as it
            // was.
            StatusBarCompat.setStatusBarColor(this, getResources()
                    .getColor(R.color.colorPrimaryDark));
            StatusBarUtils.StatusBarTint(this, 2, false, mViewStatusBarPlace);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The screen stays on only while this activity is in the foreground; onPause clears
            // the flag again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕长亮
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The edition request carries the app version code and a type derived from the analytics
        // channel; the answer arrives in getEdition.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", AppUtils.getVersionCode(mContext));
        map.put("type", ChannelUtils.getChannelToTyle(AnalyticsConfig.getChannel(mContext)));
        getPresenter().doEdition(map, "http://api.example/api/order/edition");
        // The user record is refreshed only when logged in, using the uid that getUserInfo stored
        // in SPUtils.
        boolean islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
        if (islogin) {
            String userId = SPUtils.getInstance().getString("userId");
            HashMap<String, Object> userMap = new HashMap<>();
            userMap.put("uid", userId);
            getPresenter().doGetUser(userMap, "https://api.example/api/user/getUser");
        }
        // The analytics session is resumed here and paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//取消屏幕长亮
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPause(this);
    }
}
