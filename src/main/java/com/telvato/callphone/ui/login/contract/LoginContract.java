/*
 * Defines the contract between the login screen and its presenter. Each presenter request takes a
 * parameter map and a URL, and its result comes back through View callbacks: one success callback
 * per kind of request, plus shared failure and progress callbacks.
 */
package com.telvato.callphone.ui.login.contract;

import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.base.ibase.IBaseView;
import com.telvato.callphone.bean.EditionBean;
import com.telvato.callphone.bean.PhoneLoginBean;

import java.util.HashMap;

public interface LoginContract {
    interface View extends IBaseView{
        void getLoginSuccess(PhoneLoginBean phoneLoginBean);
        void getWxLoginSuccess(PhoneLoginBean phoneLoginBean);
        void getQQLoginSuccess(PhoneLoginBean phoneLoginBean);
        void getSmCode(String data);
        void getEdition(EditionBean editionBean);
        /**
         * Edition failures have their own callback with no message, while every other request
         * reports failure through loadFailMsg.
         */
        void loadEditionFail();
        void getUserInfo(PhoneLoginBean phoneLoginBean);
        void getXieyiData(String data);

        /**
         * Takes an Object so that callers can pass either a response payload or an error string.
         */
        void loadFailMsg(Object msg);

        void showProgress();

        void hideProgress();

    }
    interface Presenter extends IBasePresenter{
        void doLogin(HashMap<String, Object> params, String url);
        void doWxLogin(HashMap<String, Object> params, String url);
        void doQQLogin(HashMap<String, Object> params, String url);
        void doSmCode(HashMap<String, Object> params, String url);
        void doEdition(HashMap<String, Object> params, String url);
        void doGetUser(HashMap<String, Object> params, String url);
        void doXieYi(HashMap<String, Object> params, String url);
    }

}
