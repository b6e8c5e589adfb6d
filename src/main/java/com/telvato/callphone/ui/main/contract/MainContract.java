/*
 * Declares the calls between the main screen and its presenter: dogetBanner and doJcGuid each take
 * request params and a URL, and answer through getBannerSuccess or getJCGuidSuccess with a list,
 * or through loadFailMsg on failure.
 */
package com.telvato.callphone.ui.main.contract;

import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.base.ibase.IBaseView;
import com.telvato.callphone.bean.JCGuidBean;
import com.telvato.callphone.bean.MainBannerBean;

import java.util.HashMap;
import java.util.List;

public interface MainContract {

    interface  View extends IBaseView{

        void showProgress();

        void hideProgress();

        void getBannerSuccess(List<MainBannerBean> mainBannerBeans);

        void loadFailMsg(Object o);

        void getJCGuidSuccess(List<JCGuidBean> jcGuidBeans);

    }

    interface  Presenter extends IBasePresenter{

        void dogetBanner(HashMap<String, Object> params,String url);

        void doJcGuid(HashMap<String, Object> params,String url);

    }

}
