/*
 * Lets the user tick any number of phone contacts to receive an SMS, keeping earlier picks.
 * initData reads the saved JSON array of numbers under listKey; getPhoneContacts then queries the
 * contacts provider sorted by phonebook_label, builds one row per number, marks rows whose number
 * was saved, and maps each first letter to the index where it starts, which the side letter bar
 * uses for scrolling. Checkbox taps and the 全选 button keep jsonArray and the rows' isSelete flags
 * in step, and 确定 writes jsonArray back under the same key.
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
import com.telvato.callphone.adapter.MailUpdateListAdapter;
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
 * 描述:发送短信->选择联系人(多选列表)
 */
public class MessageListActivity extends BaseActivity  {

    private TextView mTvGame;
    private RecyclerView mPhoneRecycle;
    private SideGameBar mScGame;
    private List<MailListBean> listphone = new ArrayList<>();
    private MailUpdateListAdapter adapterup;
    /**
     * The numbers currently picked, kept in step with the rows' isSelete flags; getPhoneContacts
     * replaces it with oldArray, so earlier picks carry over.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * First letter to the index of the first row with that letter, built in getPhoneContacts and
     * read by getCurrentPosition.
     */
    private Map<String, Integer> map = new HashMap<>();
    /**
     * The numbers saved before this screen opened, used to pre-check matching rows.
     */
    private JSONArray oldArray;

    /**
     * The "spnameuser" key the selection is read from and saved to; the phone tab's twin,
     * ui.phone.MailListActivity, uses "callphone_list".
     */
    protected String listKey() {
        return "sendmsg_list";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_maillist;
    }

    @Override
    public void initData() {
        setTitle("通讯录");
        // 从本地缓存中拿到已选的号码
        String sp = (String) SharedPreferencesUtils.getParam("spnameuser", listKey(),"");
        try {
            // An empty or malformed saved string fails to parse, and the catch starts from an
            // empty array, so no rows are pre-checked.
            oldArray = new JSONArray(sp);
        } catch (JSONException e) {
            e.printStackTrace();
            oldArray = new JSONArray();
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mPhoneRecycle = (RecyclerView) findViewById(R.id.recycle_phone);
        mScGame = (SideGameBar) findViewById(R.id.sc_game);
        mTvGame = (TextView) findViewById(R.id.tv_game);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mPhoneRecycle.setLayoutManager(linearLayoutManager);
        adapterup = new MailUpdateListAdapter(R.layout.item_maillist,listphone,map);
        mPhoneRecycle.setAdapter(adapterup);
        // Contacts are loaded before the letter bar is wired, so map is already filled when the
        // first letter is touched.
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

        adapterup.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox cbSelect = (CheckBox) adapter.getViewByPosition(mPhoneRecycle,position,R.id.cb_select);
                if(view.getId() == R.id.cb_select){
                    // A newly checked number is appended to jsonArray and its row marked selected.
                    if(cbSelect.isChecked()){
                        try {
                            jsonArray.put(listphone.get(position).phone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listphone.get(position).isSelete = true;
                        adapterup.updatedata(listphone);
                    }else{
                        try {
                            // Unchecking removes every entry equal to this row's number; the i--
                            // re-reads the same index after a removal, so for ["a","b","b"] both
                            // "b" entries go instead of one being skipped.
                            if(jsonArray.length()>0){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (listphone.get(position).phone.equals(jsonArray.get(i))){
                                        jsonArray.remove(i);
                                        i--;
                                    }
                                }
                            }
                            listphone.get(position).isSelete = false;
                            adapterup.updatedata(listphone);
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
                // Saving the whole array under listKey overwrites the earlier selection with the
                // current one.
                SharedPreferencesUtils.setParam("spnameuser", listKey(),jsonArray.toString());
                finish();
            }
        });
        //右上角全选按钮的监听
        getTitleBar().setRightText2("全选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When every row is selected the tap clears everything; otherwise it selects
                    // every row and rebuilds the array from them.
                    boolean allSelected = true;
                    // Checks whether every row is already selected; an empty list counts as fully
                    // selected, so the tap then just clears the array.
                    for (int i = 0; i < listphone.size(); i++) {
                        allSelected = allSelected && listphone.get(i).isSelete;
                    }
                    if(allSelected){
                        //移除数据，全都不选中
                        for (int i = 0; i < listphone.size(); i++) {
                            listphone.get(i).isSelete = false;
                        }
                        jsonArray = new JSONArray();
                    }else{
                        //添加数据，先清空避免已选号码重复
                        jsonArray = new JSONArray();
                        for (int i = 0; i < listphone.size(); i++) {
                            listphone.get(i).isSelete = true;
                            jsonArray.put(listphone.get(i).phone);
                        }
                    }
                    // Only isSelete flags changed in place, so a full refresh is enough to redraw
                    // every checkbox.
                    adapterup.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**根据索引map，返回当前相应字母下应显示的位置*/
    private int getCurrentPosition(String s) {
        // A letter with no contacts has no entry, so -1 is returned and the caller leaves the
        // scroll position unchanged.
        if (map.get(s) != null) {
            return map.get(s);
        }
        return -1;
    }
    /**
     * 得到手机通讯录联系人信息
     */
    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();
        // The loop below reads columns by index: 0 is the display name, 1 the number and 3 the
        // phonebook label; index 2 is not read.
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
        while (cursor.moveToNext()){
            String displayname = cursor.getString(0);
            String phone = cursor.getString(1);
            String letter = cursor.getString(3);
            try {
                // Drops everything up to and including "+86", e.g. "+8612345" becomes "12345", so
                // stored numbers compare equal to saved ones without the prefix.
                if(phone.contains("+86")){
                    int index = phone.indexOf("+86");
                    phone = phone.substring(index + 3, phone.length());
                }

                MailListBean mailListBean = new MailListBean();
                mailListBean.name = displayname;
                mailListBean.phone = phone;
                mailListBean.isSelete = false;
                // A row is pre-checked when its cleaned number exactly matches any saved entry.
                if(oldArray.length()>0){
                    for (int i = 0; i < oldArray.length(); i++) {
                        try {
                            if(phone.equals(oldArray.getString(i))){
                                mailListBean.isSelete = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Keeps only the first character of the label; a null number or a null or empty
                // label throws, the catch skips that contact, and the loop moves on.
                mailListBean.key = letter.substring(0,1);
                listphone.add(mailListBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // From here on jsonArray and oldArray are the same object, so edits start from the saved
        // selection.
        jsonArray = oldArray;
        if(listphone != null && listphone.size()>0){
            key = listphone.get(0).key;
            map.put(key, 0);
            // Records the index only where the letter changes; keys A, A, B, C, C give {A:0, B:2,
            // C:3}.
            for (int i = 1; i < listphone.size(); i++) {
                String lastKey = listphone.get(i).key;
                if (!key.equals(lastKey)) {
                    map.put(lastKey, i);
                    key = lastKey;
                }
            }
        }

        L.i("通讯录:","=="+listphone.toString());
        // Passes the filled list to the adapter once all rows and letter positions are ready.
        adapterup.setNewData(listphone);
        try {
            // The cursor is closed only after every row has been read.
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
