/*
 * Defines the registration screen's view callbacks and presenter requests; each request takes a
 * parameter map and a URL and reports back through the success, failure and progress callbacks.
 */
package com.telvato.callphone.ui.login.contract;

import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.base.ibase.IBaseView;

import java.util.HashMap;

public interface RegistContract {
    interface View extends IBaseView{
        void getRegistSuccess(String data);
        void getSmCode(String data);

        void loadFailMsg(Object msg);

        void showProgress();

        void hideProgress();

    }
    interface Presenter extends IBasePresenter{
        void doRegist(HashMap<String, Object> params, String url);
        void doSmCode(HashMap<String, Object> params, String url);

    }

}
