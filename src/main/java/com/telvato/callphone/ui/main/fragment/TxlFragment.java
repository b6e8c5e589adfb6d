/*
 * Shows the device's phone contacts in an A–Z list with a side letter bar. loadData queries the
 * contacts provider sorted by index label. It fills listphone and map together, so each letter
 * maps to the first row that carries it. The side bar looks up the touched letter in map to scroll
 * there. A tap on a row or one of its icons calls openDetail, which opens LxrDetailActivity with
 * the name, phone and a click code.
 */
package com.telvato.callphone.ui.main.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callenix.library.base.BaseFragment;
import com.callenix.library.utils.L;
import com.telvato.callphone.R;
import com.telvato.callphone.adapter.PhoneListAdapter;
import com.telvato.callphone.bean.MailListBean;
import com.telvato.callphone.ui.main.LxrDetailActivity;
import com.telvato.callphone.weight.SideGameBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:通讯录(联系人列表，A-Z索引)
 */
public class TxlFragment extends BaseFragment {

    private TextView mTvGame;
    private RecyclerView mPhoneRecycle;
    private SideGameBar mScGame;
    /**
     * Passed to the adapter at construction and again through setNewData; each position in the
     * list and the values in map index this list.
     */
    private List<MailListBean> listphone = new ArrayList<>();
    private PhoneListAdapter adapter;
    /**
     * Section letter to the first list index carrying that letter, used by the side bar to jump.
     */
    private Map<String, Integer> map = new HashMap<>();
    /** The contacts provider's index-letter column (its constant is not public in the SDK). */
    private static final String PHONEBOOK_LABEL = "phonebook_label";

    @Override
    public int getContentViewId() {
        return R.layout.activity_maillist;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mPhoneRecycle = (RecyclerView) findViewById(R.id.recycle_phone);
        mScGame = (SideGameBar) findViewById(R.id.sc_game);
        mTvGame = (TextView) findViewById(R.id.tv_game);
        mPhoneRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new PhoneListAdapter(R.layout.item_phonelist, listphone);
        mPhoneRecycle.setAdapter(adapter);
        mScGame.setTextView(mTvGame);
        mScGame.setOnChangeLis(new SideGameBar.OnchangeString() {
            @Override
            public void getChangeString(String s) {
                // Letters with no contacts are not in the map and the list does not scroll.
                if (map.get(s) != null)
                    mPhoneRecycle.scrollToPosition(map.get(s));
            }

            @Override
            public void setTextShow(boolean istag) {

            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openDetail(position, 0);
            }
        });
        // The icons press LxrDetailActivity's own call/message button ("click"), so its checks and logs apply.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The two icons are told apart here: img_gotophone maps to the call button id, and
                // any other child to the message button id.
                openDetail(position, view.getId() == R.id.img_gotophone ? R.id.tv_callphone : R.id.tv_msg);
            }
        });
    }

    @Override
    public void loadData() {
        getPhoneContacts();
    }

    /**
     * click is a resource id of a button in the detail screen, or 0 for a plain row tap; resource
     * ids are never 0.
     */
    private void openDetail(int position, int click) {
        Intent intent = new Intent(getActivity(), LxrDetailActivity.class);
        // The position indexes listphone, which is in the same order as the adapter's rows.
        intent.putExtra("username", listphone.get(position).name);
        intent.putExtra("phone", listphone.get(position).phone);
        intent.putExtra("click", click);
        startActivity(intent);
    }

    /**
     * 得到手机通讯录联系人信息(按 PHONEBOOK_LABEL 排序)
     */
    private void getPhoneContacts() {
        ContentResolver resolver = getActivity().getContentResolver();
        // The order matters: the loop reads name, number and label by the column indexes 0, 1 and
        // 2.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,//姓名
                ContactsContract.CommonDataKinds.Phone.NUMBER,//电话号码
                PHONEBOOK_LABEL,
        };
        // No selection, so every phone row is returned, and a contact with several numbers gives
        // several rows. Sorting by label groups the rows by letter.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, PHONEBOOK_LABEL);
        // Without a cursor the list stays as it was.
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            String phone = cursor.getString(1);
            String letter = cursor.getString(2);
            // A null number, or a null or empty label, throws inside this block; the catch skips
            // that row and the rest go on.
            try {
                // Drops everything up to and including the first "+86". For example, "+86 138 0000
                // 0000" becomes " 138 0000 0000"; the spaces stay.
                if (phone.contains("+86")) {
                    phone = phone.substring(phone.indexOf("+86") + 3);
                }
                MailListBean mailListBean = new MailListBean();
                mailListBean.name = cursor.getString(0);
                mailListBean.phone = phone;
                // The section key is the label's first character, for example "Z" from "Z".
                mailListBean.key = letter.substring(0, 1);
                // Sorted by label, so only the first index of each letter is recorded.
                if (!map.containsKey(mailListBean.key))
                    map.put(mailListBean.key, listphone.size());
                listphone.add(mailListBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closed only after every row has been read, since the loop reads from the cursor.
        cursor.close();
        L.i("通讯录:", "==" + listphone.toString());
        // Hands over the filled list so the adapter redraws all rows.
        adapter.setNewData(listphone);
    }
}
