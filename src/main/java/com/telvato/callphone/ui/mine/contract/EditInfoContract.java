/*
 * Pairs the profile-edit view and presenter: subPic and doEdit each take parameters and a url, and
 * each has its own String success callback on the view.
 */
package com.telvato.callphone.ui.mine.contract;

import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.base.ibase.IBaseView;

import java.util.HashMap;

public interface EditInfoContract {

     interface View extends IBaseView {
          void getSubPicSuccess(String data);
          void getEditSuccess(String data);
          void hideProgress();
          void loadFailMsg(String msg);
          void showProgress();
     }

     interface Presenter extends IBasePresenter {
          void subPic(HashMap<String, Object> params, String url);
          void doEdit(HashMap<String, Object> params, String url);     }


}
