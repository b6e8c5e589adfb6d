/*
 * Shows the stored call history and sent-message history in one list, switched by a two-tab strip.
 * Both histories live as JSON array strings in the "spnameuser" preferences store, under
 * "callphone_log" and "sendmsg_log". getLogdata and getMsgdata parse one of them into the shared
 * listdata. Each tab selection builds a fresh adapter over listdata, reloads it, and wires a
 * delete button that removes a row and rewrites the matching key. The ViewPager's two
 * BlankFragment pages only drive the tab strip, and a title-bar action empties both keys after
 * confirmation.
 */
package com.telvato.callphone.ui.mine.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callenix.library.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.telvato.callphone.R;
import com.telvato.callphone.adapter.LogAdapter;
import com.telvato.callphone.adapter.SendMsgAdapter;
import com.telvato.callphone.appinit.DialogClickListener;
import com.telvato.callphone.bean.LogBean;
import com.telvato.callphone.bean.TabEntity;
import com.telvato.callphone.ui.main.fragment.BlankFragment;
import com.telvato.callphone.utils.DialogUtil;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.telvato.callphone.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史记录
 */
public class PhoneLogActivity extends BaseActivity {
    /**
     * The single list outside the pager; the two tabs swap adapters on it rather than each page
     * holding its own list.
     */
    private RecyclerView recycle_view;
    private SlidingTabLayout main_tablayout;
    private ViewPager viewpage;

    private LogAdapter adapter;
    private SendMsgAdapter msgAdapter;
    /**
     * Backing rows for whichever tab is showing; both adapters are given this same list, and each
     * loader clears and refills it, so switching tabs replaces its contents with the other
     * history.
     */
    private List<LogBean> listdata = new ArrayList<>();

    /**
     * Tab titles; their count sets the pager's page count and one TabEntity is built per title, so
     * this list must match mFragments in size.
     */
    List<String> listTitle = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Placeholder pages only; the rows shown sit in recycle_view, not in these fragments.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        setTitle("历史记录");

        recycle_view = findViewById(R.id.recycle_view);
        main_tablayout = findViewById(R.id.main_tablayout);
        viewpage = findViewById(R.id.viewpage);
        mFragments.add(new BlankFragment());
        mFragments.add(new BlankFragment());
        listTitle.add("电话");
        listTitle.add("短信");
        for (int i = 0; i < listTitle.size(); i++) {
            mTabEntities.add(new TabEntity(listTitle.get(i), R.mipmap.logo, R.mipmap.logo));
        }

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycle_view.setLayoutManager(manager);
        adapter = new LogAdapter(R.layout.item_phone_log, listdata);
        recycle_view.setAdapter(adapter);
        // Fills listdata from the call history before any tab listener runs.
        getLogdata();

        OnTabSelectListener onTabSelectListener = new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Keeps the pager page in step with the tapped tab; onPageSelected below does the
                // reverse.
                viewpage.setCurrentItem(position);
                if (position == 0) {
                    LinearLayoutManager manager = new LinearLayoutManager(PhoneLogActivity.this, LinearLayoutManager.VERTICAL, false);
                    recycle_view.setLayoutManager(manager);
                    // A new adapter per selection, so the click listener set just below is
                    // attached to the adapter actually on screen.
                    adapter = new LogAdapter(R.layout.item_phone_log, listdata);
                    recycle_view.setAdapter(adapter);
                    getLogdata();
                    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            switch (view.getId()) {
                                case R.id.iv_delete:
                                    // position indexes listdata directly, since this adapter
                                    // displays that list; the remaining rows are then written back
                                    // as the whole stored array, e.g. deleting one row of three
                                    // stores a two-element array.
                                    listdata.remove(position);
                                    adapter.setNewData(listdata);
                                    try {
                                        JSONArray jsonArray = new JSONArray();
                                        for (int i = 0; i < listdata.size(); i++) {
                                            JSONObject jsonobject = new JSONObject();
                                            jsonobject.put("phone", listdata.get(i).phone);
                                            jsonobject.put("time", listdata.get(i).time);
                                            jsonobject.put("type", listdata.get(i).type);
                                            jsonArray.put(jsonobject);
                                        }
                                        // Overwrites the call history key with the reduced array;
                                        // calls carry no content field, so none is written.
                                        SharedPreferencesUtils.setParam("spnameuser", "callphone_log", jsonArray.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                } else if (position == 1) {
                    LinearLayoutManager manager = new LinearLayoutManager(PhoneLogActivity.this, LinearLayoutManager.VERTICAL, false);
                    recycle_view.setLayoutManager(manager);
                    // The message adapter also wraps listdata, which getMsgdata then refills from
                    // the message key; msgAdapter stays null until this tab is first selected.
                    msgAdapter = new SendMsgAdapter(R.layout.item_sendmsg_log, listdata);
                    recycle_view.setAdapter(msgAdapter);
                    getMsgdata();
                    msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            switch (view.getId()) {
                                case R.id.iv_delete:
                                    listdata.remove(position);
                                    msgAdapter.setNewData(listdata);
                                    try {
                                        JSONArray jsonArray = new JSONArray();
                                        for (int i = 0; i < listdata.size(); i++) {
                                            JSONObject jsonobject = new JSONObject();
                                            jsonobject.put("phone", listdata.get(i).phone);
                                            jsonobject.put("time", listdata.get(i).time);
                                            jsonobject.put("type", listdata.get(i).type);
                                            // Message entries also carry content, so it is written
                                            // back along with the three fields that call entries
                                            // keep.
                                            jsonobject.put("content", listdata.get(i).content);
                                            jsonArray.put(jsonobject);
                                        }
                                        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_log", jsonArray.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

            }

            @Override
            public void onTabReselect(int position) {
            }
        };
        main_tablayout.setOnTabSelectListener(onTabSelectListener);
        // The first tab's rows get their delete action too, not only after a tab is tapped.
        onTabSelectListener.onTabSelect(0);
        // Swiping between pages moves the tab highlight to match.
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                main_tablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages come straight from mFragments and titles from listTitle; getCount uses the title
        // count, so both lists must hold the same number of entries, two here.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return listTitle.size();
            }

            //重写这个方法，将设置每个Tab的标题
            @Override
            public CharSequence getPageTitle(int position) {
                return listTitle.get(position);
            }
        };
        viewpage.setAdapter(fragmentPagerAdapter);
        // Binds the strip to the pager after its adapter is set, since the tab titles are read
        // from getPageTitle.
        main_tablayout.setViewPager(viewpage);
        viewpage.setCurrentItem(0);

        // Clearing writes an empty string, not an empty array, to both keys; later loads then fail
        // to parse it and leave the list empty.
        getTitleBar().setRightText("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.selectDialog(mContext, "温馨提示", "确定要清空记录吗?", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        SharedPreferencesUtils.setParam("spnameuser", "callphone_log", "");
                        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_log", "");
                        listdata.clear();
                        // adapter always exists by now because initViews creates it, while
                        // msgAdapter needs the null check because it is created only on the first
                        // message-tab selection.
                        adapter.notifyDataSetChanged();
                        if (msgAdapter != null)
                            msgAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                }).show();

            }
        });
    }


    @Override
    public int getContentViewId() {
        // Layout holding recycle_view, main_tablayout and viewpage, which initViews looks up by
        // id.
        return R.layout.activity_phone_log;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can measure how long this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Rebuilds listdata from the call history key, turning each array element into a LogBean with
     * phone, time and type; a stored array of two objects yields two rows in the same order. With
     * the default empty string, new JSONArray throws, so the list stays cleared and setNewData is
     * skipped. A missing field or a non-integer type throws out of the loop at that element.
     */
    private void getLogdata() {
        listdata.clear();
        String log = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_log", "");
        try {
            JSONArray jsonArray = new JSONArray(log);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = (JSONObject) jsonArray.get(i);
                LogBean logBean = new LogBean();
                logBean.phone = jsonobject.getString("phone");
                logBean.time = jsonobject.getString("time");
                logBean.type = jsonobject.getInt("type");
                listdata.add(logBean);
            }
            // Hands the refilled list to the current call adapter, so adapter must already be
            // created when this runs.
            adapter.setNewData(listdata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like getLogdata but reads the message key and also reads each entry's content.
     */
    private void getMsgdata() {
        listdata.clear();
        String log = (String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_log", "");
        try {
            JSONArray jsonArray = new JSONArray(log);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = (JSONObject) jsonArray.get(i);
                LogBean logBean = new LogBean();
                logBean.phone = jsonobject.getString("phone");
                logBean.time = jsonobject.getString("time");
                logBean.type = jsonobject.getInt("type");
                // content has its own try, so an entry without it is still added with content left
                // unset, whereas a missing phone, time or type ends the whole loop.
                try {
                    logBean.content = jsonobject.getString("content");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listdata.add(logBean);
            }
            // Uses msgAdapter, so this must run after the message adapter is created, as the tab
            // listener arranges.
            msgAdapter.setNewData(listdata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 沉浸式状态栏
     */
    private void initStatusBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }
}
