/*
 * Loads two lists for the main screen. dogetBanner and doJcGuid both post their params to a url
 * through MainModel's one doMainBanner method. They differ only in the response type their
 * callbacks are typed for and the view method they call. Each shows progress in onStart and hides
 * it in onFinish, and each treats a status of 0 as success.
 */
package com.telvato.callphone.ui.main.presenter;

import com.callenix.library.base.BasePresenter;
import com.callenix.library.net.BaseResponse;
import com.callenix.library.net.ErrorResponese;
import com.callenix.library.net.MyDFCallBack;
import com.telvato.callphone.bean.JCGuidBean;
import com.telvato.callphone.bean.MainBannerBean;
import com.telvato.callphone.ui.main.contract.MainContract;
import com.telvato.callphone.ui.main.model.MainModel;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;

public class MainPresenter extends BasePresenter<MainModel, MainContract.View> implements MainContract.Presenter {

    public MainPresenter(MainContract.View view) {
        super(view);
    }

    @Override
    protected MainModel createModel() {
        return new MainModel();
    }


    @Override
    public void dogetBanner(final HashMap<String,Object>params, String url) {
        // The callback is typed for a list of MainBannerBean, which onSuccess receives wrapped in
        // BaseResponse.
        getModel().doMainBanner(url, params, new MyDFCallBack<BaseResponse<List<MainBannerBean>>>() {
            @Override
            public void onStart(Request request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<List<MainBannerBean>> data) {
                // Only status 0 passes the banner list on to getBannerSuccess.
                if (data.getStatus()==0){
                    getView().getBannerSuccess(data.getData());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {

            }
        });
    }

    @Override
    public void doJcGuid(HashMap<String, Object> params,String url) {
        // Uses the same doMainBanner call as dogetBanner: the url picks the endpoint, and the
        // callback is typed for a list of JCGuidBean instead.
        getModel().doMainBanner(url, params, new MyDFCallBack<BaseResponse<List<JCGuidBean>>>() {
            @Override
            public void onStart(Request request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<List<JCGuidBean>> data) {
                // Status 0 hands the JCGuidBean list to getJCGuidSuccess; any other status calls
                // loadFailMsg instead.
                if (data.getStatus()==0){
                    getView().getJCGuidSuccess(data.getData());
                }else {
                    getView().loadFailMsg(data.getData());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {

            }
        });
    }


}
