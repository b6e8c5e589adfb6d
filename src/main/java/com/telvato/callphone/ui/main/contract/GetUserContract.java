/*
 * Declares the calls between the profile-loading view and its presenter: dogetUser posts params to
 * a URL, and the result comes back through getUserSuccess or loadFailMsg, with showProgress and
 * hideProgress around the request.
 */
package com.telvato.callphone.ui.main.contract;

import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.base.ibase.IBaseView;
import com.telvato.callphone.bean.PhoneLoginBean;

import java.util.HashMap;

public interface GetUserContract {

    interface  View extends IBaseView{

        void showProgress();

        void hideProgress();

        //获取个人信息
        void getUserSuccess(PhoneLoginBean phoneLoginBean);

        void loadFailMsg(Object o);

    }

    interface  Presenter extends IBasePresenter{

        //获取个人信息
        void dogetUser(HashMap<String, Object> params,String url);

    }

}
