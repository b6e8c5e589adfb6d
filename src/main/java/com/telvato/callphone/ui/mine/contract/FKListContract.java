package com.telvato.callphone.ui.mine.contract;

import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.base.ibase.IBaseView;
import com.telvato.callphone.bean.FkDetailBean;
import com.telvato.callphone.bean.FkListBean;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for a list screen and its detail; loadFailMsg takes Object, and the presenter passes it
 * the server's message or the request error's text.
 */
public interface FKListContract {

     interface View extends IBaseView {

          void getListData(List<FkListBean>data);

          void getFkDetail(FkDetailBean data);

          void hideProgress();

          void loadFailMsg(Object msg);

          void showProgress();
     }

     interface Presenter extends IBasePresenter {
          void doFkList(HashMap<String,Object>params,String url);

          void doFkDetail(HashMap<String,Object>params,String url);
     }


}
