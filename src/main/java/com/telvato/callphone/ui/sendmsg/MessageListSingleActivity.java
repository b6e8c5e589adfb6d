/*
 * Lets the user pick exactly one phone contact as the SMS recipient. getPhoneContacts queries the
 * contacts provider sorted by phonebook_label, builds one row per number with none selected, and
 * maps each first letter to its first row index for the side letter bar. Checking a row clears all
 * others and writes its number to slot 0 of jsonArray; unchecking removes it. 确定 passes the array,
 * holding at most one number, to saveSelection and closes the screen. No earlier selection is read
 * back, so every row starts unchecked.
 */
package com.telvato.callphone.ui.sendmsg;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callenix.library.base.BaseActivity;
import com.callenix.library.utils.L;
import com.telvato.callphone.R;
import com.telvato.callphone.adapter.MailListSingleAdapter;
import com.telvato.callphone.bean.MailListBean;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.telvato.callphone.weight.SideGameBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述:发送短信->选择联系人(单选列表)
 */
public class MessageListSingleActivity extends BaseActivity  {

    private TextView mTvGame;
    private RecyclerView mPhoneRecycle;
    private SideGameBar mScGame;
    private List<MailListBean> listphone = new ArrayList<>();
    private MailListSingleAdapter adapter;
    /**
     * Only ever written through put(0, …) or emptied by remove, so it holds zero or one number,
     * and 确定 saves either "[]" or a one-number array.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * First letter to the index of the first row with that letter, filled in getPhoneContacts.
     */
    private Map<String, Integer> map = new HashMap<>();


    /**
     * Saves the picked number as a one-element JSON array; the phone tab's twin,
     * ui.phone.MailListSingleActivity, saves it to SPUtils "singlePhone".
     */
    protected void saveSelection(String json) {
        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_list",json);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_maillist;
    }

    @Override
    public void initData() {
        setTitle("通讯录");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mPhoneRecycle = (RecyclerView) findViewById(R.id.recycle_phone);
        mScGame = (SideGameBar) findViewById(R.id.sc_game);
        mTvGame = (TextView) findViewById(R.id.tv_game);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mPhoneRecycle.setLayoutManager(linearLayoutManager);
        adapter = new MailListSingleAdapter(R.layout.item_maillist,listphone,map);
        mPhoneRecycle.setAdapter(adapter);
        getPhoneContacts();
        mScGame.setTextView(mTvGame);
        mScGame.setOnChangeLis(new SideGameBar.OnchangeString() {
            @Override
            public void getChangeString(String s) {
                int currentPosition = getCurrentPosition(s);
                if (currentPosition != -1)
                    mPhoneRecycle.scrollToPosition(currentPosition);
            }

            @Override
            public void setTextShow(boolean istag) {

            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox cbSelect = (CheckBox) adapter.getViewByPosition(mPhoneRecycle,position,R.id.cb_select);
                if(view.getId() == R.id.cb_select){
                    // Checking a row unchecks all others, so the flags and the saved number always
                    // agree on a single contact.
                    if(cbSelect.isChecked()){   //选中
                        showToastMsg("选中了");
                        try {
                            for (int i = 0; i < listphone.size(); i++) {//点击选中的状态变换
                                if(i == position){
                                    listphone.get(position).isSelete = true;
                                }else{
                                    listphone.get(i).isSelete = false;
                                }
                            }
                            //覆盖第一个位置的数据，这里只保存一个数据
                            jsonArray.put(0,listphone.get(position).phone);
                            updateData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{//反选
                        showToastMsg("删除了");
                        try {
                            // Removes this row's number only if it is the one stored, leaving the
                            // array empty.
                            if(jsonArray.length()>0){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (listphone.get(position).phone.equals(jsonArray.get(i))){
                                        jsonArray.remove(i);
                                    }
                                }
                            }
                            listphone.get(position).isSelete = false;
                            updateData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        //右上角确定按钮的监听
        getTitleBar().setRightTextColor(Color.rgb(255,255,255));
        getTitleBar().setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the array holds at this moment is saved, including an empty array when
                // the last pick was unchecked.
                saveSelection(jsonArray.toString());
                finish();
            }
        });
    }



    /**根据索引map，返回当前相应字母下应显示的位置*/
    private int getCurrentPosition(String s) {
        // Returns -1 for a letter with no contacts, so the scroll is skipped.
        if (map.get(s) != null) {
            return map.get(s);
        }
        return -1;
    }

    private void updateData(){
        adapter.updateNewData(listphone);
    }


    /**
     * 得到手机通讯录联系人信息
     */
    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();
        String [] projection  = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,//姓名
                ContactsContract.CommonDataKinds.Phone.NUMBER,//电话号码
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                "phonebook_label",
        };
        // 获取手机联系人
        Cursor cursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,//uri
                projection,//查询列
                null,//选择器
                null,//选择的参数
                "phonebook_label"//排序方式
        );

        String key = "";
        // Columns are read by index: 0 name, 1 number, 3 phonebook label; index 2 is not read.
        while (cursor.moveToNext()){
            String displayname = cursor.getString(0);
            String phone = cursor.getString(1);
            String letter = cursor.getString(3);
            try {
                // Strips everything through "+86", e.g. "+8612345" becomes "12345".
                if(phone.contains("+86")){
                    int index = phone.indexOf("+86");
                    phone = phone.substring(index + 3, phone.length());
                }

                MailListBean mailListBean = new MailListBean();
                mailListBean.name = displayname;
                mailListBean.phone = phone;
                // Unlike the multi-select list, no saved selection is checked, so every contact
                // starts unselected.
                mailListBean.isSelete = false;

                // A null number or a null or empty label throws here or above; the catch leaves
                // that contact out and the loop continues.
                mailListBean.key = letter.substring(0,1);
                listphone.add(mailListBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Since the rows are sorted by label, noting each change of first letter gives its start
        // index, e.g. A, A, B gives {A:0, B:2}.
        if(listphone != null && listphone.size()>0){
            key = listphone.get(0).key;
            map.put(key, 0);
            for (int i = 1; i < listphone.size(); i++) {
                String lastKey = listphone.get(i).key;
                if (!key.equals(lastKey)) {
                    map.put(lastKey, i);
                    key = lastKey;
                }
            }
        }

        L.i("通讯录:","=="+listphone.toString());
        // The adapter gets the finished list only after the letter map is built, and the cursor is
        // closed afterwards.
        adapter.setNewData(listphone);
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**友盟**/
        MobclickAgent.onResume(this);             // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**友盟**/
        MobclickAgent.onPause(this);
    }
}
