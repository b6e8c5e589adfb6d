package com.telvato.callphone.ui.mine.contract;

import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.base.ibase.IBaseView;

import java.util.HashMap;

/**
 * loadFailMsg accepts Object; the presenter passes it a response message or a request error's text.
 */
public interface FanKuiContract {

     interface View extends IBaseView {
          void getFankuiSuccess(String data);
          void getSubPicSuccess(String data);
          void hideProgress();
          void loadFailMsg(Object msg);
          void showProgress();
     }

     interface Presenter extends IBasePresenter {
          void doFankui(HashMap<String,Object>params,String url);
          void subPic(HashMap<String,Object>params,String url);
     }


}
