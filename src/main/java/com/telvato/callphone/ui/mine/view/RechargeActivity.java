/*
 * Shows the user's membership status and the membership tiers from the server, and lets the user
 * buy a tier with Alipay or WeChat Pay. Tiers arrive through the presenter in getVipSuccess, which
 * fills up to three tiles and creates an order for the first tier. Tapping a tile creates a new
 * order for that tier, and the returned id is kept in orderId. The pay button sends orderId to the
 * Alipay or WeChat endpoint chosen by zf_type, and the signed reply goes to the matching SDK.
 * Alipay success comes through the SDK callback and WeChat success through a broadcast; both open
 * a dialog whose button reloads user info to refresh the status line.
 */
package com.telvato.callphone.ui.mine.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.library.DFImage;
import com.callenix.library.base.BaseMvpActivity;
import com.callenix.library.utils.ToastUtils;
import com.telvato.callphone.R;
import com.telvato.callphone.alipay.Alipay;
import com.telvato.callphone.bean.AliPayBean;
import com.telvato.callphone.bean.GetVipBean;
import com.telvato.callphone.bean.PhoneLoginBean;
import com.telvato.callphone.bean.WxPayBean;
import com.telvato.callphone.ui.mine.contract.RechargeContract;
import com.telvato.callphone.ui.mine.presenter.RechargePresenter;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.telvato.callphone.utils.StatusBarUtil;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the View side of the recharge contract: the presenter calls back into getVipSuccess,
 * getCreateOrder, getAliRecharge, getWXRecharge and getUserInfo with request results.
 */
public class RechargeActivity extends BaseMvpActivity<RechargePresenter> implements RechargeContract.View {

    private CheckBox cb_zfb,cb_wx;

    private TextView tv_btnok;
    private LinearLayout mLlZhifbao;
    private LinearLayout mLlWeixin;
    private ImageView iv_head;
    private TextView tv_name;

    private IWXAPI api;

    private TextView tv_state;

    /**
     * Selected payment method: 0 sends the order to the Alipay endpoint and 1 to the WeChat
     * endpoint. It starts at 0 and is changed only by the two checkbox listeners.
     */
    private int zf_type = 0;

    /**
     * Id of the most recently created order. It is null until the first createOrder reply arrives
     * through getCreateOrder, and it is replaced each time a tier is selected.
     */
    private String orderId;

    private LinearLayout ll_vip1,ll_vip2,ll_vip3;

    /**
     * Tiers received from the server, in server order. Tile n reads entry n-1, so each tile
     * listener needs at least n entries here.
     */
    private List<GetVipBean> listVip = new ArrayList<>();

    private TextView tv_vipprice1,tv_vipprice2,tv_vipprice3,tv_vipprice4;
    private TextView tv_title1,tv_title2,tv_title3,tv_title4;

    private ImageView img_title_bar_left;

    private String uid;

    /**
     * Id and title of the selected tier, set just before each createOrder call that sends them.
     */
    private String vipid;
    private String viptitle;

    @Override
    public int getContentViewId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initData() {
        setTitle("会员充值");

        // uid is read once here and sent with every user info and order request; getUserInfo later
        // writes userId to storage but does not refresh this field.
        uid = SPUtils.getInstance().getString("userId");
    }

    private void initStatusBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        mLlZhifbao = (LinearLayout) findViewById(R.id.ll_zhifbao);
        mLlWeixin = (LinearLayout) findViewById(R.id.ll_weixin);

        tv_vipprice1 = (TextView) findViewById(R.id.tv_vipprice1);
        tv_vipprice2 = (TextView) findViewById(R.id.tv_vipprice2);
        tv_vipprice3 = (TextView) findViewById(R.id.tv_vipprice3);
        tv_vipprice4 = (TextView) findViewById(R.id.tv_vipprice4);

        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_title3 = (TextView) findViewById(R.id.tv_title3);
        tv_title4 = (TextView) findViewById(R.id.tv_title4);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_state = (TextView) findViewById(R.id.tv_state);

        ll_vip1 = (LinearLayout) findViewById(R.id.ll_vip1);
        ll_vip2 = (LinearLayout) findViewById(R.id.ll_vip2);
        ll_vip3 = (LinearLayout) findViewById(R.id.ll_vip3);

        cb_zfb = (CheckBox) findViewById(R.id.cb_zfb);
        cb_wx = (CheckBox) findViewById(R.id.cb_wx);
        tv_btnok = (TextView) findViewById(R.id.tv_btnok);
        iv_head = (ImageView) findViewById(R.id.iv_head);

        img_title_bar_left = (ImageView) findViewById(R.id.img_title_bar_left);

        setListeners();

        registerBoradcastReceiver();

        // Shows the cached profile at once; the getUser request below then refreshes the cached
        // values and the status text through getUserInfo.
        String usernick = (String) SharedPreferencesUtils.getParam("spnameuser", "usernick", "");
        String userhead = (String) SharedPreferencesUtils.getParam("spnameuser", "userhead", "");
        int user_vip = (Integer) SharedPreferencesUtils.getParam("spnameuser", "user_vip", 0);

        DFImage.getInstance().display(iv_head,userhead);

        tv_name.setText(usernick);

        if(user_vip == 1){
            tv_state.setText("您已是会员");
        }else{
            tv_state.setText("您还不是会员");
        }

        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);

        getPresenter().doUserInfo(params, "http://service.example/api/user/getUser");
    }

    @Override
    public void loadData() {
        HashMap<String,Object> params = new HashMap<>();

        // Requests the tier list with no parameters; the result arrives in getVipSuccess, which
        // also creates the first order.
        getPresenter().dogetVip(params,"http://service.example/api/user/getVip");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause paired on each screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Sends the selected tier's id and title from vipid and viptitle, which callers set first,
     * plus the price passed as amount and the install channel. The new order id comes back through
     * getCreateOrder.
     */
    private void createOrder(String amount){

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("amount", amount);
        params.put("vipid", vipid);
        params.put("title", viptitle);
        params.put("channel", getChannelName());

        getPresenter().doCreateOrder(params, "http://service.example/api/order/createOrder");

    }

    private String getChannelName(){
        // Returns the distribution channel configured for the Umeng analytics SDK.
        return AnalyticsConfig.getChannel(getApplicationContext());
    }

    private void setListeners() {
        img_title_bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.this.finish();
            }
        });

        tv_btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment requests carry only orderId, so the amount paid is whatever was sent
                // when that order was created. orderId is still null if no order reply has arrived
                // yet.
                if(zf_type == 0){//支付宝支付

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("order_id", orderId);

                    getPresenter().doALIRecharge(params, "http://service.example/pay/Alipay/orderStr");

                }else if(zf_type == 1){//微信支付

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("order_id", orderId);

                    getPresenter().doWXRecharge(params, "http://service.example/pay/Wxpay/orderStr");
                }
            }
        });


        cb_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles itself before onClick runs, so an unchecked state here means
                // the user tapped the box that was already selected. Rechecking it keeps exactly
                // one method selected, like a radio group.
                if(cb_zfb.isChecked()){
                    zf_type = 0;
                    cb_wx.setChecked(false);
                }else{
                    cb_zfb.setChecked(true);
                }
            }
        });

        cb_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same radio-style logic as the Alipay box, selecting zf_type 1.
                if(cb_wx.isChecked()){
                    zf_type = 1;
                    cb_zfb.setChecked(false);
                }else{
                    cb_wx.setChecked(true);
                }
            }
        });

        ll_vip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the chosen tile, resets the other two, then creates a fresh order at
                // this tier's price. For example, with a first tier priced "30", amount "30" is
                // sent along with that tier's id and title.
                ll_vip1.setBackgroundResource(R.mipmap.bg_ts_addpic);

                ll_vip2.setBackgroundResource(R.mipmap.rechar_normal);
                ll_vip3.setBackgroundResource(R.mipmap.rechar_normal);

                vipid = listVip.get(0).getId() + "";
                viptitle = listVip.get(0).getTitle();

                createOrder(listVip.get(0).getPrice());
            }
        });

        ll_vip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_vip1.setBackgroundResource(R.mipmap.rechar_normal);

                ll_vip2.setBackgroundResource(R.mipmap.bg_ts_addpic);

                ll_vip3.setBackgroundResource(R.mipmap.rechar_normal);

                // Reads entry 1, so this tile needs at least two tiers in listVip.
                vipid = listVip.get(1).getId() + "";
                viptitle = listVip.get(1).getTitle();

                createOrder(listVip.get(1).getPrice());
            }
        });

        ll_vip3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_vip1.setBackgroundResource(R.mipmap.rechar_normal);
                ll_vip2.setBackgroundResource(R.mipmap.rechar_normal);

                ll_vip3.setBackgroundResource(R.mipmap.bg_ts_addpic);

                // Reads entry 2. Each tap creates another order rather than reusing an earlier one
                // for the same tier.
                vipid = listVip.get(2).getId() + "";
                viptitle = listVip.get(2).getTitle();

                createOrder(listVip.get(2).getPrice());
            }
        });

    }

    private void doWeiXPay(WxPayBean wxPayBean){

        // The WeChat API is created and registered with the app id from the server's pay reply, so
        // each payment uses the id that came with its signature.
        api = WXAPIFactory.createWXAPI(mContext, wxPayBean.getAppid());

        api.registerApp(wxPayBean.getAppid());

        PayReq request = new PayReq();

        request.appId = wxPayBean.getAppid();
        request.partnerId = wxPayBean.getPartnerid();
        request.prepayId = wxPayBean.getPrepayid();
        request.packageValue = wxPayBean.getPackageX();
        request.nonceStr = wxPayBean.getNoncestr();
        // PayReq holds the timestamp as a string, so the numeric value is converted.
        request.timeStamp = String.valueOf(wxPayBean.getTimestamp());
        request.sign = wxPayBean.getSign();

        // sendReq only hands the request to WeChat; success is reported here separately, through
        // the WXPAYSUCCESS broadcast handled below.
        api.sendReq(request);
    }

    private void doAlipay(String orderstr) {
        // The Alipay wrapper reports its outcome through these four callbacks. Only onSuccess
        // leads to the success dialog; the others just show a toast.
        Alipay alipay = new Alipay(this, orderstr, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                successDialog();
            }

            @Override
            public void onDealing() {
                ToastUtils.showToast(getApplication(), "支付处理中...", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(int error_code) {

                switch (error_code) {
                    case 1://支付结果解析错误
                        ToastUtils.showToast(getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT);
                        break;
                    case 3://网络连接错误
                        ToastUtils.showToast(getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT);
                        break;
                    case 2://支付错误
                        ToastUtils.showToast(getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT);
                        break;
                    // Any code other than 1, 2 or 3 gets the generic message.
                    default:
                        ToastUtils.showToast(getApplication(), "支付错误", Toast.LENGTH_SHORT);
                        break;
                }

            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(getApplication(), "支付取消", Toast.LENGTH_SHORT);
            }

        });
        // Starts the payment with the order string signed by the server.
        alipay.doPay();
    }

    private void successDialog(){
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_recharge_success)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView cancelView = holder.getConvertView().findViewById(R.id.dialog_cancle);
                        // Closing through this button reloads user info, so getUserInfo stores the
                        // new VIP flag and updates the status text. setOutCancel(true) also lets a
                        // tap outside close the dialog, and that path skips the reload.
                        holder.setOnClickListener(R.id.dialog_cancle, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                HashMap<String,Object> params = new HashMap<>();
                                params.put("uid",uid);

                                getPresenter().doUserInfo(params, "http://service.example/api/user/getUser");
                            }
                        });
                    }
                })
                .setMargin(60)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Action of the broadcast that signals a finished WeChat payment; the filter and the receiver
     * both compare against it.
     */
    private static String WXPAYSUCCESS = "wxpaysuccess";
    public void registerBoradcastReceiver(){
        IntentFilter wxFilter = new IntentFilter();

        wxFilter.addAction(WXPAYSUCCESS);

        this.registerReceiver(wxPayBroadcastReceiver, wxFilter);
    }

    private BroadcastReceiver wxPayBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(action.equals(WXPAYSUCCESS)){
                successDialog();
            }
        }
    };

    @Override
    protected RechargePresenter createPresenter() {
        // The presenter gets this activity as its view and calls the contract methods below with
        // request results.
        return new RechargePresenter(this);
    }

    @Override
    public void showProgress() {
        // Presenter-facing hooks mapped onto the base activity's loading indicator.
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void getVipMonery(String monery) {
        if(!TextUtils.isEmpty(monery)) {

        }
    }

    @Override
    public void getCreateOrder(String orderid) {
        // Stores the id that the pay button will send; a later tier selection overwrites it.
        this.orderId = orderid ;
    }

    @Override
    public void getAliRecharge(AliPayBean aliPayBean) {
        // A null reply starts no payment and leaves the page as it is.
        if(aliPayBean != null){
            doAlipay(aliPayBean.getOrder_str());
        }
    }

    @Override
    public void getWXRecharge(WxPayBean wxPayBean) {
        if(wxPayBean != null){
            doWeiXPay(wxPayBean);
        }
    }

    @Override
    public void loadFailMsg(Object msg) {
        // Failure messages of any type are shown as their String.valueOf text, so a null message
        // shows "null".
        showToastMsg(String.valueOf(msg));
    }

    @Override
    public void getUserInfo(PhoneLoginBean phoneLoginBean) {
        // For a non-null profile, the cached login flag, user id, nickname, avatar and VIP flag
        // are overwritten. In both cases the status text is recomputed from the stored VIP flag,
        // where 1 means member and any other value means not.
        if(phoneLoginBean != null) {
            SharedPreferencesUtils.setParam("spnameuser", "islogin", true);
            SPUtils.getInstance().put("userId", String.valueOf(phoneLoginBean.getId()));
            SharedPreferencesUtils.setParam("spnameuser", "usernick", phoneLoginBean.getNickname());
            SharedPreferencesUtils.setParam("spnameuser", "userhead", phoneLoginBean.getHeadimg());
            SharedPreferencesUtils.setParam("spnameuser", "user_vip", phoneLoginBean.getVip());
        }

        int user_vip = (Integer) SharedPreferencesUtils.getParam("spnameuser", "user_vip", 0);

        if(user_vip == 1){
            tv_state.setText("您已是会员");
        }else{
            tv_state.setText("您还不是会员");
        }
    }

    @Override
    public void getVipSuccess(List<GetVipBean> list) {
        // A null or empty list changes nothing, so no order is created. Entries are appended to
        // listVip, so a second delivery would leave the tiles reading the first three entries.
        // Only sizes 1 to 3 are handled; a list of four or more is stored but fills no tile.
        if(list != null && list.size() > 0){
            listVip.addAll(list);

            // In each handled size, the first tier is preselected: its id and title become vipid
            // and viptitle, and an order is created at its price. For example, [{title "Month",
            // price "30"}] shows "￥ 30" and sends amount "30".
            if(list.size() == 1){
                ll_vip1.setVisibility(View.VISIBLE);
                tv_title1.setText(list.get(0).getTitle());
                tv_vipprice1.setText("￥ " + list.get(0).getPrice());

                vipid = list.get(0).getId() + "";
                viptitle = list.get(0).getTitle();
                createOrder(list.get(0).getPrice());
            }else if(list.size() == 2){
                ll_vip1.setVisibility(View.VISIBLE);
                tv_title1.setText(list.get(0).getTitle());
                tv_vipprice1.setText("￥ " + list.get(0).getPrice());

                vipid = list.get(0).getId() + "";
                viptitle = list.get(0).getTitle();
                createOrder(list.get(0).getPrice());

                ll_vip2.setVisibility(View.VISIBLE);
                tv_title2.setText(list.get(1).getTitle());
                tv_vipprice2.setText("￥ " + list.get(1).getPrice());
            }else if(list.size() == 3){
                tv_title1.setText(list.get(0).getTitle());
                tv_vipprice1.setText("￥ " + list.get(0).getPrice());

                vipid = list.get(0).getId() + "";
                viptitle = list.get(0).getTitle();
                createOrder(list.get(0).getPrice());

                ll_vip1.setVisibility(View.VISIBLE);
                ll_vip2.setVisibility(View.VISIBLE);
                tv_title2.setText(list.get(1).getTitle());
                tv_vipprice2.setText("￥ " + list.get(1).getPrice());

                ll_vip3.setVisibility(View.VISIBLE);

                tv_title3.setText(list.get(2).getTitle());
                tv_vipprice3.setText("￥ " + list.get(2).getPrice());
            }
        }

    }

    @Override
    public void addLogSuccess(String string) {

    }
}
