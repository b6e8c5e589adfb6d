/*
 * Pairs the about screen's view and presenter: doAbout takes parameters and a url, and the view
 * gets a string result, a failure message or progress toggles.
 */
package com.telvato.callphone.ui.mine.contract;

import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.base.ibase.IBaseView;

import java.util.HashMap;

public interface AboutContract {

     interface View extends IBaseView {
          void getAboutData(String data);
          void hideProgress();
          void loadFailMsg(String msg);
          void showProgress();
     }

     interface Presenter extends IBasePresenter {
          void doAbout(HashMap<String,Object>params,String url);
     }


}
