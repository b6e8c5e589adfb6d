/*
 * Declares the recharge screen's view and presenter. The presenter has seven calls, each taking
 * request parameters and a url. The view gets results through getVipSuccess, getVipMonery,
 * getCreateOrder, addLogSuccess, getUserInfo, getAliRecharge and getWXRecharge. It also has
 * progress toggles and loadFailMsg.
 */
package com.telvato.callphone.ui.mine.contract;

import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.base.ibase.IBaseView;
import com.telvato.callphone.bean.AliPayBean;
import com.telvato.callphone.bean.GetVipBean;
import com.telvato.callphone.bean.PhoneLoginBean;
import com.telvato.callphone.bean.WxPayBean;

import java.util.HashMap;
import java.util.List;

public interface RechargeContract {

     interface View extends IBaseView {
          /**
           * The VIP options arrive as a list of GetVipBean; the other result callbacks each take
           * one String or one bean.
           */
          void getVipSuccess(List<GetVipBean> data);
          void getVipMonery(String data);
          void getCreateOrder(String data);
          void addLogSuccess(String data);
          void getUserInfo(PhoneLoginBean data);
          void getAliRecharge(AliPayBean data);
          void getWXRecharge(WxPayBean data);
          void hideProgress();
          /**
           * Takes Object rather than String, so a presenter can pass a message string or any other
           * value.
           */
          void loadFailMsg(Object msg);
          void showProgress();
     }

     interface Presenter extends IBasePresenter {
          void dogetVip(HashMap<String,Object>params,String url);
          void doVipMpnery(HashMap<String,Object>params,String url);
          void doCreateOrder(HashMap<String,Object>params,String url);
          void addRechargeLog(HashMap<String,Object>params,String url);
          void doUserInfo(HashMap<String,Object>params,String url);
          void doALIRecharge(HashMap<String,Object>params,String url);
          void doWXRecharge(HashMap<String,Object>params,String url);
     }


}
